/*
 * Maps one row of the MySetting table onto four String columns, each field marked @Column and read
 * or written through an unchecked getter and setter.
 */
package com.lanretix.softclient.rbt.baseline.model;

import com.huawei.softclient.common.database.Column;
import com.huawei.softclient.common.database.Table;

/**
 * The object of MySetting info.
 */
@Table(name = "MySetting")
public class MySetting {
	/**
	 * Fields have package access, so classes in this package can read or change them without the
	 * accessors.
	 */
	@Column
	String setid;
	@Column
	String tonename;
	@Column
	String tonecode;
	@Column
	String friend;

	public String getFriend() {
		return friend;
	}

	public void setFriend(String friend) {
		this.friend = friend;
	}

	public String getSetid() {
		return setid;
	}

	public void setSetid(String setid) {
		this.setid = setid;
	}

	public String getTonecode() {
		return tonecode;
	}

	public void setTonecode(String tonecode) {
		this.tonecode = tonecode;
	}

	public String getTonename() {
		return tonename;
	}

	public void setTonename(String tonename) {
		this.tonename = tonename;
	}

}
