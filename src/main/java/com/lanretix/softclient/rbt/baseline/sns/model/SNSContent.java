/*
 * Plain data holder for a social post: id, text, createTime, a boxed snsType and an isSignature
 * flag. It has no annotations and no logic.
 */
package com.lanretix.softclient.rbt.baseline.sns.model;

/**
 * 微博内容，snsType为SnsEnum的序号
 */
public class SNSContent {
    private String id;

    private String text;

    private String createTime;

    /**
     * A boxed Integer, so it is null until setSnsType is called, and unboxing it then throws.
     */
    private Integer snsType;

    /**
     * A primitive that defaults to false until setIsSignature is called.
     */
    private boolean isSignature;

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public Integer getSnsType() {
        return snsType;
    }

    public void setSnsType(Integer snsType) {
        this.snsType = snsType;
    }

    public void setIsSignature(boolean isSignature) {
        this.isSignature = isSignature;
    }
}
