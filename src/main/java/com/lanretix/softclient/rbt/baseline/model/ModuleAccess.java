/*
 * Access counter, one row per type because type is the primary key. count is an Integer and stays
 * null until a value is set.
 */
package com.lanretix.softclient.rbt.baseline.model;

import com.huawei.softclient.common.database.Column;
import com.huawei.softclient.common.database.PrimaryKey;
import com.huawei.softclient.common.database.Table;

/**
 * 模块访问次数统计
 */
@Table(name = "module_access")
public class ModuleAccess {
    @PrimaryKey
    private Integer type;

    @Column
    private Integer count;

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }
}
