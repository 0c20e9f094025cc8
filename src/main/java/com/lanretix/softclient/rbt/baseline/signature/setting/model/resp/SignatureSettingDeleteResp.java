/*
 * This class adds no fields, so it carries only what RbtCommonResp defines.
 */
package com.lanretix.softclient.rbt.baseline.signature.setting.model.resp;

import com.lanretix.softclient.rbt.baseline.model.RbtCommonResp;

public class SignatureSettingDeleteResp extends RbtCommonResp {

}
