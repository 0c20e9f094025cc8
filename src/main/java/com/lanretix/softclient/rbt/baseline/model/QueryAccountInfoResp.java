/*
 * Carries the account query result: profile data such as nickname, photourl, birthday, signature
 * and email, plus several service status strings, on top of the result fields inherited from
 * RbtCommonResp. Unlike the other response models here, it has no @RootElement annotation. Every
 * member is a plain get/set pair with no checks or conversion.
 */
package com.lanretix.softclient.rbt.baseline.model;

public class QueryAccountInfoResp extends RbtCommonResp {

	/**
	 * A primitive int, so it reads 0 when never set, while the String fields read null.
	 */
	private int sex;

	private String nickname;

	private String photourl;

	private String birthday;

	private String signature;

	/**
	 * The status fields are strings, so compare values with equals; this class checks none of
	 * them.
	 */
	private String rbtstatus;

	// 是否开通回复主叫彩铃业务
	private String callerrbtstatus;

	private String msstatus;

	private String diystatus;

	private String email;

	private String musicstatus;

	private String clubstatus;

	private String memlevel;

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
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

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getRbtstatus() {
		return rbtstatus;
	}

	public void setRbtstatus(String rbtstatus) {
		this.rbtstatus = rbtstatus;
	}

	public String getCallerrbtstatus() {
		return callerrbtstatus;
	}

	public void setCallerrbtstatus(String callerrbtstatus) {
		this.callerrbtstatus = callerrbtstatus;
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

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMusicstatus() {
		return musicstatus;
	}

	public void setMusicstatus(String musicstatus) {
		this.musicstatus = musicstatus;
	}

	public String getClubstatus() {
		return clubstatus;
	}

	public void setClubstatus(String clubstatus) {
		this.clubstatus = clubstatus;
	}

	public String getMemlevel() {
		return memlevel;
	}

	public void setMemlevel(String memlevel) {
		this.memlevel = memlevel;
	}

}
