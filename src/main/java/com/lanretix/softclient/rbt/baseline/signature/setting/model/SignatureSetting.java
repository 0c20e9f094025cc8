/*
 * Row model for the SignatureSetting table. Fields marked @Column are the mapped columns, with
 * setid as the primary key, while rowId, friendNames, newComments and isExistCollect carry no
 * @Column mark and live only on the object. Accessors store and return values without any checks,
 * and toString writes every field into one line.
 */
package com.lanretix.softclient.rbt.baseline.signature.setting.model;

import com.huawei.softclient.common.database.Column;
import com.huawei.softclient.common.database.PrimaryKey;
import com.huawei.softclient.common.database.Table;

@Table(name = "SignatureSetting")
public class SignatureSetting {

	/** 默认设置 */
	public static final int SET_TYPE_DEFAULT = 0;
	/** 特殊设置 */
	public static final int SET_TYPE_EXCLUSIVE = 1;

	private Long rowId;
	/**
	 * Marked as the table's primary key, so each stored setting needs its own setid.
	 */
	@Column
	@PrimaryKey
	private String setid;
	@Column
	private Integer settype;
	@Column
	private Integer oprtype;
	@Column
	private String friends;
	// 好友姓名字符串
	private String friendNames;
	@Column
	private String mscode;
	@Column
	private Integer mstype;
	@Column
	private String mstext;
	@Column
	private String timetype;
	@Column
	private String starttime;
	@Column
	private String endtime;
	private int newComments;
	private int isExistCollect;

	public int getIsExistCollect() {
		return isExistCollect;
	}

	public void setIsExistCollect(int isExistCollect) {
		this.isExistCollect = isExistCollect;
	}

	public int getNewComments() {
		return newComments;
	}

	public void setNewComments(int newComments) {
		this.newComments = newComments;
	}

	public String getFriendNames() {
		return friendNames;
	}

	public void setFriendNames(String friendNames) {
		this.friendNames = friendNames;
	}

	public Long getRowId() {
		return rowId;
	}

	public void setRowId(Long rowId) {
		this.rowId = rowId;
	}

	public String getSetid() {
		return setid;
	}

	public void setSetid(String setid) {
		this.setid = setid;
	}

	public Integer getSettype() {
		return settype;
	}

	public void setSettype(Integer settype) {
		this.settype = settype;
	}

	public Integer getOprtype() {
		return oprtype;
	}

	public void setOprtype(Integer oprtype) {
		this.oprtype = oprtype;
	}

	public String getFriends() {
		return friends;
	}

	public void setFriends(String friends) {
		this.friends = friends;
	}

	public String getMscode() {
		return mscode;
	}

	public void setMscode(String mscode) {
		this.mscode = mscode;
	}

	public Integer getMstype() {
		return mstype;
	}

	public void setMstype(Integer mstype) {
		this.mstype = mstype;
	}

	public String getMstext() {
		return mstext;
	}

	public void setMstext(String mstext) {
		this.mstext = mstext;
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

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// rowId is written before the SignatureSetting[ prefix, so the output starts like
		// rowId=5,SignatureSetting[setid=a,... with rowId outside the brackets.
		sb.append("rowId=").append(rowId).append(",");
		sb.append("SignatureSetting[");
		sb.append("setid=").append(setid).append(",");
		sb.append("settype=").append(settype).append(",");
		sb.append("oprtype=").append(oprtype).append(",");
		sb.append("friends=").append(friends).append(",");
		sb.append("friendNames=").append(friendNames).append(",");
		sb.append("mscode=").append(mscode).append(",");
		sb.append("mstype=").append(mstype).append(",");
		sb.append("mstext=").append(mstext).append(",");
		sb.append("timetype=").append(timetype).append(",");
		sb.append("starttime=").append(starttime).append(",");
		sb.append("endtime=").append(endtime).append(",");
		sb.append("newComments=").append(newComments).append(",");
		// The last field closes the bracket instead of adding a comma, and any null field prints
		// as the text null.
		sb.append("isExistCollect=").append(isExistCollect).append("]");
		return sb.toString();
	}

}
