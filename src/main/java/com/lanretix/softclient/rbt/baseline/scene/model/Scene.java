package com.lanretix.softclient.rbt.baseline.scene.model;

import android.app.Activity;
import android.text.TextUtils;

import com.huawei.softclient.common.database.Column;
import com.huawei.softclient.common.database.PrimaryKey;
import com.huawei.softclient.common.database.Table;

@Table(name = "Scene")
public class Scene
{

    private static final int INACTIVE_ICON_FLAG = 1;

    private static final int ACTIVE_ICON_FLAG = 2;

    private static final String ICON_EXTENSION = ".png";

    private static final char UNDERLINE = '_';

    @Column
    private String rbtccode;

    @Column
    private String rbtname;

    @Column
    private String rbtsinger;

    @Column
    private String rbtprice;

    @Column
    private String rbtdtimes;

    @Column
    private String rbtvalid;

    @Column
    private String rbtphotourl;

    @Column
    private String rbtpreurl;

    @Column
    private String rbtspcode;

    @Column
    private String rbtspname;

    @Column
    private String rbtperiod;

    @Column
    private String rbtimg;

    @Column
    private String rbtpreimg;

    @Column
    private String mscode;

    @Column
    private String mstype;

    @Column
    private String mstext;

    @Column
    private String name;

    private Long rowId;

    @PrimaryKey
    @Column
    private String catalogtype;

    private String inactiveIcon;

    private String activeIcon;

    public String getInactiveIcon(Activity context)
    {
        if (TextUtils.isEmpty(inactiveIcon))
        {
            
            StringBuilder builder = new StringBuilder();
            
            builder.append(catalogtype).append(UNDERLINE).append(INACTIVE_ICON_FLAG).append(UNDERLINE)
                    // fixed resolution size.
                    .append(720)
                    .append('x')
                    .append(1280).append(ICON_EXTENSION);

            inactiveIcon = builder.toString();
        }
        return inactiveIcon;
    }

    public String getActiveIcon(Activity context)
    {
        if (TextUtils.isEmpty(activeIcon))
        {
            StringBuilder builder = new StringBuilder();
            builder.append(catalogtype).append(UNDERLINE).append(ACTIVE_ICON_FLAG).append(UNDERLINE)
                    // fixed resolution size.
                    .append(720)
                    .append('x')
                    .append(1280).append(ICON_EXTENSION);
            activeIcon = builder.toString();
        }
        return activeIcon;
    }

    /**
     * @return the rowId
     */
    public Long getRowId()
    {
        return rowId;
    }

    /**
     * @param rowId
     *            the rowId to set
     */
    public void setRowId(Long rowId)
    {
        this.rowId = rowId;
    }

    /**
     * @return the catalogtype
     */
    public String getCatalogtype()
    {
        return catalogtype;
    }

    /**
     * @param catalogtype
     *            the catalogtype to set
     */
    public void setCatalogtype(String catalogtype)
    {
        this.catalogtype = catalogtype;
    }

    /**
     * @return the name
     */
    public String getName()
    {
        return name;
    }

    /**
     * @param name
     *            the name to set
     */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * @return the rbtccode
     */
    public String getRbtccode()
    {
        return rbtccode;
    }

    /**
     * @param rbtccode
     *            the rbtccode to set
     */
    public void setRbtccode(String rbtccode)
    {
        this.rbtccode = rbtccode;
    }

    /**
     * @return the rbtname
     */
    public String getRbtname()
    {
        return rbtname;
    }

    /**
     * @param rbtname
     *            the rbtname to set
     */
    public void setRbtname(String rbtname)
    {
        this.rbtname = rbtname;
    }

    /**
     * @return the rbtsinger
     */
    public String getRbtsinger()
    {
        return rbtsinger;
    }

    /**
     * @param rbtsinger
     *            the rbtsinger to set
     */
    public void setRbtsinger(String rbtsinger)
    {
        this.rbtsinger = rbtsinger;
    }

    /**
     * @return the rbtprice
     */
    public String getRbtprice()
    {
        return rbtprice;
    }

    /**
     * @param rbtprice
     *            the rbtprice to set
     */
    public void setRbtprice(String rbtprice)
    {
        this.rbtprice = rbtprice;
    }

    /**
     * @return the rbtdtimes
     */
    public String getRbtdtimes()
    {
        return rbtdtimes;
    }

    /**
     * @return the rbtphotourl
     */
    public String getRbtphotourl()
    {
        return rbtphotourl;
    }

    /**
     * @param rbtphotourl
     *            the rbtphotourl to set
     */
    public void setRbtphotourl(String rbtphotourl)
    {
        this.rbtphotourl = rbtphotourl;
    }

    /**
     * @param rbtdtimes
     *            the rbtdtimes to set
     */
    public void setRbtdtimes(String rbtdtimes)
    {
        this.rbtdtimes = rbtdtimes;
    }

    /**
     * @return the rbtvalid
     */
    public String getRbtvalid()
    {
        return rbtvalid;
    }

    /**
     * @param rbtvalid
     *            the rbtvalid to set
     */
    public void setRbtvalid(String rbtvalid)
    {
        this.rbtvalid = rbtvalid;
    }

    /**
     * @return the rbtpreurl
     */
    public String getRbtpreurl()
    {
        return rbtpreurl;
    }

    /**
     * @param rbtpreurl
     *            the rbtpreurl to set
     */
    public void setRbtpreurl(String rbtpreurl)
    {
        this.rbtpreurl = rbtpreurl;
    }

    /**
     * @return the rbtspcode
     */
    public String getRbtspcode()
    {
        return rbtspcode;
    }

    /**
     * @param rbtspcode
     *            the rbtspcode to set
     */
    public void setRbtspcode(String rbtspcode)
    {
        this.rbtspcode = rbtspcode;
    }

    /**
     * @return the rbtspname
     */
    public String getRbtspname()
    {
        return rbtspname;
    }

    /**
     * @param rbtspname
     *            the rbtspname to set
     */
    public void setRbtspname(String rbtspname)
    {
        this.rbtspname = rbtspname;
    }

    /**
     * @return the rbtperiod
     */
    public String getRbtperiod()
    {
        return rbtperiod;
    }

    /**
     * @param rbtperiod
     *            the rbtperiod to set
     */
    public void setRbtperiod(String rbtperiod)
    {
        this.rbtperiod = rbtperiod;
    }

    /**
     * @return the rbtimg
     */
    public String getRbtimg()
    {
        return rbtimg;
    }

    /**
     * @param rbtimg
     *            the rbtimg to set
     */
    public void setRbtimg(String rbtimg)
    {
        this.rbtimg = rbtimg;
    }

    /**
     * @return the rbtpreimg
     */
    public String getRbtpreimg()
    {
        return rbtpreimg;
    }

    /**
     * @param rbtpreimg
     *            the rbtpreimg to set
     */
    public void setRbtpreimg(String rbtpreimg)
    {
        this.rbtpreimg = rbtpreimg;
    }

    /**
     * @return the mscode
     */
    public String getMscode()
    {
        return mscode;
    }

    /**
     * @param mscode
     *            the mscode to set
     */
    public void setMscode(String mscode)
    {
        this.mscode = mscode;
    }

    /**
     * @return the mstype
     */
    public String getMstype()
    {
        return mstype;
    }

    /**
     * @param mstype
     *            the mstype to set
     */
    public void setMstype(String mstype)
    {
        this.mstype = mstype;
    }

    /**
     * @return the mstext
     */
    public String getMstext()
    {
        return mstext;
    }

    /**
     * @param mstext
     *            the mstext to set
     */
    public void setMstext(String mstext)
    {
        this.mstext = mstext;
    }

    @Override
    public String toString()
    {
		return new StringBuffer().append("rowId=")
				.append(rowId).append(",").append("Scene[")
                .append("catalogtype=").append(catalogtype)
                .append(",").append("name=")
				.append(name).append(",").append("rbtccode=").append(rbtccode)
				.append(",").append("rbtname=").append(rbtname).append(",")
				.append("rbtsinger=").append(rbtsinger).append(",")
				.append("rbtprice=").append(rbtprice).append(",")
				.append("rbtdtimes=").append(rbtdtimes).append(",")
				.append("rbtvalid=").append(rbtvalid).append(",")
				.append("rbtpreurl=").append(rbtpreurl).append(",")
				.append("rbtspcode=").append(rbtspcode).append(",")
				.append("rbtspname=").append(rbtspname).append(",")
				.append("rbtperiod=").append(rbtperiod).append(",")
				.append("rbtimg=").append(rbtimg).append(",").append("rbtpreimg=")
				.append(rbtpreimg).append(",").append("mscode=").append(mscode)
				.append(",").append("mstype=").append(mstype).append(",")
				.append("mstext=").append(mstext).append(",").append("]")
				.toString();
    }
}
