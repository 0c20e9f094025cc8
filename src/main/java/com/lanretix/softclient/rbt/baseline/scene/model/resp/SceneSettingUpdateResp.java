/*
 * Adds no fields to RbtCommonResp; it only gives this response its own type.
 */
package com.lanretix.softclient.rbt.baseline.scene.model.resp;

import com.lanretix.softclient.rbt.baseline.model.RbtCommonResp;

public class SceneSettingUpdateResp extends RbtCommonResp {

}
