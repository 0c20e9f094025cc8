/*
 * Handles a binary SMS broadcast. It logs entry, takes the SmsMessage array out of the intent
 * through PhoneInfoUtils, and shows one long toast per message with the sender address and the
 * user data as text.
 */
package com.huawei.softclient.commontest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;
import android.widget.Toast;

import com.huawei.softclient.common.util.PhoneInfoUtils;
import com.huawei.softclient.common.util.log.LogX;

/**
 * 二进制短信接收广播接收器
 * <p/>
 */
public class TestBinarySMSReceiver extends BroadcastReceiver {
    private static final String TAG = "TestBinarySMSReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        LogX.getInstance().i(TAG, "onReceive begin");
        SmsMessage[] msgs = PhoneInfoUtils.parseSmsMessagesFromIntent(context, intent);
        for (int i = 0; i < msgs.length; i++) {
            // new String(byte[]) decodes each message's raw user data with the platform default
            // charset, so the text shown depends on that charset.
            Toast.makeText(
                    context,
                    "接收到来自 " + msgs[i].getOriginatingAddress() + " 的二进制短信并转换为字符串："
                            + new String(msgs[i].getUserData()),
                    Toast.LENGTH_LONG).show();
        }
    }
}
