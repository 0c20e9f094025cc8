/*
 * Multiplies dip by the screen density, then adds 0.5 before the int cast to round positive
 * results: 3 dip at density 1.5 gives 4.5 + 0.5 = 5.
 */
package com.huawei.softclient.common.util;

import android.content.Context;

/**
 * dip与像素的换算
 */
public final class Dip2Px {
    private Dip2Px() {
    }

    /**
     * 把dip值换算为当前屏幕的像素值
     */
    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
