/*
 * A nearby user and that user's ring, read from content elements and cached in music_radar. Every
 * field is a String @Column, including the display values mMydistance and upTime kept next to the
 * raw distance and updatetime; no @PrimaryKey field is declared.
 */
package com.lanretix.softclient.rbt.baseline.model;

import com.huawei.softclient.common.database.Column;
import com.huawei.softclient.common.database.Table;
import com.huawei.softclient.common.xml.RootElement;

/**
 * 音乐雷达中附近的用户及其铃音，mMydistance、upTime为显示用的距离和时间
 */
@RootElement(name = "content")
@Table(name = "music_radar")
public class MusicRadarResp {
    @Column
    private String uid;

    @Column
    private String nickname;

    @Column
    private String photourl;

    @Column
    private String sex;

    @Column
    private String birthday;

    @Column
    private String signature;

    @Column
    private String distance;

    @Column
    private String updatetime;

    @Column
    private String ccode;

    @Column
    private String cname;

    @Column
    private String mMydistance;

    @Column
    private String upTime;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhotourl() {
        return photourl;
    }

    public void setPhotourl(String photourl) {
        this.photourl = photourl;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * birthday is stored but has only a setter in this class.
     */
    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    /**
     * Reads updatetime. The getter is spelled getUpdateTime while the setter is setUpdatetime, so
     * the two names do not form one matching bean property.
     */
    public String getUpdateTime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public String getCcode() {
        return ccode;
    }

    public void setCcode(String ccode) {
        this.ccode = ccode;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    /**
     * The accessor names keep the field's m prefix: getmMydistance and setmMydistance.
     */
    public String getmMydistance() {
        return mMydistance;
    }

    public void setmMydistance(String mMydistance) {
        this.mMydistance = mMydistance;
    }

    public String getUpTime() {
        return upTime;
    }

    public void setUpTime(String upTime) {
        this.upTime = upTime;
    }
}
