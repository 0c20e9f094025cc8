/*
 * A resp reply that adds nothing to RbtCommonResp.
 */
package com.lanretix.softclient.rbt.baseline.model;

import com.huawei.softclient.common.xml.RootElement;

@RootElement(name = "resp")
public class LogoutResp extends RbtCommonResp {

}
