package com.lanretix.softclient.rbt.baseline.model;

import com.huawei.softclient.common.xml.RootElement;

/**
 * Response of presenting tone
 */
@RootElement(name = "resp")
public class PresentToneResp extends RbtCommonResp
{
}
