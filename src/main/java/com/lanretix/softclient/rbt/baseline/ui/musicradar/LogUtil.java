/*
 * Sends a message to the LogX call that matches a one-letter level: e, w, i or v. Any other level,
 * including null, is logged at debug. Calling equals on the literal means a null level does not
 * throw.
 */
package com.lanretix.softclient.rbt.baseline.ui.musicradar;

import com.huawei.softclient.common.util.log.LogX;

/**
 * 按级别("v","d","i","w","e")输出日志
 */
public class LogUtil {

	public static void log(String tag, String level, String msg) {
		if ("e".equals(level)) {
			LogX.getInstance().e(tag, msg);
		} else if ("w".equals(level)) {
			LogX.getInstance().w(tag, msg);
		} else if ("i".equals(level)) {
			LogX.getInstance().i(tag, msg);
		} else if ("v".equals(level)) {
			LogX.getInstance().v(tag, msg);
		} else {
			LogX.getInstance().d(tag, msg);
		}
	}
}
