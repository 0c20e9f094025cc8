/*
 * Runs the login flow through one shared instance. It asks for an SMS check code, reads the code
 * from the incoming SMS, encrypts it and sends a login request, or logs in implicitly with only
 * the SIM's IMSI. On success it saves the response statuses, the phone number and the sid to
 * SharedPreferences, starts follow-up queries, notifies every queued ILoginCallBack and then
 * empties the queue. Session checks compare the stored sid with the current IMSI, or with a fixed
 * value when no SIM is required. The login-in-progress flag in the user cookies decides whether a
 * new callback is queued at once or parked until displayLogin runs.
 */
package com.lanretix.softclient.rbt.baseline.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Message;
import android.widget.Toast;

import com.huawei.softclient.common.proxy.LocalCacheableHttpProxy;
import com.huawei.softclient.common.sms.GetSmsCheckCodeManager;
import com.huawei.softclient.common.sms.IsmsHelper;
import com.huawei.softclient.common.util.AES;
import com.huawei.softclient.common.util.PhoneInfoUtils;
import com.huawei.softclient.common.util.SharedPreferencesUtil;
import com.huawei.softclient.common.util.StringUtils;
import com.huawei.softclient.common.util.Utils;
import com.huawei.softclient.common.util.log.LogX;
import com.huawei.tep.component.net.http.RequestParams;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.global.CommonResponseHandler;
import com.lanretix.softclient.rbt.baseline.global.GlobalConstant;
import com.lanretix.softclient.rbt.baseline.logic.request.GetCheckCodeRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.LoginRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.RBTRequestParams;
import com.lanretix.softclient.rbt.baseline.model.LoginResp;
import com.lanretix.softclient.rbt.baseline.signature.setting.model.SignatureSettingProxy;
import com.lanretix.softclient.rbt.baseline.ui.myrbt.BeCalledManager;
import com.lanretix.softclient.rbt.baseline.ui.scene.SceneHandleManager;
import com.lanretix.softclient.rbt.baseline.ui.userinfo.QueryAccountInfoManager;
import com.lanretix.softclient.rbt.baseline.util.MyActivityManager;
import com.lanretix.softclient.rbt.baseline.util.ToastUtils;
import com.lanretix.softclient.rbt.shanxi.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.puremvc.java.patterns.facade.Facade;

/**
 * 登录管理
 */
public class LoginHandleManager implements IsmsHelper {

    private static final String TAG = "LoginHandleManager";

    /**
     * Holds the one callback registered while no login was running. A later registration
     * overwrites it, and displayLogin moves it into callBackList.
     */
    private ILoginCallBack tempCallBack;

    private static LoginHandleManager instance;
    /**
     * SharedPreferences key under which loginSuccess stores the imsi field; getSid and isLogin
     * accept the session only while this value equals the current IMSI.
     */
    public static final String RBT_LOGIN_SID = "rbt_login_sid";
    /**
     * Error code passed to loginFailed when the SMS yields no readable check code.
     */
    private static final int SMS_NOT_RECEIVED = -1;
    /**
     * Set by getCheckCode and reused by smsStatusCallBack, which has only the SMS content and so
     * takes the number from here.
     */
    private String currentLoginNumber;
    /**
     * Values of rbtstatus that loginSuccess records as rbt_status "1"; any other value, and null,
     * is recorded as "0".
     */
    private static final String[] ACCOUNT_UNOPEN = {"2", "3", "5", "7", "9"};
    /**
     * Set by displayLogin and saved as the sid by loginSuccess. implicitLogin leaves it unchanged,
     * so it stays null until displayLogin first runs.
     */
    private String imsi = null;

    /**
     * 单例获取实例化对象
     */
    public static synchronized LoginHandleManager getInstance() {
        // Lazy creation under the class lock, so concurrent first callers share one instance, its
        // callback list and its timer.
        if(instance == null) {
            instance = new LoginHandleManager();
        }
        return instance;
    }

    /**
     * 用于注册登录Callback
     * @param callBack
     */
    public void registLoginCallBack(ILoginCallBack callBack) {
        if(callBack != null) {
            // During a running login the callback joins the notified list at once; otherwise it
            // waits in tempCallBack until displayLogin starts a login.
            if(RBTApplication.getInstance().getUserCookies().isLoginProcess()) {
                addLoginCallBack(callBack);
            } else {
                tempCallBack = callBack;
            }
        }
    }

    /**
     * 将暂存的回调加入回调列表
     */
    public void addLoginCallBack() {
        // Moves the parked callback into the list unless that same object is already there. If
        // tempCallBack is null and the list holds no null, a null entry is added; both notify
        // loops skip null entries.
        synchronized (callBackList) {
            int len = callBackList.size();
            boolean isExist = false;
            for(int i = 0; i < len; i ++) {
                ILoginCallBack temp = callBackList.get(i);
                if(temp == tempCallBack) {
                    isExist = true;
                    break;
                }
            }
            if(!isExist) {
                addLoginCallBack(tempCallBack);
            }
        }
    }

    /**
     * 增加登录回调
     * @param currentCallBack
     */
    public void addLoginCallBack(ILoginCallBack currentCallBack) {
        // Duplicates are found by reference (==), not equals, so registering the same object again
        // does nothing, while two distinct but equal callbacks are both kept.
        synchronized (callBackList) {
            int len = callBackList.size();
            boolean isExist = false;
            for(int i = 0; i < len; i ++) {
                ILoginCallBack temp = callBackList.get(i);
                if(temp == currentCallBack) {
                    isExist = true;
                    break;
                }
            }
            if(!isExist) {
                callBackList.add(currentCallBack);
            }
        }
    }

    /**
     * 移除指定的登录回调
     * @param callBackNeedFinish
     */
    public void removeLoginCallBack(ILoginCallBack callBackNeedFinish) {
        synchronized (callBackList) {
            int len = callBackList.size();
            // Walks from the end so that removing an entry does not shift the indices still to be
            // visited; every occurrence of the object is removed.
            for(int i = len - 1; i >= 0; i--) {
                if(callBackList.get(i) == callBackNeedFinish)
                {
                    callBackList.remove(i);
                }
            }
        }
    }

    /**
     * 移除所有登录回调
     */
    public void removeAllLoginCallBack() {
        if(callBackList != null) {
            callBackList.clear();
        }
    }

    /**
     * 注册接收短信
     */
    private void register() {
        // Hooks this object into the SMS manager, filtered by the sender number from the system
        // config, so that matching messages reach smsStatusCallBack.
        GetSmsCheckCodeManager.getInstance().register(this, RBTApplication.getInstance(),
                RBTApplication.getInstance().getSystemConfig().getMatchSMSSenderNumber());
    }

    /**
     * 取消接收短信
     */
    public void cancelRegister() {
        GetSmsCheckCodeManager.getInstance().cancelRegister(RBTApplication.getInstance());
    }

    /**
     * 短信回调
     * @param con
     */
    @Override
    public void smsStatusCallBack(Vector<Vector<String>> con) {
        // Stops the 60 s countdown first, so its onFinish cannot report a second failure after the
        // SMS has arrived.
        timer.cancel();
        // The code is taken from the SMS content with "[" and "]" given as delimiters. A blank
        // result is treated as no code and fails the login with SMS_NOT_RECEIVED.
        String checkCode = GetSmsCheckCodeManager.getInstance().getSmsCheckCode(con, "[", "]");
        if (!(StringUtils.isBlank(checkCode))) {
            displayLogin(currentLoginNumber, checkCode);
        } else {
            LogX.getInstance().d(TAG,"ghj +　sms formate error");
            loginFailed(SMS_NOT_RECEIVED);
        }
    }

    /**
     * 针对checkcode进行加密
     * @param keyStore
     * @param checkCode
     */
    private String enCheckCode(String keyStore, String checkCode) {
        // Starts empty, so a failed encryption returns "" rather than null; the exception is only
        // logged.
        String psw = "";
        try {
            psw = AES.encrypt(checkCode, keyStore).trim();
        } catch (Exception e) {
            LogX.getInstance().d("enCheckCode", "Exception  e" + e.toString(), e);
        }
        return psw;
    }

    /**
     * 点击获取获取code
     * @param context
     * @param phoneNumber
     */
    public void getCheckCode(Context context, String phoneNumber) {
        currentLoginNumber = phoneNumber;
        GetCheckCodeHandler loginHandler = new GetCheckCodeHandler(context);
        RBTRequestParams params = new RBTRequestParams();
        // Type "0" request keyed by the phone number. A success only shows a toast, because the
        // code itself arrives by SMS; an error goes to getCheckCodeFailed.
        params.addRequestParam("type", "0");
        params.addRequestParam("uid", phoneNumber);
        GetCheckCodeRequest request = new GetCheckCodeRequest(context, loginHandler, params);
        request.sendHttpRequest();
    }

    /**
     * 获取checkCode失败
     */
    private void getCheckCodeFailed() {
        ToastUtils.showCustomeToast(RBTApplication.getInstance(), R.string.verify_error,
                Toast.LENGTH_SHORT);
        // Clears the in-progress flag and reports failure to queued callbacks, but unlike
        // loginFailed it leaves them in the list.
        RBTApplication.getInstance().getUserCookies().setLoginProcess(false);
        sendCallBackMap(false, null);
    }

    /**
     * 使用验证码登录
     * @param phoneNumber 手机号码
     * @param checkCode code验证码
     */
    public void displayLogin(String phoneNumber, String checkCode) {
        final Context context = RBTApplication.getInstance();
        // Queues the parked callback before the request is sent, so it is in the list when
        // loginSuccess or loginFailed notifies.
        addLoginCallBack();
        // With a SIM required, the sid is the device IMSI; otherwise it is a fixed string, and
        // getSid and isLogin compare against that same fixed string.
        if(RBTApplication.getInstance().getSystemConfig().isNeedSim()) {
            imsi = PhoneInfoUtils.getImsiInfo(context);
        } else {
            imsi = "10000001";
        }
        LogX.getInstance().d(TAG, "加密前");
        // If either value is blank, no request is sent and any queued callbacks stay queued
        // without a result.
        if (!(StringUtils.isBlank(phoneNumber)) && !(StringUtils.isBlank(checkCode))) {
            String encheckCode = null;
            try {
                // The key is built from the AES_KEY bytes decoded as UTF-8 and passed through
                // get16String before encryption.
                encheckCode = enCheckCode(StringUtils.get16String(new String(GlobalConstant.
                        AES_KEY, "UTF-8")), checkCode);
                LogX.getInstance().d(TAG, "加密后");
            } catch (UnsupportedEncodingException e) {
                LogX.getInstance().d(TAG, e.toString(), e);
            }
            RBTRequestParams params = new RBTRequestParams();
            // Type "2" login carries sid, uid and the encrypted check code.
            params.addRequestParam("type", "2");
            params.addRequestParam("sid", imsi);
            params.addRequestParam("uid", phoneNumber);
            params.addRequestParam("checkcode", encheckCode);
            // The handler keeps the typed number so that loginSuccess saves it instead of the uid
            // from the response.
            LoginRequest request = new LoginRequest(context, new LoginHandler(context,
                    phoneNumber), params);
            request.sendHttpRequest();
        }
    }

    /**
     * 隐式登录
     * @param context
     */
    public void implicitLogin(final Context context) {
        RequestParams params = new RequestParams();
        // Type "1" login sends only the current IMSI as sid, with no uid or check code. The imsi
        // field is not updated here.
        params.addRequestParam("type", "1");
        params.addRequestParam("sid", PhoneInfoUtils.getImsiInfo(context));
        LoginRequest request = new LoginRequest(context, new ImplicitLoginHandler(context),
                params);
        request.sendHttpRequest();
    }

    /**
     * 登录成功
     * @param data
     */
    public void loginSuccess(Object data, String phoneNumber) {
        final Context context = RBTApplication.getInstance();
        ToastUtils.showCustomeToast(context, R.string.regist_success, Toast.LENGTH_SHORT);
        // The cast assumes the login handlers always deliver a LoginResp as data.
        LoginResp loginResp = (LoginResp) data;
        //保存当前的priority
        SharedPreferencesUtil.saveTOSharedString(context, "current_priority",
                loginResp.getPriority());
        // Example: rbtstatus "5" is in ACCOUNT_UNOPEN and is stored as "1"; "4" or a null status
        // is stored as "0".
        if (loginResp.getRbtstatus() == null) {
            SharedPreferencesUtil.saveTOSharedString(context, "rbt_status",
                    "0");
        } else if (loginResp.getRbtstatus().equals(ACCOUNT_UNOPEN[0]) ||
                loginResp.getRbtstatus().equals(ACCOUNT_UNOPEN[1]) ||
                loginResp.getRbtstatus().equals(ACCOUNT_UNOPEN[2]) ||
                loginResp.getRbtstatus().equals(ACCOUNT_UNOPEN[3]) ||
                loginResp.getRbtstatus().equals(ACCOUNT_UNOPEN[4])) {
            SharedPreferencesUtil.saveTOSharedString(context, "rbt_status",
                    "1");
        } else {
            SharedPreferencesUtil.saveTOSharedString(context, "rbt_status",
                    "0");
        }
        SharedPreferencesUtil.saveTOSharedString(context, "caller_rbt_status",
                loginResp.getCallerRbtStatus());
        SharedPreferencesUtil.saveTOSharedString(context, "ms_status",
                loginResp.getMsstatus());
        SharedPreferencesUtil.saveTOSharedString(context, "diy_status",
                loginResp.getDiystatus());
        //登录成功将手机号码存储到sharedPerferences里面
        String tempNumber = null;
        // Implicit login passes null here, so the uid returned by the server becomes the saved
        // number.
        if (StringUtils.isBlank(phoneNumber)) {
            tempNumber = loginResp.getUid();
        } else {
            tempNumber = phoneNumber;
        }

        SharedPreferencesUtil.setPhoneNumber(context, tempNumber, GlobalConstant.AES_KEY);
        // Storing imsi under RBT_LOGIN_SID is what later lets getSid and isLogin treat the session
        // as valid, for as long as the IMSI does not change.
        SharedPreferencesUtil.saveTOSharedString(context, RBT_LOGIN_SID, imsi);
        //获取账户信息
        QueryAccountInfoManager.getInstance().sendQueyAccountInfo();
        // Screen size is read from the foreground activity and stored as width*height, e.g. 720 by
        // 1280 gives "720*1280".
        Activity activity = MyActivityManager.getScreenManager().currentActivity();
        int height = PhoneInfoUtils.getScreenHeight(activity);
        int width = PhoneInfoUtils.getScreenWidth(activity);
        RBTApplication.getInstance().getUserCookies().setScreenInfo(width + "*" + height);
        //获取场景信息
        SceneHandleManager.getInstance().sendGetSceneInfo();
        //获取彩铃和彩信数据
        getRbtAndMs();
        //通知登录回调
        sendCallBackMap(true, imsi);
        //移除所有登录回调
        removeAllLoginCallBack();
        //获取场景设置信息
        SceneHandleManager.getInstance().sendGetSceneSettingInfo();
    }

    /**
     * 获取当前彩信以及彩铃信息
     */
    public void getRbtAndMs() {
        //如果是彩铃用户则查询当前彩铃
        if (QueryAccountInfoManager.getInstance().isRbtUser(1)) {
            // Picks the IMSI the same way displayLogin does, but into a local variable, so the
            // imsi field is left as it was.
            Context context = RBTApplication.getInstance();
            final String mImsi;
            if (RBTApplication.getInstance().getSystemConfig().isNeedSim()) {
                mImsi = PhoneInfoUtils.getImsiInfo(context);
            } else {
                mImsi = "10000001";
            }
            BeCalledManager.getInstance().requestMyRBT(mImsi, true);
            //获取完彩铃再获取彩铃来电提醒信息
            BeCalledManager.getInstance().requestMtRbtSetting();
        }
        if (QueryAccountInfoManager.getInstance().isRbtUser(3)) {
            //如果是彩信用户则获取彩信信息
            SignatureSettingProxy smsSettingProxy = (SignatureSettingProxy) Facade
                    .getInstance().retrieveProxy("SignatureSettingProxy");
            // Fetches the proxy registered under this name, or creates and registers one, so that
            // later calls reuse the same instance.
            if (smsSettingProxy == null) {
                smsSettingProxy = new SignatureSettingProxy(LocalCacheableHttpProxy
                        .SyncStrategy.FULL_SYNC_ONCE_DUR_APP_LIFE_CYCLE);
                Facade.getInstance().registerProxy(smsSettingProxy);
            }
            //获取当前彩信
            smsSettingProxy.requestSignatureSettingListBySetType(1);
        }
    }

    /**
     * 登录失败
     */
    public void loginFailed(int errorCode) {
        // The errorCode is not shown to the user. The in-progress flag is not cleared here; the
        // login handlers clear it in handleMessage. Callbacks are notified and then all removed.
        ToastUtils.showCustomeToast(RBTApplication.getInstance(), R.string.regist_error,
                Toast.LENGTH_SHORT);
        sendCallBackMap(false, null);
        removeAllLoginCallBack();
    }

    /**
     * 获取Sid
     */
    public String getSid() {
        // Returns the stored sid only when it equals the current IMSI, or the fixed value when no
        // SIM is needed. Example: after a SIM swap the IMSIs differ and null is returned. It never
        // opens the login screen.
        final Context context = RBTApplication.getInstance();
        String sessionID = SharedPreferencesUtil.getStringValue(context, RBT_LOGIN_SID);
        String currentImsi;
        if(!RBTApplication.getInstance().getSystemConfig().isNeedSim()) {
            currentImsi = "10000001";
        } else {
            currentImsi = PhoneInfoUtils.getImsiInfo(context);
        }
        if (StringUtils.isBlank(sessionID) || !sessionID.equals(currentImsi)) {
            sessionID = null;
        }
        return sessionID;
    }

    /**
     * 如果没有登录弹出登录
     */
    public String getSid(ILoginCallBack loginCallback) {
        final Context context = RBTApplication.getInstance();
        String sessionID = null;
        // While a login is running, no session is read; the callback is queued to receive that
        // login's result, and null is returned.
        if (RBTApplication.getInstance().getUserCookies().isLoginProcess()) {
            ToastUtils.showCustomeToast(context, context.getString(R.string.regist_is_process),
                    Toast.LENGTH_SHORT);
            addLoginCallBack(loginCallback);
        } else {
            sessionID = SharedPreferencesUtil.getStringValue(context, RBT_LOGIN_SID);
            String currentImsi;
            if(!RBTApplication.getInstance().getSystemConfig().isNeedSim()) {
                currentImsi = "10000001";
            } else {
                currentImsi = PhoneInfoUtils.getImsiInfo(context);
            }
            if (StringUtils.isBlank(sessionID) || !sessionID.equals(currentImsi)) {
                LogX.getInstance().i(TAG, "RegistLogin start");
                // No login is running on this branch, so the callback is parked in tempCallBack
                // and joins the list only when displayLogin runs.
                registLoginCallBack(loginCallback);
                startRegistActivity(context);
                sessionID = null;
            }
        }

        return sessionID;
    }

    /**
     *　判断登录状态
     */
    public boolean isLogin(ILoginCallBack loginCallback) {
        boolean ret = false;
        final Context context = RBTApplication.getInstance();
        // Registers before checking. During a running login the later addLoginCallBack is a no-op
        // because of the reference check. With a valid session the callback still stays parked in
        // tempCallBack.
        registLoginCallBack(loginCallback);
        if (RBTApplication.getInstance().getUserCookies().isLoginProcess()) {
            ToastUtils.showCustomeToast(context, context.getString(R.string.regist_is_process),
                    Toast.LENGTH_SHORT);
            addLoginCallBack(loginCallback);
        } else {
            String sessionID = SharedPreferencesUtil.getStringValue(context, RBT_LOGIN_SID);
            String currentImsi;
            if(!RBTApplication.getInstance().getSystemConfig().isNeedSim()) {
                currentImsi = "10000001";
            } else {
                currentImsi = PhoneInfoUtils.getImsiInfo(context);
            }
            if (!(StringUtils.isBlank(sessionID)) && sessionID.equals(currentImsi)) {
                ret = true;
            } else {
                LogX.getInstance().i(TAG, "RegistLogin start");
                startRegistActivity(context);
            }
        }
        return ret;
    }

    /**
     * 判断登录状态，不弹出登录
     */
    public boolean isLogin() {
        boolean ret = false;
        final Context context = RBTApplication.getInstance();
        // Same sid test as isLogin(ILoginCallBack), but it queues nothing and never opens the
        // login screen; during a running login it shows a toast and returns false.
        if (RBTApplication.getInstance().getUserCookies().isLoginProcess()) {
            ToastUtils.showCustomeToast(context, context.getString(R.string.regist_is_process),
                    Toast.LENGTH_SHORT);
        } else {
            String sessionID = SharedPreferencesUtil.getStringValue(context, RBT_LOGIN_SID);
            String currentImsi;
            if(!RBTApplication.getInstance().getSystemConfig().isNeedSim()) {
                currentImsi = "10000001";
            } else {
                currentImsi = PhoneInfoUtils.getImsiInfo(context);
            }
            if (!(StringUtils.isBlank(sessionID)) && sessionID.equals(currentImsi)) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * 启动登录
     * @param context
     */
    public void startRegistActivity(Context context) {
        Intent intent = new Intent();
        // NEW_TASK is needed because callers pass the application context, which cannot start an
        // activity in an existing task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, RegistLoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * network error
     * @param context
     */
    public boolean isnetWorkError(Context context) {
        boolean ret = false;
        // Returns true when there is no connection and shows a toast first, so callers can simply
        // stop.
        if (!(Utils.isNetworkConnected(context))) {
            ToastUtils.showCustomeToast(context, R.string.network_error_toast, Toast.LENGTH_SHORT);
            ret = true;
        }
        return ret;
    }

    /**
     * 判断SIM卡是否可用
     */
    public boolean isSimCardReady(Context context) {
        boolean ret = true;
        // The SIM test only applies when the config requires a SIM; otherwise the result is always
        // true.
        if (RBTApplication.getInstance().getSystemConfig().isNeedSim() &&
                !PhoneInfoUtils.isSIMCardReady(context)) {
            ToastUtils.showCustomeToast(context, context.getString(R.string.regist_sim_notexist),
                    Toast.LENGTH_SHORT);
            ret = false;
        }
        return ret;
    }

    /**
     * 发送监听
     * @param isLoginSuccess
     * @param sessionId
     */
    public void sendCallBackMap(boolean isLoginSuccess, String sessionId) {
        // Notifies callbacks in list order, passing sessionId on success and nothing on failure.
        // It removes nothing; loginSuccess and loginFailed clear the list afterwards.
        synchronized (callBackList) {
            int len = callBackList.size();
            for(int i = 0; i < len; i ++) {
                ILoginCallBack temp = callBackList.get(i);
                if(temp != null) {
                    if(isLoginSuccess) {
                        temp.loginSuccessCallBack(sessionId);
                    } else {
                        temp.loginFailedCallBack();
                    }
                }
            }
        }
    }

    /**
     * 登录取消
     */
    public void sendLoginCancelBack() {
        // Tells every queued callback about the cancel but leaves the list intact.
        synchronized (callBackList) {
            int len = callBackList.size();
            for(int i = 0; i < len; i++) {
                ILoginCallBack temp = callBackList.get(i);
                if(temp != null) {
                    temp.loginCancelCallBack();
                }
            }
        }
    }

    /**
     * Callbacks waiting for the next login result. Add, remove and notify all synchronize on this
     * list.
     */
    private List<ILoginCallBack> callBackList = new ArrayList<ILoginCallBack>();


    // 请求checkcode
    private class GetCheckCodeHandler extends CommonResponseHandler<Context> {

        public GetCheckCodeHandler(Context sourceObject) {
            super(sourceObject);
        }

        @Override
        protected void handleSuccess(Object data) {
            // Only confirms that the request was accepted; the login itself continues in
            // smsStatusCallBack or displayLogin.
            ToastUtils.showCustomeToast(RBTApplication.getInstance(), R.string.getcheckcode_success,
                    Toast.LENGTH_SHORT);
        }

        @Override
        protected boolean handleError(int errorCode) {
            getCheckCodeFailed();
            return false;
        }

    }

    /**
     * 登陆
     */
    private class LoginHandler extends CommonResponseHandler<Context> {
        private String mNumber;
        public LoginHandler(Context sourceObject, String number) {
            super(sourceObject);
            mNumber = number;
        }

        @Override
        protected void handleSuccess(Object data) {
            loginSuccess(data, mNumber);
        }

        @Override
        public void handleMessage(Message msg) {
            // Clears the in-progress flag before super dispatches to handleSuccess or handleError,
            // so loginSuccess, loginFailed and the callbacks they notify already see no login
            // running.
            RBTApplication.getInstance().getUserCookies().setLoginProcess(false);
            super.handleMessage(msg);
        }

        @Override
        protected boolean handleError(int errorCode) {
            loginFailed(errorCode);
            return false;
        }

    }

    /**
     * 隐式登陆
     */
    private class ImplicitLoginHandler extends CommonResponseHandler<Context> {

        public ImplicitLoginHandler(Context sourceObject) {
            super(sourceObject);
        }

        @Override
        protected void handleSuccess(Object data) {
            // Passing null makes loginSuccess save the uid from the response as the phone number.
            loginSuccess(data, null);
        }

        @Override
        public void handleMessage(Message msg) {
            // Same ordering as in LoginHandler: the flag is cleared before success or error
            // handling runs.
            RBTApplication.getInstance().getUserCookies().setLoginProcess(false);
            super.handleMessage(msg);
        }

        @Override
        protected boolean handleError(int errorCode) {
            loginFailed(errorCode);
            return false;
        }

    }

    /**
     * Wait for the check-code SMS, in milliseconds (60 s).
     */
    private static final int GET_CODE_TIME = 60000;

    /**
     * The tick interval is 60000 / 20 = 3000 ms, giving 20 ticks that only log; the outcome is
     * decided in onFinish or by smsStatusCallBack cancelling the timer.
     */
    public CountDownTimer timer = new CountDownTimer(GET_CODE_TIME, GET_CODE_TIME / 20) {
        @Override
        public void onTick(long millisUntilFinished) {
            LogX.getInstance().d(TAG, "sms wait");
        }

        @Override
        public void onFinish() {
            LogX.getInstance().d(TAG, "sms not received");
            // After 60 s without a cancel, the wait is reported as a failed check-code request,
            // which clears the in-progress flag and notifies failure.
            getCheckCodeFailed();
            timer.cancel();
        }

    };
}
