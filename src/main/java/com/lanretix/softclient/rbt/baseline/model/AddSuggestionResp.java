package com.lanretix.softclient.rbt.baseline.model;

import com.huawei.softclient.common.xml.RootElement;

/**
 * 意见反馈返回数据对象
 */
@RootElement(name = "resp")
public class AddSuggestionResp extends RbtCommonResp {

}
