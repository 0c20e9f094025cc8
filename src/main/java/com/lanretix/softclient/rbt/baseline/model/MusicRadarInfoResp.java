/*
 * Ring detail response that is also a music_radar_info row: the scalar fields are @Column values
 * with getters and setters, while the comments list has no @Column and only a getter. Values such
 * as price, dtimes, upcnt and downcnt are strings, so callers must parse them before doing
 * arithmetic.
 */
package com.lanretix.softclient.rbt.baseline.model;

import com.huawei.softclient.common.database.Column;
import com.huawei.softclient.common.database.Table;
import com.huawei.softclient.common.xml.RootElement;

import java.util.List;

/**
 * 铃音详情（含评论）返回数据对象，按铃音和用户保存，ding为1表示已赞
 */
@RootElement(name = "resp")
@Table(name = "music_radar_info")
public class MusicRadarInfoResp extends RbtCommonResp {
    @Column
    private String uid;

    @Column
    private String ccode;

    @Column
    private String name;

    @Column
    private String singer;

    @Column
    private String singerphotourl;

    @Column
    private String price;

    @Column
    private String valid;

    @Column
    private String preurl;

    @Column
    private String spcode;

    @Column
    private String spname;

    @Column
    private String dtimes;

    @Column
    private String period;

    @Column
    private String upcnt;

    @Column
    private String downcnt;

    /**
     * ding is a String flag, so compare it with "1" as text, not as a number.
     */
    @Column
    private String ding;

    /**
     * Arrives with the response but is not among the table columns. The list stays null unless
     * something fills it.
     */
    private List<UserComments> comments;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCcode() {
        return ccode;
    }

    public void setCcode(String ccode) {
        this.ccode = ccode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getSingerphotourl() {
        return singerphotourl;
    }

    public void setSingerphotourl(String singerphotourl) {
        this.singerphotourl = singerphotourl;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getValid() {
        return valid;
    }

    public void setValid(String valid) {
        this.valid = valid;
    }

    public String getPreurl() {
        return preurl;
    }

    public void setPreurl(String preurl) {
        this.preurl = preurl;
    }

    public String getSpcode() {
        return spcode;
    }

    public void setSpcode(String spcode) {
        this.spcode = spcode;
    }

    public String getSpname() {
        return spname;
    }

    public void setSpname(String spname) {
        this.spname = spname;
    }

    public String getDtimes() {
        return dtimes;
    }

    public void setDtimes(String dtimes) {
        this.dtimes = dtimes;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getUpcnt() {
        return upcnt;
    }

    public void setUpcnt(String upcnt) {
        this.upcnt = upcnt;
    }

    public String getDowncnt() {
        return downcnt;
    }

    public void setDowncnt(String downcnt) {
        this.downcnt = downcnt;
    }

    public String getDing() {
        return ding;
    }

    public void setDing(String ding) {
        this.ding = ding;
    }

    /**
     * Returns the field itself, so a caller's changes to the list show up in this object.
     */
    public List<UserComments> getComments() {
        return comments;
    }
}
