package com.lanretix.softclient.rbt.baseline.model;

import com.huawei.softclient.common.xml.RootElement;

/**
 * 查询客户端配置返回数据对象
 */
@RootElement(name = "resp")
public class GetConfigResp extends RbtCommonResp {

}
