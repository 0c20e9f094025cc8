/*
 * Record for one MS content entry, mapped by its annotations both to a database table and to the
 * XML element mscontent. All five String fields are columns, and none is marked as primary key,
 * unlike friend in ContactRBTSettingModel.
 */
package com.lanretix.softclient.rbt.baseline.ui.contactdetail.model;

import com.huawei.softclient.common.database.Column;
import com.huawei.softclient.common.database.Table;
import com.huawei.softclient.common.xml.RootElement;

@Table
@RootElement(name = "mscontent")
public class ContactMSLibModel {

    @Column
    private String friend;

    @Column
    private String mscontent;

    @Column
    private String mscode;

    @Column
    private String mstype;

    @Column
    private String mstext;

    /**
     * This is an int while mstype holds a String, so comparing them takes a conversion:
     * String.valueOf(NOMAL_MS) gives "1".
     */
    public final static int NOMAL_MS       =1;   //普通收藏彩像


    public void setFriend(String friend){
        this.friend = friend;
    }

    public String getFriend(){
        return this.friend;
    }

    public void setMscontent(String mscontent){
        this.mscontent = mscontent;
    }

    public String getMscontent(){
        return this.mscontent;
    }

    public void setMscode(String mscode){
        this.mscode = mscode;
    }

    public String getMscode(){
        return this.mscode;
    }

    public void setMstype(String mstype){
        this.mstype = mstype;
    }

    public String getMstype(){
        return this.mstype;
    }

    public void setMstext(String mstext){
        this.mstext = mstext;
    }

    public String getMstext(){
        return this.mstext;
    }

}
