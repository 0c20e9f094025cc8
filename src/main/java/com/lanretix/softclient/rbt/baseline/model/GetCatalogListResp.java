package com.lanretix.softclient.rbt.baseline.model;

import com.huawei.softclient.common.xml.RootElement;

/**
 * 查询栏目列表返回数据对象
 */
@RootElement(name = "resp")
public class GetCatalogListResp extends RbtCommonResp {

}
