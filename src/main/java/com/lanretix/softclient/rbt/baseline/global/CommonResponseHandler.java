/*
 * Turns a Message from a network request into user feedback. A what of 0 is success and goes to
 * the abstract handleSuccess, 500, 501 and 2000 are network failures, and any other what is
 * treated as a server result code. Each route passes through overridable boolean gates:
 * handleError first, then handleAllNetworkErrorCode for network failures or
 * handleServerCommonErrorCode for listed server codes. The specific hook runs only when its gate
 * returns true. Most hooks show a toast through ToastUtils, while the login and missing-user hooks
 * start other screens.
 */
package com.lanretix.softclient.rbt.baseline.global;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.huawei.softclient.common.util.log.LogX;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.ui.LoadActivity;
import com.lanretix.softclient.rbt.baseline.ui.login.LoginHandleManager;
import com.lanretix.softclient.rbt.baseline.ui.rbtaccount.OpenAccountActivity;
import com.lanretix.softclient.rbt.baseline.util.MyActivityManager;
import com.lanretix.softclient.rbt.baseline.util.ToastUtils;
import com.lanretix.softclient.rbt.shanxi.R;

import java.lang.ref.WeakReference;

public abstract class CommonResponseHandler<T> extends Handler {

	/**
	 * Held weakly so a pending message does not keep the target alive; get() returns null once it
	 * has been collected, which handleUserDoesNotExist checks before starting an activity.
	 */
	protected WeakReference<T> activity;

	/**
	 * 一些子类处理会用到这个数据，所以，提前得到
	 */
	protected Object responseObject;

	public CommonResponseHandler(T activity) {

		this.activity = new WeakReference<T>(activity);
	}

	@Override
	public void handleMessage(Message msg) {

		// Stored before the switch so every hook, error hooks included, can read the payload of
		// the message being handled; the next message overwrites it.
		responseObject = msg.obj;

		switch (msg.what) {
		case 0:
			handleSuccess(msg.obj);
			break;
		case 500:
			LogX.getInstance().i(
					"CommonResponseHandler",
					"CommonResponseHandler:NetWorkErrorCodes.NO_NETWORK");
			if (handleError(msg.what)) {
				LogX.getInstance().i("CommonResponseHandler",
						"CommonResponseHandler:handleError(msg.what)");
				// In this base class the gate shows network_error_toast itself and returns false,
				// so handleNoNetwork runs only if a subclass overrides handleAllNetworkErrorCode
				// to return true; the 2000 and 501 cases below work the same way.
				boolean retErrorCode = handleAllNetworkErrorCode(msg.what);
				if (retErrorCode) {
					handleNoNetwork();
				}
			}
			break;
		case 2000:
			if (handleError(msg.what)) {
				boolean retErrorCode = handleAllNetworkErrorCode(msg.what);
				if (retErrorCode) {
					handleNetWorkTimeoutError();
				}
			}
			break;
		case 501:
			if (handleError(msg.what)) {
				boolean retErrorCode = handleAllNetworkErrorCode(msg.what);
				if (retErrorCode) {
					handleConnectionRefused();
				}
			}
			break;

		// Every other what, including 1 and 502, is passed on as a server result code; for example
		// 302001 reaches handleUserDoesNotExist.
		default:
			if (handleError(msg.what)) {
				handleServerError(msg.what);
			}
			break;
		}
	}

	/**
	 * Maps a server result code to its hook; each listed code must also pass
	 * handleServerCommonErrorCode, which returns true in this class.
	 */
	protected void handleServerError(int error_code) {

		switch (error_code) {
		case 1:
			if (handleServerCommonErrorCode(error_code)) {
				handleRequestSuccessAccepted();
			}
			break;
		case 100002:
			if (handleServerCommonErrorCode(error_code)) {
				handleSystemBusyOrUndefinedErrors();
			}
			break;
		case 100003:
			if (handleServerCommonErrorCode(error_code)) {
				handleSystemOutErrors();
			}

			break;
		case 100005:
			if (handleServerCommonErrorCode(error_code)) {
				handleDatabaseOperationIsAbnormal();
			}
			break;
		case 100006:
			if (handleServerCommonErrorCode(error_code)) {
				handleDatabaseOperationFailure();
			}
			break;
		case 301001:
			if (handleServerCommonErrorCode(error_code)) {
				handleUserUnloginOrTimeout();
			}
			break;
		case 302001:
			if (handleServerCommonErrorCode(error_code)) {
				handleUserDoesNotExist();
			}
			break;
		case 312008:
			if (handleServerCommonErrorCode(error_code)) {
				handleAdministratorDoesNotExist();
			}
			break;
		case 312017:
			if (handleServerCommonErrorCode(error_code)) {
				handleAdministratorDoesNotHaveAuthority();
			}
			break;
		case 300002:
			if (handleServerCommonErrorCode(error_code)) {
				handleObtainInformationFailed();
			}
			break;
		case 301023:
			if (handleServerCommonErrorCode(error_code)) {
				handleConsumptionExceeded();
			}
			break;
		case 100012:
			if (handleServerCommonErrorCode(error_code)) {
				handleInterfaceCanNotBeAccessed();
			}
			break;
		case 200001:
			if (handleServerCommonErrorCode(error_code)) {
				handleMandatoryParamterValueIsNull();
			}
			break;
		case 200002:
			if (handleServerCommonErrorCode(error_code)) {
				handleParamterValueFormatIsIncorrect();
			}
			break;
		case 502:
			if (handleServerCommonErrorCode(error_code)) {
				handleGatewayInvalid();
			}
			break;
		case 302003:
			if (handleServerCommonErrorCode(error_code)) {
				handleRbtNotExist();
			}
			break;
		// Unlisted codes skip the handleServerCommonErrorCode gate and go straight to
		// handleInterfaceErrorCode, so for example 999 shows common_server_error.
		default:
			handleInterfaceErrorCode(error_code);
			break;
		}
	}

	/**
	 * 是否需要处理错误，子类可根据需要覆写
	 */
	protected boolean handleError(int msg_what) {

		return true;
	}

	/**
	 * 返回activity的引用
	 *
	 * @return the activity
	 */
	protected Context getContext() {
		// Returns null once the referent is collected; the cast throws ClassCastException when T
		// is not a Context.
		return (Context) activity.get();
	}

	/**
	 * 成功后的处理接口，子类必须实现
	 *
	 * @param data
	 */
	protected abstract void handleSuccess(Object data);

	/**
	 * 网络错误，子类可根据需要覆写
	 */
	protected void handleNoNetwork() {
		showToast(R.string.network_error, Toast.LENGTH_LONG);
	}

	protected void handleConnectionRefused() {
		showToast(R.string.common_server_no_response, Toast.LENGTH_LONG);
	}

	/**
	 * 网络超时
	 */
	protected void handleNetWorkTimeoutError() {
		showToast(R.string.network_timeout, Toast.LENGTH_LONG);
	}

	/************************************** 接口定义错误码 ******************************************/

	/**
	 * 请求成功已被接受
	 */
	protected void handleRequestSuccessAccepted() {
		showToast(R.string.common_server_error_request_success_accepted, Toast.LENGTH_LONG);
	}

	/**
	 * 请求必要参数值为null
	 */
	protected void handleMandatoryParamterValueIsNull() {
		showToast(R.string.common_server_error, Toast.LENGTH_LONG);
	}

	/**
	 * 参数值格式不正确
	 */
	protected void handleParamterValueFormatIsIncorrect() {
		showToast(R.string.common_server_error, Toast.LENGTH_LONG);
	}

	/************************************** 服务器公共错误码 ******************************************/

	/**
	 * 系统繁忙/未知原因失败（DB中找不到）
	 */
	protected void handleSystemBusyOrUndefinedErrors() {
		showToast(R.string.common_server_error, Toast.LENGTH_LONG);
	}

	/**
	 * 系统外部错误
	 */
	protected void handleSystemOutErrors() {
		showToast(R.string.common_server_error, Toast.LENGTH_LONG);

	}

	/**
	 * 数据库操作异常
	 */
	protected void handleDatabaseOperationIsAbnormal() {
		showToast(R.string.common_server_error, Toast.LENGTH_LONG);
	}

	/**
	 * 数据库操作失败
	 */
	protected void handleDatabaseOperationFailure() {
		showToast(R.string.common_server_error, Toast.LENGTH_LONG);
	}

	/**
	 * 接口不允许访问
	 */
	protected void handleInterfaceCanNotBeAccessed() {
		showToast(R.string.common_server_error, Toast.LENGTH_LONG);
	}

	/**
	 * 用户未登录/登录超时
	 */
	protected void handleUserUnloginOrTimeout() {

		// Nothing happens when MyActivityManager reports a LoadActivity as current; a null result
		// is not an instance of LoadActivity, so in that case the login screen is still started.
		Activity activity = MyActivityManager.getScreenManager().currentActivity();

		if (!(activity instanceof LoadActivity)) {

			Context cxt = RBTApplication.getInstance().getApplicationContext();

			RBTApplication.getInstance().getNaviTabIndex();

			// Uses the application context rather than the weakly held target, so this still works
			// after the target is gone.
			LoginHandleManager.getInstance().startRegistActivity(cxt);
		}
	}

	/**
	 * 用户不存在
	 */
	protected void handleUserDoesNotExist() {

		showToast(R.string.common_server_error_user_not_rbt, Toast.LENGTH_LONG);

		Context cxt = RBTApplication.getInstance().getApplicationContext();

		// The toast above always shows; the account-opening screen starts only while the weak
		// target still exists, and it is started from that target.
		if (activity.get() != null) {
			Intent intent = new Intent();
			intent.setClass(cxt, OpenAccountActivity.class);
			// Sends the int 1 under the key "currentOpenType" together with
			// FLAG_ACTIVITY_NEW_TASK.
			intent.putExtra(GlobalConstant.CURRENT_OPENACCOUNT_TYPE, 1);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			((Context) activity.get()).startActivity(intent);
		}
	}

	/**
	 * 管理员不存在
	 */
	protected void handleAdministratorDoesNotExist() {
		showToast(R.string.common_server_error, Toast.LENGTH_LONG);
	}

	/**
	 * 管理员权限不足
	 */
	protected void handleAdministratorDoesNotHaveAuthority() {
		showToast(R.string.common_server_error, Toast.LENGTH_LONG);
	}

	/**
	 * 业务系统繁忙，获取信息失败
	 */
	protected void handleObtainInformationFailed() {
		showToast(R.string.common_server_error, Toast.LENGTH_LONG);
	}

	/**
	 * 消费金额超过了限额或订单金额不正确
	 */
	protected void handleConsumptionExceeded() {
		showToast(R.string.common_server_error, Toast.LENGTH_LONG);
	}

	/**
	 * gateway is invalid
	 */
	protected void handleGatewayInvalid() {
		showToast(R.string.common_server_error, Toast.LENGTH_LONG);
	}

	/**
	 * 用户没有彩铃
	 */
	protected void handleRbtNotExist() {
		showToast(R.string.myrbt_setting_rbt_not_exist, Toast.LENGTH_LONG);
	}

	/**
	 * 其他服务器错误码错误
	 */
	protected void handleInterfaceErrorCode(int error_code) {
		showToast(R.string.common_server_error, Toast.LENGTH_LONG);
	}

	/**
	 * 是否需要处理服务器常见错误码
	 */
	protected boolean handleServerCommonErrorCode(int error_code) {
		return true;
	}

	protected void showToast(int res_id, int length) {
		// Passes the application instance, not the weak target, so showing a toast does not depend
		// on the target still existing.
		ToastUtils
				.showCustomeToast(RBTApplication.getInstance(), res_id, length);
	}

	/**
	 * 是否需要处理网络的错误码
	 */
	protected boolean handleAllNetworkErrorCode(int error_code) {
		// Passes 3000 as the length, unlike the Toast.LENGTH_LONG that showToast callers use; the
		// false return keeps the specific network hooks in handleMessage from running.
		ToastUtils
				.showCustomeToast(RBTApplication.getInstance(),
						R.string.network_error_toast, 3000);
		return false;
	}
}
