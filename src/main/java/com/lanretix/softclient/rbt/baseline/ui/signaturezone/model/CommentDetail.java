/*
 * Data holder for one comment on a signature, marked as the comments element and the CommentDetail
 * table. nickname, uid, userphotourl, comment and date are @Column fields, each with a plain
 * getter and setter. The class has no logic of its own.
 */
package com.lanretix.softclient.rbt.baseline.ui.signaturezone.model;

import com.huawei.softclient.common.database.Column;
import com.huawei.softclient.common.database.Table;
import com.huawei.softclient.common.xml.RootElement;

/**
 * 签名的评论，rowId为本地缓存表中的行号
 */
@RootElement(name = "comments")
@Table(name = "CommentDetail")
public class CommentDetail {
    @Column
    private String nickname;

    @Column
    private String uid;

    @Column
    private String userphotourl;

    @Column
    private String comment;

    /**
     * The date is kept as a string exactly as received; it is not parsed here.
     */
    @Column
    private String date;

    /**
     * Not annotated, unlike the five fields above. As a primitive long it reads 0 until setRowId
     * is called.
     */
    private long rowId;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserphotourl() {
        return userphotourl;
    }

    public void setUserphotourl(String userphotourl) {
        this.userphotourl = userphotourl;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public long getRowId() {
        return rowId;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }
}
