/*
 * Holds one contact detail reply: an int result code, an update flag kept as text, the contact's
 * RBT and MS settings, two RBT lists and an MS list. It has only plain setters and getters, and
 * nothing is checked or copied, so any part left unset stays null and resultcode stays 0.
 */
package com.lanretix.softclient.rbt.baseline.ui.contactdetail.model;

public class ContactDetailResp {
    private int resultcode;
    private String updateflag;

    private ContactRBTSettingModel rbtsetting;
    private ContactMSSettingModel mssetting;
    private ContactRBTListModel rbtlib;

    /**
     * Uses the same ContactRBTListModel type as rbtlib, but the two fields are set and read on
     * their own, and filling one never fills the other.
     */
    private ContactRBTListModel callerrbtlib;

    private ContactMSListModel mslib;
    public void setResultcode(int resultcode){
        this.resultcode = resultcode;
    }
    public int getResultcode(){
        return this.resultcode;
    }

    public void setUpdateflag(String updateflag){
        this.updateflag = updateflag;
    }

    public String getUpdateflag(){
        return this.updateflag;
    }

    public void setRbtsetting(ContactRBTSettingModel rbtsetting){
        this.rbtsetting = rbtsetting;
    }
    public ContactRBTSettingModel getRbtsetting(){
        return this.rbtsetting;
    }

    public void setMssetting(ContactMSSettingModel mssetting){
        this.mssetting = mssetting;
    }
    public ContactMSSettingModel getMssetting(){
        return this.mssetting;
    }

    public void setRbtlib(ContactRBTListModel rbtlib){
        this.rbtlib = rbtlib;
    }
    public ContactRBTListModel getRbtlib(){
        return this.rbtlib;
    }

    //主叫彩库
    public void setCallerrbtlib(ContactRBTListModel callerrbtlib){
        this.callerrbtlib = callerrbtlib;
    }
    public ContactRBTListModel getCallerrbtlib(){
        return this.callerrbtlib;
    }

    public void setMslib(ContactMSListModel mslib){
        this.mslib = mslib;
    }
    public ContactMSListModel getMslib(){
        return this.mslib;
    }

}
