// Stand-in for Umeng's analytics SDK (com.umeng.analytics.MobclickAgent), which no registry serves.
// It sends nothing anywhere: page starts and ends only go to the device's log.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    public static void onResume(Context context) {
        Log.d(TAG, "onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause " + context.getClass().getName());
    }
}
