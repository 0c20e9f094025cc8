/*
 * Plain bean with getters and setters for id, name, position and rowId. The annotations make id
 * the primary key and name and position the columns of the Employee table.
 */
package com.huawei.softclient.commontest.puremvc.employee.model;

import com.huawei.softclient.common.database.Column;
import com.huawei.softclient.common.database.PrimaryKey;
import com.huawei.softclient.common.database.Table;

/**
 * 雇员：本地缓存表Employee的一行，也是雇员列表回执中的一个content元素
 */
@Table(name = "Employee")
public class Employee {
    @PrimaryKey
    private String id;

    @Column
    private String name;

    @Column
    private String position;

    /**
     * 本地缓存表的rowId，不写入表
     */
    private Long rowId;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPosition() {
        return position;
    }

    public Long getRowId() {
        return rowId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    @Override
    public String toString() {
        // rowId is left out, so two records that differ only in rowId print the same.
        return "Employee[id=" + id + ",name=" + name + ",position=" + position + "]";
    }
}
