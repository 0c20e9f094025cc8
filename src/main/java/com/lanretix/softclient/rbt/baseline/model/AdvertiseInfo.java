/*
 * Read-only advertisement record that is mapped to the XML element content and to the table
 * advertise_info. Every field is an annotated column with a getter but no setter, so only those
 * mappings can fill in the values.
 */
package com.lanretix.softclient.rbt.baseline.model;

import com.huawei.softclient.common.database.Column;
import com.huawei.softclient.common.database.Table;
import com.huawei.softclient.common.xml.RootElement;

/**
 * 广告信息，adtype: 1 推荐, 2 排行, 3 歌手；没有图片地址时为"url_is_null"
 */
@RootElement(name = "content")
@Table(name = "advertise_info")
public class AdvertiseInfo {
    /**
     * Integer rather than int, so a record without an ad type keeps null here instead of 0.
     */
    @Column
    private Integer adtype;

    /**
     * A source that leaves out the image address keeps this default, so callers get a fixed marker
     * string and never null.
     */
    @Column
    private String adimgurl = "url_is_null";

    @Column
    private String ccode;

    @Column
    private String name;

    @Column
    private String singer;

    @Column
    private String price;

    @Column
    private String valid;

    @Column
    private String preurl;

    @Column
    private String spname;

    public Integer getAdtype() {
        return adtype;
    }

    public String getAdimgurl() {
        return adimgurl;
    }

    public String getCcode() {
        return ccode;
    }

    public String getName() {
        return name;
    }

    public String getSinger() {
        return singer;
    }

    public String getPrice() {
        return price;
    }

    public String getValid() {
        return valid;
    }

    public String getPreurl() {
        return preurl;
    }

    public String getSpname() {
        return spname;
    }
}
