/*
 * Adds the new employee's id string to the common TestResp fields, through a plain getter and
 * setter.
 */
package com.huawei.softclient.commontest.puremvc.employee.model.resp;

import com.huawei.softclient.commontest.data.TestResp;

/**
 * 添加雇员回执：服务器为新雇员分配的id
 */
public class EmployeeAddResp extends TestResp {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
