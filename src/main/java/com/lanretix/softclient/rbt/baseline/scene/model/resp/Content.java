/*
 * Read-only data holder for a ring tone inside a scene setting, marked as the content element. Its
 * thirteen String fields are all private, with getters and no setters, so nothing outside the
 * class can change them through its methods. Scenesetting holds one of these in its content field.
 */
package com.lanretix.softclient.rbt.baseline.scene.model.resp;

import com.huawei.softclient.common.xml.RootElement;

/**
 * 情景中的铃音
 */
@RootElement(name = "content")
public class Content {
    private String ccode;

    private String name;

    private String singer;

    /**
     * price is text, not a number; callers that need arithmetic must parse it themselves.
     */
    private String price;

    private String dtimes;

    private String valid;

    private String preurl;

    private String spcode;

    private String spname;

    private String period;

    private String img;

    private String prepicurl;

    private String photourl;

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

    public String getDtimes() {
        return dtimes;
    }

    public String getValid() {
        return valid;
    }

    public String getPreurl() {
        return preurl;
    }

    public String getSpcode() {
        return spcode;
    }

    public String getSpname() {
        return spname;
    }

    public String getPeriod() {
        return period;
    }

    public String getImg() {
        return img;
    }

    public String getPrepicurl() {
        return prepicurl;
    }

    public String getPhotourl() {
        return photourl;
    }
}
