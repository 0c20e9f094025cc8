/*
 * Client upgrade check response, marked as the resp element and extending RbtCommonResp. It
 * exposes an int type plus ver, url and info strings, through getters only.
 */
package com.lanretix.softclient.rbt.baseline.model;

import com.huawei.softclient.common.xml.RootElement;

/**
 * 检查客户端升级返回数据对象
 * type: 0 已是最新版本, 1 可选升级, 2 强制升级
 */
@RootElement(name = "resp")
public class UpgradeClientResp extends RbtCommonResp {
    private int type;

    private String ver;

    private String url;

    private String info;

    public int getType() {
        return type;
    }

    public String getVer() {
        return ver;
    }

    public String getUrl() {
        return url;
    }

    public String getInfo() {
        return info;
    }
}
