/*
 * Scene query response extending RbtCommonResp. Besides the common fields it carries an updateflag
 * string and one Scenesetting, both readable only through getters.
 */
package com.lanretix.softclient.rbt.baseline.scene.model.resp;

import com.huawei.softclient.common.xml.RootElement;
import com.lanretix.softclient.rbt.baseline.model.RbtCommonResp;

/**
 * 查询情景设置返回数据对象
 */
@RootElement(name = "resp")
public class SceneSettingListResp extends RbtCommonResp {
    private String updateflag;

    private Scenesetting scenesetting;

    public String getUpdateflag() {
        return updateflag;
    }

    public Scenesetting getScenesetting() {
        return scenesetting;
    }
}
