/*
 * Receives SMS_RECEIVED broadcasts, decodes each PDU, and keeps only messages whose sender matches
 * one of the configured numbers as vectors of [sender, body, formatted time]. It hands that batch
 * to IsmsHelper.smsStatusCallBack, but only when a helper was given and at least one message
 * matched. A sender matches on an exact number or when it ends with a configured number, so
 * "+86106" matches "106".
 */
package com.huawei.softclient.common.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.huawei.softclient.common.util.log.LogX;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class SmsBroadcastReceiver extends BroadcastReceiver {
	private static final String DATE_FORMAT = "yyyy-MM-dd hh:mm:ss";
	private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";
	private IsmsHelper isCheckCodeSms;
	private String[] mSMSSenderNumbers;
	/**
	 * Replaced on every matching broadcast, so it holds only the latest batch; package-private.
	 */
	Vector<Vector<String>> con = new Vector<Vector<String>>();

	public SmsBroadcastReceiver(IsmsHelper is, String sendNumber) {
		this.isCheckCodeSms = is;
		this.mSMSSenderNumbers = new String[] { sendNumber };
	}

	public SmsBroadcastReceiver(IsmsHelper is, String[] sendNumbers) {
		this.isCheckCodeSms = is;
		this.mSMSSenderNumbers = sendNumbers;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The action is checked again because the receiver can be registered with other filters.
		if (intent.getAction().equals(ACTION)) {
			con = new Vector<Vector<String>>();
			Bundle bundle = intent.getExtras();
			// Each "pdus" element is one message part as raw bytes; a multi-part SMS yields
			// several entries that assembleSms can later join.
			Object[] objects = (Object[]) bundle.get("pdus");
			SmsMessage[] smsMessage = new SmsMessage[objects.length];
			for (int i = 0; i < objects.length; i++) {
				smsMessage[i] = SmsMessage.createFromPdu((byte[]) objects[i]);
				String sender = smsMessage[i].getOriginatingAddress();
				String content = smsMessage[i].getMessageBody();
				// Formatted with the same pattern that GetSmsCheckCodeManager.isLatestSms parses.
				Date date = new Date(smsMessage[i].getTimestampMillis());
				SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
				String sendtime = format.format(date);
				if (isMatchSendNumber(sender)) {
					Vector<String> v = new Vector<String>();
					v.addElement(sender);
					v.addElement(content);
					v.addElement(sendtime);
					con.addElement(v);
					LogX.getInstance().d("sms content", "sms content received");
				}
			}

			if (isCheckCodeSms != null && (!con.isEmpty())) {
				isCheckCodeSms.smsStatusCallBack(con);
			}
		}
	}

	/**
	 * Returns false for a null sender or number list. Otherwise it tries an exact list match
	 * first, then a suffix match against each non-null configured number.
	 */
	private boolean isMatchSendNumber(String sendNumber) {
		boolean matched = true;
		if (mSMSSenderNumbers == null || sendNumber == null) {
			matched = false;
		} else {
			List<String> listNumber = Arrays.asList(mSMSSenderNumbers);
			if (!listNumber.contains(sendNumber)) {
				matched = false;
				Iterator<String> it = listNumber.iterator();
				while (it.hasNext()) {
					String tmpStr = it.next();
					if (tmpStr != null
							&& (sendNumber.endsWith(tmpStr) || sendNumber
									.equals(tmpStr))) {
						matched = true;
						break;
					}
				}
			}
		}
		return matched;
	}
}
