/*
 * Read-only holder for the signature inside a scene setting, with code, type and text strings.
 * Scenesetting holds one as msinfo.
 */
package com.lanretix.softclient.rbt.baseline.scene.model.resp;

import com.huawei.softclient.common.xml.RootElement;

/**
 * 情景中的个性签名
 */
@RootElement(name = "msinfo")
public class MsInfo {
    private String code;

    private String type;

    private String text;

    public String getCode() {
        return code;
    }

    public String getType() {
        return type;
    }

    public String getText() {
        return text;
    }
}
