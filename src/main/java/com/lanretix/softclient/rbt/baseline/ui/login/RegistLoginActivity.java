/*
 * Shows a phone-number login dialog with a one-time verification code. The user can request the
 * code, agree to the service terms and start the login. initViews finds every view and then calls
 * bindListener, so all view fields must be set before any listener runs. The login button hands
 * the number and code to LoginHandleManager, switches the screen into a loading state and closes
 * the activity two seconds later. The cancel button, a back press or a touch outside the controls
 * each send a login-cancel through doBack and finish the activity.
 */
package com.lanretix.softclient.rbt.baseline.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.softclient.common.util.StringUtils;
import com.huawei.softclient.common.util.Utils;
import com.huawei.softclient.common.util.log.LogX;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.ui.BaseActivity;
import com.lanretix.softclient.rbt.baseline.util.ToastUtils;
import com.lanretix.softclient.rbt.shanxi.R;

/**
 * Activity for entering a number and verification code, built on BaseActivity's getActivityLayout,
 * initViews and bindListener hooks.
 */
public class RegistLoginActivity extends BaseActivity {

    public static final int RBT_LOGIN_CANCEL = 999997;

    private static final String TAG = "RegistLoginAcitvity";

    private Button loginBtn;

    private Button cancelBtn;

    private RelativeLayout loginProcess;

    private CheckBox checkBox;

	private TextView openAccountUrlTxt;

    private EditText numberEdit;

    private ImageButton numberDelEdit;

    private TextView registTitle;

    private TextView agreeServiceTxt;

    private RelativeLayout registRemain;

    private Handler postHandler = new Handler();

    /**
     * Holds the trimmed number last read by the login or get-code button; the login button also
     * stores it as the account name.
     */
    private String userNumber = null;

    private EditText et_verify;
    private Button bt_verify;

    private boolean verify_use = true; // 为true时可以获取验证码，倒计时期间为false

    /**
     * Attaches every handler and expects initViews to have filled every view field first, or the
     * first setter call throws a NullPointerException.
     */
    @Override
    public void bindListener() {
    	LogX.getInstance().d(TAG, "bindListener begin");
        registTitle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        registRemain.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        numberEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Each edit runs setNumberEdit, so the delete icon shows only while the field
                // holds non-blank text.
                setNumberEdit();
            }
        });
        // 手机号码删除
        numberDelEdit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the text also fires the watcher above, which hides the icon through
                // setNumberEdit.
                numberEdit.setText("");
                numberDelEdit.setVisibility(View.GONE);

                Utils.showInput(RegistLoginActivity.this, numberEdit);
            }
        });
        numberEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setNumberEdit();
            }
        });
        agreeServiceTxt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the agreement text toggles the checkbox, so the whole sentence works as
                // its label.
                if (checkBox != null && checkBox.isChecked()) {
                    checkBox.setChecked(false);
                } else {
                    checkBox.setChecked(true);
                }
            }
        });
        // 打开服务协议页面
        openAccountUrlTxt.setOnClickListener(new OnClickListener() {
        	
            @Override
            public void onClick(View v) {
            	
            	Intent intent = new Intent();
            	Bundle bundle = new Bundle();
            	// The asset page name ends with the current language code, so the code "en" would
            	// load login_agree_service_en.html.
            	bundle.putString("url", "file:///android_asset/webapps/login_agree_service_" + RBTApplication.getInstance().getLanguageSetter().getLanguage() + ".html");
            	intent.setClass(RegistLoginActivity.this, ServiceMessageActivity.class);
            	intent.putExtras(bundle);
            	intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            	startActivity(intent);
            }
        } );
        // 点击确定
        loginBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Checks run in order: blank number, then blank code, then the agreement box; only
                // the first failing check shows its toast.
                userNumber = numberEdit.getText().toString().trim();
                if (StringUtils.isBlank(userNumber)) {

                    ToastUtils.showCustomeToast(RegistLoginActivity.this, getString(R.string.regist_uninput_number), Toast.LENGTH_SHORT);
                    numberEdit.requestFocus();

                } else {

                    // 输入验证
                    String verify = et_verify.getText().toString().trim();
                    if (StringUtils.isBlank(verify)) {
                        ToastUtils.showCustomeToast(RegistLoginActivity.this, getString(R.string.input_verify), Toast.LENGTH_SHORT);
                        et_verify.requestFocus();
                    }

                    else if (checkBox != null && checkBox.isChecked()) {

                        hideSoftInputFromWindow(numberEdit);

                        // If the SIM is not ready or the network check reports an error, the click
                        // does nothing further and shows no toast here.
                        if (LoginHandleManager.getInstance().isSimCardReady(RegistLoginActivity.this)
                        		&& !LoginHandleManager.getInstance().isnetWorkError(RegistLoginActivity.this)) {

                        	LoginHandleManager.getInstance().addLoginCallBack();
                        	// These user-cookie flags are set before the login starts, so the
                        	// login flow can read them.
                        	RBTApplication.getInstance().getUserCookies().setIsFromUserAccountPage(true);
                        	RBTApplication.getInstance().getUserCookies().setLoginProcess(true);
                        	RBTApplication.getInstance().getUserCookies().setAccountName(userNumber);
                        	// Shows the loading state and schedules this activity to finish after
                        	// two seconds, while the login carries on through LoginHandleManager.
                        	setToLoginProcess(true);

                        	// From here on the back key is swallowed in dispatchKeyEvent instead
                        	// of cancelling.
                        	isOnClickLogin = true;

                            // 可以开始登陆
                        	LoginHandleManager.getInstance().displayLogin(userNumber,verify);
                        }
                    } else {

                        ToastUtils.showCustomeToast(RegistLoginActivity.this, getString(R.string.regist_unselect_checkbox), Toast.LENGTH_SHORT);
                    }
                }
            }
        });

        // 获取验证码

        bt_verify.setOnClickListener(new OnClickListener() {
           @Override
            public void onClick(View v) {
                userNumber = numberEdit.getText().toString().trim();
                // 如果电话号码为空，弹出提示语，号码输入框获得焦点
                if (StringUtils.isBlank(userNumber)) {

                    userNumber = numberEdit.getText().toString().trim();

                    ToastUtils.showCustomeToast(RegistLoginActivity.this, getString(R.string.regist_uninput_number), Toast.LENGTH_SHORT);
                    numberEdit.requestFocus();
                } else {
                    // verify_use is false while a countdown runs, so a repeated tap cannot request
                    // a second code until it ends.
                    if (verify_use) {

                        // 请求新的验证码
                        LoginHandleManager.getInstance().getCheckCode(RegistLoginActivity.this, userNumber);

                        // 倒计时期间禁用获取按钮
                        bt_verify.setEnabled(false);

                        verify_use = false;
                        // 倒计时开始
                        CountDownTimer timer = new CountDownTimer(62 * 1000, 1000) {
                            int i = 60;


                            @Override
                            public void onTick(long millisUntilFinished) {
                                // Shows the counter as two digits and then decrements it, so the
                                // first ticks read 60 and then 59 seconds.
                                bt_verify.setText("倒计时" + String.format("%02d", i--) + "秒");
                            }

                            @Override
                            public void onFinish() {
                                this.cancel();
                                // Resetting verify_use together with enabling the button lets the
                                // next tap request a fresh code.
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

        // 点击取消按钮，退出登录界面
        cancelBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes the keyboard before doBack finishes the activity.
                Utils.closeInput(RegistLoginActivity.this, numberEdit);
                doBack();
            }
        });

		// 延迟弹出软键盘
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) RegistLoginActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(numberEdit, 2);
            }
        }, 150);

        LogX.getInstance().d(TAG, "RegistLoginAcitvity bindListener end");
    }

    /**
     * 事件一律拦截，触屏这退出
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Utils.closeInput(this, numberEdit);
        doBack();
        finish();
        return true;
    }

    /**
     * 用作区分编辑手机号码框状态
     */
    protected void setNumberEdit() {
        String tempStr = numberEdit.getText().toString().trim();
        if (!StringUtils.isBlank(tempStr)) {

            // 设置编辑框为相应状态

            numberDelEdit.setVisibility(View.VISIBLE);
        } else {
            numberEdit.setHint(R.string.regist_hint_number);
            numberDelEdit.setVisibility(View.GONE);
        }
    }

    /**
     * true enters the loading state: it shows the progress layout, blanks and disables the login
     * button, locks the other inputs and finishes the activity after 2000 ms. false reverses all
     * of this.
     */
    protected void setToLoginProcess(Boolean isShow) {

        if (isShow) {

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    RegistLoginActivity.this.finish();
                }
            }, 2000);

            // The finish above is only scheduled; these lines run first, so the inputs are locked
            // during the two-second wait.
            loginProcess.setVisibility(View.VISIBLE);
            loginBtn.setEnabled(!isShow);
            loginBtn.setText("");

            numberEdit.setEnabled(!isShow);

            cancelBtn.setEnabled(!isShow);

            checkBox.setEnabled(!isShow);

			openAccountUrlTxt.setEnabled(!isShow);

        } else {

            loginProcess.setVisibility(View.GONE);
            loginBtn.setText(getString(R.string.lable_openaccount_ok));
            loginBtn.setEnabled(!isShow);

            numberEdit.setEnabled(!isShow);

            cancelBtn.setEnabled(!isShow);

            checkBox.setEnabled(!isShow);

			openAccountUrlTxt.setEnabled(!isShow);

        }
    }

    /**
     * Registers a login callback, sends the cancel notice, then removes every callback before
     * finishing, so none stays registered after this screen closes.
     */
    protected void doBack() {
    	LoginHandleManager.getInstance().addLoginCallBack();
        LoginHandleManager.getInstance().sendLoginCancelBack();
        LoginHandleManager.getInstance().removeAllLoginCallBack();

        finish();
    }

    @Override
    public int getActivityLayout() {

    	LogX.getInstance().d(TAG, "getActivityLayout()");

        return R.layout.regist_dialog;

    }

    @Override
    public void initViews() {

    	LogX.getInstance().d(TAG, "initViews begin");

        numberEdit = (EditText) findViewById(R.id.regist_alert_mobile_number);
        loginBtn = (Button) findViewById(R.id.regist_btn_ok);
        cancelBtn = (Button) findViewById(R.id.regist_btn_cancel);
        checkBox = (CheckBox) findViewById(R.id.rbt_regist_checkbox);
        openAccountUrlTxt = (TextView) findViewById(R.id.rbt_dialog_regist_url_text);
        loginProcess = (RelativeLayout) findViewById(R.id.loading_layout);
        numberDelEdit = (ImageButton) findViewById(R.id.phonenumber_del_icon);
        agreeServiceTxt = (TextView) findViewById(R.id.rbt_dialog_regist_text);
        registTitle = (TextView) findViewById(R.id.login_alert_txt_title);
        registRemain = (RelativeLayout) findViewById(R.id.layout_regist);
        et_verify = (EditText) findViewById(R.id.et_verify);
        bt_verify = (Button)findViewById(R.id.bt_verify);


        bindListener();


        LogX.getInstance().d(TAG, "initViews end");
    }

    /**
     * setContentView must come before initViews, because findViewById returns views only once the
     * layout is inflated.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(getActivityLayout());
        initViews();

    }

    @Override
    protected void onDestroy() {

        LogX.getInstance().i(TAG, "登陆onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Every resume resets the screen to its editable, non-loading state, including when it
        // first appears.
        setToLoginProcess(false);

    }

    /**
     * Set only when a login request has been sent; it decides whether dispatchKeyEvent swallows
     * the back key.
     */
    private boolean isOnClickLogin;

    @SuppressWarnings("unused")
	@Override
    public boolean dispatchKeyEvent(KeyEvent event) {

    	int keyCode = event.getKeyCode();
    	int action = event.getAction();
    	boolean intercepted = false;

    	if (keyCode == KeyEvent.KEYCODE_BACK && action == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            if (isOnClickLogin) {

                // 截取返回键
                intercepted = true;

            } else {
                doBack();

                // Returning false after doBack reports the key as unhandled, but the activity is
                // already finishing.
                intercepted = false;
            }

        } else {
            intercepted = super.dispatchKeyEvent(event);
        }

    	return intercepted;
    }
}
