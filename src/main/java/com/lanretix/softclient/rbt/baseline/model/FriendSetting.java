/*
 * Holds one friend setting row for the friendsetting table, keyed by setid, with friend, oprtype,
 * tone code and name, and a hasChanged string. It has no XML root annotation and keeps Object
 * identity for equals and hashCode.
 */
package com.lanretix.softclient.rbt.baseline.model;

import com.huawei.softclient.common.database.Column;
import com.huawei.softclient.common.database.PrimaryKey;
import com.huawei.softclient.common.database.Table;

@Table(name = "friendsetting")
public class FriendSetting {
	/**
	 * The first five fields have package access, so classes in this package can read and write
	 * them without the accessors.
	 */
	@Column
    String friend;
	@PrimaryKey
    String setid;
	@Column
    Integer oprtype;
	@Column
    String tonecode;
	@Column
    String tonename;
    @Column
    private String hasChanged;  // false:未改变	true:已改变
    
    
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
	public Integer getOprtype() {
		return oprtype;
	}
	public void setOprtype(Integer oprtype) {
		this.oprtype = oprtype;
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
	
	
	public String getHasChanged() {
		return hasChanged;
	}
	public void setHasChanged(String hasChanged) {
		this.hasChanged = hasChanged;
	}
	@Override
	public String toString() {
		// Prints every field, hasChanged included.
		return "FriendSetting [friend=" + friend + ", setid=" + setid
				+ ", oprtype=" + oprtype + ", tonecode=" + tonecode
				+ ", tonename=" + tonename + ", hasChanged=" + hasChanged
				+ "]";
	}
}
