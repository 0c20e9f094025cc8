package com.lanretix.softclient.rbt.baseline.model;

import com.huawei.softclient.common.xml.RootElement;

/**
 * Response of openning account
 */
@RootElement(name = "resp")
public class OpenAccountResp extends RbtCommonResp
{
}
