/*
 * Turns a past timestamp into a short relative-age label that names only the largest non-zero unit
 * among days, hours, minutes and seconds. The unit labels are read once, when the class loads,
 * with a leading space, so RBTApplication must exist before first use.
 */
package com.lanretix.softclient.rbt.baseline.ui.musicradar;

import android.content.Context;

import com.huawei.softclient.common.util.DateTools;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.shanxi.R;

import java.util.Date;

public class MusicRadarUtil {
	private static final String DAY = " " + RBTApplication.getInstance()
			.getResources().getString(R.string.day);
	private static final String HOUR = " " + RBTApplication.getInstance()
			.getResources().getString(R.string.hour);
	private static final String MINUTE = " " + RBTApplication.getInstance()
			.getResources().getString(R.string.min);
	private static final String SECOND = " " + RBTApplication.getInstance()
			.getResources().getString(R.string.miao);
	private static final String NOW = RBTApplication.getInstance()
			.getResources().getString(R.string.now);

	public static String getTime(String lastTime, Context context) {
		// The string is read as a 14-digit year, month, day, hour, minute and second value and
		// then handled by the Date overload.
		return getTime(DateTools.parseStr2Date(lastTime, "yyyyMMddHHmmss"), context);
	}

	public static String getTime(Date lastTime,Context context) {
		String time = "";
		if (lastTime == null) {
			time =context.getResources().getString(R.string.weizhi);
		} else {
			// A lastTime in the future makes dif negative, so the chosen count comes out negative.
			long dif = System.currentTimeMillis() - lastTime.getTime();

			long d = dif / (3600 * 1000 * 24);
			if (d != 0) {
				return d + DAY;
			}

			long h = dif / (3600 * 1000) - (d * 24);
			if (h != 0) {
				return h + HOUR;
			}

			// Each earlier step returns on a non-zero value, so here d and h are zero and m
			// reduces to whole minutes, e.g. dif 125000 ms gives 125000 / 1000 / 60 = 2.
			long m = (dif / (3600 * 1000) - (d * 24)) * 60 + dif
					% (3600 * 1000) / 1000 / 60
					- (d * 24 * 60);
			if (m != 0) {
				return m + MINUTE;
			}

			long s = dif / 1000
					- (d * 24 * 3600 + (dif / (3600 * 1000) - (d * 24)) * 3600 + ((m - d
							* 24 * 60) * 60));
			if (s != 0) {
				return s + SECOND;
			} else {
				return NOW;
			}
		}
		return time;
	}
}
