/*
 * One friend number that a scene setting applies to; Scenesetting keeps a list of these.
 */
package com.lanretix.softclient.rbt.baseline.scene.model.resp;

import com.huawei.softclient.common.xml.RootElement;

/**
 * 情景设置的好友
 */
@RootElement(name = "friend")
public class Friend {
    private String phonenumber;

    public String getPhonenumber() {
        return phonenumber;
    }
}
