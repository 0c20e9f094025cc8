package com.huawei.softclient.commontest.puremvc.people.model;

import com.huawei.softclient.common.database.Column;
import com.huawei.softclient.common.database.PrimaryKey;
import com.huawei.softclient.common.database.Table;

/**
 * People info: a row of the local cache table People, and a content element of
 * the people list response.
 */
@Table(name = "People")
public class People {
    @PrimaryKey
    private String id;

    @Column
    private String name;

    @Column
    private String description;

    /**
     * Row id in the local cache table, not written to the table.
     */
    private Long rowId;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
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

    public void setDescription(String description) {
        this.description = description;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    @Override
    public String toString() {
        return "People[id=" + id + ",name=" + name + ",description=" + description + "]";
    }
}
