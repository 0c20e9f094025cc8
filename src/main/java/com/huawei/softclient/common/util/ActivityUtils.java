/*
 * Replaces the activity's whole view tree with a fresh inflation of the layout; view references
 * taken from the old tree no longer point at what is on screen.
 */
package com.huawei.softclient.common.util;

import android.app.Activity;

/**
 * Activity工具类
 */
public final class ActivityUtils {
    private ActivityUtils() {
    }

    /**
     * 重新加载Activity的布局(如切换语言后)，之后需重新初始化各控件
     */
    public static void restoreActivityView(Activity activity, int layoutResId) {
        activity.setContentView(layoutResId);
    }
}
