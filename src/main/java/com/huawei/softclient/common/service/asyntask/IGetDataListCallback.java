/*
 * Declares a single no-argument, no-result callback, getDataList.
 */
package com.huawei.softclient.common.service.asyntask;

public interface IGetDataListCallback {
    void getDataList();
}
