/*
 * Holds one per-friend setting that pairs a friend with a tone code and name. It is stored in the
 * exclusive_friendsetting table keyed by setid and read from friendsetting XML elements, and
 * carries display fields for grouping and sorting. compareTo orders by the lower-cased quanPin and
 * writes "#" into any empty one it meets. equals and hashCode look at friend alone. clone makes a
 * shallow copy through Object.clone.
 */
package com.lanretix.softclient.rbt.baseline.model;

import com.huawei.softclient.common.database.Column;
import com.huawei.softclient.common.database.PrimaryKey;
import com.huawei.softclient.common.database.Table;
import com.huawei.softclient.common.xml.RootElement;

@Table(name = "exclusive_friendsetting")
@RootElement(name = "friendsetting")
public class ExclusiveFriendSetting implements Comparable<ExclusiveFriendSetting>,
        Cloneable {

    @Column
	private String friend;
    @PrimaryKey
	private String setid;
    @Column
	private Integer oprtype;
    @Column
	private String tonecode;
    @Column
	private String tonename;
    @Column
    private String name;  // 亲情号名称
    @Column
    private String headLetter; // 首字母
    @Column
    private String quanPin; // 全拼
    @Column
    private String hasHead; // 是否有标题
    @Column
    private String mark;
    @Column
    private String hasChanged;  // false:未改变  true:已改变
    
    
    @Column
    private String mySettingCode;
    @Column
    private String mySettingName;
    @Column
    private String mrbtUser;
    
    @Override
    public String toString() {
        // Reads fields directly, so quanPin shows "#" only after compareTo has filled it in;
        // mySettingCode is not printed.
        return "ExclusiveFriendSetting [headLetter=" + headLetter + ", name="
                + name + ", friend=" + friend + ", setid=" + setid
                + ", oprtype=" + oprtype + ", tonecode=" + tonecode
                + ", tonename=" + tonename + ", hasHead=" + hasHead
                + ", hasChanged=" + hasChanged + ", quanPin=" + quanPin
                + ", mark=" + mark+", mySettingName="+mySettingName+", mrbtUser="+mrbtUser+"]";
    }
	
	public String getHasHead() {
		return hasHead;
	}

	public void setHasHead(String hasHead) {
		this.hasHead = hasHead;
	}

	public String getHasChanged() {
		return hasChanged;
	}

	public void setHasChanged(String hasChanged) {
		this.hasChanged = hasChanged;
	}


	public String getMySettingCode() {
		return mySettingCode;
	}

	public void setMySettingCode(String mySettingCode) {
		this.mySettingCode = mySettingCode;
	}

	public String getMrbtUser() {
		return mrbtUser;
	}

	public void setMrbtUser(String mrbtUser) {
		this.mrbtUser = mrbtUser;
	}

	public String getMySettingName() {
		return mySettingName;
	}

	public void setMySettingName(String mySettingName) {
		this.mySettingName = mySettingName;
	}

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }


    @Override
    public int compareTo(ExclusiveFriendSetting another) {
        
        int result = 0;

        // A null or empty quanPin is replaced in place with "#", so the value stays changed after
        // the comparison ends.
        if ((this.getQuanPin() == null) || (this.getQuanPin().length() <= 0)) {
            this.setQuanPin("#");
        }

        // The same fill-in is applied to the other object, so a comparison can change both
        // operands; a null another throws NullPointerException here.
        if ((((ExclusiveFriendSetting) another).getQuanPin() == null)
                || (((ExclusiveFriendSetting) another).getQuanPin().length() <= 0)) {
            ((ExclusiveFriendSetting) another).setQuanPin("#");
        }

        String thisPInyin = this.getQuanPin().toLowerCase();

        String anotherPinyin = ((ExclusiveFriendSetting) another)
                .getQuanPin().toLowerCase();

        // Example: "ZhangSan" against an empty value becomes "zhangsan" against "#". 'z' (122)
        // minus '#' (35) gives 87, so the entry without quanPin sorts first, ahead of any digit or
        // letter.
        result = thisPInyin.compareTo(anotherPinyin);

        return result;
    }
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Only friend contributes: a null friend hashes to 31, otherwise the result is 31 +
        // friend.hashCode().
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
        ExclusiveFriendSetting other = (ExclusiveFriendSetting) obj;
        // Two settings with the same friend are equal even when setid, tone or quanPin differ, so
        // a HashSet keeps one per friend.
        if (friend == null) {
            if (other.friend != null)
                return false;
        } else if (!friend.equals(other.friend))
            return false;
        return true;
    }

    @Override
    public Object clone()  {  
        ExclusiveFriendSetting o = null;  
        try  
        {  
            // Object.clone copies each field by reference, so the copy shares its String and
            // Integer values with the source.
            o = (ExclusiveFriendSetting)super.clone();  
        }  
        catch(CloneNotSupportedException e)  
        {  
            // The class implements Cloneable, so Object.clone does not throw here; if it did,
            // clone would return null.
            e.printStackTrace();  
        }  
        return o;  
    }  
    
}
