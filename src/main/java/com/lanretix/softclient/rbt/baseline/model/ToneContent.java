/*
 * Holds one tone's record as plain fields with getters and setters, bound to the XML element
 * "content" and the table "rbtinfo_tab" through the class annotations. Fields with @Column carry
 * the column annotation; stimes, desc, relatedcid, periodunit, type, isshowmenu and iscurrentplay
 * lack it. OnlineCacheOperation creates an instance with only categoryid set and uses it as a
 * query or delete condition. It also stores lists of instances under a category by that same
 * field.
 */
package com.lanretix.softclient.rbt.baseline.model;

import com.huawei.softclient.common.database.Column;
import com.huawei.softclient.common.database.Table;
import com.huawei.softclient.common.xml.RootElement;

/**
 * 
 * 音乐内容
 * 
 */
@RootElement(name = "content")
@Table(name = "rbtinfo_tab")
public class ToneContent
{
    @Column
    private String ccode;

    @Column
    private String name;

    @Column
    private String singer;

    @Column
    private String price;

    /**
     * Boxed Integer, so an instance whose setter was never called holds null here rather than 0.
     */
    @Column
    private Integer dtimes;

    private Integer stimes;

    @Column
    private String valid;

    private String desc;

    @Column
    private String preurl;

    private String relatedcid;

    @Column
    private String img;

    @Column
    private String spcode;

    @Column
    private String spname;

    @Column
    private String period;

    /**
     * Primitive int, so an unset value reads as 0 and cannot be told apart from an explicit 0;
     * type below behaves the same.
     */
    private int periodunit;

    private int type;

    @Column
    private String language;

    /**
     * OnlineCacheOperation reads and deletes tones by this key. getRbtList matches it, and the
     * add-or-update methods delete every row whose categoryid equals the parent id before
     * inserting the new list. Tones are inserted as given, so callers must set this field on each
     * one for it to be found again.
     */
    @Column
    private String categoryid;

    /**
     * Boxed like dtimes, so null when not set.
     */
    @Column
    private Integer iscollect;
    
    private boolean isshowmenu;
    
    private boolean iscurrentplay;

    @Column
    private String photourl;

    
    /**
     * The getter keeps the field's own "is" prefix, giving isIsshowmenu; isIscurrentplay follows
     * the same pattern.
     */
    public boolean isIsshowmenu()
    {
        return isshowmenu;
    }

    public void setIsshowmenu(boolean isshowmenu)
    {
        this.isshowmenu = isshowmenu;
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

    public Integer getDtimes()
    {
        return dtimes;
    }

    public void setDtimes(Integer dtimes)
    {
        this.dtimes = dtimes;
    }

    public Integer getStimes()
    {
        return stimes;
    }

    public void setStimes(Integer stimes)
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

    public String getPeriod()
    {
        return period;
    }

    public void setPeriod(String period)
    {
        this.period = period;
    }

    public int getPeriodunit()
    {
        return periodunit;
    }

    public void setPeriodunit(int periodunit)
    {
        this.periodunit = periodunit;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public String getLanguage()
    {
        return language;
    }

    public void setLanguage(String language)
    {
        this.language = language;
    }

    public String getCategoryid()
    {
        return categoryid;
    }

    public void setCategoryid(String categoryid)
    {
        this.categoryid = categoryid;
    }

    public Integer getIscollect()
    {
        return iscollect;
    }

    public void setIscollect(Integer iscollect)
    {
        this.iscollect = iscollect;
    }

    public boolean isIscurrentplay()
    {
        return iscurrentplay;
    }

    public void setIscurrentplay(boolean iscurrentplay)
    {
        this.iscurrentplay = iscurrentplay;
    }

    /**
     * @return the photourl
     */
    public String getPhotourl()
    {
        return photourl;
    }

    /**
     * @param photourl
     *            the photourl to set
     */
    public void setPhotourl(String photourl)
    {
        this.photourl = photourl;
    }

    /**
     * Prints every field in declaration order, mapped or not; null references appear as the text
     * null.
     */
    @Override
    public String toString()
    {
        return "ToneContent [ccode=" + ccode + ", name=" + name + ", singer=" + singer + ", price=" + price + ", dtimes="
                + dtimes + ", stimes=" + stimes + ", valid=" + valid + ", desc=" + desc + ", preurl=" + preurl
                + ", relatedcid=" + relatedcid + ", img=" + img + ", spcode=" + spcode + ", spname=" + spname
                + ", period=" + period + ", periodunit=" + periodunit + ", type=" + type + ", language=" + language
                + ", categoryid=" + categoryid + ", iscollect=" + iscollect + ", isshowmenu=" + isshowmenu
                + ", iscurrentplay=" + iscurrentplay + ", photourl=" + photourl + "]";
    }

}
