/*
 * Holds one MS setting keyed by friend: a set id, a time window with its timetype, the chosen
 * item's code, text and type, and its ContactMSLibModel content, each behind a plain setter and
 * getter.
 */
package com.lanretix.softclient.rbt.baseline.ui.contactdetail.model;

import com.huawei.softclient.common.database.Column;
import com.huawei.softclient.common.database.PrimaryKey;
import com.huawei.softclient.common.database.Table;

@Table
public class ContactMSSettingModel {

    @PrimaryKey
    private String friend;

    @Column
    private String setid;

    //设置时段
    //0 –生效时段内有效 , 1 – 生效时段内任意一个合法时间段内均有效
    @Column
    private Integer timetype;

    /**
     * Start and end times are kept as text; nothing here checks their format or that start comes
     * before end.
     */
    @Column
    private String starttime;

    @Column
    private String endtime;

    //被推荐彩像的彩像码，与彩像名，
    @Column
    private String mscode;

    @Column
    private String mstext;

    //被推荐彩像的内容bean
    private ContactMSLibModel mscontent;

    @Column
    private String mstype;

    public void setFriend(String friend){
        this.friend = friend;
    }

    public String getFriend(){
        return this.friend;
    }

    public void setSetid(String setid){
        this.setid = setid;
    }

    public String getSetid(){
        return this.setid;
    }

    /**
     * Accepts null, which leaves the time type unset, and no check limits the value to 0 or 1.
     */
    public void setTimetype(Integer timetype){
        this.timetype = timetype;
    }

    public Integer getTimetype(){
        return this.timetype;
    }

    public void setStarttime(String starttime){
        this.starttime = starttime;
    }

    public String getStarttime(){
        return this.starttime;
    }

    public void setEndtime(String endtime){
        this.endtime = endtime;
    }

    public String getEndtime(){
        return this.endtime;
    }

    public void setMscode(String mscode){
        this.mscode = mscode;
    }

    public String getMscode(){
        return this.mscode;
    }

    public void setMstext(String mstext){
        this.mstext = mstext;
    }

    public String getMstext(){
        return this.mstext;
    }

    public void setMscontent(ContactMSLibModel mscontent){
        this.mscontent = mscontent;
    }

    public ContactMSLibModel getMscontent(){
        return this.mscontent;
    }

    public void setMstype(String mstype){
        this.mstype = mstype;
    }

    public String getMstype(){
        return this.mstype;
    }

}
