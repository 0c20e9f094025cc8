package com.lanretix.softclient.rbt.baseline.model;

/**
 * 用户点击评论，赞 列表类
 * 
 */
public class UserOperationResp extends CommentsResp
{

}
