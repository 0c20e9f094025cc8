/*
 * Artist entry with the root element name artists, holding a name and a photo URL that are
 * readable only.
 */
package com.lanretix.softclient.rbt.baseline.model;

import com.huawei.softclient.common.xml.RootElement;

/**
 * 歌手信息
 */
@RootElement(name = "artists")
public class ArtistsInfo {
    private String name;

    private String photourl;

    public String getName() {
        return name;
    }

    public String getPhotourl() {
        return photourl;
    }
}
