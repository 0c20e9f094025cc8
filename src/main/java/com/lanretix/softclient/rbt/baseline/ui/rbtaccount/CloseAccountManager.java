/*
 * Runs the service-closing flow and tells registered listeners how it ended. isNeedCloseAccount
 * either reports a close already in progress or opens the confirmation screen. closeAccount sets
 * the type's in-progress flag in the user cookies and sends the request with the type attached.
 * CloseHandler reads the type back, clears the flag through setCloseProcess, resets stored
 * statuses, counters and local tables, shows a toast and calls sendCloseCallBackMap. The listener
 * list is shared by all callers and guarded by its own lock, which is separate from the instance
 * lock that closeAccount holds.
 */
package com.lanretix.softclient.rbt.baseline.ui.rbtaccount;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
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
import com.lanretix.softclient.rbt.baseline.global.RBTDatabaseFacade;
import com.lanretix.softclient.rbt.baseline.logic.request.CloseAccountRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.RBTRequestParams;
import com.lanretix.softclient.rbt.baseline.model.DeleteAccountResp;
import com.lanretix.softclient.rbt.baseline.model.MyRBTContent;
import com.lanretix.softclient.rbt.baseline.ui.userinfo.QueryAccountInfoManager;
import com.lanretix.softclient.rbt.shanxi.R;

import java.util.ArrayList;
import java.util.List;

/*************************************************
 * 冲击音乐包注销管理类
 *************************************************/
public class CloseAccountManager  {
	private static final String TAG = "CloseAccountManager";
	/**
	 * Holds only the handler of the most recent closeAccount call, because each call replaces it.
	 */
	private Handler closeHandler;
	private static CloseAccountManager instance = null;
	/**
	 * Listeners told of every close result; entries are compared by reference, so
	 * addCloseAccountCallBack keeps one object at most once.
	 */
	private List<ICloseAccountCallBack> closeAccountCallBack = new ArrayList<ICloseAccountCallBack>();

	/**
	 * Application context, used for toasts, preferences and starting CloseAccountActivity, so the
	 * singleton holds no activity.
	 */
	private Context mContext = RBTApplication.getInstance();

	/**
	 * Lazily creates the single instance; the method is synchronized, so two first callers cannot
	 * each build one.
	 */
	public static synchronized CloseAccountManager getInstance() {
		if (instance == null)
			instance = new CloseAccountManager();
		return instance;
	}

	/**
	 * 添加注销回调函数，已存在的不重复添加
	 */
	public void addCloseAccountCallBack(ICloseAccountCallBack currentCallBack) {
		// Checks by reference identity, not equals, so a distinct object that is equal to a
		// listener already held is still added.
		synchronized (closeAccountCallBack) {
			boolean isExist = false;
			int len = closeAccountCallBack.size();
			for (int i = 0; i < len; i++) {
				ICloseAccountCallBack temp = closeAccountCallBack.get(i);
				if (temp == currentCallBack) {
					isExist = true;
					break;
				}
			}
			if (!isExist) {
				closeAccountCallBack.add(currentCallBack);
			}
		}
	}

	/**
	 * 移除此回调函数
	 */
	public void removeCloseAccountCallBack(ICloseAccountCallBack callBackNeedFinish) {
		synchronized (closeAccountCallBack) {
			int len = closeAccountCallBack.size();
			// Walks backwards so that removing an entry does not shift the indices still to be
			// visited; every identical entry is removed, not only the first.
			for (int i = len - 1; i >= 0; i--) {
				if (closeAccountCallBack.get(i) == callBackNeedFinish) {
					closeAccountCallBack.remove(i);
				}
			}
		}
	}

	/**
	 * Clears the in-progress flag of a finished close. Types 1 to 4 clear their own flag; any
	 * other value, such as the -1 that handleError keeps when it finds no type, clears all four.
	 */
	private void setCloseProcess(int serviceType) {
		switch (serviceType) {
		case 1:
			RBTApplication.getInstance().getUserCookies().setIsCloseAccountProcess(false);
			break;

		case 2:
			RBTApplication.getInstance().getUserCookies().setIsCloseCallerAccountProcess(
					false);
			break;

		case 3:
			RBTApplication.getInstance().getUserCookies().setIsCloseMsAccountProcess(
					false);
			break;
		case 4:
			RBTApplication.getInstance().getUserCookies().setIsCloseDIYAccountProcess(false);
			break;
		default:
			RBTApplication.getInstance().getUserCookies().setIsCloseAccountProcess(false);
			RBTApplication.getInstance().getUserCookies().setIsCloseCallerAccountProcess(
					false);
			RBTApplication.getInstance().getUserCookies().setIsCloseMsAccountProcess(
					false);
			RBTApplication.getInstance().getUserCookies().setIsCloseDIYAccountProcess(false);
			break;
		}
	}

	/**
	 * 注销账号
	 * 
	 * @param userId
	 * @param servicetype
	 *            1 我的铃音，2 来电铃音，3 MS账号，4 DIY
	 * @param context
	 */
	public synchronized void closeAccount(String userId, int servicetype,
			Context context) {
		// The flag set below is cleared by CloseHandler's handleSuccess and handleError through
		// setCloseProcess; while it stays set, isNeedCloseAccount refuses a second close of that
		// type.
		RequestParams openParam = new RBTRequestParams();
		openParam.addRequestParam("sid", userId);
		openParam.addRequestParam("servicetype", servicetype);

		closeHandler = new CloseHandler(context);
		switch (servicetype) {
		case 1:
			RBTApplication.getInstance().getUserCookies().setIsCloseAccountProcess(true);
			break;
		case 2:
			RBTApplication.getInstance().getUserCookies().setIsCloseCallerAccountProcess(
					true);
			break;
		case 3:
			RBTApplication.getInstance().getUserCookies().setIsCloseMsAccountProcess(
					true);
			break;
        case 4:
			RBTApplication.getInstance().getUserCookies().setIsCloseDIYAccountProcess(true);
			break;
		default:
			break;
		}

		CloseAccountRequest closeAccountRequest = new CloseAccountRequest(
				context, closeHandler, openParam);
		// Attaches the type so the handler can recover it: handleSuccess reads it from the
		// response's alpha data, and handleError reads it from the request's alpha map or from the
		// response.
		closeAccountRequest.putAlphaData(
				"serviceType", servicetype);
		closeAccountRequest.sendHttpRequest();

	}

	/**
	 * 需要刷新前台状态
	 * 
	 * @param isCloseAccountSuccess 注销成功
	 * @param type 注销类型
	 */
	public void sendCloseCallBackMap(boolean isCloseAccountSuccess, int type) {
		// Callbacks run while the list lock is held, so an add or remove from another thread waits
		// until every callback has returned. Null entries are skipped, and failure calls
		// closeAccountFailed with no type.
		synchronized (closeAccountCallBack) {

			int len = closeAccountCallBack.size();
			for (int i = 0; i < len; i++) {
				ICloseAccountCallBack temp = closeAccountCallBack.get(i);

				if (temp != null) {
					if (isCloseAccountSuccess) {
						temp.closeAccountSuccess(type);
					} else {
						temp.closeAccountFailed();
					}
				}
			}
		}
	}
	
	
	/**
	 * 判断是否需要关闭
	 * @param openAccountCallBack     打开私有回调函数
	 * @param closeAccountType        注销音乐包类型
	 * @return 已开通该业务时返回true
	 */
	public boolean isNeedCloseAccount(IOpenAccountCallBack openAccountCallBack, int closeAccountType){
		// Returns false with no side effects when isRbtUser reports the type as not subscribed.
		// For types 1 to 4 with a close already in progress, it shows the matching "closing" toast
		// and returns true without a dialog. Otherwise it starts CloseAccountActivity and returns
		// true. Example: type 2 while the caller flag is set gives the closing_callerrbt toast and
		// true, and no new screen.
		boolean isNeed = false;
		if (QueryAccountInfoManager.getInstance().isRbtUser(closeAccountType)) {
			switch(closeAccountType){
			case 1:
				if (RBTApplication.getInstance().getUserCookies().getIsCloseAccountProcess()) {
					showErrorToast(mContext, mContext.getString(R.string.closing_calledrbt), Toast.LENGTH_SHORT);
					return true;
				}
				break;
				
			case 2:
				if (RBTApplication.getInstance().getUserCookies().getIsCloseCallerAccountProcess()) {
					showErrorToast(mContext, mContext.getString(R.string.closing_callerrbt), Toast.LENGTH_SHORT);
					return true;
				}
				break;
				
			case 3:
				if (RBTApplication.getInstance().getUserCookies().getIsCloseMsAccountProcess()) {
					showErrorToast(mContext, mContext.getString(R.string.closing_ms), Toast.LENGTH_SHORT);
					return true;
				}
				break;
				
			case 4:
				if (RBTApplication.getInstance().getUserCookies().getIsCloseDIYAccountProcess()) {
					showErrorToast(mContext, mContext.getString(R.string.closing_diy), Toast.LENGTH_SHORT);
					return true;
				}
				break;
			default:
				break;
			}
            Intent intent=new Intent(mContext,CloseAccountActivity.class);
            // mContext is the application context, and Android needs FLAG_ACTIVITY_NEW_TASK to
            // start an activity from a context that is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Must match the extra key that CloseAccountActivity reads in initViews.
            intent.putExtra("currentCloseType", closeAccountType);
            mContext.startActivity(intent);
			
			isNeed = true;
		}
		return isNeed;
	}

	/**
	 * 显示Toast信息
	 */
	private void showErrorToast(Context context, String message, int timeFlag) {
		// Builds a custom-view toast; it is used for success messages as well as errors.
		View toastRoot = LayoutInflater.from(context).inflate(R.layout.toast_define, null);
		// 204 of 255 leaves the background about 80 percent opaque.
		toastRoot.getBackground().setAlpha(204);
		TextView tv = (TextView) toastRoot.findViewById(R.id.text);
		tv.setText(message);
		Toast toast = new Toast(context);
		toast.setDuration(timeFlag);
		toast.setGravity(Gravity.BOTTOM, 0, 85);
		toast.setView(toastRoot);
		toast.show();
	}

	/**
	 * Handler for CloseAccount Request
	 */
	private class CloseHandler extends CommonResponseHandler<Context> {
		/**
		 * Inner class, so it calls the manager's setCloseProcess, showErrorToast and
		 * sendCloseCallBackMap; responseObject comes from CommonResponseHandler.
		 */
		public CloseHandler(Context activity) {
			super(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

		}

		@Override
		protected void handleSuccess(Object data) {
			// Acts only when responseObject is a DeleteAccountResp; otherwise no flag is cleared
			// and no listener is told.
			if (responseObject instanceof DeleteAccountResp) {
				DeleteAccountResp resp = (DeleteAccountResp) responseObject;
				LogX.getInstance().i(TAG,
						"CloseHandler handleSuccess:"
								+ resp.getAlphaData("serviceType"));

				int serviceType = (Integer) resp
						.getAlphaData("serviceType");

				// The flag is cleared before the per-type cleanup, so isNeedCloseAccount allows a
				// new close of this type from here on.
				setCloseProcess(serviceType);

				switch (serviceType) {
				// Closing type 1 also resets the caller and DIY statuses, sets the priority to
				// "-1", zeroes both counters and empties both local tables. Type 2 touches only
				// the caller status, its counter and its table.
				case 1:
					SharedPreferencesUtil.saveTOSharedString(mContext,
							"rbt_status", "0");
					SharedPreferencesUtil.saveTOSharedString(mContext, "caller_rbt_status", "0");
					SharedPreferencesUtil.saveTOSharedString(mContext,
							"diy_status", "0");
					SharedPreferencesUtil.saveTOSharedString(mContext, "current_priority",
							"-1");
					// 弹出toast
					showErrorToast(mContext,
							mContext.getString(R.string.closeaccount_success),
							Toast.LENGTH_SHORT);
					SharedPreferences shared = PreferenceManager
							.getDefaultSharedPreferences(RBTApplication.getInstance());
					shared.edit().putInt("rbt_be_called_sum", 0).commit();
					shared.edit().putInt("rbt_call_to_sum", 0).commit();
					RBTDatabaseFacade.getInstance().delete(null,
							MyRBTContent.class,
							"myrbt_be_called");
					RBTDatabaseFacade.getInstance().delete(null,
							MyRBTContent.class,
							"myrbt_call_to");
					
					
					break;
				case 2:
					SharedPreferencesUtil.saveTOSharedString(mContext, "caller_rbt_status", "0");
					SharedPreferencesUtil.saveTOSharedString(mContext, "current_priority",
							"-1");

					showErrorToast(
							mContext,
							mContext.getString(R.string.closecalleraccount_success),
							Toast.LENGTH_SHORT);
					SharedPreferences sharedPreferences = PreferenceManager
							.getDefaultSharedPreferences(RBTApplication.getInstance());
					sharedPreferences.edit().putInt("rbt_call_to_sum", 0).commit();
					RBTDatabaseFacade.getInstance().delete(null,
							MyRBTContent.class,
							"myrbt_call_to");

					break;
				case 3:
					SharedPreferencesUtil.saveTOSharedString(mContext,
							"ms_status", "0");

					showErrorToast(mContext,
							mContext.getString(R.string.closemsaccount_success),
							Toast.LENGTH_SHORT);

					break;
				case 4:
					SharedPreferencesUtil.saveTOSharedString(mContext,
							"diy_status", "0");
					showErrorToast(
							mContext,
							mContext.getString(R.string.closediyaccount_success),
							Toast.LENGTH_SHORT);
					break;
				}
				// Types outside 1 to 4 change nothing stored here, but listeners are still told of
				// a success.
				sendCloseCallBackMap(true, serviceType);
			}
		}

		@Override
		protected boolean handleError(int error) {
			LogX.getInstance().i(TAG, "CloseHandler handleError()");
			// Stays -1 when responseObject is neither the request nor a DeleteAccountResp;
			// setCloseProcess then clears all four flags, and listeners still get
			// closeAccountFailed.
			int serviceType = -1;
			// As the log texts say, a network error leaves the request in responseObject and a
			// server error leaves the response; both carry the type.
			if (responseObject instanceof CloseAccountRequest) {
				CloseAccountRequest request = (CloseAccountRequest) responseObject;
				serviceType = (Integer) request.getAlphaMap().get(
						"serviceType");
				LogX.getInstance().i(
						TAG,
						"CloseHandler handleError()网络错误request得到的serviceType:"
								+ serviceType);
			}
			if (responseObject instanceof DeleteAccountResp) {
				serviceType = (Integer) ((DeleteAccountResp) responseObject)
						.getAlphaData("serviceType");
				LogX.getInstance().i(
						TAG,
						"CloseHandler handleError()服务器错误resp得到的serviceType:"
								+ serviceType);
			}
			LogX.getInstance().i(TAG,
					"CloseHandler handleError():serviceType:" + serviceType);

			setCloseProcess(serviceType);

			sendCloseCallBackMap(false, serviceType);

			return super.handleError(error);
		}

		/**
		 * Handles server result codes, but only when responseObject is a DeleteAccountResp; with
		 * any other object the code is ignored.
		 */
		protected void handleInterfaceErrorCode(int reponseCode) {
			
			if (responseObject instanceof DeleteAccountResp) {
				DeleteAccountResp resp = (DeleteAccountResp) responseObject;
				LogX.getInstance().i(
						TAG,
						"CloseHandler handleInterfaceErrorCode:"
								+ resp.getAlphaData("serviceType"));
				int serviceType = (Integer) resp
						.getAlphaData("serviceType");

				switch (reponseCode) {
				// These codes only show the failure toast for the carried type, so a type outside
				// 1 to 4 shows nothing.
				case 200001:
				case 200002:
                case 302040:
    			case 302041:
    			case 302042:
    			case 302043:
    			case 302044:
    			case 302045:
					switch (serviceType) {
					case 1:

						// 弹出toast
						showErrorToast(
								mContext,
								mContext.getString(R.string.closeaccount_failed),
								Toast.LENGTH_SHORT);

						break;
					case 2:

						showErrorToast(
								mContext,
								mContext.getString(R.string.closecalleraccount_failed),
								Toast.LENGTH_SHORT);
						;

						break;
					case 3:

						showErrorToast(
								mContext,
								mContext.getString(R.string.closemsaccount_failed),
								Toast.LENGTH_SHORT);
						

						break;
					case 4:

						showErrorToast(
								mContext,
								mContext.getString(R.string.closediyaccount_failed),
								Toast.LENGTH_SHORT);
						;

						break;
					}

					break;

				// These codes always show the DIY failure toast, whatever type the response
				// carries.
				case 311007:
				case 311008:
				case 311800:
					showErrorToast(
							mContext,
							mContext.getString(R.string.closediyaccount_failed),
							Toast.LENGTH_SHORT);
					;
					break;
					
				case 311012:  // 该错误码按DIY已关闭成功处理
					SharedPreferencesUtil.saveTOSharedString(mContext, "diy_status",
							"0");
					showErrorToast(
							mContext,
							mContext.getString(R.string.closediyaccount_success),
							Toast.LENGTH_SHORT);
					// Listeners are told of a type 4 success, whatever type the response carries.
					sendCloseCallBackMap(true, 4);
					break;
					
				// Handled as a successful type 3 close: ms_status is stored as "0", and listeners
				// are told of a type 3 success.
				case 312011:
					SharedPreferencesUtil.saveTOSharedString(mContext, "ms_status",
							"0");
					
					showErrorToast(
							mContext,
							mContext.getString(R.string.closemsaccount_success),
							Toast.LENGTH_SHORT);
					sendCloseCallBackMap(true, 3);
					break;	
					
				case 312033:
					showErrorToast(
							mContext,
							mContext.getString(R.string.closemsaccount_failed),
							Toast.LENGTH_SHORT);
					break;	

				// Codes not listed above go to CommonResponseHandler's own handling.
				default:
					super.handleInterfaceErrorCode(reponseCode);
					break;
				}
			}

		}

	}

}
