/*
 * Extends CommonResp with one integer error code, read and written through a getter and setter.
 */
package com.huawei.softclient.commontest.data;

import com.huawei.softclient.common.model.CommonResp;

public class TestResp extends CommonResp {

    private int errcode;

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errorcode) {
        this.errcode = errorcode;
    }
}
