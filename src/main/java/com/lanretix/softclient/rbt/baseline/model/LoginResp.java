/*
 * Carries the resp reply to a login request. It adds several status strings, priority, servertime
 * and uid to the fields inherited from RbtCommonResp. Every field is a String, so any number or
 * time in the reply is left for callers to parse.
 */
package com.lanretix.softclient.rbt.baseline.model;

import com.huawei.softclient.common.xml.Element;
import com.huawei.softclient.common.xml.RootElement;

/**
 * 鉴权响应
 */
@RootElement(name = "resp")
public class LoginResp extends RbtCommonResp {

    private String diystatus;
    @Element(name = "musicstatus")
    private String musicStatus;
    private String priority;
    private String rbtstatus;
    @Element(name = "msstatus")
    private String msstatus;

    /**
     * Binds callerrbtstatus to callerRbtStatus; the field can be renamed as long as this
     * annotation keeps the element name.
     */
    @Element(name = "callerrbtstatus")
    private String callerRbtStatus;

    /**
     * Kept as the raw text from the reply, not as a parsed time.
     */
    private String servertime;
    private String uid;

    public String getCallerRbtStatus() {
        return callerRbtStatus;
    }

    public void setCallerRbtStatus(String callerRbtStatus) {
        this.callerRbtStatus = callerRbtStatus;
    }

    public String getMsstatus() {
        return msstatus;
    }

    public void setMsstatus(String msstatus) {
        this.msstatus = msstatus;
    }

    public String getDiystatus() {
        return diystatus;
    }

    public void setDiystatus(String diystatus) {
        this.diystatus = diystatus;
    }

    public String getMusicStatus() {
        return musicStatus;
    }

    public void setMusicStatus(String musicStatus) {
        this.musicStatus = musicStatus;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getServertime() {
        return servertime;
    }

    public void setServertime(String servertime) {
        this.servertime = servertime;
    }

    public String getRbtstatus() {
        return rbtstatus;
    }

    public void setRbtstatus(String rbtstatus) {
        this.rbtstatus = rbtstatus;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

}
