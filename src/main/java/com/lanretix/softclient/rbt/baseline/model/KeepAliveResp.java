/*
 * Keep-alive response that adds a readable sessionid to the common response fields.
 */
package com.lanretix.softclient.rbt.baseline.model;

import com.huawei.softclient.common.xml.RootElement;

/**
 * 心跳保活返回数据对象
 */
@RootElement(name = "resp")
public class KeepAliveResp extends RbtCommonResp {
    private String sessionid;

    public String getSessionid() {
        return sessionid;
    }
}
