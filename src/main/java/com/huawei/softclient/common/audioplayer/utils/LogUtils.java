/*
 * Sends debug and error messages to LogX under one fixed tag, with both gated by a shared static
 * switch.
 */
package com.huawei.softclient.common.audioplayer.utils;

import com.huawei.softclient.common.util.log.LogX;

public class LogUtils {
	/**
	 * Log开关
	 */
	public static boolean DEBUG_LOG = true;
	private static final String TAG = "AudioPlayer";
	public static void debug(String msg){
	    if(DEBUG_LOG){
			LogX.getInstance().d(TAG, msg);
	    }
	}
	public static void error(String msg){
        if(DEBUG_LOG){
            LogX.getInstance().e(TAG, msg);
        }
    }
	public static void isOpenDebugLog(boolean isOpen){
		// This switch affects error logging as well as debug output.
		DEBUG_LOG = isOpen;
	}

}
