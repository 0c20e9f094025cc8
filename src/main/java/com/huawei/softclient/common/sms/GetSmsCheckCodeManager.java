/*
 * Lazily created singleton that hooks an SmsBroadcastReceiver to SMS_RECEIVED broadcasts and
 * offers helpers for the message lists that receiver hands out, where each inner vector holds
 * sender, body and formatted time at indexes 0, 1 and 2. register stores the new receiver in a
 * shared field and cancelRegister unregisters whatever that field holds, so cancelRegister must
 * follow a register on the same context. getSmsCheckCode joins all bodies through assembleSms,
 * then returns the text between a left and a right marker.
 */
package com.huawei.softclient.common.sms;

import android.content.Context;
import android.content.IntentFilter;
import android.util.Log;

import com.huawei.softclient.common.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class GetSmsCheckCodeManager {
	private static final String TAG = "GetSmsCheckCodeManager";
	private static final String SMSACTION = "android.provider.Telephony.SMS_RECEIVED";
	private static final String DATE_FORMAT = "yyyy-MM-dd hh:mm:ss";
	private static GetSmsCheckCodeManager instance;
	/**
	 * Only the most recently registered receiver is kept here; each register call overwrites it.
	 */
	private SmsBroadcastReceiver smsBroadReceiver;

	/**
	 * Synchronized so that concurrent first calls still create a single instance.
	 */
	public static synchronized GetSmsCheckCodeManager getInstance() {
		if (instance == null) {
			instance = new GetSmsCheckCodeManager();
		}
		return instance;
	}
	
	//合并多条短信的内容到一个字符串
	public String assembleSms(Vector<Vector<String>> smsList) {
		// Stays null for an empty list; a blank running result is replaced rather than appended
		// to, so for example bodies "Code [12" and "34]" give "Code [1234]".
		String strContent = null;
		if (smsList.size() > 0) {
			int len = smsList.size();
			for (int i = 0; i < len; i++) {
				if (StringUtils.isBlank(strContent)) {
					strContent = smsList.elementAt(i).elementAt(1);
				} else {
					strContent += smsList.elementAt(i).elementAt(1);
				}
			}
		}
		return strContent;
	}

	//取消注册
	public void cancelRegister(Context context) {
		context.unregisterReceiver(smsBroadReceiver);
	}

	//判断str中是否包含searchChars
	public boolean containsAny(String str, String searchChars) {
		// Compares lengths after removing every occurrence: "a[b" with "[" gives 3 versus 2, so
		// true; an empty searchChars removes nothing and gives false.
		return str.length() != str.replace(searchChars, "").length();
	}

	//从短信中抽取验证码
	public String getSmsCheckCode(Vector<Vector<String>> content,
			String matchLeftFlag, String matchRightFlag) {
		String smsCheckCode = null;
		String tmpLeftFlag = getFlag(matchLeftFlag);
		// Blank markers default to "[" on the left (via getFlag) and "]" on the right.
		String tmpRightFlag = StringUtils.isBlank(matchRightFlag) ? "]"
				: matchRightFlag;
		if (content.size() > 0) {
			String strFullContent = assembleSms(content);
			if (StringUtils.isBlank(strFullContent)) {

			} else if (containsAny(strFullContent, tmpLeftFlag)
					&& containsAny(strFullContent, tmpRightFlag)) {
				// Uses the first occurrence of each marker: "Code [ 4821 ] ok" gives
				// indexOf("[")+1 up to indexOf("]"), which is " 4821 " trimmed to "4821". If
				// either marker is absent, the result stays null.
				smsCheckCode = strFullContent.substring(
						strFullContent.indexOf(tmpLeftFlag) + tmpLeftFlag.length(),
						strFullContent.indexOf(tmpRightFlag)).trim();
			}
		}
		return smsCheckCode;
	}

	//获取最新一条短信的发送号码和内容
	public String[] isLatestSms(Vector<Vector<String>> smsList) {
		String[] flag = null;
		if (smsList.size() > 0) {
			SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
			//预设第一条为最新短信
			int index = 0;
			int len = smsList.size();
			flag = new String[2];
			// Index holds the newest entry so far; it moves only when a later entry's time is
			// strictly after, so ties keep the earlier entry. Times 10:00, 10:05, 10:03 end with
			// index 1.
			for (int i = 1; i < len; i++) {
				String strDate = smsList.elementAt(index).elementAt(2);
				Date date = null;
				try {
					date = sdf.parse(strDate);
				} catch (ParseException e) {
					Log.d(TAG, "Exception  e" + e.toString());
				}
				// 取出每一条短信的时间
				String strTempDate = smsList.elementAt(i).elementAt(2);
				Date tempDate = null;
				try {
					tempDate = sdf.parse(strTempDate);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				if (tempDate.after(date)) {
					index = i;
				}
			}
			// The result is {sender, body} of the newest entry, or null for an empty list.
			flag[0] = smsList.elementAt(index).elementAt(0);
			flag[1] = smsList.elementAt(index).elementAt(1);
		}
		return flag;
	}

	//注册广播接收短信服务
	public void register(IsmsHelper ismsHelper, Context context,
			String matchNumber) {
		// The single number is wrapped by the receiver into a one-element array.
		smsBroadReceiver = new SmsBroadcastReceiver(ismsHelper, matchNumber);
		IntentFilter smsMonitorFilter = new IntentFilter();
		smsMonitorFilter.addAction(SMSACTION);
		context.registerReceiver(smsBroadReceiver, smsMonitorFilter);
	}

	//注册广播接收指定号码的短信服务
	public void register(IsmsHelper ismsHelper, Context context,
			String[] phoneNumbers) {
		smsBroadReceiver = new SmsBroadcastReceiver(ismsHelper, phoneNumbers);
		IntentFilter smsMonitorFilter = new IntentFilter();
		smsMonitorFilter.addAction(SMSACTION);
		context.registerReceiver(smsBroadReceiver, smsMonitorFilter);
	}
	
	private String getFlag(String matchFlag) {
		String tmpFlag;
		if (StringUtils.isBlank(matchFlag)) {
			tmpFlag = "[";
		} else {
			tmpFlag = matchFlag;
		}
		return tmpFlag;
	}
}
