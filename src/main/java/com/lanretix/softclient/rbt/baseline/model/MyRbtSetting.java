/*
 * Holds one row of the exlurbt_setting table, keyed by exlurbtId and holding a phoneNumber, ccode,
 * name and exrbt, plus descriptive tone details. Only exlurbtId (the primary key), phoneNumber,
 * ccode, name and exrbt carry database annotations; the other fields are plain properties set and
 * read through their accessors. Two instances are equal exactly when their exlurbtId values are
 * equal, both null included, and hashCode follows the same key.
 */
package com.lanretix.softclient.rbt.baseline.model;

import com.huawei.softclient.common.database.Column;
import com.huawei.softclient.common.database.PrimaryKey;
import com.huawei.softclient.common.database.Table;

@Table(name = "exlurbt_setting")
public class MyRbtSetting
{
	/**
	 * Boxed Integer, so it is null until setSettype is called.
	 */
	private Integer settype;
	private String purchaseTime;
	private String pid;

	public String getPurchaseTime()
	{
		return purchaseTime;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setPurchaseTime(String purchaseTime)
	{
		this.purchaseTime = purchaseTime;
	}

	public String getLanguage()
	{
		return language;
	}

	public void setLanguage(String language)
	{
		this.language = language;
	}

	public Integer getSettype()
	{
		return settype;
	}

	public void setSettype(Integer settype)
	{
		this.settype = settype;
	}

	/**
	 * phoneNumber, ccode and name are the annotated columns besides exrbt and the key; toString
	 * prints all five.
	 */
	@Column
	private String phoneNumber;

	@Column
	private String ccode;

	@Column
	private String name;

	private String singer;
	
	private String price;
	
	private String dtimes;
	
	private String stimes;
	
	private String valid;
	private String desc;
	
	private String preurl;
	private String img;
	
	private String spcode;
	
	private String spname;
	/**
	 * period and periodunit are both boxed, so either can be null apart from the other.
	 */
	private Long period;

	private Integer periodunit;
	private String language;

	public String getPhoneNumber()
	{
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber)
	{
		this.phoneNumber = phoneNumber;
	}

	public String getCcode()
	{
		return ccode;
	}

	public void setCcode(String ccode)
	{
		this.ccode = ccode;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getSinger()
	{
		return singer;
	}

	public void setSinger(String singer)
	{
		this.singer = singer;
	}

	public String getPrice()
	{
		return price;
	}

	public void setPrice(String price)
	{
		this.price = price;
	}

	public String getDtimes()
	{
		return dtimes;
	}

	public void setDtimes(String dtimes)
	{
		this.dtimes = dtimes;
	}

	public String getStimes()
	{
		return stimes;
	}

	public void setStimes(String stimes)
	{
		this.stimes = stimes;
	}

	public String getValid()
	{
		return valid;
	}

	public void setValid(String valid)
	{
		this.valid = valid;
	}

	public String getDesc()
	{
		return desc;
	}

	public void setDesc(String desc)
	{
		this.desc = desc;
	}

	public String getPreurl()
	{
		return preurl;
	}

	public void setPreurl(String preurl)
	{
		this.preurl = preurl;
	}

	public String getRelatedcid()
	{
		return relatedcid;
	}

	public void setRelatedcid(String relatedcid)
	{
		this.relatedcid = relatedcid;
	}

	public String getImg()
	{
		return img;
	}

	public void setImg(String img)
	{
		this.img = img;
	}

	public String getSpcode()
	{
		return spcode;
	}

	public void setSpcode(String spcode)
	{
		this.spcode = spcode;
	}

	public String getSpname()
	{
		return spname;
	}

	public void setSpname(String spname)
	{
		this.spname = spname;
	}

	public Long getPeriod()
	{
		return period;
	}

	public void setPeriod(Long period)
	{
		this.period = period;
	}

	public Integer getPeriodunit()
	{
		return periodunit;
	}

	public void setPeriodunit(Integer periodunit)
	{
		this.periodunit = periodunit;
	}

	/**
	 * exlurbtId is the only identity used by equals and hashCode, so changing it on an object held
	 * in a HashSet, or used as a HashMap key, leaves it in the wrong bucket.
	 */
	@PrimaryKey
	private String exlurbtId;
	@Column
	private String exrbt;
	/**
	 * Declared here but with its accessors placed among the preurl methods; it has no annotation.
	 */
	private String relatedcid;

	public String getExlurbtId()
	{
		return exlurbtId;
	}

	public void setExlurbtId(String exlurbtId)
	{
		this.exlurbtId = exlurbtId;
	}

	public String getExrbt()
	{
		return exrbt;
	}

	public void setExrbt(String exrbt)
	{
		this.exrbt = exrbt;
	}

	@Override
	public String toString()
	{
		// Prints only the key and annotated fields, not the descriptive ones.
		return "MyRbtSetting [exrbt=" + exrbt + ", exlurbtId=" + exlurbtId + ", ccode=" + ccode + ", name=" + name + ", phoneNumber=" + phoneNumber + "]";
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// With exlurbtId null the result is 31 * 1 + 0 = 31, so every setting without an id shares
		// that hash.
		result = prime * result + ((exlurbtId == null) ? 0 : exlurbtId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// The getClass test keeps subclass instances from equalling this class.
		if (getClass() != obj.getClass())
			return false;
		MyRbtSetting other = (MyRbtSetting) obj;
		// A null id matches only another null id, so settings with no id all compare equal to each
		// other.
		if (exlurbtId == null)
		{
			if (other.exlurbtId != null)
				return false;
		}
		else if (!exlurbtId.equals(other.exlurbtId))
			return false;
		return true;
	}
}
