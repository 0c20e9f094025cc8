/*
 * Holds one scene setting record for the local database: the class is annotated as table
 * SceneSetting, every field except rowId carries @Column, and catalogtype alone is marked
 * @PrimaryKey. Each field is plain state, set and read through a matching getter and setter pair
 * with no validation, defaults or conversion, so any field may be null until it is set. toString
 * builds a one-line debug dump of the record.
 */
package com.lanretix.softclient.rbt.baseline.scene.model;

import com.huawei.softclient.common.database.Column;
import com.huawei.softclient.common.database.PrimaryKey;
import com.huawei.softclient.common.database.Table;

@Table(name = "SceneSetting")
public class SceneSetting{

    private Long rowId;

    @Column
    private String rbtPhotourl;
    
	/**
     * 主键
     */
    @Column
    @PrimaryKey
    private String catalogtype;
    
    /**
     * Boxed Long rather than long, so an unset value stays null instead of zero; friendsOprtype
     * and msType are boxed Integer with the same behaviour, and unboxing any of them while null
     * throws NullPointerException.
     */
    @Column
    private Long duration;
    
    @Column
    private String friendsPhoneNumber;

    @Column
    private Integer friendsOprtype;

    @Column
    private String timetype;
    
    /**
     * starttime and endtime are kept as raw strings; nothing in this class parses them or checks
     * that starttime comes before endtime.
     */
    @Column
    private String starttime;

    @Column
    private String endtime;

    @Column
    private String rbtCcode;

    @Column
    private String rbtName;

    @Column
    private String rbtSinger;

    @Column
    private String rbtPrice;

    @Column
    private String rbtDtimes;

    @Column
    private String rbtValid;
    
    @Column
    private String rbtPreurl;
    
    @Column
    private String rbtSpcode;

    @Column
    private String rbtSpname;
    
    @Column
    private String rbtPeriod;
    
    @Column
    private String rbtImg;
    
    @Column
    private String rbtPreimg;

    @Column
    private String msCode;
    
    @Column
    private Integer msType;

    @Column
    private String msText;

	public Long getRowId() {
		return rowId;
	}

	public void setRowId(Long rowId) {
		this.rowId = rowId;
	}

	public String getRbtPhotourl() {
		return rbtPhotourl;
	}

	public void setRbtPhotourl(String rbtPhotourl) {
		this.rbtPhotourl = rbtPhotourl;
	}

	public String getCatalogtype() {
		return catalogtype;
	}

	public void setCatalogtype(String catalogtype) {
		this.catalogtype = catalogtype;
	}

	public Long getDuration() {
		return duration;
	}

	public void setDuration(Long duration) {
		this.duration = duration;
	}

	public String getFriendsPhoneNumber() {
		return friendsPhoneNumber;
	}

	public void setFriendsPhoneNumber(String friendsPhoneNumber) {
		this.friendsPhoneNumber = friendsPhoneNumber;
	}

	public Integer getFriendsOprtype() {
		return friendsOprtype;
	}

	public void setFriendsOprtype(Integer friendsOprtype) {
		this.friendsOprtype = friendsOprtype;
	}

	public String getTimetype() {
		return timetype;
	}

	public void setTimetype(String timetype) {
		this.timetype = timetype;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getRbtCcode() {
		return rbtCcode;
	}

	public void setRbtCcode(String rbtCcode) {
		this.rbtCcode = rbtCcode;
	}

	public String getRbtName() {
		return rbtName;
	}

	public void setRbtName(String rbtName) {
		this.rbtName = rbtName;
	}

	public String getRbtSinger() {
		return rbtSinger;
	}

	public void setRbtSinger(String rbtSinger) {
		this.rbtSinger = rbtSinger;
	}

	public String getRbtPrice() {
		return rbtPrice;
	}

	public void setRbtPrice(String rbtPrice) {
		this.rbtPrice = rbtPrice;
	}

	public String getRbtDtimes() {
		return rbtDtimes;
	}

	public void setRbtDtimes(String rbtDtimes) {
		this.rbtDtimes = rbtDtimes;
	}

	public String getRbtValid() {
		return rbtValid;
	}

	public void setRbtValid(String rbtValid) {
		this.rbtValid = rbtValid;
	}

	public String getRbtPreurl() {
		return rbtPreurl;
	}

	public void setRbtPreurl(String rbtPreurl) {
		this.rbtPreurl = rbtPreurl;
	}

	public String getRbtSpcode() {
		return rbtSpcode;
	}

	public void setRbtSpcode(String rbtSpcode) {
		this.rbtSpcode = rbtSpcode;
	}

	public String getRbtSpname() {
		return rbtSpname;
	}

	public void setRbtSpname(String rbtSpname) {
		this.rbtSpname = rbtSpname;
	}

	public String getRbtPeriod() {
		return rbtPeriod;
	}

	public void setRbtPeriod(String rbtPeriod) {
		this.rbtPeriod = rbtPeriod;
	}

	public String getRbtImg() {
		return rbtImg;
	}

	public void setRbtImg(String rbtImg) {
		this.rbtImg = rbtImg;
	}

	public String getRbtPreimg() {
		return rbtPreimg;
	}

	public void setRbtPreimg(String rbtPreimg) {
		this.rbtPreimg = rbtPreimg;
	}

	public String getMsCode() {
		return msCode;
	}

	public void setMsCode(String msCode) {
		this.msCode = msCode;
	}

	public Integer getMsType() {
		return msType;
	}

	public void setMsType(Integer msType) {
		this.msType = msType;
	}

	public String getMsText() {
		return msText;
	}

	public void setMsText(String msText) {
		this.msText = msText;
	}

	@Override
	public String toString() {
		// StringBuffer.append returns the buffer itself, which is what lets each line chain label,
		// value and comma.
		StringBuffer result = new StringBuffer();
		// rowId is written before the SceneSetting[ prefix, so the output starts with it, e.g.
		// rowId=7,SceneSetting[catalogtype=2,duration=null,...,msText=hi,].
		result.append("rowId=").append(rowId).append(",");
		result.append("SceneSetting[");
		// rbtPhotourl is not appended; all the other @Column fields follow in their declaration
		// order.
		result.append("catalogtype=").append(catalogtype).append(",");
		result.append("duration=").append(duration).append(",");
		result.append("friendsPhoneNumber=").append(friendsPhoneNumber).append(",");
		result.append("friendsOprtype=").append(friendsOprtype).append(",");
		result.append("timetype=").append(timetype).append(",");
		result.append("starttime=").append(starttime).append(",");
		result.append("endtime=").append(endtime).append(",");
		result.append("rbtCcode=").append(rbtCcode).append(",");
		result.append("rbtName=").append(rbtName).append(",");
		result.append("rbtSinger=").append(rbtSinger).append(",");
		result.append("rbtPrice=").append(rbtPrice).append(",");
		result.append("rbtDtimes=").append(rbtDtimes).append(",");
		result.append("rbtValid=").append(rbtValid).append(",");
		result.append("rbtPreurl=").append(rbtPreurl).append(",");
		result.append("rbtSpcode=").append(rbtSpcode).append(",");
		result.append("rbtSpname=").append(rbtSpname).append(",");
		result.append("rbtPeriod=").append(rbtPeriod).append(",");
		result.append("rbtImg=").append(rbtImg).append(",");
		result.append("rbtPreimg=").append(rbtPreimg).append(",");
		result.append("msCode=").append(msCode).append(",");
		result.append("msType=").append(msType).append(",");
		// Every entry, the last one included, ends with a comma, so the closing bracket follows a
		// comma; fields that are null print as the text null.
		result.append("msText=").append(msText).append(",");
        result.append("]");
        return result.toString();
	}

}
