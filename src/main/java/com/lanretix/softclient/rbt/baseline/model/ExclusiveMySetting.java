/*
 * Holds one setting pairing a friend with a tone code and name, stored in the MySetting table
 * keyed by setid and read from mysetting XML elements. It defines no ordering, equality or display
 * fields, so equals and hashCode fall back to Object identity.
 */
package com.lanretix.softclient.rbt.baseline.model;

import com.huawei.softclient.common.database.Column;
import com.huawei.softclient.common.database.PrimaryKey;
import com.huawei.softclient.common.database.Table;
import com.huawei.softclient.common.xml.RootElement;

/**
 * 我的亲情号码录
 * 
 */
@Table(name = "MySetting")
@RootElement(name = "mysetting")
public class ExclusiveMySetting {
    @Column
    private String friend;
    /**
     * setid is the only key; friend is an ordinary column.
     */
    @PrimaryKey
    private String setid;
    @Column
    private String tonecode;
    @Column
    private String tonename;
    
    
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

	@Override
	public String toString() {
		return "ExclusiveMySetting [friend=" + friend + ", setid=" + setid
				+ ", tonecode=" + tonecode + ", tonename=" + tonename + "]";
	}

}
