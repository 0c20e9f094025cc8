package com.lanretix.softclient.rbt.baseline.model;

import com.huawei.softclient.common.xml.RootElement;

/**
 * 铃音评论、点赞返回数据对象
 */
@RootElement(name = "resp")
public class CommentsResp extends RbtCommonResp {

}
