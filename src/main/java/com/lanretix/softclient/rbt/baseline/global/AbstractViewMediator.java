/*
 * Base PureMVC mediator that turns failure notifications into user feedback. handleRespError picks
 * a path by body type: an RbtCommonResp is sorted by its result code, and any other body is
 * treated as an Integer network code. Most cases go through an overridable gate and then a
 * specific hook, and each hook shows a long toast through ToastUtils using the application
 * context. For network codes, the default gate handleAllNetworkErrorCode shows a generic toast and
 * returns false, so the specific network hooks do not run unless a subclass overrides it. For
 * server codes, the default gate returns true, so the specific hook runs.
 */
package com.lanretix.softclient.rbt.baseline.global;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.huawei.softclient.common.util.log.LogX;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.model.RbtCommonResp;
import com.lanretix.softclient.rbt.baseline.ui.login.LoginHandleManager;
import com.lanretix.softclient.rbt.baseline.ui.rbtaccount.OpenAccountActivity;
import com.lanretix.softclient.rbt.baseline.util.ToastUtils;
import com.lanretix.softclient.rbt.shanxi.R;

import org.puremvc.java.interfaces.INotification;
import org.puremvc.java.patterns.mediator.Mediator;

/**
 * This class controls Activity's controller.
 *
 */
public abstract class AbstractViewMediator extends Mediator {

	public AbstractViewMediator(String mediatorName, Object viewComponent) {
		super(mediatorName, viewComponent);
	}

	/**
	 * Reached from handleNetworkError only when handleAllNetworkErrorCode returns true, which the
	 * default implementation never does.
	 */
	protected void handleNoNetwork(INotification notification) {
		showToast(R.string.network_error, Toast.LENGTH_LONG);
	}

	protected void handleNetWorkTimeoutError(INotification notification) {
		showToast(R.string.network_timeout, Toast.LENGTH_LONG);
	}

	protected void handleConnectionRefused(INotification notification) {
		showToast(R.string.common_server_no_response, Toast.LENGTH_LONG);
	}

	/**
	 * Shows the generic network toast for 3000 and returns false, which stops the code-specific
	 * handler for 500, 501 and 2000; a subclass returning true lets that handler run after this
	 * gate.
	 */
	protected boolean handleAllNetworkErrorCode(INotification notification) {

		ToastUtils.showCustomeToast(RBTApplication.getInstance(), R.string.network_error_toast, 3000);

		return false;
	}

	protected void handleInterfaceErrorCode(INotification notification) {

		showToast(R.string.common_server_error, Toast.LENGTH_LONG);
	}

	/**
	 * Gate for most server result codes; a subclass returning false suppresses the matching
	 * specific handler. Codes such as 100001 and 100004 bypass this gate and always toast.
	 */
	protected boolean handleServerCommonErrorCode(INotification notification) {
		return true;
	}

	protected void handleSystemBusyOrUndefinedErrors(INotification notification) {
		showToast(R.string.common_server_error, Toast.LENGTH_LONG);
	}

	protected void handleSystemOutErrors(INotification notification) {
		showToast(R.string.common_server_error, Toast.LENGTH_LONG);
	}

	protected void handleDatabaseOperationIsAbnormal(INotification notification) {
		showToast(R.string.common_server_error, Toast.LENGTH_LONG);
	}

	protected void handleDatabaseOperationFailure(INotification notification) {
		showToast(R.string.common_server_error, Toast.LENGTH_LONG);
	}

	protected void handleInterfaceCanNotBeAccessed(INotification notification) {
		showToast(R.string.common_server_error, Toast.LENGTH_LONG);
	}

	protected void handleMandatoryParamterValueIsNull(
			INotification notification) {
		showToast(R.string.common_server_error, Toast.LENGTH_LONG);
	}

	protected void handleParamterValueFormatIsIncorrect(
			INotification notification) {
		showToast(R.string.common_server_error, Toast.LENGTH_LONG);
	}

	protected void handleGatewayInvalid(INotification notification) {
		showToast(R.string.common_server_error, Toast.LENGTH_LONG);
	}

	protected void handleObtainInformationFailed(INotification notification) {
		showToast(R.string.common_server_error, Toast.LENGTH_LONG);
	}

	protected void handleRequestSuccessAccepted(INotification notification) {
		showToast(R.string.common_server_error_request_success_accepted,
				Toast.LENGTH_LONG);
	}

	protected void handleConsumptionExceeded(INotification notification) {
		showToast(R.string.common_server_error, Toast.LENGTH_LONG);
	}

	/**
	 * The user is not logged in or the session timed out; start the login page.
	 * @param notification
	 */
	protected void handleUserUnloginOrTimeout(INotification notification) {


		// The application context is used here, so the login screen can be started without this
		// mediator's view.
		Context context = RBTApplication.getInstance().getApplicationContext();
		RBTApplication.getInstance().getNaviTabIndex();

		LoginHandleManager.getInstance().startRegistActivity(context);
	}

	protected void handleAdministratorDoesNotExist(INotification notification) {
		showToast(R.string.common_server_error, Toast.LENGTH_LONG);
	}

	protected void handleAdministratorDoesNotHaveAuthority(INotification notification) {
		showToast(R.string.common_server_error, Toast.LENGTH_LONG);
	}

	/**
	 * Unlike the other hooks, this one needs the view component to be an android View, because the
	 * activity is started from that view's context; the application context only names the target
	 * class.
	 */
	protected void handleUserDoesNotExist(INotification notification) {
		showToast(R.string.common_server_error_user_not_rbt, Toast.LENGTH_LONG);

		Context context = RBTApplication.getInstance().getApplicationContext();
		Intent openAccountIntent = new Intent();
		openAccountIntent.setClass(context, OpenAccountActivity.class);
		openAccountIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

		((View) getViewComponent()).getContext().startActivity(openAccountIntent);
	}

	protected void handleRbtNotExist(INotification notification) {
		showToast(R.string.myrbt_setting_rbt_not_exist, Toast.LENGTH_LONG);
	}

	// 服务器返回的响应体走服务器错误处理，否则按网络错误码处理
	protected void handleRespError(INotification notification) {
		// Any body that is not an RbtCommonResp, including null, goes to the network branch.
		if (notification.getBody() instanceof RbtCommonResp) {
			handleServerError(notification);
		} else {
			handleNetworkError(notification);
		}
	}

	protected void handleNetworkError(INotification notification) {
		// The body must be an Integer; another type throws ClassCastException, and null throws
		// NullPointerException on unboxing.
		int errorCode = (Integer) notification.getBody();
		LogX.getInstance().d("Mediator", "NetworkErrorCode:" + errorCode);

		switch (errorCode) {
		case 500:
			if (handleAllNetworkErrorCode(notification)) {
				handleNoNetwork(notification);
			}
			break;
		case 501:
			if (handleAllNetworkErrorCode(notification)) {
				handleConnectionRefused(notification);
			}
			break;
		case 2000:
			if (handleAllNetworkErrorCode(notification)) {
				handleNetWorkTimeoutError(notification);
			}
			break;
		// Unlisted network codes only get the generic toast from the gate, whatever it returns.
		default:
			// 简单的错误提示，目前不分类处理
			handleAllNetworkErrorCode(notification);
			break;
		}
	}

	protected void handleServerError(INotification notification) {
		notification.getName();
		RbtCommonResp resp = (RbtCommonResp) notification.getBody();

		// Example: resultcode 301001 passes the default gate and opens the login screen; 999999
		// matches no case and falls to handleInterfaceErrorCode.
		int errorCode = resp.getResultcode();
		LogX.getInstance().d("Mediator", "handleServerError | errorCode:" + errorCode);

		switch (errorCode) {
		case 100002:
			if (handleServerCommonErrorCode(notification)) {
				handleSystemBusyOrUndefinedErrors(notification);
			}
			break;
		case 100003:
			if (handleServerCommonErrorCode(notification)) {
				handleSystemOutErrors(notification);
			}
			break;
		case 100005:
			if (handleServerCommonErrorCode(notification)) {
				handleDatabaseOperationIsAbnormal(notification);
			}
			break;
		case 100006:
			if (handleServerCommonErrorCode(notification)) {
				handleDatabaseOperationFailure(notification);
			}
			break;
		// This case and the other direct showToast cases always show the common server error,
		// whatever a subclass does with the gate.
		case 100001:
			showToast(R.string.common_server_error, Toast.LENGTH_LONG);
			break;
		case 100012:
			if (handleServerCommonErrorCode(notification)) {
				handleInterfaceCanNotBeAccessed(notification);
			}
			break;
		case 100004:
			showToast(R.string.common_server_error, Toast.LENGTH_LONG);
			break;
		case 100007:
			showToast(R.string.common_server_error, Toast.LENGTH_LONG);
			break;
		case 100008:
			showToast(R.string.common_server_error, Toast.LENGTH_LONG);
			break;
		case 100013:
			showToast(R.string.common_server_error, Toast.LENGTH_LONG);
			break;
		// Code 1 is handled like the other server codes but shows the request-accepted message
		// instead of an error.
		case 1:
			if (handleServerCommonErrorCode(notification)) {
				handleRequestSuccessAccepted(notification);
			}
			break;
		case 200001:
			if (handleServerCommonErrorCode(notification)) {
				handleMandatoryParamterValueIsNull(notification);
			}
			break;
		case 200002:
			if (handleServerCommonErrorCode(notification)) {
				handleParamterValueFormatIsIncorrect(notification);
			}
			break;
		case 502:
			if (handleServerCommonErrorCode(notification)) {
				handleGatewayInvalid(notification);
			}
			break;
		case 300002:
			if (handleServerCommonErrorCode(notification)) {
				handleObtainInformationFailed(notification);
			}
			break;
		case 301023:
			if (handleServerCommonErrorCode(notification)) {
				handleConsumptionExceeded(notification);
			}
			break;
		case 312008:
			if (handleServerCommonErrorCode(notification)) {
				handleAdministratorDoesNotExist(notification);
			}
			break;
		case 312017:
			if (handleServerCommonErrorCode(notification)) {
				handleAdministratorDoesNotHaveAuthority(notification);
			}
			break;
		case 302001:
			if (handleServerCommonErrorCode(notification)) {
				handleUserDoesNotExist(notification);
			}
			break;
		case 301001:
			if (handleServerCommonErrorCode(notification)) {
				handleUserUnloginOrTimeout(notification);
			}
			break;
		case 302003:
			if (handleServerCommonErrorCode(notification)) {
				handleRbtNotExist(notification);
			}
			break;
		case 304009:
			showToast(R.string.DOWN_MAX_ERROR, Toast.LENGTH_LONG);
			break;
		case 200000:
			showToast(R.string.common_server_error, Toast.LENGTH_LONG);
			break;
		case 200003:
			showToast(R.string.common_server_error, Toast.LENGTH_LONG);
			break;
		case 200004:
			showToast(R.string.common_server_error, Toast.LENGTH_LONG);
			break;
		// Any result code not listed falls back to the generic interface error toast.
		default:
			handleInterfaceErrorCode(notification);
			break;
		}

	}

	/**
	 * Shared by all hooks; the application instance is used as the context, so toasts do not
	 * depend on this mediator's view.
	 */
	protected void showToast(int textRes, int duration) {
		ToastUtils.showCustomeToast(RBTApplication.getInstance(), textRes, duration);
	}

}
