/*
 * Response for advertising material; it adds an updateflag string and a list of AdvertiseInfo
 * items to the common response fields, both with getters only.
 */
package com.lanretix.softclient.rbt.baseline.model;

import com.huawei.softclient.common.xml.RootElement;

import java.util.List;

/**
 * 广告素材返回数据对象
 */
@RootElement(name = "resp")
public class AdvertisePicResp extends RbtCommonResp {
    private String updateflag;

    private List<AdvertiseInfo> content;

    public String getUpdateflag() {
        return updateflag;
    }

    public List<AdvertiseInfo> getContent() {
        return content;
    }
}
