/*
 * Response for adding or removing group members; it adds memberCount, which has only a setter, to
 * the common response fields.
 */
package com.lanretix.softclient.rbt.baseline.model;

import com.huawei.softclient.common.xml.RootElement;

/**
 * 添加、删除分组成员返回数据对象
 */
@RootElement(name = "resp")
public class AddGroupMemberResp extends RbtCommonResp {
    private Integer memberCount;

    public void setMemberCount(Integer memberCount) {
        this.memberCount = memberCount;
    }
}
