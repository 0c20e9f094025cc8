package com.lanretix.softclient.rbt.baseline.model;

import com.huawei.softclient.common.xml.RootElement;

/**
 * 删除铃音设置返回数据对象
 */
@RootElement(name = "resp")
public class DelSetToneResp extends RbtCommonResp {

}
