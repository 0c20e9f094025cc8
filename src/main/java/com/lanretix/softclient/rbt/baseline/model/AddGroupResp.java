/*
 * Response for adding a group; it adds groupcode, which is readable only, to the common response
 * fields.
 */
package com.lanretix.softclient.rbt.baseline.model;

import com.huawei.softclient.common.xml.RootElement;

/**
 * 添加分组返回数据对象
 */
@RootElement(name = "resp")
public class AddGroupResp extends RbtCommonResp {
    private String groupcode;

    public String getGroupcode() {
        return groupcode;
    }
}
