/*
 * Favourite ring cached in my_favorite with ccode as the @PrimaryKey, one row per ring code. The
 * other fields are String columns with matching getters and setters.
 */
package com.lanretix.softclient.rbt.baseline.model;

import com.huawei.softclient.common.database.Column;
import com.huawei.softclient.common.database.PrimaryKey;
import com.huawei.softclient.common.database.Table;
import com.huawei.softclient.common.xml.RootElement;

/**
 * 收藏的铃音
 */
@RootElement(name = "content")
@Table(name = "my_favorite")
public class MyFavorite {
    /**
     * ccode is the only key, so name, singer and the other values can repeat across rows.
     */
    @PrimaryKey
    private String ccode;

    @Column
    private String name;

    @Column
    private String singer;

    /**
     * price and valid are Strings, so any numeric comparison must parse them first.
     */
    @Column
    private String price;

    @Column
    private String valid;

    @Column
    private String preurl;

    @Column
    private String spname;

    @Column
    private String photourl;

    public String getCcode() {
        return ccode;
    }

    public void setCcode(String ccode) {
        this.ccode = ccode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getValid() {
        return valid;
    }

    public void setValid(String valid) {
        this.valid = valid;
    }

    public String getPreurl() {
        return preurl;
    }

    public void setPreurl(String preurl) {
        this.preurl = preurl;
    }

    public String getSpname() {
        return spname;
    }

    public void setSpname(String spname) {
        this.spname = spname;
    }

    public String getPhotourl() {
        return photourl;
    }

    public void setPhotourl(String photourl) {
        this.photourl = photourl;
    }
}
