/*
 * Ring group mapped from group elements and stored in myrbt_group with groupcode as the primary
 * key, one row per code. uid keeps all member numbers in one string and has a getter only.
 */
package com.lanretix.softclient.rbt.baseline.model;

import com.huawei.softclient.common.database.Column;
import com.huawei.softclient.common.database.PrimaryKey;
import com.huawei.softclient.common.database.Table;
import com.huawei.softclient.common.xml.RootElement;

/**
 * 铃音分组，uid为以"|"分隔的成员号码
 */
@RootElement(name = "group")
@Table(name = "myrbt_group")
public class Group {
    @PrimaryKey
    private String groupcode;

    @Column
    private String uid;

    public String getGroupcode() {
        return groupcode;
    }

    public void setGroupcode(String groupcode) {
        this.groupcode = groupcode;
    }

    public String getUid() {
        return uid;
    }
}
