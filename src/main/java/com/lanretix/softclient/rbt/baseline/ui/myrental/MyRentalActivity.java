/*
 * Shows the user's subscription states on one screen and lets the user switch them on or off.
 * onCreate builds price-filled status strings and binds the views. It registers a broadcast
 * receiver that reruns setData, and starts a single-thread task that reads the member level and
 * reports back to the UI through isOpenHandler. setData checks login, then fillInfo asks
 * QueryAccountInfoManager about business types 1 to 4 and paints each row; setPriorityUI shows the
 * priority row when types 1 and 2 are both active. Clicks hand open, close and priority requests
 * to manager singletons, which answer through the callback methods this activity registers in
 * onResume and removes in onDestroy.
 */
package com.lanretix.softclient.rbt.baseline.ui.myrental;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cmsc.cmmusic.common.CMMusicCallback;
import com.cmsc.cmmusic.common.UserManagerInterface;
import com.cmsc.cmmusic.common.data.GetUserInfoRsp;
import com.cmsc.cmmusic.common.data.Result;
import com.huawei.softclient.common.util.SharedPreferencesUtil;
import com.huawei.softclient.common.util.StringUtils;
import com.huawei.softclient.common.util.log.LogX;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.ui.BaseActivity;
import com.lanretix.softclient.rbt.baseline.ui.login.ILoginCallBack;
import com.lanretix.softclient.rbt.baseline.ui.login.LoginHandleManager;
import com.lanretix.softclient.rbt.baseline.ui.rbtaccount.CloseAccountManager;
import com.lanretix.softclient.rbt.baseline.ui.rbtaccount.ICloseAccountCallBack;
import com.lanretix.softclient.rbt.baseline.ui.rbtaccount.IManageMusicClubCallBack;
import com.lanretix.softclient.rbt.baseline.ui.rbtaccount.IOpenAccountCallBack;
import com.lanretix.softclient.rbt.baseline.ui.rbtaccount.ISetPriorityCallBack;
import com.lanretix.softclient.rbt.baseline.ui.rbtaccount.MusicClubManager;
import com.lanretix.softclient.rbt.baseline.ui.rbtaccount.OpenAccountManager;
import com.lanretix.softclient.rbt.baseline.ui.rbtaccount.SetRbtPriorityManager;
import com.lanretix.softclient.rbt.baseline.ui.setting.KnowMoreDialog;
import com.lanretix.softclient.rbt.baseline.ui.slidingmenu.MainActivity;
import com.lanretix.softclient.rbt.baseline.ui.userinfo.QueryAccountInfoManager;
import com.lanretix.softclient.rbt.baseline.util.ToastUtils;
import com.lanretix.softclient.rbt.baseline.util.Util;
import com.lanretix.softclient.rbt.baseline.widget.AnimationProLoadingView;
import com.lanretix.softclient.rbt.shanxi.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves as the click listener for every bound control and as the callback target for the login,
 * open-account, close-account, music-club and priority managers; the callbacks repaint the
 * matching rows and reset request state.
 */
public class MyRentalActivity extends BaseActivity  implements View.OnClickListener,
        IOpenAccountCallBack,ILoginCallBack,ICloseAccountCallBack, IManageMusicClubCallBack, ISetPriorityCallBack {

    private static final String TAG = "MyRentalActivity";
    /** 成员变量 **/
    private TextView rbtStatus, callerRbtStatus, msStatus, diyStatus, loadingTxt;
    /**
     * Status text of the member row; initViews, isOpenHandler and miguDIYInterfance each set it
     * from isMiguDIY.
     */
    private TextView migu_status_unopen_music_club;
    private Button rbtStatusBtn, callerRbtStatusBtn, calledBtn, callerBtn,msStatusBtn,diyStatusBtn;
    private Button refreshBtn;
    private RelativeLayout loadingLay;
    private LinearLayout calledLay, callerLay;
    private RelativeLayout settingPriorityLay, know_migu_diy,know_rbt,know_caiyin,know_DIY_month;
    private ImageView setCalledAndCallerDivider;
    private AnimationProLoadingView progressBar;
    /**
     * Open button of the member row; it is hidden once isMiguDIY becomes true, so a member cannot
     * start the open flow from it again.
     */
    private Button migu_open_status_btn ;
    /**
     * Set from LoginHandleManager in setData or from loginSuccessCallBack; fillInfo shows the
     * failure view when it is blank, and both priority requests send it unchanged.
     */
    private String sessionId;
    /**
     * Priority value of the request in flight (2 or 4), or -1 when none; setPriorityProcess uses
     * it to pick its toast, and both priority callbacks reset it.
     */
    private int currentReqPriority = -1;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
     * activity.
     */
    private AccountInfoReceiver accountBroadCast;
    /**
     * Holds the last getUserInfo result; it is written on the executor thread.
     */
    private GetUserInfoRsp userinfos;
    // 状态文字
    private String unOpenCalledRbt, unOpenCallerRbt, unOpenMs, unOpenDiy, unOpenClub, hasOpenCalledRbt, hasOpenCallerRbt, hasOpenMs, hasOpenDiy,  hasOpenClubNormal,hasOpenClubHigh, hasOpenClubVip;
    // 所需信息
    private boolean isRbtUser = false, isSignatureUser = false, isCallerRbtUser = false, isDiyRbtUser = false;
    /**
     * Created inside onCreate on the main thread, so messages posted to it from the worker thread
     * run where views may be changed.
     */
    private Handler isOpenHandler ;
    /**
     * A one-thread pool; onCreate submits its one task, the user-info lookup.
     */
    private ExecutorService openMigu ;
    /**
     * Becomes true when the stored member level is "3" or when openMemberByNet returns code
     * "000000". initViews, isOpenHandler and the know_migu_diy click branch on it.
     */
    private boolean isMiguDIY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogX.getInstance().i(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        // The executor is created before any task is queued; onCreate submits the lookup a few
        // lines below.
        openMigu = Executors.newFixedThreadPool(1);
        setContentView(getActivityLayout());

		/**咪咕音乐状态，开启主动调用*/
        isOpenHandler = new Handler(){
            // Ignores the message content and reapplies isMiguDIY to the button and text, the same
            // two branches initViews uses.
            public void handleMessage(Message msg) {
                if (isMiguDIY){
                    migu_open_status_btn.setVisibility(View.GONE);
                    migu_status_unopen_music_club.setText("已开通，资费6元/月");
                }else {
                    migu_open_status_btn.setVisibility(View.VISIBLE);
                    migu_status_unopen_music_club.setText("未开通，资费6元/月");
                }
            };
        };

        // The lookup runs only when RBTApplication reports isInitWireless. Otherwise
        // initialisation starts and nothing is fetched, so the row keeps the not-opened look from
        // isMiguDIY's default false.
        if(RBTApplication.getInstance().isInitWireless){// 正常

            openMigu.execute(new Runnable() {
                @Override
                public void run() {
                    // Runs on the executor thread; a null response, or one without user info,
                    // leaves isMiguDIY unchanged.
                    userinfos = UserManagerInterface.getUserInfo(MyRentalActivity.this);

                    if(userinfos != null && userinfos.getUserInfo()!= null){
                        String diyLevel = userinfos.getUserInfo().getMemLevel();
                        // The level is saved under "MiguLevel" before the check, so any returned
                        // value is stored, not only "3".
                        SharedPreferencesUtil.saveTOSharedString(MyRentalActivity.this, "MiguLevel", diyLevel);
                        if("3".equals(diyLevel)){
                            isMiguDIY = true;
                            // Views may only be changed on the main thread, so the update goes
                            // through isOpenHandler. A level other than "3" sends no message.
                            isOpenHandler.sendEmptyMessage(0);
                        }
                    }
                }
            });
        }else{
            // After starting initialisation the screen does not fetch member info again;
            // openMiguDIY checks isInitWireless again when tapped.
            RBTApplication.getInstance().initWirLess();
        }
        // The strings must exist before setData runs, because fillInfo writes them into the rows,
        // and initViews must run before it for the same reason.
        initConfigData();
        // 实例化View
        initViews();
        /** 开户广播注册 **/
        accountBroadCast = new AccountInfoReceiver();
        IntentFilter accountFilter = new IntentFilter("account.info.action");
        // Only intents with action "account.info.action" reach the receiver; onReceive checks the
        // action again before refreshing.
        registerReceiver(accountBroadCast, accountFilter);

        // 填充数据
        setData();
        // 绑定事件
        bindListener();
    }

    /**
     * 当开关套餐状态等发生改变后，需要进入个人中心页面刷新数据，故需要用到开户广播
     *
     */
    private class AccountInfoReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A match reruns setData, which rereads login and account state and repaints every
            // status row, including the priority row.
            if (intent.getAction().equals("account.info.action")) {
                LogX.getInstance().i(TAG, "receive ACCOUNT_INFO_ACTION");
                setData();
            }
        }

    }

    /**
     * 初始化所有需要的配置信息
     */
    private void initConfigData() {
        // 获取本地系统配置文件
        RBTApplication.SystemConfig systemConfig = RBTApplication.getInstance().getSystemConfig();

        // 未开通各项业务时的文字
        unOpenCalledRbt = String.format(getResources().getString(R.string.unopen_rbt), systemConfig.getCalledRbtPrice());
        unOpenCallerRbt = String.format(getResources().getString(R.string.unopen_caller_rbt), systemConfig.getCallerRbtPrice());
        unOpenMs = String.format(getResources().getString(R.string.unopen_ms), systemConfig.getMsPrice());
        unOpenDiy = String.format(getResources().getString(R.string.unopen_diy), systemConfig.getDiyMonthPrice());
        unOpenClub = String.format(getResources().getString(R.string.unopen_music_club), systemConfig.getClubNormalPrice());

        // 已开通各项业务时的文字
        hasOpenCalledRbt = String.format(getResources().getString(R.string.has_open_rbt), systemConfig.getCalledRbtPrice());
        hasOpenCallerRbt = String.format(getResources().getString(R.string.has_open_caller_rbt), systemConfig.getCallerRbtPrice());
        hasOpenMs = String.format(getResources().getString(R.string.has_open_ms), systemConfig.getMsPrice());
        hasOpenDiy = String.format(getResources().getString(R.string.has_open_diy), systemConfig.getDiyMonthPrice());
        // One opened string per club level; getCurrentClubLevelPrice selects among them for levels
        // 1, 2 and 3.
        hasOpenClubNormal = String.format(getResources().getString(R.string.has_open_music_club_normal), systemConfig.getClubNormalPrice());
        hasOpenClubHigh = String.format(getResources().getString(R.string.has_open_music_club_senior), systemConfig.getClubHighPrice());
        hasOpenClubVip = String.format(getResources().getString(R.string.has_open_music_club_vip), systemConfig.getClubVipPrice());
    }



    /**
     * Registers this activity with each manager on every resume, so results of requests started
     * here reach the callback methods below; onDestroy removes these registrations.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LogX.getInstance().i(TAG, "onResume()");
        OpenAccountManager.getInstance().registOpenAccountCallBack(this);
        /****注册各个业务回调****/
        // 开户
        OpenAccountManager.getInstance().addOpenAccountCallBack(this);
        // 关闭
        CloseAccountManager.getInstance().addCloseAccountCallBack(this);
        // 管理音乐俱乐部
        MusicClubManager.getInstance().registOpenAccountCallBack(this);
        // Without this registration, setPrioritySuccess and setPriorityFailed would not run, and
        // the pending currentReqPriority would keep its value.
        SetRbtPriorityManager.getInstance().addSetPriorityCallBack(this);
    }

    /**
     * 根据登陆状态和错误状态填充界面显示
     */
    private void setData() {
        // Logged in: reads the session id, hides the overlay and fills the rows. The refresh label
        // is set first so that a later setDataFail shows the request-failed text.
        if (LoginHandleManager.getInstance().isLogin(this)) {
            refreshBtn.setText(R.string.request_fail);
            sessionId = LoginHandleManager.getInstance().getSid(null);
            loadingLay.setVisibility(View.GONE);
            // 填充数据
            fillInfo();
        } else {
            // Logged out: setReload shows the spinner and hides the refresh button. The
            // not-logged-in label appears once a login callback calls setDataFail.
            refreshBtn.setText(R.string.not_login);
            setReload();
        }
    }

    /**
     * 填充界面数据
     */
    private void fillInfo() {
        // StringUtils.isBlank covers null, empty and whitespace ids; any of these shows the
        // failure view with its refresh button and leaves the rows as they were.
        if (StringUtils.isBlank(sessionId)) {
            setDataFail();
        } else {
            // Types 1 to 4 drive the rbtStatus, callerRbtStatus, msStatus and diyStatus rows in
            // that order. The click handler queries the manager again rather than reading these
            // fields.
            isRbtUser = QueryAccountInfoManager.getInstance().isRbtUser(1);
            isCallerRbtUser = QueryAccountInfoManager.getInstance().isRbtUser(2);
            isSignatureUser = QueryAccountInfoManager.getInstance().isRbtUser(3);
            isDiyRbtUser = QueryAccountInfoManager.getInstance().isRbtUser(4);

            // Each row has two looks. Active means opened text, close label, cancel style and dark
            // text; inactive means price text, open label and OK style. openAccountSuccess and
            // closeAccountSuccess repeat these settings, so a change to a look belongs in all
            // three places.
            if (isRbtUser) {
                rbtStatus.setText(hasOpenCalledRbt);
                rbtStatusBtn.setText(R.string.close_account);
                rbtStatusBtn.setBackgroundResource(R.drawable.rbt_cancel_btn_selector);
                rbtStatusBtn.setTextColor(getResources().getColor(R.color.contact_detail_black_text));

            } else {
                rbtStatus.setText(unOpenCalledRbt);
                rbtStatusBtn.setText(R.string.open);
                rbtStatusBtn.setBackgroundResource(R.drawable.rbt_ok_btn_selector);
                rbtStatusBtn.setTextColor(getResources().getColor(R.color.localmusic_bg));
            }

            if (isSignatureUser) {
                msStatus.setText(hasOpenMs);
                msStatusBtn.setText(R.string.close_account);
                msStatusBtn.setBackgroundResource(R.drawable.rbt_cancel_btn_selector);
                msStatusBtn.setTextColor(getResources().getColor(R.color.contact_detail_black_text));

            } else {
                msStatus.setText(unOpenMs);
                msStatusBtn.setText(R.string.open);
                msStatusBtn.setBackgroundResource(R.drawable.rbt_ok_btn_selector);
                msStatusBtn.setTextColor(getResources().getColor(R.color.localmusic_bg));
            }

            if (isCallerRbtUser) {
                callerRbtStatus.setText(hasOpenCallerRbt);
                callerRbtStatusBtn.setText(R.string.close_account);
                callerRbtStatusBtn.setBackgroundResource(R.drawable.rbt_cancel_btn_selector);
                callerRbtStatusBtn.setTextColor(getResources().getColor(R.color.contact_detail_black_text));
            } else {
                callerRbtStatus.setText(unOpenCallerRbt);
                callerRbtStatusBtn.setText(R.string.open);
                callerRbtStatusBtn.setBackgroundResource(R.drawable.rbt_ok_btn_selector);
                callerRbtStatusBtn.setTextColor(getResources().getColor(R.color.localmusic_bg));
            }

            if (isDiyRbtUser) {
                diyStatus.setText(hasOpenDiy);
                diyStatusBtn.setText(R.string.close_account);
                diyStatusBtn.setBackgroundResource(R.drawable.rbt_cancel_btn_selector);
                diyStatusBtn.setTextColor(getResources().getColor(R.color.contact_detail_black_text));
            } else {
                diyStatus.setText(unOpenDiy);
                diyStatusBtn.setText(R.string.open);
                diyStatusBtn.setBackgroundResource(R.drawable.rbt_ok_btn_selector);
                diyStatusBtn.setTextColor(getResources().getColor(R.color.localmusic_bg));
            }

            // 刷新彩铃优先设置界面
            setPriorityUI();
        }
    }

    /**
     * 设置彩振结合设置优先的UI
     */
    private void setPriorityUI() {
        // Queries the manager directly instead of the cached flags, so callbacks that run after
        // fillInfo also see current state.
        if (QueryAccountInfoManager.getInstance().isRbtUser(1) &&
                QueryAccountInfoManager.getInstance().isRbtUser(2)) {
            setCalledAndCallerDivider.setVisibility(View.VISIBLE);
            settingPriorityLay.setVisibility(View.VISIBLE);
            // A missing or non-numeric "current_priority" leaves -1, which highlights neither
            // button.
            int currentPriority = -1;
            try {
                currentPriority = Integer.parseInt(SharedPreferencesUtil.getStringValue(MyRentalActivity.this,
                        "current_priority"));
            } catch (Exception e) { }

            // Example: a stored "2" highlights calledBtn, a stored "4" highlights callerBtn, and
            // "3" falls to the last branch with both buttons normal.
            if (currentPriority == 2) {
                calledBtn.setBackgroundResource(R.drawable.scene_number_on);
                callerBtn.setBackgroundResource(R.drawable.scene_number_normal);
            } else if (currentPriority == 4) {
                callerBtn.setBackgroundResource(R.drawable.scene_number_on);
                calledBtn.setBackgroundResource(R.drawable.scene_number_normal);
            } else {
                callerBtn.setBackgroundResource(R.drawable.scene_number_normal);
                calledBtn.setBackgroundResource(R.drawable.scene_number_normal);
            }
        } else {
            // Hiding the row also resets both buttons, so no stale highlight appears when the row
            // shows again.
            setCalledAndCallerDivider.setVisibility(View.GONE);
            settingPriorityLay.setVisibility(View.GONE);
            callerBtn.setBackgroundResource(R.drawable.scene_number_normal);
            calledBtn.setBackgroundResource(R.drawable.scene_number_normal);
        }
    }

    /**
     * 获取当前音乐俱乐部信息
     *
     * @param currentLevel
     * @return
     */
    private String getCurrentClubLevel(String currentLevel) {
        // Every switch branch overwrites this starting value.
        String currentLevelStr = getString(R.string.music_unknown);
        int level;
        try {
            level = Integer.parseInt(currentLevel);
        } catch (Exception e) {
            level = -1;
        }
        switch (level) {
            case 1:
                currentLevelStr = getString(R.string.music_club_normal);
                break;
            case 2:
                currentLevelStr = getString(R.string.music_club_high);
                break;
            case 3:
                currentLevelStr = getString(R.string.music_club_vip);
                break;
            default:
                currentLevelStr = getString(R.string.music_unknown);
                break;
        }

        return currentLevelStr;
    }

    /**
     * 获取当前音乐俱乐部价格
     *
     * @param currentLevel
     * @return
     */
    private String getCurrentClubLevelPrice(String currentLevel) {
        String currentLevelStr = getString(R.string.music_unknown);
        int level;
        try {
            level = Integer.parseInt(currentLevel);
        } catch (Exception e) {
            level = -1;
        }
        switch (level) {
            case 1:
                currentLevelStr = hasOpenClubNormal;
                break;
            case 2:
                currentLevelStr = hasOpenClubHigh;
                break;
            case 3:
                currentLevelStr = hasOpenClubVip;
                break;
            default:
                currentLevelStr = getString(R.string.music_unknown);
                break;
        }

        return currentLevelStr;
    }

    @Override
    protected void initViews() {
        rbtStatus = (TextView) findViewById(R.id.account_rbt_status);
        rbtStatusBtn = (Button) findViewById(R.id.open_rbt_btn);
        callerRbtStatus = (TextView) findViewById(R.id.account_caller_rbt_status);
        callerRbtStatusBtn = (Button) findViewById(R.id.open_caller_rbt_btn);
        settingPriorityLay = (RelativeLayout) findViewById(R.id.setting_priority_layout);
        setCalledAndCallerDivider = (ImageView) findViewById(R.id.called_and_caller_set_line);
        calledLay = (LinearLayout) findViewById(R.id.called_first_layout);
        callerLay = (LinearLayout) findViewById(R.id.caller_first_layout);
        calledBtn = (Button) findViewById(R.id.called_first_btn);
        callerBtn = (Button) findViewById(R.id.caller_first_btn);
        msStatus = (TextView)findViewById(R.id.account_status_signature_text);
        msStatusBtn = (Button)findViewById(R.id.open_signature_btn);
        diyStatus = (TextView)findViewById(R.id.account_status_diy_text);
        diyStatusBtn = (Button)findViewById(R.id.open_diy_btn);
        loadingLay = (RelativeLayout) findViewById(R.id.loading_layout);
        loadingTxt = (TextView) findViewById(R.id.loading_text);
        refreshBtn = (Button) findViewById(R.id.refush_text);
        progressBar = (AnimationProLoadingView) findViewById(R.id.loading_pro);
        know_migu_diy=(RelativeLayout) findViewById(R.id.know_migu_diy);
        know_rbt=(RelativeLayout) findViewById(R.id.know_rbt);
        know_caiyin=(RelativeLayout) findViewById(R.id.know_caiyin);
        know_DIY_month=(RelativeLayout) findViewById(R.id.know_DIY_month);
        migu_open_status_btn=(Button) findViewById(R.id.migu_open_status_btn);
        migu_status_unopen_music_club=(TextView) findViewById(R.id.migu_status_unopen_music_club);
        if (isMiguDIY){
            migu_open_status_btn.setVisibility(View.GONE);
            migu_status_unopen_music_club.setText("已开通，资费6元/月");
        }else{
            migu_open_status_btn.setVisibility(View.VISIBLE);
            migu_status_unopen_music_club.setText("未开通，资费6元/月");
        }
    }

    /**
     * 设置重新加载界面
     */
    private void setReload() {
        loadingLay.setVisibility(View.VISIBLE);
        loadingTxt.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        refreshBtn.setVisibility(View.GONE);
    }

    /**
     * 设置加载失败界面
     */
    private void setDataFail() {
        loadingLay.setVisibility(View.VISIBLE);
        loadingTxt.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        refreshBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void bindListener() {
        rbtStatusBtn.setOnClickListener(this);
        callerRbtStatusBtn.setOnClickListener(this);
        msStatusBtn.setOnClickListener(this);
        diyStatusBtn.setOnClickListener(this);
        calledLay.setOnClickListener(this);
        callerLay.setOnClickListener(this);
        loadingLay.setOnClickListener(this);
        know_migu_diy.setOnClickListener(this);
        migu_open_status_btn.setOnClickListener(this);
        know_rbt.setOnClickListener(this);
        know_caiyin.setOnClickListener(this);
        know_DIY_month.setOnClickListener(this);
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.myrental_layout;
    }

    /**
     * Returns true while UserCookies reports a priority request in progress, and toasts which
     * request is pending based on currentReqPriority. At -1 it returns true without a toast.
     * Callers send no new request when it returns true.
     */
    private Boolean setPriorityProcess() {
        boolean bool = false;
        if (RBTApplication.getInstance().getUserCookies().getIsSetProrityProcess()) {
            if (currentReqPriority == 2) {
                ToastUtils
                        .showCustomeToast(MyRentalActivity.this, getString(R.string.is_setting_called_priority), Toast.LENGTH_SHORT);
            } else if (currentReqPriority == 4) {
                ToastUtils.showCustomeToast(MyRentalActivity.this, getString(R.string.is_setting_caller_priority),
                        Toast.LENGTH_SHORT);
            }
            bool = true;
        }

        return bool;
    }

    @Override
    public void onClick(View v) {
        // Util.isFastDoubleClick filters rapid repeat taps; a filtered tap does nothing at all.
        if (!Util.isFastDoubleClick()) {
            // The stored priority is read once per click. The two priority cases use it to skip
            // the option already selected: a stored "2" makes a tap on called_first_layout do
            // nothing.
            int currentPriority = -1;
            try {
                currentPriority = Integer.parseInt(SharedPreferencesUtil.getStringValue(MyRentalActivity.this,
                        "current_priority"));
            } catch (Exception e) {
            }
            // Only the ids handled below react; any other bound id falls through the switch
            // silently.
            switch (v.getId()) {
                case R.id.loading_layout:// 点击加载页面 - 执行刷新操作
                    setData();
                    break;
                case R.id.open_rbt_btn:// 开通/关闭彩铃
                    // Toggle: an inactive type 1 goes to OpenAccountManager and an active one to
                    // CloseAccountManager. The outcome arrives later through openAccountSuccess or
                    // closeAccountSuccess.
                    if (!QueryAccountInfoManager.getInstance().isRbtUser(1)) {
                        OpenAccountManager.getInstance().isNeedOpenAccount(this,1);
                    } else {
                        CloseAccountManager.getInstance().isNeedCloseAccount(this,1);
                    }
                    break;
                case R.id.open_caller_rbt_btn:// 开通/关闭主叫彩铃
                    if (!QueryAccountInfoManager.getInstance().isRbtUser(2)) {
                        OpenAccountManager.getInstance().isNeedOpenAccount(this,2);
                    } else {
                        CloseAccountManager.getInstance().isNeedCloseAccount(this,2);
                    }
                    break;
                case R.id.called_first_layout:// 手机彩铃优先
                    if (!setPriorityProcess() && currentPriority != 2) {
                        // Recorded before the request so that setPriorityProcess can name the
                        // pending choice if the user taps again.
                        currentReqPriority = 2;
                        SetRbtPriorityManager
                                .getInstance()
                                .changeRbtPriority(sessionId, 2,
                                        RBTApplication.getInstance());
                    }
                    break;
                case R.id.caller_first_layout:// 主叫彩铃优先
                    // Same flow as called_first_layout, with value 4 and skipping when 4 is
                    // already stored.
                    if (!setPriorityProcess() && currentPriority != 4) {
                        currentReqPriority = 4;
                        SetRbtPriorityManager
                                .getInstance()
                                .changeRbtPriority(sessionId, 4,
                                        RBTApplication.getInstance());
                    }
                    break;
                case R.id.know_rbt:
                    knowMore(R.string.called_and_becalled,R.string.calledandbecalled,true);
                    break;
                case R.id.migu_open_status_btn:
                    openMiguDIY();
                    break;
                case R.id.know_migu_diy:
                    // A member opens the introduction screen; otherwise the tap starts the same
                    // open flow as migu_open_status_btn.
                    if(isMiguDIY){
                        Intent intent = new Intent(MyRentalActivity.this,IntroductionMiguDIY.class);
                        startActivity(intent);
                    }else{
                        openMiguDIY();
                    }
                    break;
                case R.id.open_signature_btn:// 开通/关闭 个性签名
                    // Types 3 and 4 follow the same open-or-close toggle as types 1 and 2, without
                    // touching the priority row.
                    if (!QueryAccountInfoManager.getInstance().isRbtUser(3)) {
                        OpenAccountManager.getInstance().isNeedOpenAccount(this,3);
                    } else {
                        CloseAccountManager.getInstance().isNeedCloseAccount(this,3);
                    }
                    break;
                case R.id.know_caiyin:
                    knowMore(R.string.know_caiyin,R.string.knowcaiyin,false);
                    break;
                case R.id.open_diy_btn: // 开通/关闭 自助包月
                    if (!QueryAccountInfoManager.getInstance().isRbtUser(4)) {
                        OpenAccountManager.getInstance().isNeedOpenAccount(this,4);
                    } else {
                        CloseAccountManager.getInstance().isNeedCloseAccount(this,4);
                    }
                    break;
                case R.id.know_DIY_month:
                    knowMore(R.string.diy_month,R.string.diymonth,false);
                    break;
            }
        }
    }

    @Override
    public void openAccountCancel(int type) {
    }

    @Override
    public void openAccountSuccess(int businessType) {
        LogX.getInstance().i(TAG, "接收到开户成功回调" + businessType);
        switch (businessType) {
            case 1:
                if (QueryAccountInfoManager.getInstance().isRbtUser(1)) {
                    rbtStatus.setText(hasOpenCalledRbt);
                    rbtStatusBtn.setText(R.string.close_account);
                    rbtStatusBtn.setBackgroundResource(R.drawable.rbt_cancel_btn_selector);
                    rbtStatusBtn.setTextColor(getResources().getColor(R.color.contact_detail_black_text));
                    setPriorityUI();
                }
                break;
            case 2:
                if (QueryAccountInfoManager.getInstance().isRbtUser(2)) {
                    callerRbtStatus.setText(hasOpenCallerRbt);
                    callerRbtStatusBtn.setText(R.string.close_account);
                    callerRbtStatusBtn.setBackgroundResource(R.drawable.rbt_cancel_btn_selector);
                    callerRbtStatusBtn.setTextColor(getResources().getColor(R.color.contact_detail_black_text));
                    setPriorityUI();
                }
                break;
            case 3:
                if (QueryAccountInfoManager.getInstance().isRbtUser(3)) {
                    msStatus.setText(hasOpenMs);
                    msStatusBtn.setText(R.string.close_account);
                    msStatusBtn.setBackgroundResource(R.drawable.rbt_cancel_btn_selector);
                    msStatusBtn.setTextColor(getResources().getColor(R.color.contact_detail_black_text));
                }
                break;
            case 4:
                if (QueryAccountInfoManager.getInstance().isRbtUser(4)) {
                    diyStatus.setText(hasOpenDiy);
                    diyStatusBtn.setText(R.string.close_account);
                    diyStatusBtn.setBackgroundResource(R.drawable.rbt_cancel_btn_selector);
                    diyStatusBtn.setTextColor(getResources().getColor(R.color.contact_detail_black_text));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void openAccountFailed() {
    }

    @Override
    public void closeAccountSuccess(int businessType) {
        switch (businessType) {
            case 1:
                rbtStatus.setText(unOpenCalledRbt);
                rbtStatusBtn.setText(R.string.open);
                rbtStatusBtn.setBackgroundResource(R.drawable.rbt_ok_btn_selector);
                rbtStatusBtn.setTextColor(getResources().getColor(R.color.localmusic_bg));

                callerRbtStatus.setText(unOpenCallerRbt);
                callerRbtStatusBtn.setText(R.string.open);
                callerRbtStatusBtn.setBackgroundResource(R.drawable.rbt_ok_btn_selector);
                callerRbtStatusBtn.setTextColor(getResources().getColor(R.color.localmusic_bg));
                diyStatus.setText(unOpenDiy);
                diyStatusBtn.setText(R.string.open);
                diyStatusBtn.setBackgroundResource(R.drawable.rbt_ok_btn_selector);
                diyStatusBtn.setTextColor(getResources().getColor(R.color.localmusic_bg));
                setCalledAndCallerDivider.setVisibility(View.GONE);
                settingPriorityLay.setVisibility(View.GONE);
                callerBtn.setBackgroundResource(R.drawable.scene_number_normal);
                calledBtn.setBackgroundResource(R.drawable.scene_number_normal);
                break;
            case 2:
                callerRbtStatus.setText(unOpenCallerRbt);
                callerRbtStatusBtn.setText(R.string.open);
                callerRbtStatusBtn.setBackgroundResource(R.drawable.rbt_ok_btn_selector);
                callerRbtStatusBtn.setTextColor(getResources().getColor(R.color.localmusic_bg));
                setCalledAndCallerDivider.setVisibility(View.GONE);
                settingPriorityLay.setVisibility(View.GONE);
                callerBtn.setBackgroundResource(R.drawable.scene_number_normal);
                calledBtn.setBackgroundResource(R.drawable.scene_number_normal);
                break;
            case 3:
                msStatus.setText(unOpenMs);
                msStatusBtn.setText(R.string.open);
                msStatusBtn.setBackgroundResource(R.drawable.rbt_ok_btn_selector);
                msStatusBtn.setTextColor(getResources().getColor(R.color.localmusic_bg));
                break;
            case 4:
                diyStatus.setText(unOpenDiy);
                diyStatusBtn.setText(R.string.open);
                diyStatusBtn.setBackgroundResource(R.drawable.rbt_ok_btn_selector);
                diyStatusBtn.setTextColor(getResources().getColor(R.color.localmusic_bg));
                break;
            default:
                break;
        }
    }

    @Override
    public void closeAccountFailed() {
    }

    @Override
    public void manageMusicAccountSuccess(int businessType) {

    }

    @Override
    public void manageMusicAccountFailed() {

    }

    @Override
    public void setPrioritySuccess() {
        currentReqPriority = -1;
        setPriorityUI();
    }

    @Override
    public void setPriorityFailed() {
        currentReqPriority = -1;
        setPriorityUI();
    }

    @Override
    public void loginSuccessCallBack(String sid) {
        loadingLay.setVisibility(View.GONE);
        sessionId = sid;
        // 填充数据
        fillInfo();
    }

    @Override
    public void loginFailedCallBack() {
        setDataFail();
    }

    @Override
    public void loginCancelCallBack() {
        setDataFail();
    }

    @Override
    protected void onPause() {
        LogX.getInstance().i(TAG, "onPause()");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        LogX.getInstance().i(TAG, "onDestroy()");
        super.onDestroy();
        LoginHandleManager.getInstance().removeLoginCallBack(this);
        OpenAccountManager.getInstance().removeOpenAccountCallBack(this);
        CloseAccountManager.getInstance().removeCloseAccountCallBack(this);
        MusicClubManager.getInstance().removeManageClubAccountCallBack(this);
        SetRbtPriorityManager.getInstance().removeSetPriorityAccountCallBack(this);
        unregisterReceiver(accountBroadCast);
    }

    @Override
    public void onBackPressed() {
        // The back press goes to Util.exitBy2Click and super.onBackPressed is never called, so
        // this activity is not finished here.
        Util.exitBy2Click();
    }


    /**
     * Top-bar listener: the left_menu id opens MainActivity, and any other id is ignored.
     */
    private View.OnClickListener mTopBarOnClickLis = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.left_menu:
                    jumpToPage(MainActivity.class);
                    break;
            }
        }
    };
    /**
     * Asks for membership through openMemberByNet. A null result does nothing.
     */
    private void miguDIYInterfance(){
        UserManagerInterface.openMemberByNet(this,false, new CMMusicCallback<Result>() {
            @Override
            public void operationResult(Result ret) {
                if (ret != null) {
                    String charCode = ret.getResCode();
                    Log.i("charCode======",charCode);
                    // Code "000000" sets isMiguDIY and switches the row to opened; any other code
                    // shows the server's message in a toast.
                    if ("000000".equals(charCode)) {
                        isMiguDIY = true;
                        migu_status_unopen_music_club.setText("已开通，资费6元/月");
                        migu_open_status_btn.setVisibility(View.GONE);
                    }else{
                        Toast.makeText(MyRentalActivity.this,ret.getResMsg(),Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
    
    /**
     * Opens KnowMoreDialog with a title and a content string resource; showMore is true for
     * know_rbt and false for the other two callers.
     */
    private void knowMore(int titleName,int content,boolean showMore){
        KnowMoreDialog aboutDialog = new KnowMoreDialog(this,110001,titleName,content,showMore);
        aboutDialog.show();
    }
    /**
     * 开通咪咕音乐
     */
    private void openMiguDIY() {
		// If initialised, goes straight to the member request. If not, a saved WireLessInitCode of
		// "3" only shows a SIM-card toast; any other value restarts initialisation, and the user
		// has to tap again to send the request.
		String wireInitCode = SharedPreferencesUtil.getStringValue(MyRentalActivity.this,"WireLessInitCode");
        if(RBTApplication.getInstance().isInitWireless){
            miguDIYInterfance();
        }else {
            if("3".equals(wireInitCode)){
                Toast.makeText(MyRentalActivity.this,"请使用中国移动SIM卡",Toast.LENGTH_SHORT).show();
            }else{
                RBTApplication.getInstance().initWirLess();
            }
        }
    }
}
