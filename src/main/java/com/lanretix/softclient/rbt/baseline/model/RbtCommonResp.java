/*
 * Adds an int resultcode to the inherited CommonResp fields; most response models here extend this
 * class and so share that field, which is 0 when never set.
 */
package com.lanretix.softclient.rbt.baseline.model;

import com.huawei.softclient.common.model.CommonResp;

/**
 * 彩铃通用返回值
 *
 */
public class RbtCommonResp extends CommonResp {
    private int resultcode;

    public int getResultcode() {
        return resultcode;
    }

    public void setResultcode(int resultcode) {
        this.resultcode = resultcode;
    }
}
