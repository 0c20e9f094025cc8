/*
 * Collects static helpers used across the client: thin wrappers over the common library (app
 * closing, dip conversion, preferences, animations, phone info), keyboard control, input checks,
 * local database lookups and list sorting. Two pieces of shared static state, lastClickTime and
 * lastBackTime, make isFastDoubleClick and exitBy2Click depend on when they were last called. The
 * sort helpers reorder the caller's list in place.
 */
package com.lanretix.softclient.rbt.baseline.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.huawei.softclient.common.util.Dip2Px;
import com.huawei.softclient.common.util.PhoneInfoUtils;
import com.huawei.softclient.common.util.SharedPreferencesUtil;
import com.huawei.softclient.common.util.StringUtils;
import com.huawei.softclient.common.util.Utils;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.global.RBTDatabaseFacade;
import com.lanretix.softclient.rbt.baseline.model.MyFavorite;
import com.lanretix.softclient.rbt.baseline.model.MyRBTContent;
import com.lanretix.softclient.rbt.baseline.signature.setting.model.SignatureSetting;
import com.lanretix.softclient.rbt.shanxi.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 彩铃客户端常用工具方法
 */
public class Util {

	/** 箭头旋转动画时长(毫秒) */
	private static final int ANIMATION_TIME = 300;

	/** 两次点击的最小间隔(毫秒), 小于它视为连击 */
	private static final long DOUBLE_CLICK_TIME = 500;

	/** 两次按返回键退出的最大间隔(毫秒) */
	private static final long EXIT_TIME = 2000;

	/**
	 * An optional leading plus followed by one or more digits, matched against the whole string:
	 * "+123" passes, "12-3" and "" fail.
	 */
	private static final Pattern NUMBER_PATTERN = Pattern.compile("\\+?\\d+");

	/**
	 * Starts at 0, so the first click is never treated as a double click.
	 */
	private static long lastClickTime;

	/**
	 * Starts at 0, so the first back press always shows the hint.
	 */
	private static long lastBackTime;

	public static void closeApp(Context context) {
		Utils.closeApp(context);
	}

	public static int dip2px(Context context, float dpValue) {
		return Dip2Px.dip2px(context, dpValue);
	}

	/**
	 * 第一次按返回键提示再按一次, 两秒内再按则退出应用
	 */
	public static void exitBy2Click() {
		long now = System.currentTimeMillis();
		// Back pressed at 1000 ms and again at 2500 ms: 1500 < 2000, so the app exits; a press
		// after the window shows the hint again and restarts the window.
		if (now - lastBackTime < EXIT_TIME) {
			MyActivityManager.getScreenManager().exitApplication();
		} else {
			lastBackTime = now;
			ToastUtils.showCustomeToast(RBTApplication.getInstance(), R.string.exit_by_two_click, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 秒数格式化为 mm:ss
	 */
	public static String formatTime(float seconds) {
		// Rounds to whole seconds: 125.6 gives 126 and "02:06"; minutes are not capped, so 3600
		// gives "60:00".
		int total = Math.round(seconds);
		return String.format("%02d:%02d", total / 60, total % 60);
	}

	public static String get16String(String str) {
		return StringUtils.get16String(str);
	}

	public static String getImsiInfo(Context context) {
		return PhoneInfoUtils.getImsiInfo(context);
	}

	/**
	 * 铃音是否已收藏
	 */
	public static boolean getMyFavorite(String ccode) {
		MyFavorite condition = new MyFavorite();
		condition.setCcode(ccode);
		// The condition object has only ccode set; any non-null, non-empty result counts as
		// collected.
		MyFavorite[] result = RBTDatabaseFacade.getInstance().query(condition, MyFavorite.class);
		return result != null && result.length > 0;
	}

	/**
	 * 铃音是否在我的铃音库中(已订购)
	 */
	public static boolean getMyRbtTone(String ccode) {
		MyRBTContent condition = new MyRBTContent();
		condition.setCcode(ccode);
		// Same check against the MyRBTContent.BE_CALLED_TABLE table.
		MyRBTContent[] result = RBTDatabaseFacade.getInstance().query(condition, MyRBTContent.class,
				MyRBTContent.BE_CALLED_TABLE);
		return result != null && result.length > 0;
	}

	public static int getStatusHeight(Context context) {
		return Utils.getStatusHeight(context);
	}

	/**
	 * 屏幕高度(像素)
	 */
	public static int getSysHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static void hideSoftInputFromWindow(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the view's window token, so the view must belong to the window whose keyboard is to
		// be hidden.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void openSoftInputFromWindow(Context context, View view) {
		// Focus is requested first so the keyboard has an input target.
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * 距上次点击不足半秒时返回true
	 */
	public static synchronized boolean isFastDoubleClick() {
		long now = System.currentTimeMillis();
		// A rejected click does not move lastClickTime: clicks at 0, 300 and 600 ms give true,
		// true, then false, since 600 is measured from 0.
		if (now - lastClickTime < DOUBLE_CLICK_TIME) {
			return true;
		}
		lastClickTime = now;
		return false;
	}

	/**
	 * 是否为电话号码(数字, 可带+号)
	 */
	public static boolean isNumber(String num) {
		return num != null && NUMBER_PATTERN.matcher(num).matches();
	}

	public static boolean isOnline() {
		return PhoneInfoUtils.isOnline();
	}

	/**
	 * 是否为合法日期(yyyyMMdd)
	 */
	public static boolean isValidDate(String date) {
		// Anything but exactly eight characters is rejected before parsing.
		if (date == null || date.length() != 8) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Strict parsing, so month 13 or day 32 fails instead of rolling over into the next month
		// or year.
		format.setLenient(false);
		try {
			format.parse(date);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}

	public static void removeTOSharedString(Context context, String key) {
		// commit() writes to storage synchronously before returning.
		SharedPreferencesUtil.getSharedPreferences(context).edit().remove(key).commit();
	}

	public static void resetAnimation(View view) {
		Utils.resetAnimation(view, ANIMATION_TIME);
	}

	public static void saveTOSharedBoolean(Context context, String key, boolean value) {
		SharedPreferencesUtil.saveTOSharedBoolean(context, key, value);
	}

	public static void saveTOSharedString(Context context, String key, String value) {
		SharedPreferencesUtil.saveTOSharedString(context, key, value);
	}

	public static void showAnimation(View view) {
		Utils.showAnimation(view, ANIMATION_TIME);
	}

	/**
	 * 已设置的铃音排在前面, 其余按订购时间从新到旧
	 */
	public static void sortList(List<MyRBTContent> list) {
		Collections.sort(list, new Comparator<MyRBTContent>() {
			@Override
			public int compare(MyRBTContent lhs, MyRBTContent rhs) {
				boolean lSet = "1".equals(lhs.getHasSettingRbt());
				boolean rSet = "1".equals(rhs.getHasSettingRbt());
				if (lSet != rSet) {
					// Set items ("1") come first.
					return lSet ? -1 : 1;
				}
				// Within each group MyRBTContent's own compareTo decides the order.
				return lhs.compareTo(rhs);
			}
		});
	}

	/**
	 * 已设置的签名排在前面, 其余保持原顺序
	 */
	public static void sortSignatureList(List<SignatureSetting> list) {
		Collections.sort(list, new Comparator<SignatureSetting>() {
			@Override
			public int compare(SignatureSetting lhs, SignatureSetting rhs) {
				boolean lSet = lhs.getSetid() != null;
				boolean rSet = rhs.getSetid() != null;
				// Equal groups compare as 0, and Collections.sort is stable, so items keep their
				// original order within each group.
				return lSet == rSet ? 0 : (lSet ? -1 : 1);
			}
		});
	}
}
