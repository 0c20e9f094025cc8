package com.lanretix.softclient.rbt.baseline.model;

import com.huawei.softclient.common.xml.RootElement;

/**
 * 订购铃音返回数据对象
 */
@RootElement(name = "resp")
public class DownToneResp extends RbtCommonResp {

}
