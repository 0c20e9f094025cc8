/*
 * Shows a dialog-style screen that asks the user to confirm opening one of four service types,
 * chosen by the int extra "currentOpenType" (default 1). onCreate sets the layout and calls
 * initViews, which reads the extras and the session sid, fills the title, name and price from the
 * application's SystemConfig for that type, and binds the button listeners last. Confirming hands
 * the request to the OpenAccountManager singleton and closes the screen; type 3 first needs a
 * phone number and a verification code that is requested through the same manager. Cancel, the
 * back key and touches that no view consumes all report a cancel for the current type through
 * docancel.
 */
package com.lanretix.softclient.rbt.baseline.ui.rbtaccount;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.softclient.common.util.StringUtils;
import com.huawei.softclient.common.util.log.LogX;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.ui.BaseActivity;
import com.lanretix.softclient.rbt.baseline.ui.login.LoginHandleManager;
import com.lanretix.softclient.rbt.baseline.util.ToastUtils;
import com.lanretix.softclient.rbt.shanxi.R;

/**
 * 订功能对话框页面
 */

public class OpenAccountActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "OpenAccountActivity";
    private RelativeLayout dialogLayout;//弹出对话框总布局
    private TextView openaccountTitle;//弹出框标题
    private TextView openaccountname;//要开通的业务名称
    private TextView openaccountprice;//要开通的业务价格(套餐名称)
    private Button openaccountBtn;//立即开通按钮
    private Button cancelBtn;//取消按钮
    private TextView diyInfoTxt;//友情提示信息
    private RelativeLayout dialog_center;//中间文字部位的layout
    /**
     * numberEdit, et_verify and bt_verify are looked up only in the type 3 branch of initViews, so
     * they stay null for other types; the confirm handler reads them only when the type is 3.
     */
    private EditText numberEdit;//输入号码框
    private EditText et_verify;//输入验证码框
    private Button bt_verify;//获取验证码按钮
    /**
     * Filled in initViews from LoginHandleManager.getSid(null) and passed as the first argument of
     * openAccount and the last argument of getCheckCode.
     */
    protected String userImsi = null;//用户的sid
    /**
     * Values 1 to 4 each have a branch in initViews; any other value leaves the layout's default
     * texts and takes the openAccount path on confirm.
     */
    private int currentOpenAccountType;//当前开通业务的类别
    private boolean isfromdiy = false;//是否来自diy
    private RelativeLayout layout_verify = null;//验证码layout
    private TextView tv_item = null; //业务名称textview
    private TextView tv_price = null; //业务价格textview
    private boolean isfromMyrbt = false;//是否来自我的铃音
    /**
     * Guards getCheckCode: it is cleared when a code is requested and set again only in the
     * countdown's onFinish, so taps during the countdown send nothing.
     */
    protected boolean verify_use = true;//用来判断验证码按钮是否可用

    /**
     * 事件监听
     */
    @Override
    public void bindListener() {
        LogX.getInstance().d(TAG, "bindListener begin");
        // This empty listener consumes taps inside the dialog body, so they never reach
        // onTouchEvent, which would cancel and close the screen.
        dialogLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                //不做处理
            }
        });
        openaccountBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Type 3 goes through openSignature with the typed number and code; both must be
                // non-blank, otherwise a toast is shown, focus moves to the empty field and the
                // screen stays open. Other types call openAccount with the session sid.
                if (currentOpenAccountType == 3) {
                    String userNumber = numberEdit.getText().toString().trim();//获取输入的平台用户号码
                    String verify = et_verify.getText().toString().trim();
                    if (StringUtils.isBlank(userNumber)) {
                        ToastUtils.showCustomeToast(OpenAccountActivity.this, getString(R.string.regist_uninput_number), Toast.LENGTH_SHORT);
                        numberEdit.requestFocus();
                        return;
                    } else if (StringUtils.isBlank(verify)) {//验证码是否为空
                        ToastUtils.showCustomeToast(OpenAccountActivity.this, getString(R.string.input_verify), Toast.LENGTH_SHORT);
                        et_verify.requestFocus();
                        return;
                    }
                    OpenAccountManager.getInstance().openSignature(userNumber, currentOpenAccountType, verify, RBTApplication.getInstance());  //验证签约
                } else {
                    OpenAccountManager.getInstance().openAccount(userImsi, currentOpenAccountType, RBTApplication.getInstance());//开通
                }
                // The screen closes as soon as the request is handed off; its result is not
                // awaited here.
                finish();

            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                docancel();
                finish();
            }
        });
    }

    /**
     * 点击取消时做的处理
     */
    private void docancel() {
        // Acts on the shared OpenAccountManager singleton: the no-argument addOpenAccountCallBack
        // call comes first, then the cancel is dispatched for the current type.
        OpenAccountManager.getInstance().addOpenAccountCallBack();
        OpenAccountManager.getInstance().sendOpenCancelCallBackMap(currentOpenAccountType);
    }

    /**
     * 设置弹出对话框布局
     */
    @Override
    public int getActivityLayout() {
        LogX.getInstance().d(TAG, "getActivityLayout()");
        return R.layout.openaccount_dialog;
    }

    /**
     * 初始化元素
     */
    @Override
    public void initViews() {
        LogX.getInstance().d(TAG, "initViews begin");
        // Missing extras fall back to type 1 and both source flags false.
        currentOpenAccountType = getIntent().getIntExtra("currentOpenType", 1);
        isfromdiy = getIntent().getBooleanExtra("is_from_diy", false);
        isfromMyrbt = getIntent().getBooleanExtra("is_from_myrbt", false);
        userImsi = LoginHandleManager.getInstance().getSid(null);
        dialogLayout = (RelativeLayout) findViewById(R.id.dialog_layout);
        openaccountTitle = (TextView) findViewById(R.id.openaccount_txt_title);
        openaccountname = (TextView) findViewById(R.id.openaccount_name);
        openaccountprice = (TextView) findViewById(R.id.openaccount_price);
        openaccountBtn = (Button) findViewById(R.id.openaccount_btn_ok);
        cancelBtn = (Button) findViewById(R.id.openaccount_btn_cancel);
        diyInfoTxt = (TextView) findViewById(R.id.friendly_notification);
        dialog_center = (RelativeLayout) findViewById(R.id.dialog_center_lay);
        layout_verify = (RelativeLayout) findViewById(R.id.layout_verify);
        RBTApplication.SystemConfig systemConfig = RBTApplication.getInstance()
                .getSystemConfig();
        switch (currentOpenAccountType) {
            case 1:
                // For type 1 a hint is shown when opened from the DIY or my-ringtone screens; if
                // both flags are set, the second setText wins and the my-ringtone text is shown.
                if (isfromdiy) {//显示该信息框
                    diyInfoTxt.setVisibility(View.VISIBLE);
                    diyInfoTxt.setText(R.string.diy_need_open_calledaccount);
                }
                if (isfromMyrbt) {//显示该信息框
                    diyInfoTxt.setVisibility(View.VISIBLE);
                    diyInfoTxt.setText(R.string.myrbt_need_open_calledaccount);
                }
                openaccountTitle.setText(R.string.openrbt_title);
                openaccountname.setText(R.string.calledrbt);
                // The price from SystemConfig is wrapped in colour markup and parsed with
                // Html.fromHtml before display.
                openaccountprice.setText(Html.fromHtml("<font color=\"#ff7854\">" + systemConfig.getCalledRbtPrice() + "<font>"));
                break;
            case 2:
                openaccountTitle.setText(R.string.opencallerrbt_title);
                openaccountname.setText(R.string.callerrbt);
                // The caller price is inserted into the openaccount_free format string before the
                // colour markup is applied.
                openaccountprice.setText(Html.fromHtml("<font color=\"#ff7854\">" + String.format(getString(R.string.openaccount_free), systemConfig.getCallerRbtPrice()) + "<font>"));
                // Widths and margins are given in dp and turned into pixels with the display
                // density; at density 2.0 each button becomes 242 px wide, cancel gets a 42 px
                // left margin and confirm 20 px left and 42 px right.
                DisplayMetrics metric = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metric);
                float density = metric.density;
                RelativeLayout.LayoutParams cancel_param = (RelativeLayout.LayoutParams) cancelBtn.getLayoutParams();
                cancel_param.width = (int) (121 * density);
                cancel_param.setMargins((int) (21 * density), 0, 0, 0);
                cancelBtn.setLayoutParams(cancel_param);

                RelativeLayout.LayoutParams ok_param = (RelativeLayout.LayoutParams) openaccountBtn.getLayoutParams();
                ok_param.width = (int) (121 * density);
                ok_param.setMargins((int) (10 * density), 0, (int) (21 * density), 0);
                openaccountBtn.setLayoutParams(ok_param);

                break;

            case 3:
                // Type 3 hides the centre text block and shows the number and verification-code
                // layout instead.
                dialog_center.setVisibility(View.GONE);
                layout_verify.setVisibility(View.VISIBLE);
                tv_item = (TextView) findViewById(R.id.tv_item);
                numberEdit = (EditText) findViewById(R.id.regist_alert_mobile_number);
                tv_price = (TextView) findViewById(R.id.tv_price);
                et_verify = (EditText) findViewById(R.id.et_verify);
                openaccountTitle.setText(R.string.openms_title);
                bt_verify = (Button) findViewById(R.id.bt_verify);
                tv_item.setText(R.string.ms);
                tv_price.setText(Html.fromHtml("<font color=\"#ff7854\">" + systemConfig.getMsPrice() + "<font>"));
                bt_verify.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //获取验证码
                        String userNumber = numberEdit.getText().toString().trim();//获取输入的平台用户号码
                        // A blank number only shows a toast and focuses the field; no code is
                        // requested.
                        if (StringUtils.isBlank(userNumber)) {
                            {
                                numberEdit.getText().toString().trim();
                                ToastUtils.showCustomeToast(OpenAccountActivity.this, getString(R.string.regist_uninput_number), Toast.LENGTH_SHORT);
                                numberEdit.requestFocus();
                            }

                        } else {
                            // At most one request per countdown: the button is disabled and
                            // verify_use cleared before the timer starts.
                            if (verify_use) {
                                OpenAccountManager.getInstance().getCheckCode(OpenAccountActivity.this, userNumber, currentOpenAccountType, userImsi);
                                bt_verify.setEnabled(false);
                                verify_use = false;
                                // 60秒倒计时后才能重新获取验证码
                                CountDownTimer timer = new CountDownTimer(62000, 1000) {

                                    int i = 60;

                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        bt_verify.setText("倒计时" + String.format("%02d", i--) + "秒");

                                    }

                                    @Override
                                    public void onFinish() {
                                        // Ending the countdown re-enables the button, sets
                                        // verify_use again and changes the label so another code
                                        // can be requested.
                                        this.cancel();
                                        verify_use = true;
                                        bt_verify.setEnabled(true);
                                        bt_verify.setText("重新获取");
                                    }
                                };
                                timer.start();
                            }
                        }
                    }
                });
                break;

            case 4:
                openaccountTitle.setText(R.string.opendiy_title);
                openaccountname.setText(R.string.myrental_diy);
                // For type 4 the coloured monthly price is placed into a resource format string,
                // and the whole result is parsed as HTML.
                openaccountprice.setText(Html.fromHtml(String.format(
                        getResources().getString(R.string.openaccount_diy_detail_price),
                        "<font color=\"#ff7854\">" + systemConfig.getDiyMonthPrice() + "</font>")));
                break;
        }
        // Listeners are bound last because bindListener uses openaccountBtn and cancelBtn, which
        // are looked up above.
        bindListener();
        LogX.getInstance().d(TAG, "initViews end");
    }

    /**
     * 按键响应
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews runs right after setContentView because it looks up views in that layout.
        setContentView(getActivityLayout());
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 重写返回键事件
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the first key-down of a back press sends the cancel; held-key repeats have a
            // non-zero repeat count and are skipped. The event still goes to super, so the default
            // back handling still runs.
            if (action == KeyEvent.ACTION_DOWN) {
                // 重复事件过滤
                if (event.getRepeatCount() == 0) {
                    docancel();
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reached only for touches that no view consumed, such as outside the dialog body; treated
        // like cancel, and returning true consumes the event.
        docancel();
        finish();
        return true;
    }
}
