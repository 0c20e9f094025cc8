/*
 * Empty subclass of CommonResp that adds no fields or behavior.
 */
package com.huawei.softclient.commontest.puremvc.employee.model.resp;

import com.huawei.softclient.common.model.CommonResp;

public class EmployeeGetResp extends CommonResp {
}
