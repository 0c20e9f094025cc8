/*
 * Holds a user's scene setting: its catalogtype, start and end times, a duration, the friends it
 * applies to, one Content ring tone and one MsInfo signature. The friends list is tagged
 * @ElementRef with name friend, which matches Friend's own root element name.
 */
package com.lanretix.softclient.rbt.baseline.scene.model.resp;

import com.huawei.softclient.common.xml.ElementRef;
import com.huawei.softclient.common.xml.RootElement;

import java.util.List;

/**
 * 用户当前的情景设置，duration为持续时长
 */
@RootElement(name = "scenesetting")
public class Scenesetting {
    private String catalogtype;

    /**
     * A boxed Long, so it can be null; a caller that unboxes a null value gets a
     * NullPointerException.
     */
    private Long duration;

    private String starttime;

    private String endtime;

    @ElementRef(name = "friend")
    private List<Friend> friends;

    private Content content;

    private MsInfo msinfo;

    public String getCatalogtype() {
        return catalogtype;
    }

    public Long getDuration() {
        return duration;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public List<Friend> getFriends() {
        return friends;
    }

    public Content getContent() {
        return content;
    }

    public MsInfo getMsinfo() {
        return msinfo;
    }
}
