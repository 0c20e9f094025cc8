/*
 * Reacts to the "sms_send_action" broadcast. When the result code carried with it is
 * Activity.RESULT_OK, it asks the QueryAccountInfoManager singleton to send an account info query;
 * any other result is only logged.
 */
package com.lanretix.softclient.rbt.baseline.ui.rbtaccount;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.softclient.common.util.log.LogX;
import com.lanretix.softclient.rbt.baseline.ui.userinfo.QueryAccountInfoManager;

public class MySendSmsReceiver extends BroadcastReceiver {

    private static final String TAG = "MyServiceReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Broadcasts with any other action are ignored.
        if (action.equals("sms_send_action")) {
        	 try {
                 // 判断短信是否发送 
                 switch (getResultCode()) { 
                 // Only a successful send starts the follow-up query; a failed send is logged and
                 // not retried.
                 case Activity.RESULT_OK: 
                     LogX.getInstance().i(TAG,
                             "----发送短信成功---------------------------");
                     QueryAccountInfoManager.getInstance().sendQueyAccountInfo();
                     break; 
                 default: 
                     LogX.getInstance().i(TAG,
                             "----发送短信失败---------------------------");
                     break; 
                 } 
             } catch (Exception e) {
                 e.getStackTrace(); 
             }
           
           
           }
           
        }
}
