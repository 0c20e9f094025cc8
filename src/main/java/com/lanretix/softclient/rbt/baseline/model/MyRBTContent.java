/*
 * Describes one tone entry that can be read from a content XML element and stored as a row in
 * either of two tables, myrbt_be_called or myrbt_call_to. Annotated fields map to columns, with
 * ccode marked as the primary key; rbtType and isUploading carry no column annotation. Equality
 * and hashing use ccode and name together, while ordering uses the numeric value of purchase.
 * clone gives a field-by-field copy that can be edited apart from the original.
 */
package com.lanretix.softclient.rbt.baseline.model;

import com.huawei.softclient.common.database.Column;
import com.huawei.softclient.common.database.PrimaryKey;
import com.huawei.softclient.common.database.Table;
import com.huawei.softclient.common.xml.RootElement;

import java.io.Serializable;

/**
 * The object of MyPlaylist response info.
 */
@Table(name = { "myrbt_be_called","myrbt_call_to" })
@RootElement(name = "content")
public class MyRBTContent implements Comparable<Object>, Serializable , Cloneable
{
    // These match the two names in @Table, so code that picks a table by constant stays in step
    // with the annotation; change both together.
    public static final String BE_CALLED_TABLE = "myrbt_be_called";
    public static final String CALL_TO_TABLE = "myrbt_call_to";
	// Marked as primary key for both tables, and also one half of the equals/hashCode identity
	// below.
	@PrimaryKey
	private String ccode;
	@Column
	private String name;
	@Column
	private String singer;
	@Column
	private String price;
	@Column
	private String dtimes;
	@Column
	private String stimes;
	@Column
	private String valid;
	@Column
	private String desc;
	@Column
	private String preurl;
	@Column
	private String img;
	@Column
	private String spcode;
	@Column
	private String spname;
    // Boxed Long, so it is null until set and toString then prints "null".
    @Column
    private Long period;
	@Column
	private String photourl;
	@Column
	private String purchase;
	@Column
	private String hasSettingRbt;
	// 1: 是否自己彩铃   0---个性铃音,1---赠送铃音
	@Column
	private String mIsDemon;
	@Column
	private String pid;
	@Column
	private String playtime;
	// Boxed Integer that can be null; compare it against NOMAL_RBT or DIY_RBT with equals.
	@Column
	private Integer type;
	@Column
	private String diystatus;
	@Column
	private String rejectreason;
	@Column
	private String setflag;

	// Boxed constants, so compare with equals; == on Integer objects compares references.
	public static final Integer NOMAL_RBT = 1;    
	public static final Integer DIY_RBT = 3;
	
	public enum RbtType
	{
	    /**
	     * Each constant's int is what rbtType stores, so rbtType holds 0 to 3 rather than the enum
	     * itself.
	     */
	    NO_RBT(0),CALLED_RBT(1),CALLING_RBT(2),CALLED_AND_CALLING_RBT(3);

	    private int value = 0;  
	    private RbtType(int value) {
	        this.value = value;  
	    }  

	    public int getValue() {  
	        return value;  
	    }  

	    /**
	     * value lives on the shared enum constant, so setValue changes it for every user of that
	     * constant in the process.
	     */
	    public void setValue(int value) {  
	        this.value = value;  
	    }  
	}; 
	// The DIY status codes are two-digit strings matched against diystatus, so compare them with
	// equals and keep the leading zero.
	public static final String DIY_STATUS_00 = "00";//审核中
	public static final String DIY_STATUS_01 = "01";//审核通过
	public static final String DIY_STATUS_02 = "02";//审核不通过
	public static final String DIY_STATUS_03 = "03";//转码中
	public static final String DIY_STATUS_04 = "04";//词法分析中

	// Has no @Column, unlike the persisted fields, and starts as false rather than null.
	private Boolean isUploading = false;

	public Boolean getIsUploading() {
		return isUploading;
	}

	public void setIsUploading(Boolean isUploading) {
		this.isUploading = isUploading;
	}

	public String getSetflag() {
		return setflag;
	}

	public void setSetflag(String setflag) {
		this.setflag = setflag;
	}

	public String getRejectreason() {
		return rejectreason;
	}

	public void setRejectreason(String rejectreason) {
		this.rejectreason = rejectreason;
	}

	public String getDiystatus() {
		return diystatus;
	}

	public void setDiystatus(String diystatus) {
		this.diystatus = diystatus;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getPhotourl() {
		return photourl;
	}

	public void setPhotourl(String photourl) {
		this.photourl = photourl;
	}

	// prepicurl and newcomments are declared among the methods but carry @Column like the fields
	// at the top.
	@Column
	private String prepicurl;

	public String getPrepicurl() {
		return prepicurl;
	}

	public void setPrepicurl(String prepicurl) {
		this.prepicurl = prepicurl;
	}

	public String getPurchase()
	{
		return purchase;
	}

	public void setPurchase(String purchase)
	{
		this.purchase = purchase;
	}
	
	// Starts at 0 (NO_RBT) and, like isUploading, has no @Column annotation.
	private Integer rbtType = RbtType.NO_RBT.getValue();

	/**
	 * 1. NO_RBT---0  <br>
	 * 2. CALLED_RBT---1 <br>
	 * 3. CALLING_RBT---2 <br>
	 * 4. CALLED_AND_CALLING_RBT---3
	 * @return rbtType
	 */
	public Integer getRbtType()
	{
		return rbtType;
	}

	// Accepts any Integer, null included; nothing checks it against the RbtType values.
	public void setRbtType(Integer rbtTpye)
	{
		this.rbtType = rbtTpye;
	}

	public String getmIsDemon() {
		return mIsDemon;
	}

	public void setmIsDemon(String mIsDemon) {
		this.mIsDemon = mIsDemon;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getHasSettingRbt() {
		return hasSettingRbt;
	}

	public void setHasSettingRbt(String hasSettingRbt) {
		this.hasSettingRbt = hasSettingRbt;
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

    public Long getPeriod() {
        return period;
    }

    public void setPeriod(Long period) {
        this.period = period;
    }

    @Column
    private String newcomments;
    
    public String getNewcomments() {
		return newcomments;
	}

	public void setNewcomments(String newcomments) {
		this.newcomments = newcomments;
	}

	@Override
	public String toString()
	{
		// Lists the descriptive fields but leaves out photourl, prepicurl, type, diystatus,
		// rejectreason, setflag, playtime, rbtType and isUploading.
		return "MyRBTContent [purchase=" + purchase + ", ccode=" + ccode
				+ ", name=" + name + ", singer=" + singer + ", price=" + price
				+ ", dtimes=" + dtimes + ", stimes=" + stimes + ", valid="
				+ valid + ", desc=" + desc + ", preurl=" + preurl + ", img="
				+ img + ", spcode=" + spcode + ", spname=" + spname + ", period="
				+ period + ", hasSettingRbt=" + hasSettingRbt + ", pid=" + pid
				+ ", mIsDemon=" + mIsDemon +", newcomments=" + newcomments + "]";
	}

	@Override
	public int hashCode()
	{
		// Combines only ccode and name, matching equals; with both null the result is 31 * (31 * 1
		// + 0) + 0 = 961.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((ccode == null) ? 0 : ccode.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Uses getClass rather than instanceof, so a subclass instance never equals a MyRBTContent
		// even when ccode and name match.
		if (getClass() != obj.getClass())
			return false;
		MyRBTContent other = (MyRBTContent) obj;
		// Two nulls count as equal; a null against a value does not.
		if (ccode == null)
		{
			if (other.ccode != null)
				return false;
		}
		else if (!ccode.equals(other.ccode))
			return false;
		if (name == null)
		{
			if (other.name != null)
				return false;
		}
		else if (!name.equals(other.name))
			return false;
		return true;
	}

	// Orders by purchase parsed as a long, smallest first: with this purchase "100" and another
	// "200", purchTime 200 > 100 gives -1, so this sorts first. A null or non-numeric purchase on
	// either side throws NumberFormatException and yields 0, as does any argument that is not a
	// MyRBTContent, so a 0 here does not mean equals is true.
	@Override
	public int compareTo(Object another)
	{
		if (another instanceof MyRBTContent)
		{
			MyRBTContent content = (MyRBTContent) another;
			try
			{
				Long purchTime = Long.parseLong(content.getPurchase());
				Long purchCurrentTime = Long.parseLong(this.purchase);
				return purchTime > purchCurrentTime ? -1 : purchTime < purchCurrentTime ? 1 : 0;
			}
			catch (NumberFormatException e)
			{
				return 0;
			}
		}
		return 0;
	}


	/**
     * clone
     * 
     * @return
     */
    @Override
    public MyRBTContent clone()
    {
		MyRBTContent test = null;
		try {
			// Object.clone copies each field reference; every field is a String or an immutable
			// wrapper, so setters on the copy leave this object unchanged.
			test = (MyRBTContent) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		} 
		return test;
    }

	public String getPlaytime() {
		return playtime;
	}

	public void setPlaytime(String playtime) {
		this.playtime = playtime;
	}
	
}
