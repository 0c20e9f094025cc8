/*
 * Holds the response's employee list; under XmlObjectParser's rules each content child adds one
 * Employee, and the list stays null when there are none.
 */
package com.huawei.softclient.commontest.puremvc.employee.model.resp;

import com.huawei.softclient.commontest.data.TestResp;
import com.huawei.softclient.commontest.puremvc.employee.model.Employee;

import java.util.List;

/**
 * 雇员列表回执：每个content元素为一个雇员
 */
public class EmployeeListResp extends TestResp {
    private List<Employee> content;

    public List<Employee> getContent() {
        return content;
    }

    public void setContent(List<Employee> content) {
        this.content = content;
    }
}
