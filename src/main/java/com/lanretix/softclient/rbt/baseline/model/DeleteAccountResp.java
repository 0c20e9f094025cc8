package com.lanretix.softclient.rbt.baseline.model;

import com.huawei.softclient.common.xml.RootElement;

/**
 * 销户返回数据对象
 */
@RootElement(name = "resp")
public class DeleteAccountResp extends RbtCommonResp {

}
