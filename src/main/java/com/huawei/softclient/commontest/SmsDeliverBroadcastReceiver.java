/*
 * Shows a short toast saying the recipient received the message whenever this receiver gets a
 * broadcast; the intent's contents are never read.
 */
package com.huawei.softclient.commontest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * 收件人成功接收短信后回调的广播接收者
 * <p/>
 */
public class SmsDeliverBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        Toast.makeText(context, "收信人已经成功接收", Toast.LENGTH_SHORT).show();
    }
}
