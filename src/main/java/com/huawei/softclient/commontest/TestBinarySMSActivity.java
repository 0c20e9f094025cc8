/*
 * A test screen that sends the text typed by the user as a binary data SMS to port 12345 of a
 * typed number. It reports the send result through broadcasts. onCreate first resolves the
 * Function chosen by the launching intent, so its description can title the screen. It then
 * registers three receivers: one for incoming data messages on that port, one for the sent result
 * and one for the delivery report. onDestroy unregisters the same three receivers. Each click
 * validates both fields before sending.
 */
package com.huawei.softclient.commontest;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.softclient.common.util.log.LogX;
import com.huawei.softclient.common.widget.R;
import com.huawei.softclient.commontest.data.Function;
import com.huawei.softclient.commontest.proxy.FunctionProxy;

/**
 * 二进制短信测试界面
 * <p/>
 */
public class TestBinarySMSActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "TestBinarySMSActivity";

    // 短信数据到达 action
    private static final String ACTION_DATA_SMS_RECEIVED =
            "android.intent.action.DATA_SMS_RECEIVED";

    // 标志: 短信发送成功
    private static final String SENT_SMS_ACTION = "SENT_SMS_ACTION";

    // 标志: 短信已经成功被收件人接收
    public static final String DELIVERED_SMS_ACTION = "delivered.binary.sms.action";

    // 目标端口
    private static final short DEST_PORT = 12345;

    /**
     * Set by initFunction and read by initViews for the header text.
     */
    private Function mFunction;

    // 接收短信广播接收者
    private TestBinarySMSReceiver mBinarySMSReceiver = new TestBinarySMSReceiver();

    // 收件人成功接收短信后回调广播接收者
    private BroadcastReceiver mDeliveredReceiver = new SmsDeliverBroadcastReceiver();

    // 短信发送成功后回调广播接收者
    private BroadcastReceiver mSentReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only RESULT_OK produces feedback; every other result code falls through to the empty
            // default without notifying the user.
            switch (getResultCode()) {
                case Activity.RESULT_OK:// 发送成功
                    Toast.makeText(context, "短信发送成功", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }

        }

    };

    private TextView mTitleTextView;

    private EditText mMsgEditText;

    private EditText mDestAddressEditText;

    private Button mSendBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_binary_sms);
        // Must run before initViews, which reads mFunction.getDesc().
        initFunction();
        initViews();

        // 注册短信接收广播

        IntentFilter filter = new IntentFilter(ACTION_DATA_SMS_RECEIVED);
        // Scheme "sms" with any host and DEST_PORT as the port limits this receiver to data
        // messages addressed to that port.
        filter.addDataScheme("sms");
        filter.addDataAuthority("*", String.valueOf(DEST_PORT));
        registerReceiver(mBinarySMSReceiver, filter);

        // 注册短信发送回调广播
        registerReceiver(mSentReceiver, new IntentFilter(SENT_SMS_ACTION));

        // 注册收件人成功接收短信回调广播
        registerReceiver(mDeliveredReceiver, new IntentFilter(DELIVERED_SMS_ACTION));
    }

    @Override
    protected void onDestroy() {
        // Each receiver registered in onCreate is released here before the activity goes away.
        unregisterReceiver(mBinarySMSReceiver);
        unregisterReceiver(mSentReceiver);
        unregisterReceiver(mDeliveredReceiver);
        super.onDestroy();
    }

    private void initFunction() {
        Intent intent = this.getIntent();
        // The launching intent must carry an integer "function_index" extra. Without extras or
        // that key, the cast to Integer unboxes null and throws.
        int functionIndex = (Integer) intent.getExtras().get("function_index");
        // The index must lie within the list returned by FunctionProxy, or get() throws.
        mFunction = (Function) FunctionProxy.getInstance().list(null).get(functionIndex);
    }

    private void initViews() {
        mTitleTextView = (TextView) findViewById(R.id.header_text);
        mTitleTextView.setText(mFunction.getDesc());
        mMsgEditText = (EditText) findViewById(R.id.msg_text);
        mDestAddressEditText = (EditText) findViewById(R.id.msg_dest_address);
        mSendBtn = (Button) findViewById(R.id.btn_send);
        mSendBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        // Only mSendBtn registers this listener, so the clicked view is not checked.
        sendBinarySMS();
    }

    private void sendBinarySMS() {
        if (validateInputs()) {
            // Sends data message
            SmsManager smsManager = SmsManager.getDefault();
            // The actions of these two PendingIntents match the filters registered in onCreate, so
            // the system's sent and delivered broadcasts reach mSentReceiver and
            // mDeliveredReceiver.
            Intent sentIntent = new Intent(SENT_SMS_ACTION);
            PendingIntent sentPI = PendingIntent.getBroadcast(this, 0,
                    sentIntent, 0);
            Intent deliverIntent = new Intent(DELIVERED_SMS_ACTION);
            PendingIntent deliverPI = PendingIntent.getBroadcast(this, 0,
                    deliverIntent, 0);

            try {
                // The address is passed as typed, with a null service center. The payload is the
                // message text encoded with the platform default charset. A SecurityException is
                // only logged, so the user sees no toast in that case.
                smsManager.sendDataMessage(
                        mDestAddressEditText.getText().toString(), null,
                        DEST_PORT, mMsgEditText.getText().toString()
                                .getBytes(), sentPI, deliverPI);
            } catch (SecurityException e) {
                LogX.getInstance().d(TAG, "sendBinarySMS", e);
            }
        }
    }

    private boolean validateInputs() {
        boolean isOK = true;
        // The address is checked before the message. When both fields are empty, only the address
        // prompt appears, and the result is true only when both are non-empty.
        if (TextUtils.isEmpty(mDestAddressEditText.getText().toString())) {
            isOK = false;
            Toast.makeText(this, "请输入目标手机号码", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mMsgEditText.getText().toString())) { // 检查输入
            isOK = false;
            Toast.makeText(this, "请输入短信内容", Toast.LENGTH_SHORT).show();
        }
        return isOK;
    }
}
