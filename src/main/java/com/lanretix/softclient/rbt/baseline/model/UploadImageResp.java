/*
 * Extends RbtCommonResp with one read-only url field, marked as the resp element.
 */
package com.lanretix.softclient.rbt.baseline.model;

import com.huawei.softclient.common.xml.RootElement;

/**
 * 上传头像返回数据对象
 */
@RootElement(name = "resp")
public class UploadImageResp extends RbtCommonResp {
    private String url;

    public String getUrl() {
        return url;
    }
}
