/*
 * Shows a confirmation dialog for trying a service by SMS; the type comes from the
 * "currentOpenType" extra (default -1) and picks both the title and the message text. Confirming
 * sends the configured message as a multipart SMS to the experience address from SystemConfig,
 * records it in the system SMS store as a sent message, and closes the screen. Cancel, or a touch
 * that no view consumes, closes the screen without sending.
 */
package com.lanretix.softclient.rbt.baseline.ui.rbtaccount;

import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.softclient.common.util.log.LogX;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.ui.BaseActivity;
import com.lanretix.softclient.rbt.shanxi.R;

import java.util.ArrayList;

public class SendSmsActivity extends BaseActivity {

    private RelativeLayout sendsmsdialogLayout;//弹出对话框布局
    private TextView ensureSendInfo;//确定发送信息
    private Button cancelBtn;//取消按钮
    private Button okBtn;//确定按钮
    private TextView title;

    /**
     * -1 means the extra was missing; only 1, 3 and 4 get a title and a message body.
     */
    private int currentTryType = -1;//当前试用业务类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayout());
        // Read before initViews because the title switch there depends on it.
        currentTryType = getIntent().getIntExtra("currentOpenType", -1);
        initViews();
    }

    @Override
    protected void initViews() {
        sendsmsdialogLayout = (RelativeLayout) findViewById(R.id.sendsmsdialog_layout);
        ensureSendInfo = (TextView) findViewById(R.id.sendsms_info_txt);
        cancelBtn = (Button) findViewById(R.id.sendsms_btn_cancel);
        okBtn = (Button) findViewById(R.id.sendsms_btn_ok);
        title = (TextView)findViewById(R.id.ensure_sendsms_title);
        ensureSendInfo.setText(R.string.send_msg_info);
        switch (currentTryType) {
            case 1:
                title.setText(R.string.try_use_called);
                break;
            case 3:
                title.setText(R.string.try_ms);
                break;
            case 4:
                title.setText(R.string.try_diy);
                break;
            default:
                break;
        }

        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                sendSms(currentTryType);
                finish();
            }
        });
        // Consumes taps inside the dialog body so they never reach onTouchEvent, which closes the
        // screen.
        sendsmsdialogLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                //不做事件处理
            }
        });
    }


    private void sendSms(int type) {
        final RBTApplication.SystemConfig sysConfig = RBTApplication.getInstance().getSystemConfig();
        String strDestAddress = sysConfig.getExprienceAddress();
        // Stays empty for types other than 1, 3 and 4.
        String strMessage = "";
        switch (type) {
            case 1:
                strMessage = sysConfig.getExprienceCalledMsg();
                break;
            case 3:
                strMessage = sysConfig.getExprienceMsMsg();
                break;
            case 4:
                strMessage = sysConfig.getExprienceDIYMonthPrice();
                break;
            default:
                break;
        }
        SmsManager smsManager = SmsManager.getDefault();
        try {
            // A single sent PendingIntent with action "sms_send_action" is supplied and no
            // delivery intents are passed.
            Intent itSend = new Intent("sms_send_action");
            PendingIntent mSendPI = PendingIntent.getBroadcast(
                    getApplicationContext(), 0, itSend, 0);
            ArrayList<PendingIntent> arrListSendPI = new ArrayList<PendingIntent>();
            arrListSendPI.add(mSendPI);
            // divideMessage splits the body into parts that each fit one SMS, and these are sent
            // as one multipart message.
            ArrayList<String> msgList = smsManager.divideMessage(strMessage);
            smsManager.sendMultipartTextMessage(strDestAddress, null, msgList,arrListSendPI, null);

            // 将已发送的短信写入系统短信库
            ContentValues values = new ContentValues();
            // In the SMS provider, type 2 marks the row as a sent message and read 0 marks it
            // unread.
            values.put("date", System.currentTimeMillis());
            values.put("read", 0);
            values.put("type", 2);
            values.put("address", strDestAddress);
            values.put("body", strMessage);
            getContentResolver().insert(Uri.parse("content://sms"), values);
        } catch (Exception e) {
            LogX.getInstance().d("SendSmsActivity", "insert failed", e);
        }
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.ensure_sendsms;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that no view consumed closes the screen without sending.
        finish();
        return true;
    }

}
