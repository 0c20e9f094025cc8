package com.lanretix.softclient.rbt.baseline.model;

import com.huawei.softclient.common.xml.RootElement;

/**
 * SendInfomSmsResp refers to response object of introduction SMS sending result
 */
@RootElement(name = "resp")
public class SendInfomSmsResp extends RbtCommonResp
{
}
