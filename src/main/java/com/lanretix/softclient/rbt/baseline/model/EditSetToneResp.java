package com.lanretix.softclient.rbt.baseline.model;

import com.huawei.softclient.common.xml.RootElement;

/**
 * 修改铃音设置返回数据对象
 */
@RootElement(name = "resp")
public class EditSetToneResp extends RbtCommonResp {

}
