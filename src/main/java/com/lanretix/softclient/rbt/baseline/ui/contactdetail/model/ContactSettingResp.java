/*
 * Reply to a setting request: an int result code, which is 0 until set, and a setid String.
 */
package com.lanretix.softclient.rbt.baseline.ui.contactdetail.model;

public class ContactSettingResp {

    private int resultcode;

    private String setid;


    public void setSetid(String setid){
        this.setid = setid;
    }
    public String getSetid(){
        return this.setid;
    }

    public void setResultcode(int resultcode){
        this.resultcode = resultcode;
    }
    public int getResultcode(){
        return this.resultcode;
    }


}
