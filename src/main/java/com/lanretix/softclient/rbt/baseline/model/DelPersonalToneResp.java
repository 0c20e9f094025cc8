package com.lanretix.softclient.rbt.baseline.model;

import com.huawei.softclient.common.xml.RootElement;

/**
 * 删除个人铃音返回数据对象
 */
@RootElement(name = "resp")
public class DelPersonalToneResp extends RbtCommonResp {

}
