/*
 * Holds the same friend, setid, tone and display fields as ExclusiveFriendSetting, with a boolean
 * isHead and a primitive oprtype. It uses the exclusive_friendsetting_rbt table name and the
 * friendsetting XML root, but no field carries a column or key annotation. compareTo sorts by
 * lower-cased quanPin after filling empty values with "#". equals and hashCode use friend only.
 */
package com.lanretix.softclient.rbt.baseline.model;

import com.huawei.softclient.common.database.Table;
import com.huawei.softclient.common.xml.RootElement;

@Table(name = "exclusive_friendsetting_rbt")
@RootElement(name = "friendsetting")
public class ExclusiveFriendSettingParent implements Comparable<ExclusiveFriendSettingParent> {
	private String friend;
	private String setid;
	/**
	 * Primitive, so an unset value reads as 0 rather than null.
	 */
	private int oprtype;
	private String tonecode;
	private String tonename;
	private String name;  // 亲情号名称
    private String headLetter; // 首字母
    private String quanPin; // 全拼
    private boolean isHead; // 是否有标题
    
    
	public String getQuanPin() {
		return quanPin;
	}
	public void setQuanPin(String quanPin) {
		this.quanPin = quanPin;
	}
	public String getHeadLetter() {
		return headLetter;
	}
	public void setHeadLetter(String headLetter) {
		this.headLetter = headLetter;
	}
	public boolean isHead() {
		return isHead;
	}
	public void setHead(boolean isHead) {
		this.isHead = isHead;
	}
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
	public int getOprtype() {
		return oprtype;
	}
	public void setOprtype(int oprtype) {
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
	
	public String getName() {
        return name;
    }
	public void setName(String name) {
        this.name = name;
    }
	@Override
	public int compareTo(ExclusiveFriendSettingParent another) {
		int result = 0;

        // Writes "#" into an empty quanPin on this and on another, so the placeholder outlives the
        // comparison; "#" sorts before any digit or letter.
        if ((this.getQuanPin() == null) || (this.getQuanPin().length() <= 0)) {
            this.setQuanPin("#");
        }

        if ((((ExclusiveFriendSettingParent) another).getQuanPin() == null)
                || (((ExclusiveFriendSettingParent) another).getQuanPin().length() <= 0)) {
            ((ExclusiveFriendSettingParent) another).setQuanPin("#");
        }

        String thisPInyin = this.getQuanPin().toLowerCase();

        String anotherPinyin = ((ExclusiveFriendSettingParent) another)
                .getQuanPin().toLowerCase();

        result = thisPInyin.compareTo(anotherPinyin);

        return result;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null friend yields 31.
		result = prime * result + ((friend == null) ? 0 : friend.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ExclusiveFriendSettingParent other = (ExclusiveFriendSettingParent) obj;
		if (friend == null) {
			if (other.friend != null)
				return false;
		} else if (!friend.equals(other.friend))
			return false;
		return true;
	}
	
	@Override
	public String toString() {
		// Starts with the ExclusiveFriendSetting label rather than this class's name, so log lines
		// for the two types share a prefix.
		return "ExclusiveFriendSetting [headLetter=" + headLetter + ", name="
				+ name + ", friend=" + friend + ", setid=" + setid
				+ ", oprtype=" + oprtype + ", tonecode=" + tonecode
				+ ", tonename=" + tonename + ", isHead=" + isHead
				+ ", quanPin=" + quanPin + "]";
	}
}
