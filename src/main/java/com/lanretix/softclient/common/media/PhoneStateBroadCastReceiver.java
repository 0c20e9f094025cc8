/*
 * Broadcast receiver that first passes every received intent to each registered
 * PhoneStateChangeListener, then handles it itself. Outgoing calls, SMS, alarm and boot intents
 * are only logged; any other action is resolved through the current telephony call state, and
 * ringing or idle is forwarded to the music player when one is set.
 */
package com.lanretix.softclient.common.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.huawei.softclient.common.util.log.LogX;

import java.util.ArrayList;
import java.util.List;

public class PhoneStateBroadCastReceiver extends BroadcastReceiver {

	private static final String TAG = "PhoneStateBroadCastReceiver";
	/**
	 * Static so the number caught while ringing is still there when a later broadcast, possibly to
	 * a new receiver instance, reports the call answered.
	 */
	private static String mIncomingNumber = null;
	/**
	 * Static list shared by every receiver instance, so a listener added once hears broadcasts
	 * delivered to any instance.
	 */
	private static List<PhoneStateChangeListener> mListeners = new ArrayList<PhoneStateChangeListener>();
	public final static String PHONE_STATE_ACTION = "android.intent.action.PHONE_STATE";
	public final static String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";
	private static final String ALARM_ACTION = "intent.extra.alarm";
	private static final String ALARM_START_ACTION = "com.android.alarmclock.ALARM_ALERT";

	public static void addListener(PhoneStateChangeListener listener) {
		mListeners.add(listener);
	}

	public static boolean removeListener(PhoneStateChangeListener listener) {
		return mListeners.remove(listener);
	}

	private IMusicPlayer musicPlayer;

	@Override
	public void onReceive(Context context, Intent intent) {

		LogX.getInstance().d(TAG,"smstt onReceive:" + intent.getAction());
		
		// Listeners see every intent, including those this receiver only logs below.
		for(PhoneStateChangeListener listener : mListeners) {
			listener.handleEvent(context, intent);
		}

		if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
			// 如果是去电
			String phoneNumber = intent
					.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
			LogX.getInstance().i(TAG,"call out:" + phoneNumber);
		} else if (printLog(intent)) {
			LogX.getInstance().i(TAG,"LogPrint complete");
		} else {
			TelephonyManager tManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			switch (tManager.getCallState()) {
			case TelephonyManager.CALL_STATE_RINGING:
				mIncomingNumber = intent.getStringExtra("incoming_number");
				LogX.getInstance().i(TAG,"RINGING :" + mIncomingNumber);
				if (null != musicPlayer) {
					musicPlayer
							.phoneStatuChange(TelephonyManager.CALL_STATE_RINGING);
				}
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				LogX.getInstance().i(TAG,"incoming ACCEPT :" + mIncomingNumber);
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				LogX.getInstance().i(TAG,"incoming IDLE");
				if (null != musicPlayer) {
					musicPlayer
							.phoneStatuChange(TelephonyManager.CALL_STATE_IDLE);
				}
				break;
			}
		}
	}

	/**
	 * True when the action is one that is only logged: SMS received, either alarm action (matched
	 * by suffix) or boot completed.
	 */
	private boolean printLog(Intent intent) {
		boolean result = true;
		if (intent.getAction().equals(SMS_RECEIVED_ACTION)) {
			LogX.getInstance().i(TAG,"message come");
		} else if (intent.getAction().endsWith(ALARM_ACTION)) {
			LogX.getInstance().i(TAG,"alarm clock");
		} else if (intent.getAction().endsWith(ALARM_START_ACTION)) {
			LogX.getInstance().i(TAG,"alarm clock");
		} else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
			LogX.getInstance().i(TAG,"boot complete");
		} else {
			result = false;
		}

		return result;
	}
}
