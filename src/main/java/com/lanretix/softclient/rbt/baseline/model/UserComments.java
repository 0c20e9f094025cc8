/*
 * Holds one user comment bound to the XML element "comments", keeping its time both as the raw
 * string date and as a parsed Date. setDate parses at once, while getCommentDate parses lazily
 * when no Date is cached yet. The pattern yyyyMMddHHmmss expects 14 digits, year through seconds.
 */
package com.lanretix.softclient.rbt.baseline.model;

import com.huawei.softclient.common.util.log.LogX;
import com.huawei.softclient.common.xml.RootElement;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 用户评论
 * 
 */
@RootElement(name = "comments")
public class UserComments 
{
    private static final String LOG_TAG = "UserComments";

    private String nickname;
    
    private String uid;
    
    private String userphotourl;
    
    private String comment;
    
    private String date;
    
    private Date commentDate;
    
    /**
     * One formatter per instance, so one comment's parsing does not share formatter state with
     * another.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    
    

    /**
     * Returns null while no date string is set; otherwise returns the cached Date, parsing date on
     * the first call. A failed parse is logged and leaves the result null, so the next call tries
     * again.
     */
    public Date getCommentDate()
    {
        if (date == null) {
            return null;
        }
        if (commentDate == null) {
            try {
                commentDate = dateFormat.parse(date);
            } catch (ParseException e) {
                LogX.getInstance().i(LOG_TAG, "parse updatetime error" + e.getStackTrace());
            }
        }
        return commentDate;
    }

    /**
     * Replaces only the parsed value; date keeps its old string, so the two can disagree
     * afterwards.
     */
    public void setCommentDate(Date commentDate)
    {
        this.commentDate = commentDate;
    }

    public String getNickname()
    {
        return nickname;
    }

    public void setNickname(String nickname)
    {
        this.nickname = nickname;
    }

    public String getUid()
    {
        return uid;
    }

    public void setUid(String uid)
    {
        this.uid = uid;
    }

    public String getUserphotourl()
    {
        return userphotourl;
    }

    public void setUserphotourl(String userphotourl)
    {
        this.userphotourl = userphotourl;
    }

    public String getComment()
    {
        return comment;
    }

    public void setComment(String comment)
    {
        this.comment = comment;
    }

    public String getDate()
    {
        return date;
    }

    /**
     * Parses right away. On a ParseException commentDate keeps its previous value, so a bad string
     * set after a good one leaves the older Date in place.
     */
    public void setDate(String date)
    {
        this.date = date;
        try {

            commentDate = dateFormat.parse(date);
        } catch (ParseException e) {
            LogX.getInstance().i(LOG_TAG, "parse updatetime error" + e.getStackTrace());
        }
    }

    @Override
    public String toString()
    {
        // commentDate is left out; only the raw date string is printed.
        return "UserComments [nickname=" + nickname + ", uid=" + uid + ", userphotourl=" + userphotourl + ", comment="
                + comment + ", date=" + date + "]";
    }
    
}
