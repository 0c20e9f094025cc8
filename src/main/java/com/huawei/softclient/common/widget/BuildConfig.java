package com.huawei.softclient.common.widget;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
