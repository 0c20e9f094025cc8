/*
 * Runs music club open, level-change and close requests and passes their results to registered
 * listeners. manageMusicClubAccount sets the matching in-progress flag in the user cookies and
 * sends the request with a MusicClubHadler. It tags the request with manageType, plus memLevel for
 * 5 and 6, so the handler can tell which operation answered. The handler clears the flag, stores
 * club status and level in shared preferences, shows a custom toast and calls
 * sendMusicClubCallBackMap. Listeners live in one list guarded by its own lock; a listener
 * registered while no flag is set waits in tempCallBack until the next request.
 */
package com.lanretix.softclient.rbt.baseline.ui.rbtaccount;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.softclient.common.util.SharedPreferencesUtil;
import com.huawei.softclient.common.util.log.LogX;
import com.huawei.tep.component.net.http.RequestParams;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.global.CommonResponseHandler;
import com.lanretix.softclient.rbt.baseline.logic.request.ManageMusicClubRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.RBTRequestParams;
import com.lanretix.softclient.rbt.baseline.model.ManageMusicClubResp;
import com.lanretix.softclient.rbt.shanxi.R;

import java.util.ArrayList;
import java.util.List;

public class MusicClubManager {

    private static final String TAG = "MusicClubManager";
    /**
     * Listeners notified when a request finishes. Entries are compared by reference, so each
     * object appears at most once; a single null entry can appear and is skipped during
     * notification.
     */
    private List<IManageMusicClubCallBack> manageMusicCallBack = new ArrayList<IManageMusicClubCallBack>();
    /**
     * Replaced by a new handler on every request.
     */
    private Handler manageMusicClubHandler;
    /**
     * Listener held back by registOpenAccountCallBack until the next manageMusicClubAccount call
     * adds it to the list. It is not cleared after being added, so every later request adds it
     * again; the duplicate check keeps that from doubling it while it is still in the list.
     */
    private IManageMusicClubCallBack tempCallBack;

    private static MusicClubManager instance;

    /**
     * Lazily creates the single instance; the method is synchronized, so concurrent first calls
     * still produce one object.
     */
    public static synchronized MusicClubManager getInstance() {
        if (instance == null) {
            instance = new MusicClubManager();
        }

        return instance;
    }

    /**
     * Starts as the application context. manageMusicClubAccount overwrites it with the caller's
     * context, and the handler reads this shared field when the response arrives, so toasts and
     * preferences use the context of the most recent request.
     */
    private Context mContext = RBTApplication.getInstance();

    /**
     * Maps a local operation code back to its in-progress flag and clears it: 5 is open, 6 is
     * level change, 7 is close. Any other value, such as the -1 handleError uses when it cannot
     * read the type, clears nothing.
     */
    private void setManageClubProcess(int type) {
        switch (type) {
        case 5:
            RBTApplication.getInstance().getUserCookies()
                    .setIsOpenMusicClubProcess(false);
            break;
        case 6:
            RBTApplication.getInstance().getUserCookies()
                    .setIsChangeClubLevelProcess(false);
            break;
        case 7:
            RBTApplication.getInstance().getUserCookies()
                    .setIsCloseMusicClubProcess(false);
            break;
        default:
            break;
        }
    }

    /**
     * Calls each non-null listener in registration order: success passes the operation code,
     * failure passes nothing. The list lock is held during the callbacks, so registration from
     * another thread waits until all listeners have run.
     */
    public void sendMusicClubCallBackMap(boolean isManageSuccess, int type) {

        synchronized (manageMusicCallBack) {
            int len = manageMusicCallBack.size();
            IManageMusicClubCallBack temp;
            for (int i = 0; i < len; i++) {
                temp = manageMusicCallBack.get(i);
                if (temp != null) {
                    if (isManageSuccess) {
                        temp.manageMusicAccountSuccess(type);
                    } else {
                        temp.manageMusicAccountFailed();
                    }
                }

            }
        }
    }

    /**
     * Adds the listener only if the same reference is not already present, so registering twice
     * still gives one notification per result.
     */
    public void addManageMusicCallBack(IManageMusicClubCallBack currentCallBack) {
        synchronized (manageMusicCallBack) {
            boolean isExist = false;
            int len = manageMusicCallBack.size();
            IManageMusicClubCallBack temp;
            for (int i = 0; i < len; i++) {
                temp = manageMusicCallBack.get(i);
                if (temp == currentCallBack) {
                    isExist = true;
                    break;
                }
            }

            // 如果当前的回调没有存在，才放入回调队列中
            if (!isExist) {
                manageMusicCallBack.add(currentCallBack);
            }
        }
    }

    /**
     * 如果正在处理中，则直接注册callBack；否则暂时将callBack保存为缓存对象，
     * 在调用音乐俱乐部管理函数时再放入回调队列
     */
    public void registOpenAccountCallBack(IManageMusicClubCallBack callBack) {
        if (callBack != null) {
            // If any of these three cookie flags is true, the listener joins the list immediately;
            // otherwise it is cached until the next request.
            if (RBTApplication.getInstance().getUserCookies()
                    .getIsOpenAccountProcess()
                    || RBTApplication.getInstance().getUserCookies()
                            .getIsCloseAccountProcess()
                    || RBTApplication.getInstance().getUserCookies()
                            .getIsChangeClubLevelProcess()) {
                addManageMusicCallBack(callBack);
            } else {
                // Only one listener is cached; a second call before any request replaces the
                // first.
                tempCallBack = callBack;
            }
        }
    }

    /**
     * Walks from the end so that remove(i) only shifts entries already checked, which lets every
     * matching entry be removed in one pass.
     */
    public void removeManageClubAccountCallBack(
            IManageMusicClubCallBack callBackNeedFinish) {
        synchronized (manageMusicCallBack) {
            int len = manageMusicCallBack.size();
            IManageMusicClubCallBack temp;
            for (int i = len - 1; i >= 0; i--) {
                temp = manageMusicCallBack.get(i);
                if (temp == callBackNeedFinish) {
                    manageMusicCallBack.remove(i);
                }
            }
        }
    }

    /**
     * Synchronized on the singleton so two requests cannot interleave their updates to mContext,
     * the handler field and the process flags.
     */
    public synchronized void manageMusicClubAccount(String userId,
            int manageType, int memlevel, Context activity) {

        mContext = activity;
        // Adds the cached listener before sending so it hears this request's result; when nothing
        // was cached, this adds a null entry that notification skips.
        addManageMusicCallBack(tempCallBack);

        // 拼接管理音乐俱乐部
        RequestParams initParam = new RBTRequestParams();
        initParam.addRequestParam("sid", userId);
        // Local codes map to the server's type values: 5 to 1, 6 to 3, 7 to 2. For example,
        // manageType 7 sets the close flag and sends type=2. Any other code sends no type and sets
        // no flag.
        switch (manageType) {
        case 5:
            initParam.addRequestParam("type", 1);
            RBTApplication.getInstance().getUserCookies()
                    .setIsOpenMusicClubProcess(true);
            break;
        case 6:
            // 管理音乐俱乐部，变更档次
            initParam.addRequestParam("type", 3);
            RBTApplication.getInstance().getUserCookies()
                    .setIsChangeClubLevelProcess(true);
            break;
        case 7:
            // 管理音乐俱乐部，注销音乐俱乐部
            RBTApplication.getInstance().getUserCookies()
                    .setIsCloseMusicClubProcess(true);
            initParam.addRequestParam("type", 2);
            break;
        default:
            break;
        }
        // A fresh handler is bound to the context current at this call.
        manageMusicClubHandler = new MusicClubHadler(mContext);
        ManageMusicClubRequest manageMusicClubRequest = new ManageMusicClubRequest(
                mContext, manageMusicClubHandler, initParam);
        // The operation code travels with the request so the success, error and interface-error
        // paths can recover which operation answered.
        manageMusicClubRequest.putAlphaData("manageType", manageType);

        // Only opening and changing level send a level; a close request carries none, and the
        // success path then stores "-1".
        if (manageType == 5
                || manageType == 6) {
            // 开通或变更档次，需要设置memlevel
            initParam.addRequestParam("memlevel", memlevel);
            manageMusicClubRequest.putAlphaData("memLevel", memlevel);
        }

        manageMusicClubRequest.sendHttpRequest();
    }

    private class MusicClubHadler extends CommonResponseHandler<Context> {

        public MusicClubHadler(Context activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

        @Override
        protected void handleSuccess(Object data) {
            // Acts only when the response is a ManageMusicClubResp; otherwise no flag is cleared,
            // no preference is saved and no listener is called.
            if (responseObject instanceof ManageMusicClubResp) {
                ManageMusicClubResp resp = (ManageMusicClubResp) responseObject;
                LogX.getInstance().i(TAG,
                        "MusicClubHadler handleSuccess:" + resp.getAlphaData("manageType"));
                // Unboxing cast: the stored manageType must be a non-null Integer here.
                int managerType = (Integer) resp.getAlphaData("manageType");
                String memlevel = "-1";
                if (managerType == 5
                        || managerType == 6) {
                 
                    // The level is turned into text by concatenation, e.g. 2 becomes "2", which is
                    // saved as is and parsed back for the level-change toast.
                    memlevel = (resp.getAlphaData("memLevel") + "");
                    
                }
                setManageClubProcess(managerType);
                String toastString;
                switch (managerType) {
                case 5:
                    // Status "1" marks the club as active and "2" as closed; closing also resets
                    // the stored level to "-1".
                    SharedPreferencesUtil.saveTOSharedString(mContext, "music_club_status",
                            "1");
                    SharedPreferencesUtil.saveTOSharedString(mContext, "music_club_level",
                            memlevel);
                    showErrorToast(
                            mContext,
                            mContext.getString(R.string.manage_music_club_open_success),
                            0);
                    break;
                case 6:
                    SharedPreferencesUtil.saveTOSharedString(mContext, "music_club_status",
                            "1");
                    SharedPreferencesUtil.saveTOSharedString(mContext, "music_club_level",
                            memlevel);
                    // Picks the label for the new level: "3" parses to 3 and formats the VIP label
                    // into the change-level message. Levels outside 1 to 3 still save the
                    // preferences but show no toast.
                    switch (Integer.parseInt(memlevel)) {
                    case 1:
                        toastString = String
                                .format(mContext
                                        .getString(R.string.manage_music_club_changelevel_success),
                                        mContext.getString(R.string.music_club_normal));
                        showErrorToast(mContext, toastString,
                                0);
                        break;
                    case 2:
                        toastString = String
                                .format(mContext
                                        .getString(R.string.manage_music_club_changelevel_success),
                                        mContext.getString(R.string.music_club_high));
                        showErrorToast(mContext, toastString,
                                0);

                        break;
                    case 3:
                        toastString = String
                                .format(mContext
                                        .getString(R.string.manage_music_club_changelevel_success),
                                        mContext.getString(R.string.music_club_vip));
                        showErrorToast(mContext, toastString,
                                0);
                        break;
                    }
                    break;
                case 7:
                    SharedPreferencesUtil.saveTOSharedString(mContext, "music_club_status",
                            "2");
                    SharedPreferencesUtil.saveTOSharedString(mContext, "music_club_level",
                            "-1");
                    showErrorToast(mContext, mContext.getString(R.string.manage_music_club_close_success), 0);
                    break;

                }

                // 回调
                sendMusicClubCallBackMap(true, managerType);
            }
        }

        @Override
        protected boolean handleError(int errorCode) {
            LogX.getInstance().i(TAG, "manageMusicClubHandler handleError()");
            // Stays -1 if the response object is neither a request nor a response;
            // setManageClubProcess then clears no flag, but listeners are still told of the
            // failure.
            int manageType = -1;

            // 当网络错误时，错误信息在request里面
            if (responseObject instanceof ManageMusicClubRequest) {
                ManageMusicClubRequest request = (ManageMusicClubRequest) responseObject;
                manageType = (Integer) request.getAlphaMap().get("manageType");
                LogX.getInstance().i(
                        TAG,
                        "manageMusicClubHandler handleError()网络错误request得到的manageType:"
                                + manageType);
            }
            // 当服务器错误时，错误信息在resp里面
            if (responseObject instanceof ManageMusicClubResp) {
                manageType = (Integer) ((ManageMusicClubResp) responseObject)
                        .getAlphaData("manageType");
                LogX.getInstance().i(
                        TAG,
                        "manageMusicClubHandler handleError()服务器错误resp得到的manageType:"
                                + manageType);
            }
            LogX.getInstance().i(TAG,
                    "manageMusicClubHandler handleError():manageType:" + manageType);
            // 设置manageType类型不同，网络请求状态不同

            setManageClubProcess(manageType);
            sendMusicClubCallBackMap(false, manageType);
            // Flags and listeners are handled first; the base class then does its own error
            // handling and supplies the return value.
            return super.handleError(errorCode);
        }

        @Override
        protected void handleInterfaceErrorCode(int errorCode) {
            Log.v("lucifer", errorCode + "errorCode");
            if (responseObject instanceof ManageMusicClubResp) {
                ManageMusicClubResp resp = (ManageMusicClubResp) responseObject;
                LogX.getInstance().i(
                        TAG,
                        "MusicClubHadler handleInterfaceErrorCode:"
                                + resp.getAlphaData("manageType"));

                // Both tagged values must exist before unboxing; if either is missing, only a
                // generic server error message is shown.
                if (resp.getAlphaData("manageType") == null
                        || resp.getAlphaData("memLevel") == null) {
                    showErrorToast(mContext, mContext.getString(R.string.common_server_error),
                            0);
                } else {
                    int managerType = (Integer) resp.getAlphaData("manageType");
                    int memlevel = (Integer) resp.getAlphaData("memLevel");
                    
                    // The first group of codes shows a failure message specific to the operation,
                    // using the same 1 to 3 level labels as the success path.
                    switch (errorCode) {
                    case 100002:
                    case 100003:
                    case 100005:
                    case 100006:
                    case 100007:
                    case 200001:
                    case 200002:
                    case 200004:
                    case 200008:
                    case 300001:
                    case 301001:
                        String errorString;
                        switch (managerType) {
                        case 5:
                            errorString = mContext
                                    .getString(R.string.manage_music_club_open_failed);
                            showErrorToast(mContext, errorString,
                                    0);
                            break;
                        case 6:
                            switch (memlevel) {
                            case 1:
                                errorString = String
                                        .format(mContext
                                                .getString(R.string.manage_music_club_changelevel_failed),
                                                mContext.getString(R.string.music_club_normal));
                                showErrorToast(mContext, errorString,
                                        0);
                                break;
                            case 2:
                                errorString = String
                                        .format(mContext
                                                .getString(R.string.manage_music_club_changelevel_failed),
                                                mContext.getString(R.string.music_club_high));
                                showErrorToast(mContext, errorString,
                                        0);
                                break;
                            case 3:
                                errorString = String
                                        .format(mContext
                                                .getString(R.string.manage_music_club_changelevel_failed),
                                                mContext.getString(R.string.music_club_vip));
                                showErrorToast(mContext, errorString,
                                        0);
                                break;
                            }
                            break;
                        case 7:
                            errorString = mContext
                                    .getString(R.string.manage_music_club_close_failed);
                            showErrorToast(mContext, errorString,
                                    0);
                            break;
                        }

                        break;
                    case 200007:
                        showErrorToast(mContext, mContext
                                .getString(R.string.account_not_exist_or_psderror),
                                0);
                        break;
                    // For an open request this code is handled like a success: status "1" is
                    // stored, listeners are told of success with type 5, and the toast uses the
                    // application context. For other operation types nothing is shown.
                    case 302067:
                        if (managerType == 5) {
                            SharedPreferencesUtil.saveTOSharedString(mContext,
                                    "music_club_status", "1");
                            sendMusicClubCallBackMap(true,
                                    5);
                            LogX.getInstance().i(
                                    TAG,
                                    "manageMusicClubHandler 已是音乐俱乐部用户");
                            showErrorToast(RBTApplication.getInstance(), mContext
                                    .getString(R.string.account_is_club_user),
                                    0);
                        }
                        break;
                    // Codes not listed above go to the base handler.
                    default:
                        super.handleInterfaceErrorCode(errorCode);
                        break;

                    }

                }
            }
        }

    }
    
    /**
     * Builds a toast from a custom layout instead of the default one. The background alpha of 204
     * out of 255 makes it about 80% opaque. timeFlag is passed straight to setDuration, and 0
     * equals Toast.LENGTH_SHORT. The toast sits at the bottom of the screen, raised 85 pixels.
     */
    private void showErrorToast(Context context,String message,int timeFlag){
    	LayoutInflater inflater = LayoutInflater.from(context);
    	View toastRoot = inflater.inflate(R.layout.toast_define, null);
    	toastRoot.getBackground().setAlpha(204);
		((TextView) toastRoot.findViewById(R.id.text)).setText(message);
		Toast toast = new Toast(context);
		toast.setDuration(timeFlag);
		toast.setGravity(Gravity.BOTTOM, 0, 85);
		toast.setView(toastRoot);
		toast.show();
    }
}
