package com.lanretix.softclient.rbt.baseline.model;

import com.huawei.softclient.common.xml.RootElement;

/**
 * 添加收藏返回数据对象
 */
@RootElement(name = "resp")
public class AddFavoriteResp extends RbtCommonResp {

}
