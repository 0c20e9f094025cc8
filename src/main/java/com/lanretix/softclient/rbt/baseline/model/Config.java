/*
 * Holds the group limit and the ring-setting limit, each starting at 10; no setters are declared.
 */
package com.lanretix.softclient.rbt.baseline.model;

/**
 * 客户端配置：分组个数与个性化铃音设置个数的上限，服务器未下发时用缺省值
 */
public class Config {
    private int maxgroup = 10;

    private int maxsettone = 10;

    public int getMaxgroup() {
        return maxgroup;
    }

    public int getMaxsettone() {
        return maxsettone;
    }
}
