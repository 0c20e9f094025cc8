/*
 * Empty subclass of TestResp that declares no members of its own.
 */
package com.huawei.softclient.commontest.puremvc.employee.model.resp;

import com.huawei.softclient.commontest.data.TestResp;

public class EmployeeDeleteResp extends TestResp {
}
