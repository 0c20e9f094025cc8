/*
 * Opens the numbered account services (1 彩铃, 2 主叫, 3 彩印, 4 DIY) and reports each outcome to
 * registered listeners. The isNeed… methods check whether the user already has a service, register
 * the caller's callback and start OpenAccountActivity. openAccount, openAccountAndFatherAccount,
 * openSignature and smsStatusCallBack each send an OpenAccountRequest with a new OpenHandler. The
 * handler clears that service's in-progress flag in the application's user cookies and broadcasts
 * success or failure through sendCallBackMap. Those flags, the callback list and the parked
 * tempCallBack are shared by every path, so a callback must be registered before the open request
 * starts in order to hear its result.
 */
package com.lanretix.softclient.rbt.baseline.ui.rbtaccount;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.huawei.softclient.common.sms.GetSmsCheckCodeManager;
import com.huawei.softclient.common.sms.IsmsHelper;
import com.huawei.softclient.common.util.AES;
import com.huawei.softclient.common.util.SharedPreferencesUtil;
import com.huawei.softclient.common.util.StringUtils;
import com.huawei.softclient.common.util.log.LogX;
import com.huawei.tep.component.net.http.RequestParams;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.application.purchase.PurchaseAction;
import com.lanretix.softclient.rbt.baseline.global.CommonResponseHandler;
import com.lanretix.softclient.rbt.baseline.global.GlobalConstant;
import com.lanretix.softclient.rbt.baseline.logic.request.GetCheckCodeRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.OpenAccountRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.RBTRequestParams;
import com.lanretix.softclient.rbt.baseline.model.OpenAccountResp;
import com.lanretix.softclient.rbt.baseline.ui.login.LoginHandleManager;
import com.lanretix.softclient.rbt.baseline.ui.userinfo.QueryAccountInfoManager;
import com.lanretix.softclient.rbt.baseline.util.ToastUtils;
import com.lanretix.softclient.rbt.shanxi.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Implements IsmsHelper so that, once register() has run, incoming SMS content arrives in
 * smsStatusCallBack, which pulls out a 彩印 verification code and submits it.
 */
public class OpenAccountManager implements IsmsHelper {
    private static final String TAG = "OpenAccountManager";
    /**
     * Lazily created shared instance; getInstance is synchronized, so concurrent first calls still
     * create only one.
     */
    private static OpenAccountManager instance;
    /**
     * Replaced by a fresh OpenHandler on every open request, so only the handler of the latest
     * request is referenced here.
     */
    private Handler openHandler;
    /**
     * Application context, not an Activity, which is why every startActivity call below adds
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private Context mContext;

    /**
     * Listeners told about open results; every access below synchronizes on this list itself, and
     * duplicates are detected by reference, not equals().
     */
    private List<IOpenAccountCallBack> callBackList = new ArrayList<IOpenAccountCallBack>();
    /**
     * One parked callback, registered while no open was in progress; a later registration
     * overwrites it, and it only joins callBackList when an open request starts through
     * addOpenAccountCallBack().
     */
    private IOpenAccountCallBack tempCallBack;

    /**
     * Public, so a direct new creates an instance separate from the singleton, with its own empty
     * callback list.
     */
    public OpenAccountManager() {
        mContext = RBTApplication.getInstance();
    }

    public static synchronized OpenAccountManager getInstance() {
        if (instance == null) {
            instance = new OpenAccountManager();
        }
        return instance;
    }

    /**
     * 注册开户回调
     * @param callBack 回调
     */
    public void registOpenAccountCallBack(IOpenAccountCallBack callBack) {
        if (callBack != null) {
            // When none of the four in-progress flags is set, the callback is parked until an open
            // request starts; otherwise it joins the list at once so it hears the result of the
            // open already running.
            if (!RBTApplication.getInstance().getUserCookies().getIsOpenAccountProcess()
                && !RBTApplication.getInstance().getUserCookies().getIsOpenCallerAccountProcess()
                && !RBTApplication.getInstance().getUserCookies().getIsOpenMsAccountProcess()
                && !RBTApplication.getInstance().getUserCookies().getIsOpenDIYAccountProcess()) {
                tempCallBack = callBack;
            } else {
                addOpenAccountCallBack(callBack);
            }
        }
    }

    /**
     * 添加开户回调
     * @param currentCallBack current回调
     */
    public void addOpenAccountCallBack(IOpenAccountCallBack currentCallBack) {
        LogX.getInstance().i(TAG, "添加回调：" + currentCallBack);
        synchronized (callBackList) {
            // Linear scan by identity: adding the same object twice leaves one entry, while two
            // equal but distinct objects both get added. A null argument is stored too; the send
            // methods skip null entries.
            int len = callBackList.size();
            boolean isExist = false;
            for (int i = 0; i < len; i++) {
                IOpenAccountCallBack temp = callBackList.get(i);
                if (temp == currentCallBack) {
                    LogX.getInstance().i(TAG, "添加回调相同回调" + currentCallBack);
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                callBackList.add(currentCallBack);
            }
        }
    }

    /**
     * 添加开户回调
     */
    public void addOpenAccountCallBack() {
        // Moves the parked tempCallBack into the list if it is not already there; the nested call
        // takes the same lock again, which Java monitors allow. tempCallBack is not cleared, so it
        // stays parked and can be added again after a removal.
        synchronized (callBackList) {
            int len = callBackList.size();
            boolean isExist = false;
            for (int i = 0; i < len; i++) {
                IOpenAccountCallBack temp = callBackList.get(i);
                if (temp == tempCallBack) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                addOpenAccountCallBack(tempCallBack);
            }

        }
    }

    /**
     * 移除需要登录完成的回调
     *
     * @param callBackNeedFinish 需要移除的回调
     */
    public void removeOpenAccountCallBack(IOpenAccountCallBack callBackNeedFinish) {
        synchronized (callBackList) {
            int len = callBackList.size();

            // Walks backwards so that removing index i does not shift entries still to be visited;
            // every entry identical to the argument is removed, not just the first.
            for (int i = len - 1; i >= 0; i--) {
                if (callBackList.get(i) == callBackNeedFinish) {
                    LogX.getInstance().i(TAG, "移除回调" + callBackList.get(i));
                    callBackList.remove(i);
                }
            }
        }
    }

    /**
     * 移除所有回调
     */
    public void removeAllLoginCallBack() {
        // Despite the name, this empties the open-account callback list.
        synchronized (callBackList) {
            callBackList.clear();
        }
    }

    /**
     * 发送取消开户的回调
     * @param type 开户类型
     */
    public void sendOpenCancelCallBackMap(int type) {

        // Calls openAccountCancel on each non-null callback while holding the list lock, so other
        // threads cannot add or remove callbacks during the broadcast.
        synchronized (callBackList) {
            int len = callBackList.size();
            for (int i = 0; i < len; i++) {
                IOpenAccountCallBack temp = callBackList.get(i);
                if (temp != null) {
                    temp.openAccountCancel(type);
                }
            }
        }
    }

    /**
     * 发送开户的回调
     */
    public void sendCallBackMap(boolean isOpenAccountSuccess, int type) {
        // On success each callback receives the service type. On failure openAccountFailed is
        // called without it, so a listener cannot tell which service failed.
        synchronized (callBackList) {
            int len = callBackList.size();
            for (int i = 0; i < len; i++) {
                IOpenAccountCallBack temp = callBackList.get(i);
                if (temp != null) {
                    if (isOpenAccountSuccess) {
                        LogX.getInstance().i(TAG, "发送开户回调" + type + "  " + temp);
                        temp.openAccountSuccess(type);
                    } else {
                        temp.openAccountFailed();
                    }
                }
            }
        }
    }

    /**
     * 开通彩铃的的所有业务
     * @param userId 主搜到的手机号码
     * @param servicetype 服务类型: 1 彩铃、2 主叫、3 彩印、4 DIY
     */
    public synchronized void openAccount(String userId, int servicetype, Context context) {
        // Must come before the request is sent, so that a callback parked by
        // registOpenAccountCallBack is in the list when OpenHandler broadcasts.
        addOpenAccountCallBack();
        RequestParams openParam = new RBTRequestParams();
        openParam.addRequestParam("sid", userId);
        openParam.addRequestParam("servicetype", servicetype);
        openHandler = new OpenHandler(context);
        // Marks only the requested type as in progress. For a type outside 1–4 no flag is set, but
        // the request is still sent.
        switch (servicetype) {
            case 1: {
                RBTApplication.getInstance().getUserCookies().setIsOpenAccountProcess(true);
            }
            break;
            case 2: {
                RBTApplication.getInstance().getUserCookies().setIsOpenCallerAccountProcess(true);
            }
            break;
            case 3: {
                RBTApplication.getInstance().getUserCookies().setIsOpenMsAccountProcess(true);
            }
            break;
            case 4: {
                RBTApplication.getInstance().getUserCookies().setIsOpenDIYAccountProcess(true);
            }
            break;
            default:
                break;
        }
        OpenAccountRequest openAccountRequest = new OpenAccountRequest(context, openHandler, openParam);
        // The type is attached to the request so OpenHandler can read it back from the request or
        // response and know which flag to clear and which type to report.
        openAccountRequest.putAlphaData("serviceType", servicetype);
        openAccountRequest.sendHttpRequest();
    }

    /**
     * 开通彩铃相关业务（当开通子业务时，判断彩铃是否开通，先开通彩铃，再开通该业务）
     *
     * @param userId      手机号码
     * @param servicetype 服务类型: 1 彩铃、2 主叫、3 彩印、4 DIY
     */
    public void openAccountAndFatherAccount(String userId, int servicetype, Context context) {
        // Parks the caller's callback in the list before anything else, as openAccount does.
        addOpenAccountCallBack();
        LogX.getInstance().i(TAG, "需要开通父业务");
        RequestParams openParam = new RBTRequestParams();
        openParam.addRequestParam("sid", userId);
        openHandler = new OpenHandler(context);
        // 先开通被叫再开通主叫
        if (!QueryAccountInfoManager.getInstance().isRbtUser(1)) {
            LogX.getInstance().i(TAG, "被叫彩铃未开通，先开通被叫");
            openParam.addRequestParam("servicetype", 1);
            RBTApplication.getInstance().getUserCookies().setIsOpenAccountProcess(true);
        } else {
            LogX.getInstance().i(TAG, "被叫彩铃已开通，开通主叫");
            openParam.addRequestParam("servicetype", servicetype);
            if (servicetype == 2) {
                RBTApplication.getInstance().getUserCookies().setIsOpenCallerAccountProcess(true);
            }
        }
        OpenAccountRequest openAccountRequest = new OpenAccountRequest(context, openHandler, openParam);
        // isRbtUser(1) is asked a second time. The attached serviceType matches the servicetype
        // sent above as long as both calls give the same answer.
        if (!QueryAccountInfoManager.getInstance().isRbtUser(1)) {
            openAccountRequest.putAlphaData("serviceType", 1);
        } else {
            openAccountRequest.putAlphaData("serviceType", servicetype);
        }
        // The target type travels with the request alongside the flag; OpenHandler in this class
        // reads only serviceType from it.
        openAccountRequest.putAlphaData("isOpenFatherAccount", true);
        openAccountRequest.putAlphaData("targetOpenAccount", servicetype);
        openAccountRequest.sendHttpRequest();
    }

    /**
     * 获取验证码
     * @param context   上下文
     * @param phoneNumber     手机号码
     * @param serviceType     服务类型
     */
    public synchronized void getCheckCode(Context context, String phoneNumber, int serviceType,
                                          String userId) {
        // The 彩印 flag is set before the code is even requested; getCheckCodeFailed clears it again
        // if fetching the code fails.
        RBTApplication.getInstance().getUserCookies().setIsOpenMsAccountProcess(true);
        GetCheckCodeHandler checkCodeHandler = new GetCheckCodeHandler(context);
        RBTRequestParams params = new RBTRequestParams();
        params.addRequestParam("type", "1");// 获取彩信彩铃验证码参数：1
        params.addRequestParam("uid", phoneNumber);
        GetCheckCodeRequest request = new GetCheckCodeRequest(context, checkCodeHandler, params);
        // Stored with the request; GetCheckCodeHandler below reads neither value.
        request.putAlphaData("userId", userId);
        request.putAlphaData("serviceType", serviceType);
        request.sendHttpRequest();

    }

    /**
     * 获取验证码失败处理
     */
    private void getCheckCodeFailed() {
        // Shared failure path for the verification-code step: it shows a toast, clears only the
        // type 3 flag and tells every listener that opening failed.
        showErrorToast(mContext, mContext.getString(R.string.verify_error), 0);
        setOpenProcess(3);
        sendCallBackMap(false, 3);
    }

    /**
     * Passes this object, the application and the configured SMS sender number to
     * GetSmsCheckCodeManager so that matching messages reach smsStatusCallBack; cancelRegister
     * undoes it.
     */
    private void register() {
        GetSmsCheckCodeManager.getInstance().register(this, RBTApplication.getInstance(),
            RBTApplication.getInstance().getSystemConfig().getMatchSMSSenderNumber());
    }

    /**
     * @param context  显示toast的上下文
     * @param errorMsg 错误信息
     * @param timeFlag toast显示的长短
     */
    private void showErrorToast(Context context, String errorMsg, int timeFlag) {
        ToastUtils.showCustomeToast(context, errorMsg, timeFlag);
    }

    /**
     * 明文验证码通过密钥转为密文
     *
     * @param keyStore  密钥
     * @param checkCode 验证码
     */
    private String enCheckCode(String keyStore, String checkCode) {
        // Any encryption exception is logged and an empty string is returned, so callers go on to
        // send an empty checkcode rather than fail.
        String psw = "";
        try {
            psw = AES.encrypt(checkCode, keyStore).trim();
        } catch (Exception e) {
            LogX.getInstance().d("enCheckCode", "Exception  e" + e.toString(), e);
        }
        return psw;
    }

    public void cancelRegister() {
        GetSmsCheckCodeManager.getInstance().cancelRegister(RBTApplication.getInstance());
    }

    @Override
    public void smsStatusCallBack(Vector<Vector<String>> smsContent) {

        // Asks GetSmsCheckCodeManager for the code using "[" and "]" as its delimiters; a blank
        // result takes the failure path below.
        String checkCode = GetSmsCheckCodeManager.getInstance().getSmsCheckCode(smsContent, "[", "]");
        if (!StringUtils.isBlank(checkCode)) {

            String encheckCode = null;
            try {
                // 加密
                encheckCode = enCheckCode(StringUtils.get16String(new String(GlobalConstant.AES_KEY,
                    "UTF-8")), checkCode);
                LogX.getInstance().d(TAG, "加密后" + encheckCode);
            } catch (UnsupportedEncodingException e) {
                LogX.getInstance().d(TAG, e.toString(), e);
            }

            RequestParams openParam = new RBTRequestParams();
            // The sid comes from the login state, not from the SMS.
            openParam.addRequestParam("sid", LoginHandleManager.getInstance().getSid(null));
            openParam.addRequestParam("servicetype", 3);
            openParam.addRequestParam("checkcode", encheckCode);
            openHandler = new OpenHandler(mContext);
            // Sets the 彩印 flag again so OpenHandler can clear it when the response arrives,
            // whichever path started the process.
            RBTApplication.getInstance().getUserCookies().setIsOpenMsAccountProcess(true);
            OpenAccountRequest openAccountRequest = new OpenAccountRequest(mContext, openHandler,
                openParam);
            openAccountRequest.putAlphaData("serviceType", 3);
            openAccountRequest.sendHttpRequest();
        } else {
            LogX.getInstance().d(TAG, "ghj +　sms formate error");
            // When no code can be extracted, the same toast-and-failure path as a failed code
            // request runs.
            getCheckCodeFailed();
        }
    }

    /**
     * 开通彩印
     *
     * @param userId:用户手机号;
     *
     * @param servicetype:用户类型
     */
    public synchronized void openSignature(String userId, int servicetype, String checkCode,
                                           Context context) {

        // Builds the same type 3 request as the SMS path, but from a code typed by the user; the
        // request always carries servicetype 3.
        String encheckCode = null;
        try {
            encheckCode = enCheckCode(StringUtils.get16String(new String(GlobalConstant.AES_KEY,
                "UTF-8")), checkCode);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        RequestParams openParam = new RBTRequestParams();
        // The request and handler use the application context held in mContext.
        openParam.addRequestParam("sid", LoginHandleManager.getInstance().getSid(null));
        openParam.addRequestParam("servicetype", 3);
        openParam.addRequestParam("checkcode", encheckCode);
        openHandler = new OpenHandler(mContext);
        RBTApplication.getInstance().getUserCookies().setIsOpenMsAccountProcess(true);
        OpenAccountRequest openAccountRequest = new OpenAccountRequest(mContext, openHandler,
            openParam);
        openAccountRequest.putAlphaData("serviceType", 3);
        
		Log.v("lucifer", "sid:" + LoginHandleManager.getInstance().getSid(null) + "servicetype"
				+ servicetype);
        openAccountRequest.sendHttpRequest();
    }

    /**
     * 是否需要开通
     *
     * @param opencallAccountCallBack 回调函数
     * @param openAccountType 开通类型：1 彩铃；2 主叫；3 彩印；4 DIY
     */
    public boolean isNeedOpenAccount(IOpenAccountCallBack opencallAccountCallBack,
                                     int openAccountType) {
        // Returns true when the open dialog was launched or an open of this type is already
        // running. Returns false when the user already has the service, or when type 2 or 4 needs
        // type 1 first. In that last case the callback has already been registered. Example: type
        // 2, no caller open running and type 1 not open shows please_open_rbt_account_first and
        // returns false.
        boolean needOpen = true;
        if (!QueryAccountInfoManager.getInstance().isRbtUser(openAccountType)) {
            // For a PurchaseAction, earlier PurchaseAction entries are dropped from the list
            // before it registers, so the newest purchase is the one told about the result.
            if (opencallAccountCallBack instanceof PurchaseAction) {
                for (int i = 0; i < callBackList.size(); i++) {
                    if (callBackList.get(i) instanceof PurchaseAction) {
                        callBackList.remove(i);
                    }
                }
                registOpenAccountCallBack(opencallAccountCallBack);
            } else {
                registOpenAccountCallBack(opencallAccountCallBack);
            }
            // Each case checks the flag for its own type. If an open is already running, a toast
            // is shown and true is returned without opening a second dialog.
            switch (openAccountType) {
                case 1: {// 被叫
                    if (RBTApplication.getInstance().getUserCookies().getIsOpenAccountProcess()) { // 已经点击开通但没有完成时需要屏蔽
                        showErrorToast(mContext, mContext.getString(R.string.opening_calledrbt), 0);
                        return needOpen;
                    }
                }
                break;
                case 2: {// 主叫
                    if (RBTApplication.getInstance().getUserCookies()
                        .getIsOpenCallerAccountProcess()) { // 已经点击开通但没有完成时需要屏蔽
                        showErrorToast(mContext, mContext.getString(R.string.opening_callerrbt), 0);
                        return needOpen;
                    } else {
                        if (!QueryAccountInfoManager.getInstance().isRbtUser(1)) {
                            showErrorToast(mContext, mContext
                                    .getString(R.string.please_open_rbt_account_first), 0);
                            return false;
                        }
                    }
                }
                break;
                case 3: {// 彩印
                    if (RBTApplication.getInstance().getUserCookies().getIsOpenMsAccountProcess()) { // 已经点击开通但没有完成时需要屏蔽
                        showErrorToast(mContext, mContext.getString(R.string.opening_ms), 0);
                        return needOpen;
                    }
                }
                break;
                // Type 4 falls through into default, which only breaks, so the dialog launch below
                // follows as it does for the other types.
                case 4: {// DIY
                    if (RBTApplication.getInstance().getUserCookies().getIsOpenDIYAccountProcess()) { // 已经点击开通但没有完成时需要屏蔽
                        showErrorToast(mContext, mContext.getString(R.string.opening_diy), 0);
                        return needOpen;
                    } else {
                        if (!QueryAccountInfoManager.getInstance().isRbtUser(1)) {
                            showErrorToast(mContext, mContext
                                    .getString(R.string.please_open_rbt_account_first), 0);
                            return false;
                        }
                    }
                }
                default: {
                    break;
                }
            }
            LogX.getInstance().i(TAG, "弹出开户框");
            // Same launch as the other isNeed… methods; the activity learns which service to open
            // from currentOpenType.
            Intent intent = new Intent(mContext, OpenAccountActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("currentOpenType", openAccountType);
            mContext.startActivity(intent);
        } else {
            // The user already has this service: no callback is registered and no dialog is shown.
            return false;
        }
        return needOpen;
    }

    /**
     * 是否需要开通被叫
     * @param opencallAccountCallBack 回调函数
     * @return True: 需要开通被叫 ； False: 不需要再开通被叫了
     */
    public boolean isDIYNeedOpenCalledAccount(IOpenAccountCallBack opencallAccountCallBack) {
        // Only the type 1 account is checked here; the dialog is launched for type 1 with
        // is_from_diy set.
        boolean needOpen = true;
        if (!QueryAccountInfoManager.getInstance().isRbtUser(1)) {
            registOpenAccountCallBack(opencallAccountCallBack);
            if (RBTApplication.getInstance().getUserCookies().getIsOpenAccountProcess()) { // 已经点击开通但没有完成时需要屏蔽
                showErrorToast(mContext, mContext.getString(R.string.opening_calledrbt), 0);
                return needOpen;
            } else {
                Intent intent = new Intent(mContext, OpenAccountActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("currentOpenType", 1);
                intent.putExtra("is_from_diy", true);
                mContext.startActivity(intent);

            }
        } else {
            return false;
        }
        return needOpen;
    }

    /**
     * 是否需要开通被主叫（通过已购页面开通主叫需要提前开通被叫）
     * @param opencallAccountCallBack 回调函数
     * @return True: 需要开通被叫主叫 ； False: 不需要再开通被叫主叫了
     */
    public boolean isNeedOpenCalledAndCallerAccount(IOpenAccountCallBack opencallAccountCallBack) {
        boolean needOpen = true;
        // Unlike the other checks, the callback is registered before anything is tested, so it is
        // parked or added even when both services are already open and false is returned.
        registOpenAccountCallBack(opencallAccountCallBack);
        // Type 1 is checked before type 2. Example: type 1 open, type 2 not open and no caller
        // open running launches the dialog with currentOpenType 2; both open returns false.
        if (!QueryAccountInfoManager.getInstance().isRbtUser(1)) {
            if (RBTApplication.getInstance().getUserCookies().getIsOpenAccountProcess()) { // 已经点击开通但没有完成时需要屏蔽
                showErrorToast(mContext, mContext.getString(R.string.myrbt_opening_calledrbt), 0);
                return needOpen;
            } else {
                Intent intent = new Intent(mContext, OpenAccountActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("currentOpenType", 1);
                intent.putExtra("is_from_myrbt", true);
                mContext.startActivity(intent);

            }
        } else if (!QueryAccountInfoManager.getInstance().isRbtUser(2)) {
            if (RBTApplication.getInstance().getUserCookies().getIsOpenCallerAccountProcess()) { // 已经点击开通但没有完成时需要屏蔽
                showErrorToast(mContext, mContext.getString(R.string.opening_callerrbt), 0);
                return needOpen;
            } else {
                Intent intent = new Intent(mContext, OpenAccountActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("currentOpenType", 2);
                mContext.startActivity(intent);
            }
        } else {
            return false;
        }
        return needOpen;
    }

    /**
     * Clears the in-progress flag for one type. Any other value, including the -1 that handleError
     * uses when it cannot read a type, clears all four flags.
     */
    private void setOpenProcess(int serviceType) {
        switch (serviceType) {
            case 1: {
                RBTApplication.getInstance().getUserCookies().setIsOpenAccountProcess(false);
            }
            break;
            case 2: {
                RBTApplication.getInstance().getUserCookies().setIsOpenCallerAccountProcess(false);
            }
            break;
            case 3: {
                RBTApplication.getInstance().getUserCookies().setIsOpenMsAccountProcess(false);
            }
            break;
            case 4: {
                RBTApplication.getInstance().getUserCookies().setIsOpenDIYAccountProcess(false);
            }
            break;
            default: {
                RBTApplication.getInstance().getUserCookies().setIsOpenAccountProcess(false);
                RBTApplication.getInstance().getUserCookies().setIsOpenCallerAccountProcess(false);
                RBTApplication.getInstance().getUserCookies().setIsOpenMsAccountProcess(false);
                RBTApplication.getInstance().getUserCookies().setIsOpenDIYAccountProcess(false);
            }
            break;
        }
    }

    /***
     * 开户Handler
     */
    private class OpenHandler extends CommonResponseHandler<Context> {
        /**
         * Response handler for open requests. CommonResponseHandler routes each message to
         * handleSuccess, handleError or handleInterfaceErrorCode, and responseObject holds either
         * the request or the parsed OpenAccountResp.
         */
        public OpenHandler(Context activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LogX.getInstance().i(TAG, "OpenHandler handleMessage()");
            super.handleMessage(msg);
        }

        @Override
        protected boolean handleError(int errorCode) {
            LogX.getInstance().i(TAG, "OpenHandler handleError()");
            // Starts at -1. When responseObject is neither the request nor the response,
            // setOpenProcess(-1) clears every flag and listeners receive a failure.
            int serviceType = -1;
            if (responseObject instanceof OpenAccountRequest) {
                OpenAccountRequest request = (OpenAccountRequest) responseObject;
                serviceType = (Integer) request.getAlphaMap()
                    .get("serviceType");
                LogX.getInstance().i(TAG,
                    "OpenHandler handleError()网络错误request得到的serviceType:" + serviceType);
            }
            // A server-side error carries the response instead of the request, so the type is read
            // from the response's attached data.
            if (responseObject instanceof OpenAccountResp) {
                OpenAccountResp openResp = (OpenAccountResp) responseObject;
                serviceType = (Integer) openResp.getAlphaData("serviceType");
                LogX.getInstance().i(TAG,
                    "OpenHandler handleError()服务器错误resp得到的serviceType:" + serviceType);
            }
            LogX.getInstance().i(TAG, "OpenHandler handleError():serviceType:" + serviceType);
            setOpenProcess(serviceType);
            sendCallBackMap(false, serviceType);

            // The flag is cleared and listeners are notified before the base class gets its turn
            // to handle the error.
            return super.handleError(errorCode);
        }

        @Override
        protected void handleInterfaceErrorCode(int errorCode) {
            LogX.getInstance().i(TAG, "OpenHandler handleInterfaceErrorCode()");
            int messageId = -1;
            if (responseObject instanceof OpenAccountResp) {
                OpenAccountResp response = (OpenAccountResp) responseObject;
                int serviceType = (Integer) response.getAlphaData("serviceType");
                LogX.getInstance().i(TAG, "OpenHandler handleInterfaceErrorCode:" + serviceType);
                // The codes listed together share one failure toast chosen by serviceType.
                // Example: errorCode 302004 with serviceType 2 shows opencalleraccount_failed; an
                // unknown type shows nothing.
                switch (errorCode) {
                    case 1:
                    case 300001:
                    case 301001:
                    case 302004:
                    case 302005:
                    case 302006:
                    case 302046:
                    case 302053:
                    case 302054: {
                        switch (serviceType) {
                            // 1：彩铃 2 ：主叫 3 彩印 4 DIY
                            case 1:
                                messageId = R.string.openaccount_failed;
                                break;
                            case 2:
                                messageId = R.string.opencalleraccount_failed;
                                break;
                            case 3:
                                messageId = R.string.openmsaccount_failed;
                                break;
                            case 4:
                                messageId = R.string.opendiyaccount_failed;
                                break;
                            default:
                                break;
                        }
                        // 未知的服务类型不提示
                        if (messageId != -1) {
                            showErrorToast(mContext, mContext.getString(messageId), 0);
                        }

                    }
                    break;
                    case 200007:// 账号不存在或密码错误
                        showErrorToast(mContext,
                            mContext.getString(R.string.account_not_exist_or_psderror), 0);
                        break;
                    case 302007:// 已经是彩铃用户
                        // The "already a user" codes record the status as "1" in shared
                        // preferences and broadcast success, so waiting callbacks go on as if the
                        // open had just worked.
                        SharedPreferencesUtil.saveTOSharedString(mContext, "rbt_status", "1");
                        LogX.getInstance().i(TAG, "OpenHandler 已是彩铃用户");
                        showErrorToast(RBTApplication.getInstance(),
                            mContext.getString(R.string.account_is_rbt_user), 0);
                        sendCallBackMap(true, serviceType);
                        break;
                    case 302082: {
                        SharedPreferencesUtil.saveTOSharedString(mContext, "caller_rbt_status",
                            "1");
                        LogX.getInstance().i(TAG, "OpenHandler 已是彩铃主叫用户");
                        showErrorToast(RBTApplication.getInstance(),
                            mContext.getString(R.string.account_is_caller_rbt_user), 0);
                        sendCallBackMap(true, serviceType);
                    }
                    break;
                    case 312002: { // 已经是彩印用户
                        SharedPreferencesUtil.saveTOSharedString(mContext, "ms_status", "1");
                        LogX.getInstance().i(TAG, "OpenHandler 已是彩印用户");
                        showErrorToast(RBTApplication.getInstance(),
                            mContext.getString(R.string.account_is_ms_user), 0);
                        sendCallBackMap(true, serviceType);
                    }
                    break;
                    case 312001:
                    case 312004:
                    case 312005:
                    case 312008:
                    case 312009: { // 开通彩印失败
                        // Failure codes for 彩印 and, further down, for DIY show a fixed message
                        // whatever serviceType the response carries.
                        showErrorToast(mContext, mContext.getString(R.string.openmsaccount_failed), 0);
                    }
                    break;
                    case 311009: {// 已经开通过DIY
                        SharedPreferencesUtil.saveTOSharedString(mContext, "diy_status", "1");
                        LogX.getInstance().i(TAG, "OpenHandler 已是DIY彩铃用户");
                        showErrorToast(RBTApplication.getInstance(),
                            mContext.getString(R.string.account_is_diy_user), 0);
                        sendCallBackMap(true, serviceType);
                    }
                    break;
                    case 311007: // diy开户失败
                    case 311008:
                    case 311010:
                    case 311011:
                    case 311800: {
                        showErrorToast(mContext, mContext.getString(R.string.opendiyaccount_failed), 0);

                    }
                    break;
                    default: {
                        // Error codes not listed here are left to CommonResponseHandler.
                        super.handleInterfaceErrorCode(errorCode);
                    }
                    break;

                }

            }
        }

        @Override
        protected void handleSuccess(Object data) {
            LogX.getInstance().i(TAG, "OpenHandler handleSuccess()");
            if (responseObject instanceof OpenAccountResp) {
                OpenAccountResp openResp = (OpenAccountResp) responseObject;
                int serviceType = (Integer) openResp.getAlphaData("serviceType");
                LogX.getInstance().i(TAG, "OpenHandler handleSuccess:" + serviceType);
                // The flag is cleared before the broadcast. A callback that calls
                // registOpenAccountCallBack while handling success then sees no open running, and
                // its callback is parked rather than added to the list.
                setOpenProcess(serviceType);
                switch (serviceType) {
                    case 1: {
                        SharedPreferencesUtil
                            .saveTOSharedString(mContext, "rbt_status", "1");
                        // Types 1 and 2 also set current_priority to "2"; types 3 and 4 only
                        // record their own status.
                        SharedPreferencesUtil.saveTOSharedString(mContext,
                            "current_priority", "2");
                        showErrorToast(mContext,
                            mContext.getString(R.string.openringtoneaccount_success), 0);
                    }
                    break;
                    case 2: {
                        SharedPreferencesUtil.saveTOSharedString(mContext,
                            "caller_rbt_status", "1");
                        SharedPreferencesUtil.saveTOSharedString(mContext,
                            "current_priority", "2");
                        showErrorToast(mContext,
                            mContext.getString(R.string.opencalleraccount_success), 0);
                    }
                    break;
                    case 3: {
                        SharedPreferencesUtil.saveTOSharedString(mContext, "ms_status", "1");
                        showErrorToast(mContext,
                            mContext.getString(R.string.openmsaccount_success), 0);
                    }
                    break;
                    case 4: {
                        SharedPreferencesUtil.saveTOSharedString(mContext, "diy_status", "1");
                        showErrorToast(mContext,
                            mContext.getString(R.string.opendiyaccount_success), 0);
                    }
                    default:
                        break;
                }
                // Success is broadcast for whatever type the response carried, including one that
                // matched no case above.
                sendCallBackMap(true, serviceType);
            }
        }
    }

    /***
     * 获取验证码
     */
    private class GetCheckCodeHandler extends CommonResponseHandler<Context> {
        /**
         * Handler for the verification-code request: success shows a long toast (flag 1), and an
         * error runs the shared failure path.
         */
        public GetCheckCodeHandler(Context context) {
            super(context);
        }

        @Override
        protected void handleSuccess(Object data) {
            showToast(R.string.getcheckcode_success, 1);
        }

        @Override
        protected boolean handleError(int errorCode) {
            getCheckCodeFailed();
            // Returns false without calling super.handleError, unlike OpenHandler.handleError.
            return false;
        }

    }

}
