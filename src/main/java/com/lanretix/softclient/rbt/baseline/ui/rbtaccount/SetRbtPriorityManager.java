/*
 * Changes the user's ringtone priority on the server and reports the outcome to registered
 * listeners. changeRbtPriority marks a priority change in progress in the user cookies, sends a
 * SetPriorityRequest with the sid and priority, and tags the request with the priority so the
 * response handler can read it back. The inner handler clears the in-progress flag on every
 * message; on success it stores the priority in shared preferences under "current_priority" and
 * notifies every listener, handleError notifies them of failure, and interface error codes either
 * show a toast here or go to the base handler.
 */
package com.lanretix.softclient.rbt.baseline.ui.rbtaccount;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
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
import com.lanretix.softclient.rbt.baseline.logic.request.RBTRequestParams;
import com.lanretix.softclient.rbt.baseline.logic.request.SetPriorityRequest;
import com.lanretix.softclient.rbt.baseline.model.SetPriorityResp;
import com.lanretix.softclient.rbt.shanxi.R;

import java.util.ArrayList;
import java.util.List;

public class SetRbtPriorityManager {
    private static final String TAG = "SetRbtPriorityManager";
    /**
     * Guarded by its own lock in the add, remove and dispatch methods; add skips an object that is
     * already present.
     */
    private List<ISetPriorityCallBack> setPriorityCallBack = new ArrayList<ISetPriorityCallBack>();//回调列表
    /**
     * Starts as the application instance and is replaced by the caller's context on each
     * changeRbtPriority call; the handler's toasts and preference writes use it.
     */
    private Context mContext = RBTApplication.getInstance();
    private Handler changePriorityHandler;
    private static SetRbtPriorityManager instance = null;

    /**
     * Lazily created singleton; the synchronized accessor ensures only one instance is created.
     */
    public synchronized static SetRbtPriorityManager getInstance() {
        if (instance == null) {
            instance = new SetRbtPriorityManager();
        }
        return instance;
    }

    /**
     * 添加设置优先级回调
     *
     * @param currentCallBack 当前的回调
     */
    public void addSetPriorityCallBack(ISetPriorityCallBack currentCallBack) {
        synchronized (setPriorityCallBack) {
            int len = setPriorityCallBack.size();
            boolean isExist = false;
            for (int i = 0; i < len; i++) {
                ISetPriorityCallBack temp = setPriorityCallBack.get(i);
                // Compared by identity (==), not equals, so the same object is registered only
                // once.
                if (temp == currentCallBack) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                setPriorityCallBack.add(currentCallBack);
            }
        }
    }

    /**
     * 移除回调
     * callBackNeedFinish 需要移除的回调
     */
    public void removeSetPriorityAccountCallBack(ISetPriorityCallBack callBackNeedFinish) {
        synchronized (setPriorityCallBack) {
            int len = setPriorityCallBack.size();
            // Walks backward so removing index i does not shift entries still to be visited; every
            // occurrence is removed.
            for (int i = len - 1; i >= 0; i--) {
                if (setPriorityCallBack.get(i) == callBackNeedFinish) {
                    setPriorityCallBack.remove(i);
                }
            }
        }
    }

    /**
     * 传递设置优先级的回调
     * isSettingSuccess 设置优先级是否成功
     */
    public void sendPriorityBackMap(boolean isSettingSuccess) {
        // Callbacks run in registration order while the list lock is held; null entries are
        // skipped.
        synchronized (setPriorityCallBack) {
            int len = setPriorityCallBack.size();
            for (int i = 0; i < len; i++) {
                ISetPriorityCallBack temp = setPriorityCallBack.get(i);
                if (null != temp) {
                    if (isSettingSuccess) {
                        temp.setPrioritySuccess();
                    } else {
                        temp.setPriorityFailed();
                    }
                }
            }
        }
    }

    /**
     * 设置优先级
     * userId  用户id
     * priority 优先级
     */
    public synchronized void changeRbtPriority(String userId, int priority, Context context) {
        mContext = context;
        // The in-progress flag is set before the request and cleared in
        // ChangePriorityHandler.handleMessage.
        RBTApplication.getInstance().getUserCookies().setIsSetProrityProcess(true);
        RequestParams manageParam = new RBTRequestParams();
        manageParam.addRequestParam("sid", userId);
        manageParam.addRequestParam("priority", priority);
        // A new handler is made for each call, bound to the context passed in.
        changePriorityHandler = new ChangePriorityHandler(mContext);
        SetPriorityRequest setPriorityRequest = new SetPriorityRequest(context, changePriorityHandler, manageParam);
        // The priority rides on the request as alpha data under "priorityType" and is read back
        // from the response, so the handler knows which value was requested.
        setPriorityRequest.putAlphaData("priorityType", priority);
        setPriorityRequest.sendHttpRequest();
    }

    /**
     * 显示提示信息
     *
     * @param context
     * @param str
     * @param timeFlag
     */
    @SuppressWarnings("deprecation")
    private void showErrorToast(Context context, String str, int timeFlag) {
        // Inflates the custom toast layout, sets its background alpha to 204 of 255 (about 80%
        // opaque) and places it 85 px above the bottom edge.
        View toastRoot = LayoutInflater.from(context).inflate(R.layout.toast_define, null);
        toastRoot.getBackground().setAlpha(204);
        TextView tv = (TextView) toastRoot.findViewById(R.id.text);
        tv.setText(str);
        Toast toast = new Toast(context);
        toast.setDuration(timeFlag);
        toast.setGravity(Gravity.BOTTOM, 0, 85);
        toast.setView(toastRoot);
        toast.show();
    }

    //网络请求处理类
    private class ChangePriorityHandler extends CommonResponseHandler<Context> {
        public ChangePriorityHandler(final Context activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Cleared before super dispatches, so it happens for success and errors alike.
            RBTApplication.getInstance().getUserCookies().setIsSetProrityProcess(false);
            super.handleMessage(msg);
        }

        @Override
        protected void handleSuccess(Object data) {
            // Priorities 2 and 4 are stored as strings under "current_priority" and each shows its
            // own success toast; any other value only notifies the listeners. For example, a
            // response tagged 4 stores "4".
            if (responseObject instanceof SetPriorityResp) {
                SetPriorityResp resp = (SetPriorityResp) responseObject;
                LogX.getInstance().i(TAG, "ChangePriorityHandler handleSuccess:" + resp.getAlphaData("priorityType"));
                int priorityType = (Integer) resp.getAlphaData("priorityType");
                switch (priorityType) {
                    case 2:
                        SharedPreferencesUtil.saveTOSharedString(mContext, "current_priority", "2");
                        sendPriorityBackMap(true);
                        showErrorToast(mContext, mContext.getString(R.string.change_rbt_priority_success), Toast.LENGTH_SHORT);
                        break;
                    case 4:
                        SharedPreferencesUtil.saveTOSharedString(mContext, "current_priority", "4");
                        sendPriorityBackMap(true);
                        showErrorToast(mContext, mContext.getString(R.string.change_caller_rbt_priority_success), Toast.LENGTH_SHORT);
                        break;
                    default:
                        sendPriorityBackMap(true);
                        break;
                }
            }

        }

        @Override
        protected boolean handleError(int responseStatus) {
            // Listeners learn of the failure before the base handler processes the status.
            sendPriorityBackMap(false);
            return super.handleError(responseStatus);
        }

        @Override
        protected void handleInterfaceErrorCode(int errorCode) {
            // Stays -1 when the response is not a SetPriorityResp, so the first group of codes
            // then shows no toast.
            int priorityType = -1;
            if (responseObject instanceof SetPriorityResp) {
                SetPriorityResp resp = (SetPriorityResp) responseObject;
                LogX.getInstance().i(TAG, "ChangePriorityHandler handleInterfaceErrorCode:" + resp.getAlphaData("priorityType"));
                priorityType = (Integer) resp.getAlphaData("priorityType");

            }
            // The first group of codes shows a failure toast matching priority 2 or 4, 200007 has
            // its own message, and every other code goes to the base handler.
            switch (errorCode) {
                case 200001:
                case 200002:
                case 300001:
                case 301001:
                case 304001:
                case 320002:
                    switch (priorityType) {
                        case 2:
                            showErrorToast(mContext, mContext.getString(R.string.change_rbt_priority_failed), Toast.LENGTH_SHORT);
                            break;
                        case 4:
                            showErrorToast(mContext, mContext.getString(R.string.change_caller_rbt_priority_failed), Toast.LENGTH_SHORT);
                            break;
                    }
                    break;
                case 200007:
                    showErrorToast(mContext, mContext.getString(R.string.account_not_exist_or_psderror), Toast.LENGTH_SHORT);
                    break;
                default:
                    super.handleInterfaceErrorCode(errorCode);
                    break;
            }
        }
    }

}
