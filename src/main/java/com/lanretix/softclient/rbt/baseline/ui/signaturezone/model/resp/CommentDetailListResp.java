/*
 * Carries the reply to a signature comment query on top of the common response fields: the
 * signature code, name, text, like count, total and the comment list. The class has only getters,
 * so within it the fields are only read.
 */
package com.lanretix.softclient.rbt.baseline.ui.signaturezone.model.resp;

import com.huawei.softclient.common.xml.RootElement;
import com.lanretix.softclient.rbt.baseline.model.RbtCommonResp;
import com.lanretix.softclient.rbt.baseline.ui.signaturezone.model.CommentDetail;

import java.util.List;

/**
 * 查询签名评论返回数据对象，含签名内容和点赞数
 */
@RootElement(name = "resp")
public class CommentDetailListResp extends RbtCommonResp {
    private int ptotal;

    private String mscode;

    private String name;

    private String text;

    /**
     * The like count is kept as a String, so callers must parse it before doing arithmetic.
     */
    private String upcnt;

    /**
     * Null until filled, so callers should check before iterating.
     */
    private List<CommentDetail> comments;

    public int getPtotal() {
        return ptotal;
    }

    public String getMscode() {
        return mscode;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    public String getUpcnt() {
        return upcnt;
    }

    public List<CommentDetail> getComments() {
        return comments;
    }
}
