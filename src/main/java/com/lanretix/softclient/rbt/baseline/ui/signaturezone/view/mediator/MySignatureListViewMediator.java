/*
 * Runs the "my signature" list screen as a PureMVC mediator. It requests two lists through proxies
 * kept in the Facade: collected signatures, 10 per page, and signature settings. It then waits for
 * the proxies' success or failure notifications. Each collected MySignature is copied into a
 * SignatureSetting row, and combineList merges those rows with the settings and feeds the
 * XListView adapter. combineList also switches between the loading, error, empty and list views.
 * Login, account-opening, dialog and load-more callbacks start new requests, and every result
 * comes back through handleNotification.
 */
package com.lanretix.softclient.rbt.baseline.ui.signaturezone.view.mediator;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.softclient.common.proxy.LocalCacheableHttpProxy;
import com.huawei.softclient.common.proxy.LocalCacheableHttpProxy.SyncStrategy;
import com.huawei.softclient.common.util.StringUtils;
import com.huawei.softclient.common.util.log.LogX;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.global.AbstractViewMediator;
import com.lanretix.softclient.rbt.baseline.model.RbtCommonResp;
import com.lanretix.softclient.rbt.baseline.signature.setting.model.SignatureSetting;
import com.lanretix.softclient.rbt.baseline.signature.setting.model.SignatureSettingProxy;
import com.lanretix.softclient.rbt.baseline.ui.login.ILoginCallBack;
import com.lanretix.softclient.rbt.baseline.ui.login.LoginHandleManager;
import com.lanretix.softclient.rbt.baseline.ui.rbtaccount.IOpenAccountCallBack;
import com.lanretix.softclient.rbt.baseline.ui.rbtaccount.OpenAccountManager;
import com.lanretix.softclient.rbt.baseline.ui.setting.OpenSignatureDialog;
import com.lanretix.softclient.rbt.baseline.ui.signaturezone.model.MySignature;
import com.lanretix.softclient.rbt.baseline.ui.signaturezone.model.MySignatureProxy;
import com.lanretix.softclient.rbt.baseline.ui.signaturezone.view.MySignatureListActivity;
import com.lanretix.softclient.rbt.baseline.ui.signaturezone.view.MySignatureListAdapter;
import com.lanretix.softclient.rbt.baseline.ui.slidingmenu.MainActivity;
import com.lanretix.softclient.rbt.baseline.ui.userinfo.QueryAccountInfoManager;
import com.lanretix.softclient.rbt.baseline.util.ToastUtils;
import com.lanretix.softclient.rbt.baseline.util.Util;
import com.lanretix.softclient.rbt.baseline.widget.AnimationProLoadingView;
import com.lanretix.softclient.rbt.baseline.widget.RBTTwoButtonDialog;
import com.lanretix.softclient.rbt.baseline.widget.pulllistview.IXListViewListener;
import com.lanretix.softclient.rbt.baseline.widget.pulllistview.XListView;
import com.lanretix.softclient.rbt.shanxi.R;

import java.util.ArrayList;
import java.util.List;

import org.puremvc.java.interfaces.INotification;
import org.puremvc.java.patterns.facade.Facade;

/***
 * mysignature
 * 
 */
public class MySignatureListViewMediator extends AbstractViewMediator
		implements View.OnClickListener, IOpenAccountCallBack, ILoginCallBack,
		RBTTwoButtonDialog.DialogCallback, IXListViewListener {

	private Button mRefushButton;
	private TextView mLoadingTextView;
	/**
	 * Tip banner; combineList shows it only while isClose is false and the total count is
	 * positive.
	 */
	private RelativeLayout ln_set_info;
	private ImageView closeTip;
	private TextView mymsTotal;
	private AnimationProLoadingView mProgressBar;
	private RelativeLayout mLoadingLayout;
	private TextView mNoSignatureLayout;
	private MySignatureListAdapter myAdapter;
	/**
	 * Used only as the owner Activity when the open-signature dialog is built.
	 */
	private Activity mactivity;
	public static final String NAME = "MySignatureListViewMediator";
	private static final String NOTIFICATION_MYSIGNATURE_RESUME = "mysignature_activity_on_resume";
	private static final String NOTIFICATION_REFRESH_SIGNATURE_SETTING = "mysignature_refresh";
	private static final String NOTIFICATION_REQUEST_COLLECT_SIGNATURE_SUCCESS = "MySignatureProxy_msg_request_list_data_success";
	private static final String NOTIFICATION_REQUEST_COLLECT_SIGNATURE_FAIL = "MySignatureProxy_msg_request_list_data_failed";
	private static final String NOTIFICATION_REQUEST_SETTING_SIGNATURE_SUCCESS = "SignatureSettingProxy_msg_request_list_data_success";
	private static final String NOTIFICATION_REQUEST_SETTING_SIGNATURE_FAIL = "SignatureSettingProxy_msg_request_list_data_failed";

	private static final String NOTIFICATION_REQUEST_DEL_MY_SIGNATURE_SUCCESS = "MySignatureProxy_msg_request_del_data_success";
	private static final String NOTIFICATION_REQUEST_DEL_MY_SIGNATURE_FAIL = "MySignatureProxy_msg_request_del_data_failed";
	private static final String NOTIFICATION_REQUEST_DEL_SETTING_SIGNATURE_SUCCESS = "SignatureSettingProxy_msg_request_del_data_success";
	private static final String NOTIFICATION_REQUEST_DEL_SETTING_SIGNATURE_FAIL = "SignatureSettingProxy_msg_request_del_data_failed";
	private static final String NOTIFICATION_REQUEST_ADD_SETTING_SIGNATURE_SUCCESS = "SignatureSettingProxy_msg_request_add_data_success";
	private static final String NOTIFICATION_REQUEST_ADD_SETTING_SIGNATURE_FAIL = "SignatureSettingProxy_msg_request_add_data_failed";
	private static final String NOTIFICATION_DEL_MYSIGANTURE = "msg_new_or_del_signature";
	private static final String NOTIFICATION_REQUEST_DEL_SETTING_SUCCESS = "msg_del_collect_and_setting";

	/**
	 * Collected signatures last read from MySignatureProxy in the list-success handler.
	 */
	private List<MySignature> mySignatureList;
	/**
	 * Collected signatures copied into SignatureSetting rows, each with isExistCollect 1; every
	 * refresh path rebuilds this list from scratch.
	 */
	private List<SignatureSetting> mMyMsDataList;
	/**
	 * Settings list, taken from the notification body on success or from the proxy's cached list
	 * on rebuilds.
	 */
	private List<SignatureSetting> mSettingMsDataList;
	/**
	 * Merged and de-duplicated rows that combineList hands to the adapter; a new list is built on
	 * each full merge.
	 */
	private List<SignatureSetting> mDataList;
	private XListView mListView;
	/**
	 * Set in doOk and cleared at the start of every notification; while true, setDataPage skips
	 * the session and account check.
	 */
	private boolean isreq = false;
	/**
	 * Gates the loading-layout click in onClick; setDataFail sets it to true.
	 */
	private boolean isOnclickLoadLayout = true;
	private String sessionId;

	/**
	 * Outcome of the latest request of each kind; combineList shows the failure page only when
	 * both are false.
	 */
	private boolean isRequestCollectMsSuccess = true;
	private boolean isRequestSettingMsSuccess = true;
	/**
	 * Each becomes true after the first response of its kind, success or failure, and nothing here
	 * sets it back to false, so combineList only draws once both lists have answered at least
	 * once.
	 */
	private boolean isMySignatureOk;
	private boolean isSignatureSettingOk;
	/**
	 * Proxy timestamps recorded at the last update; handleActivityOnResume rebuilds only when a
	 * proxy reports a newer value.
	 */
	private long myListDataTimeStamp;
	private long settingListDataTimeStamp;
	/**
	 * True until the first onLoadMore; combineList uses it to choose which count the footer is
	 * compared against.
	 */
	private boolean isFristRequest = true;
	/**
	 * Set when the user closes the tip, so later combineList calls leave the banner hidden.
	 */
	private boolean isClose = false;
	/**
	 * Set by handleActivityOnResume when neither list has been recorded yet; in that case the
	 * merge is left to the success handlers.
	 */
	public boolean isFirst = false;
	/**
	 * Total collected count reported by the proxy; handleRequestDeleteSuccess lowers it by one so
	 * the count and footer reflect a deletion before the next fetch.
	 */
	private int mPtotal;
	/**
	 * Size value from the proxy, compared with mPtotal to decide the footer before any load-more.
	 */
	private int mSize;
	/**
	 * True while a load-more page is pending; only the collected-list success and failure handlers
	 * clear it.
	 */
	private boolean loadMoreFlag;
	private boolean repeatToastFlag;// 防刪除SignatureSetting接口Toast重複

	private OpenSignatureDialog mOpenSignatureDialog;

	/**
	 * initViews must run first because it assigns mListView and the other views used by the later
	 * calls. setDataPage checks the network and session before both list requests go out.
	 */
	public MySignatureListViewMediator(Object viewComponent, Activity activity) {
		super(NAME, viewComponent);
		this.mactivity = activity;
		initViews();
		OpenAccountManager.getInstance().registOpenAccountCallBack(this);
		mListView.setXListViewListener(this);
		setDataPage();
		getCollectSignatureList();
		getSignatureSettingList();
	}

	private void initViews() {
		mRefushButton = (Button) ((ViewGroup) viewComponent)
				.findViewById(R.id.refush_text);
		mLoadingTextView = (TextView) ((ViewGroup) viewComponent)
				.findViewById(R.id.loading_text);
		ln_set_info = (RelativeLayout) ((ViewGroup) viewComponent)
				.findViewById(R.id.ln_set_info);
		closeTip = (ImageView) ((ViewGroup) viewComponent)
				.findViewById(R.id.iv_close_tip);
		mymsTotal = (TextView) ((ViewGroup) viewComponent)
				.findViewById(R.id.myms_total);
		mProgressBar = (AnimationProLoadingView) ((ViewGroup) viewComponent)
				.findViewById(R.id.loading_pro);
		mLoadingLayout = (RelativeLayout) ((ViewGroup) viewComponent)
				.findViewById(R.id.loading_layout);
		mListView = (XListView) ((ViewGroup) viewComponent)
				.findViewById(R.id.mysignature_listview);
		mNoSignatureLayout = (TextView) ((ViewGroup) viewComponent)
				.findViewById(R.id.mysignature_is_null);
		mNoSignatureLayout.setVisibility(View.GONE);
		mLoadingLayout.setOnClickListener(this);
		closeTip.setOnClickListener(this);
	}

	/**
	 * On resume, rebuilds the rows from the proxies' cached data, without a request, but only if a
	 * proxy has newer data than this mediator last used.
	 */
	private void handleActivityOnResume() {
		mMyMsDataList = null;
		mSettingMsDataList = null;
		mMyMsDataList = new ArrayList<SignatureSetting>();
		mSettingMsDataList = new ArrayList<SignatureSetting>();
		MySignatureProxy myProxy = (MySignatureProxy) Facade.getInstance()
				.retrieveProxy("MySignatureProxy");
		SignatureSettingProxy settingProxy = (SignatureSettingProxy) Facade
				.getInstance().retrieveProxy("SignatureSettingProxy");
		if (null == myProxy) {
			myProxy = new MySignatureProxy(
					SyncStrategy.FULL_SYNC_ONCE_DUR_APP_LIFE_CYCLE);
			Facade.getInstance().registerProxy(myProxy);
		}
		if (null == settingProxy) {
			settingProxy = new SignatureSettingProxy(
					SyncStrategy.FULL_SYNC_ONCE_DUR_APP_LIFE_CYCLE);
			Facade.getInstance().registerProxy(settingProxy);
		}

		// Example: the recorded timestamps are 100 and 200, and the collected proxy now reports
		// 150. The first test passes, so both recorded values are refreshed and the rows are
		// rebuilt.
		if (myProxy.getTimeStamp() > myListDataTimeStamp
				|| settingProxy.getTimeStamp() > settingListDataTimeStamp) {
			isFirst = false;
			// Both values are still 0, so no success handler has run yet. The merge is skipped,
			// and the pending success notifications will call combineList instead.
			if (myListDataTimeStamp == 0 && settingListDataTimeStamp == 0) {
				LogX.getInstance().d("MySignatureListViewMediator",
						"isFirst = true");
				isFirst = true;
			}
			myListDataTimeStamp = myProxy.getTimeStamp();
			settingListDataTimeStamp = settingProxy.getTimeStamp();

			List<MySignature> dataList = new ArrayList<MySignature>();
			// Past page one, the proxy's getmMySignature list is used; otherwise the list from
			// getMySignatureList is used.
			if (myProxy.getmRequestPage() > 1) {
				dataList = myProxy.getmMySignature();
				LogX.getInstance().d("MySignatureListViewMediator",
						"Page > 1:" + dataList);
			} else {
				dataList = myProxy.getMySignatureList();
				LogX.getInstance().d("MySignatureListViewMediator",
						"Page <= 1:" + dataList);
			}
			if (null != dataList) {
				for (int i = 0; i < dataList.size(); i++) {
					SignatureSetting model = new SignatureSetting();
					model.setMscode(dataList.get(i).getCode());
					model.setFriends(dataList.get(i).getFriendnumber());
					model.setMstext(dataList.get(i).getText());
					model.setMstype(dataList.get(i).getType());
					// 第一次刚起网络时newComments为null
					if (dataList.get(i).getNewcomments() == null) {
						model.setNewComments(0);
					} else {
						model.setNewComments(dataList.get(i).getNewcomments());
					}
					// Every row built from the collected list gets isExistCollect 1; rows that
					// come only from the settings list keep whatever the proxy gave them.
					model.setIsExistCollect(1);
					mMyMsDataList.add(model);
				}
			}
			mSettingMsDataList = settingProxy.getSignatureSettingList();

			// Both ready flags are passed as true here, so the merge runs even if no response has
			// arrived through handleNotification.
			if (!isFirst)
				combineList(true, true);
		}
	}

	/**
	 * Loading state: shows the spinner and loading text and hides the retry button; only the
	 * button's text is changed.
	 */
	private void setReload(String text) {
		mNoSignatureLayout.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);
		mLoadingLayout.setVisibility(View.VISIBLE);
		mLoadingTextView.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.VISIBLE);
		mRefushButton.setVisibility(View.GONE);
		mRefushButton.setText(text);
	}

	/**
	 * Failure state: hides the spinner and shows the retry button. It sets isOnclickLoadLayout to
	 * true and registers the click listener again, so tapping the layout retries through
	 * setDataPage.
	 */
	private void setDataFail(String text) {
		mNoSignatureLayout.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);
		mLoadingLayout.setVisibility(View.VISIBLE);
		mLoadingTextView.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.GONE);
		isOnclickLoadLayout = true;
		mRefushButton.setVisibility(View.VISIBLE);
		mRefushButton.setText(text);
		mLoadingLayout.setOnClickListener(this);
	}

	/**
	 * Empty state: only the "no signature" text stays visible.
	 */
	private void setNoAnyData() {
		mNoSignatureLayout.setVisibility(View.VISIBLE);
		mLoadingLayout.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);
	}

	@Override
	public void handleNotification(INotification notification) {
		LogX.getInstance().i("lucifer",
				"handleNotification:" + notification.getName());
		// Any notification clears the in-flight guard set by doOk, so the next setDataPage call
		// checks the session again.
		isreq = false;
		String notifiName = notification.getName();
		if (notifiName.equals(NOTIFICATION_DEL_MYSIGANTURE)) {
			handleNewSignature();
		} else if (notifiName
				.equals(NOTIFICATION_REQUEST_COLLECT_SIGNATURE_SUCCESS)) {
			handleRequestMySignatureListDataSuccess(notification);
		} else if (notifiName
				.equals(NOTIFICATION_REQUEST_COLLECT_SIGNATURE_FAIL)) {
			handleRequestMySignatureListDataFailed(notification);
		} else if (notifiName
				.equals(NOTIFICATION_REQUEST_SETTING_SIGNATURE_SUCCESS)) {
			handleRequestSignatureSettingListDataSuccess(notification);
		} else if (notifiName
				.equals(NOTIFICATION_REQUEST_SETTING_SIGNATURE_FAIL)) {
			handleRequestSignatureSettingListDataFailed(notification);
		} else if (notifiName.equals(NOTIFICATION_MYSIGNATURE_RESUME)) {
			handleActivityOnResume();
		} else if (notifiName
				.equals(NOTIFICATION_REQUEST_DEL_MY_SIGNATURE_SUCCESS)) {
			handleRequestDeleteSuccess();
		} else if (notifiName
				.equals(NOTIFICATION_REQUEST_DEL_MY_SIGNATURE_FAIL)) {
			handleRespError(notification);
		} else if (notifiName
				.equals(NOTIFICATION_REQUEST_DEL_SETTING_SIGNATURE_SUCCESS)) {
			// After a setting is deleted, the cached rows are rebuilt first, then a fresh settings
			// list is requested; its success notification merges again.
			handleRequestDeleteSettingSuccess();
			getSignatureSettingList();
		} else if (notifiName
				.equals(NOTIFICATION_REQUEST_DEL_SETTING_SIGNATURE_FAIL)) {
			handleRespError(notification);
			// On a failed delete or add, the error toast is shown and the rows are rebuilt from
			// the proxies' caches.
			getSignatureList();
		} else if (notifiName
				.equals(NOTIFICATION_REQUEST_ADD_SETTING_SIGNATURE_SUCCESS)) {
			handleRequestAddSettingSuccess();
		} else if (notifiName
				.equals(NOTIFICATION_REQUEST_ADD_SETTING_SIGNATURE_FAIL)) {
			handleRespError(notification);
			getSignatureList();
		} else if (notifiName.equals(NOTIFICATION_REQUEST_DEL_SETTING_SUCCESS)) {
			// Marks that the next delete-setting success should not show its toast;
			// handleRequestDeleteSettingSuccess clears the mark.
			repeatToastFlag = true;
		} else if (notifiName
				.equals(NOTIFICATION_REFRESH_SIGNATURE_SETTING)) {
			getSignatureSettingList();
		}

	}

	/**
	 * Handles a collected-list page: records the proxy timestamp and paging counts, rebuilds
	 * mMyMsDataList and merges.
	 */
	private void handleRequestMySignatureListDataSuccess(
			INotification notification) {
		isRequestCollectMsSuccess = true;
		MySignatureProxy proxy = null;
		proxy = (MySignatureProxy) Facade.getInstance().retrieveProxy(
				"MySignatureProxy");
		if (null == proxy) {
			proxy = new MySignatureProxy(
					SyncStrategy.FULL_SYNC_ONCE_DUR_APP_LIFE_CYCLE);
			Facade.getInstance().registerProxy(proxy);
		}
		myListDataTimeStamp = proxy.getTimeStamp();
		LogX.getInstance().d("MySignatureListViewMediator",
				"handleRequestMySignatureListDataSuccess");
		mMyMsDataList = new ArrayList<SignatureSetting>();
		mPtotal = proxy.getmPtotal();
		mSize = proxy.getmSize();
		LogX.getInstance().d("MySignatureListViewMediator",
				"mPtotal:" + mPtotal);
		LogX.getInstance().d("MySignatureListViewMediator", "mSize:" + mSize);
		// On a first-page load, the fresh list is written back with setmMySignature.
		// getSignatureList and handleNewSignature read that field, so they start from this page.
		// During load-more, the field is read instead.
		if (!loadMoreFlag) {
			mySignatureList = proxy.getMySignatureList();
			proxy.setmMySignature(mySignatureList);
		} else {
			mySignatureList = proxy.getmMySignature();
		}

		if (null != mySignatureList) {
			for (int i = 0; i < mySignatureList.size(); i++) {
				SignatureSetting model = new SignatureSetting();
				model.setMscode(mySignatureList.get(i).getCode());
				model.setFriends(mySignatureList.get(i).getFriendnumber());
				model.setMstext(mySignatureList.get(i).getText());
				model.setMstype(mySignatureList.get(i).getType());
				// 第一次刚起网络时newComments为null
				if (mySignatureList.get(i).getNewcomments() == null) {
					model.setNewComments(0);
				} else {
					model.setNewComments(mySignatureList.get(i).getNewcomments());
				}
				model.setIsExistCollect(1);
				mMyMsDataList.add(model);
			}
		}
		// loadMoreFlag is cleared only after combineList, so the footer logic in combineList still
		// runs with the load-more state.
		isMySignatureOk = true;
		combineList(isMySignatureOk, isSignatureSettingOk);
		loadMoreFlag = false;
	}

	/**
	 * Counts as an answer for the ready flag, so the merge can still show the settings list. The
	 * failure flag is set, and the server error is reported through handleRespError.
	 */
	private void handleRequestMySignatureListDataFailed(
			INotification notification) {
		isMySignatureOk = true;
		isRequestCollectMsSuccess = false;
		LogX.getInstance().d("MySignatureListViewMediator",
				"handleRequestMySignatureListDataFailed");
		// A failed first load hides the footer; a failed load-more turns pull-to-load back on so
		// the user can try again.
		if (!loadMoreFlag) {
			mListView.setGoneFoot(false);
		} else {
			mListView.setPullLoadEnable(true);
		}
		combineList(isMySignatureOk, isSignatureSettingOk);
		loadMoreFlag = false;

		handleRespError(notification);
	}

	/**
	 * The settings list comes from the notification body, which is cast unchecked to
	 * List<SignatureSetting>.
	 */
	private void handleRequestSignatureSettingListDataSuccess(
			INotification notification) {
		isRequestSettingMsSuccess = true;
		isSignatureSettingOk = true;
		SignatureSettingProxy proxy = null;
		proxy = (SignatureSettingProxy) Facade.getInstance().retrieveProxy(
				"SignatureSettingProxy");
		if (null == proxy) {
			proxy = new SignatureSettingProxy(
					SyncStrategy.FULL_SYNC_ONCE_DUR_APP_LIFE_CYCLE);
			Facade.getInstance().registerProxy(proxy);
		}
		settingListDataTimeStamp = proxy.getTimeStamp();
		mSettingMsDataList = (List<SignatureSetting>) notification.getBody();
		LogX.getInstance().d("MySignatureListViewMediator",
				"handleRequestSignatureSettingListDataSuccess");

		combineList(isMySignatureOk, isSignatureSettingOk);

	}

	private void handleRequestSignatureSettingListDataFailed(
			INotification notification) {
		isSignatureSettingOk = true;
		isRequestSettingMsSuccess = false;
		LogX.getInstance().d("MySignatureListViewMediator",
				"handleRequestSignatureSettingListDataFailed");
		combineList(isMySignatureOk, isSignatureSettingOk);

		handleRespError(notification);
	}

	/**
	 * Lowers the total so the shown count drops at once, then rebuilds from the caches without a
	 * network request.
	 */
	private void handleRequestDeleteSuccess() {
		showToast(R.string.signature_del_success,Toast.LENGTH_SHORT);
		mPtotal--;
		getSignatureList();
	}

	/**
	 * The toast shows only when no delete-and-setting notification set repeatToastFlag first; the
	 * flag is always cleared afterwards.
	 */
	private void handleRequestDeleteSettingSuccess() {
		if (!repeatToastFlag) {
			showToast(R.string.signature_set_del_success,Toast.LENGTH_SHORT);
		}
		repeatToastFlag = false;

		getSignatureList();
	}

	private void handleRequestAddSettingSuccess() {
		ToastUtils.showCustomeToast(
				((View) viewComponent).getContext(),
				R.string.signature_column_setsuccess, Toast.LENGTH_LONG);
		getSignatureList();

	}

	/**
	 * Rebuilds from the collected proxy's getmMySignature list, whatever the page, together with
	 * the cached settings, then forces a merge.
	 */
	private void handleNewSignature() {
		mMyMsDataList = new ArrayList<SignatureSetting>();
		mSettingMsDataList = new ArrayList<SignatureSetting>();
		MySignatureProxy myProxy = (MySignatureProxy) Facade.getInstance()
				.retrieveProxy("MySignatureProxy");
		SignatureSettingProxy settingProxy = (SignatureSettingProxy) Facade
				.getInstance().retrieveProxy("SignatureSettingProxy");
		if (null == myProxy) {
			myProxy = new MySignatureProxy(
					SyncStrategy.FULL_SYNC_ONCE_DUR_APP_LIFE_CYCLE);
			Facade.getInstance().registerProxy(myProxy);
		}
		if (null == settingProxy) {
			settingProxy = new SignatureSettingProxy(
					SyncStrategy.FULL_SYNC_ONCE_DUR_APP_LIFE_CYCLE);
			Facade.getInstance().registerProxy(settingProxy);
		}
		List<MySignature> dataList = myProxy.getmMySignature();
		if (null != dataList) {
			for (int i = 0; i < dataList.size(); i++) {
				SignatureSetting model = new SignatureSetting();
				model.setMscode(dataList.get(i).getCode());
				model.setFriends(dataList.get(i).getFriendnumber());
				model.setMstext(dataList.get(i).getText());
				model.setMstype(dataList.get(i).getType());
				// 第一次刚起网络时newComments为null
				if (dataList.get(i).getNewcomments() == null) {
					model.setNewComments(0);
				} else {
					model.setNewComments(dataList.get(i).getNewcomments());
				}
				model.setIsExistCollect(1);
				mMyMsDataList.add(model);
			}
		}
		mSettingMsDataList = settingProxy.getSignatureSettingList();
		LogX.getInstance().d("MySignatureListViewMediator",
				"handleNewSignature | mMyMsDataList:" + mMyMsDataList);
		combineList(true, true);

	}

	@Override
	public String[] listNotificationInterests() {
		final String[] NOTIFICATION_INTERESTS = {
				NOTIFICATION_MYSIGNATURE_RESUME,
				NOTIFICATION_REFRESH_SIGNATURE_SETTING,
				NOTIFICATION_REQUEST_COLLECT_SIGNATURE_SUCCESS,
				NOTIFICATION_REQUEST_COLLECT_SIGNATURE_FAIL,
				NOTIFICATION_REQUEST_SETTING_SIGNATURE_SUCCESS,
				NOTIFICATION_REQUEST_SETTING_SIGNATURE_FAIL,
				NOTIFICATION_REQUEST_DEL_MY_SIGNATURE_SUCCESS,
				NOTIFICATION_REQUEST_DEL_MY_SIGNATURE_FAIL,
				NOTIFICATION_REQUEST_DEL_SETTING_SIGNATURE_SUCCESS,
				NOTIFICATION_REQUEST_DEL_SETTING_SIGNATURE_FAIL,
				NOTIFICATION_REQUEST_ADD_SETTING_SIGNATURE_SUCCESS,
				NOTIFICATION_REQUEST_ADD_SETTING_SIGNATURE_FAIL,
				NOTIFICATION_DEL_MYSIGANTURE,
				NOTIFICATION_REQUEST_DEL_SETTING_SUCCESS };
		return NOTIFICATION_INTERESTS;
	}

	/**
	 * Only when both arguments are true does it build mDataList, pair settings with collected
	 * rows, de-duplicate by text, refresh the adapter, and set the state and footer views. The
	 * total count and banner at the end are updated on every call.
	 */
	public void combineList(boolean isMySignatureOk,
			boolean isSignatureSettingOk) {
		LogX.getInstance().d(
				"MySignatureListViewMediator",
				"combineList | mySignatureOk:" + isMySignatureOk
						+ " & signatureSettingOk:" + isSignatureSettingOk);
		if (isMySignatureOk && isSignatureSettingOk) {
			mDataList = new ArrayList<SignatureSetting>();
			LogX.getInstance().d("MySignatureListViewMediator",
					"combineList | mMyMsDataList:" + mMyMsDataList);
			LogX.getInstance().d("MySignatureListViewMediator",
					"combineList | mSettingMsDataList:" + mSettingMsDataList);
			// The collected rows come first. The settings list seeds mDataList only when there are
			// no collected rows; then the pairing loop below does not run, since mMyMsDataList is
			// empty.
			if (null != mMyMsDataList && mMyMsDataList.size() > 0) {
				mDataList.addAll(mMyMsDataList);
			} else if (null != mSettingMsDataList
					&& mSettingMsDataList.size() > 0) {
				mDataList.addAll(mSettingMsDataList);
			}
			if (null != mSettingMsDataList) {
				if (null != mDataList) {
					LogX.getInstance().d(
							"MySignatureListViewMediator",
							"mDataList-before-combineList:" + mDataList);
					// Example: collected rows [A(c1,t1)] and settings [S(c1,t1,setid 5),
					// T(c2,t2)]. At j=0, A and S match on code and text, so row 0 takes setid 5.
					// At j=1 they do not match, so T is appended, giving [A,T]. The first rows of
					// mDataList are the same objects as mMyMsDataList, so the setid change shows
					// in both.
					for (int i = 0; null != mMyMsDataList && i < mMyMsDataList.size(); i++) {
						for (int j = 0; j < mSettingMsDataList.size(); j++) {
							if (mMyMsDataList.get(i).getMscode()
									.equals(mSettingMsDataList.get(j).getMscode())
									&& mMyMsDataList.get(i).getMstext()
											.equals(mSettingMsDataList.get(j).getMstext())) {
								LogX.getInstance().d(
										"MySignatureListViewMediator",
										"same data");
								mDataList.get(i).setSetid(
										mSettingMsDataList.get(j).getSetid());
								mDataList.get(i).setMstext(
										mSettingMsDataList.get(j).getMstext());
							} else {
								LogX.getInstance().d(
										"MySignatureListViewMediator",
										"no same data");
								mDataList.add(mSettingMsDataList.get(j));
							}
						}
					}
					LogX.getInstance().d("MySignatureListViewMediator",
							"mDataList--before-removal:" + mDataList);
					// to remove the list which has same Text
					for (int i = 0; i < mDataList.size() - 1; i++) {
						for (int j = mDataList.size() - 1; j > i; j--) {
							if (mDataList.get(j).getMstext()
									.equals(mDataList.get(i).getMstext())) {
								String sid = mDataList.get(i)
										.getSetid();
								if (null != mDataList.get(j).getSetid()) {
									sid = mDataList.get(j)
											.getSetid();
								}
								mDataList.get(i).setSetid(sid);
								mDataList.remove(j);
							}
						}
					}
					LogX.getInstance().d("MySignatureListViewMediator",
							"mDataList--after-removal:" + mDataList);
				} else {
					LogX.getInstance().d("MySignatureListViewMediator",
							"mDataList is null");
					mDataList.addAll(mSettingMsDataList);
				}
			}

			// The first merge creates the adapter with MySignatureListActivity's instance; later
			// merges pass the new list with setListData.
			if (null == mListView.getAdapter()) {
				LogX.getInstance().d("MySignatureListViewMediator",
						"setAdapter | mDataList:" + mDataList);
				myAdapter = new MySignatureListAdapter(
						MySignatureListActivity.getInstance(), mDataList);
				mListView.setAdapter(myAdapter);
			} else {
				LogX.getInstance().d("MySignatureListViewMediator",
						"setListData | mDataList:" + mDataList);
				myAdapter.setListData(mDataList);
			}
			// If the adapter shows no rows, the footer is hidden.
			if (myAdapter.getCount() < 1) {
				mListView.setGoneFoot(false);
			}
			// The list is passed to Util.sortSignatureList after it was handed to the adapter, and
			// only then is the adapter notified.
			Util.sortSignatureList(mDataList);
			myAdapter.notifyDataSetChanged();

			// The failure page appears only if both requests failed. If only one failed, the rows
			// from the other are still shown.
			if (!isRequestCollectMsSuccess && !isRequestSettingMsSuccess) {
				setDataFail(((Activity) ((View) viewComponent).getContext())
						.getResources().getString(R.string.request_fail));
			} else {
				if (mDataList.size() == 0) {
					setNoAnyData();
				} else {
					mNoSignatureLayout.setVisibility(View.GONE);
					mLoadingLayout.setVisibility(View.GONE);
				}
			}
			LogX.getInstance().d("MySignatureListViewMediator",
					"combineList | mPtotal:" + mPtotal);
			// Before any load-more, pull-to-load is enabled when mPtotal exceeds the proxy's
			// mSize. After that, it is enabled when mPtotal exceeds the adapter's getTrueCount.
			if (isFristRequest) {
				LogX.getInstance().d("MySignatureListViewMediator",
						"combineList | mSize:" + mSize);
				if (mPtotal > mSize) {
					mListView.setPullLoadEnable(true);
				} else {
					mListView.setGoneFoot(false);
				}
			} else {
				LogX.getInstance().d(
						"MySignatureListViewMediator",
						"combineList | myAdapter.getTrueCount():"
								+ myAdapter.getTrueCount());
				if (mPtotal > myAdapter.getTrueCount()) {
					mListView.setPullLoadEnable(true);
				} else {
					mListView.setPullLoadEnable(false);
				}
			}
		}

		// The count shown is the larger of mPtotal and the merged size. Example: mPtotal 12 and 15
		// merged rows display 15.
		int currentTotal = mPtotal;
		if (mDataList != null && currentTotal < mDataList.size()) {
			currentTotal = mDataList.size();
		}
		// The banner and count need a positive total and isRbtUser(3); otherwise both are hidden,
		// but the count text is still set.
		if (currentTotal > 0 && QueryAccountInfoManager.getInstance().isRbtUser(3)) {
			if (!isClose) {
				ln_set_info.setVisibility(View.VISIBLE);
			}
			mymsTotal.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.VISIBLE);
		} else {
			ln_set_info.setVisibility(View.GONE);
			mymsTotal.setVisibility(View.GONE);
		}
		mymsTotal.setText(mymsTotal.getResources().getString(
				R.string.myms_total, currentTotal));
	}

	/**
	 * get the signature list when the signature is deleted or added
	 */
	private void getSignatureList() {
		// Rebuilds after an add or delete from the proxies' cached lists without a request, always
		// reading getmMySignature whatever the page.
		mMyMsDataList = null;
		mSettingMsDataList = null;
		mMyMsDataList = new ArrayList<SignatureSetting>();
		mSettingMsDataList = new ArrayList<SignatureSetting>();
		MySignatureProxy mProxy = (MySignatureProxy) Facade.getInstance()
				.retrieveProxy("MySignatureProxy");
		if (null == mProxy) {
			mProxy = new MySignatureProxy(
					SyncStrategy.FULL_SYNC_ONCE_DUR_APP_LIFE_CYCLE);
			Facade.getInstance().registerProxy(mProxy);
		}
		SignatureSettingProxy settingProxy = (SignatureSettingProxy) Facade
				.getInstance().retrieveProxy("SignatureSettingProxy");
		if (null == settingProxy) {
			settingProxy = new SignatureSettingProxy(
					SyncStrategy.FULL_SYNC_ONCE_DUR_APP_LIFE_CYCLE);
			Facade.getInstance().registerProxy(settingProxy);
		}
		List<MySignature> dataList = new ArrayList<MySignature>();
		dataList = mProxy.getmMySignature();
		LogX.getInstance().d("MySignatureListViewMediator",
				"---dataList---:" + dataList);
		if (null != dataList) {
			for (int i = 0; i < dataList.size(); i++) {
				SignatureSetting model = new SignatureSetting();
				model.setMscode(dataList.get(i).getCode());
				model.setFriends(dataList.get(i).getFriendnumber());
				model.setMstext(dataList.get(i).getText());
				model.setMstype(dataList.get(i).getType());
				// 第一次刚起网络时newComments为null
				if (dataList.get(i).getNewcomments() == null) {
					model.setNewComments(0);
				} else {
					model.setNewComments(dataList.get(i).getNewcomments());
				}
				model.setIsExistCollect(1);
				mMyMsDataList.add(model);
			}
		}
		mSettingMsDataList = settingProxy.getSignatureSettingList();
		LogX.getInstance().d("MySignatureListViewMediator",
				"getSignatureList");
		// Both ready flags are forced to true, so the merge runs even before any list response.
		combineList(true, true);
	}

	@Override
	public void onClick(View v) {

		// The loading layout retries only when isOnclickLoadLayout allows it. The close icon hides
		// the banner and records isClose so later merges keep it hidden.
		switch (v.getId()) {
		case R.id.loading_layout:
			if (isOnclickLoadLayout) {
				setDataPage();
			}
			break;
		case R.id.iv_close_tip:
			if (ln_set_info.isShown())
				ln_set_info.setVisibility(View.GONE);
			isClose = true;
			break;
		default:
			break;
		}

	}

	/**
	 * When offline, it shows the network toast and the failure page. When online, it checks the
	 * session unless doOk has marked a request in flight.
	 */
	private void setDataPage() {
		if (Util.isOnline()) {
			if (!isreq) {
				isHastWork();
			}
		} else {
			isNotWork();
		}
	}

	/**
	 * getSid receives this mediator as its ILoginCallBack. A blank session id shows the loading
	 * state. A non-blank one opens the dialog only when isRbtUser(3) is false; otherwise nothing
	 * more happens, as the constructor already sent both list requests.
	 */
	private void isHastWork() {
		sessionId = LoginHandleManager.getInstance().getSid(this);
		if (StringUtils.isBlank(sessionId)) {
			setReload(((Activity) ((View) viewComponent).getContext())
					.getResources().getString(
							R.string.signature_loading_toast));
		} else if (!QueryAccountInfoManager.getInstance().isRbtUser(3)) {
			openSignatureDialog();
		}
	}

	/**
	 * The dialog is created once and reused, with this mediator as its DialogCallback for doOk.
	 */
	private void openSignatureDialog() {
		if (mOpenSignatureDialog == null) {
			mOpenSignatureDialog = new OpenSignatureDialog(this.mactivity,this,100009);
		}
		mOpenSignatureDialog.show();
	}

	/**
	 * The toast is given a duration of 3000 and the application context, then the retry page is
	 * shown.
	 */
	private void isNotWork() {
		ToastUtils.showCustomeToast(RBTApplication.getInstance(),
				R.string.network_error_toast, 3000);
		setDataFail(((Activity) ((View) viewComponent).getContext())
				.getResources().getString(R.string.request_fail));
	}

	@Override
	public void loginSuccessCallBack(String sid) {
		// The Handler is bound to the looper of the thread that runs this callback. After 2000 ms
		// both lists are requested again, unless OpenAccountManager reports for type 3 that an
		// account still needs opening.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (!OpenAccountManager.getInstance().isNeedOpenAccount(
						MySignatureListViewMediator.this,
						3)) {
					getCollectSignatureList();
					getSignatureSettingList();
				}
			}
		}, 2000);
	}

	@Override
	public void loginFailedCallBack() {
		setDataFail(((Activity) ((View) viewComponent).getContext())
				.getResources().getString(R.string.request_fail));
	}

	@Override
	public void loginCancelCallBack() {
		setDataFail(((Activity) ((View) viewComponent).getContext())
				.getResources().getString(R.string.request_fail));

	}

	/**
	 * Only type 3 reloads; any other type shows the failure page. If no merge has run yet, an
	 * adapter over an empty list is created so the isFromAdapter flag can be read.
	 */
	@Override
	public void openAccountSuccess(int type) {
		if (type == 3) {
			LogX.getInstance().d("MySignatureListViewMediator",
					"------openAccountSuccess------");
			if (myAdapter == null) {
				mDataList = new ArrayList<SignatureSetting>();
				myAdapter = new MySignatureListAdapter(MainActivity.getInstance(),
						mDataList);
			}
			// When isFromAdapter is false, the loading view is shown and both lists are requested.
			// The flag is reset to false in every case afterwards.
			if (!myAdapter.isFromAdapter()) {
				setReload(((Activity) ((View) viewComponent).getContext())
						.getResources().getString(
								R.string.signature_loading_toast));
				getCollectSignatureList();
				getSignatureSettingList();
			}
			myAdapter.setFromAdapter(false);
		} else {
			setDataFail(((Activity) ((View) viewComponent).getContext())
					.getResources().getString(R.string.request_fail));
		}
	}

	/**
	 * Same adapter fallback as openAccountSuccess; the failure page appears only when
	 * isFromAdapter is false, and the flag is then reset.
	 */
	@Override
	public void openAccountFailed() {
		if (myAdapter == null) {
			mDataList = new ArrayList<SignatureSetting>();
			myAdapter = new MySignatureListAdapter(MainActivity.getInstance(),
					mDataList);
		}
		if (!myAdapter.isFromAdapter()) {
			setDataFail(((Activity) ((View) viewComponent).getContext())
					.getResources().getString(R.string.request_fail));
		}
		myAdapter.setFromAdapter(false);
	}

	/**
	 * Same pattern as openAccountFailed, regardless of type.
	 */
	@Override
	public void openAccountCancel(int type) {
		LogX.getInstance().d("MySignatureListViewMediator",
				"------openAccountCancel------");
		if (myAdapter == null) {
			mDataList = new ArrayList<SignatureSetting>();
			Util.sortSignatureList(mDataList);
			myAdapter = new MySignatureListAdapter(MainActivity.getInstance(),
					mDataList);
		}
		if (!myAdapter.isFromAdapter()) {
			setDataFail(((Activity) ((View) viewComponent).getContext())
					.getResources().getString(R.string.request_fail));
		}
		myAdapter.setFromAdapter(false);
	}

	/**
	 * 获取我的收藏列表
	 */
	private void getCollectSignatureList() {
		// Looks up the proxy by name and registers a new one if it is absent, so later lookups
		// under that name find the same instance. Then page 1 is requested with 10 items and an
		// empty friend number.
		MySignatureProxy proxy = (MySignatureProxy) Facade.getInstance()
				.retrieveProxy("MySignatureProxy");
		if (null == proxy) {
			proxy = new MySignatureProxy(
					LocalCacheableHttpProxy.SyncStrategy.FULL_SYNC_ONCE_DUR_APP_LIFE_CYCLE);
			Facade.getInstance().registerProxy(proxy);
		}
		// The page size of 10 matches the divisor in getPageRequestNum.
		proxy.requestPageListByFriendNum("", 1, 10);
	}

	/**
	 * 获取签名设置列表
	 */
	private void getSignatureSettingList() {
		// Same lookup-or-register pattern. The result arrives as the settings success or failure
		// notification, whose body is the list.
		SignatureSettingProxy proxy = (SignatureSettingProxy) Facade
				.getInstance().retrieveProxy("SignatureSettingProxy");
		if (null == proxy) {
			proxy = new SignatureSettingProxy(
					SyncStrategy.FULL_SYNC_ONCE_DUR_APP_LIFE_CYCLE);
			Facade.getInstance().registerProxy(proxy);
		}
		proxy.requestSignatureSettingListBySetType(1);
	}

	@Override
	protected void handleInterfaceErrorCode(INotification notification) {
		notification.getName();
		RbtCommonResp resp = (RbtCommonResp) notification.getBody();
		int errorCode = resp.getResultcode();
		LogX.getInstance().d("MySignatureListViewMediator",
				"errorCode:" + errorCode);
		switch (errorCode) {
		case 300001:
			showToast(R.string.common_server_error, Toast.LENGTH_LONG);
			break;
		case 312006:
			showToast(R.string.signature_server_error_312006, Toast.LENGTH_LONG);
			break;
		case 312011:
			showToast(R.string.signature_server_error_312011, Toast.LENGTH_LONG);
			break;
		case 312014:
			showToast(R.string.signature_server_error_312014, Toast.LENGTH_LONG);
			break;
		case 312018:
			showToast(R.string.signature_server_error_312018, Toast.LENGTH_LONG);
			break;
		case 312019:
			showToast(R.string.signature_server_error_312019, Toast.LENGTH_LONG);
			break;
		case 312028:
			showToast(R.string.signature_server_error_312028, Toast.LENGTH_LONG);
			break;
		case 312029:
			showToast(R.string.signature_server_error_312029, Toast.LENGTH_LONG);
			break;
		case 312030:
			showToast(R.string.signature_server_error_312030, Toast.LENGTH_LONG);
			break;
		case 312045:
			showToast(R.string.signature_server_error_312045, Toast.LENGTH_LONG);
			break;
		default:
			break;
		}
	}


	@Override
	public void onRefresh() {
		
	}

	/**
	 * Ignores calls while a page is pending. loadMoreFlag is set even when no request goes out
	 * below, and only a collected-list response clears it.
	 */
	@Override
	public void onLoadMore() {
		if (loadMoreFlag) {
			LogX.getInstance().d("MySignatureListViewMediator",
					"loading...");
		} else {
			loadMoreFlag = true;
			isFristRequest = false;
			// A page is requested only while the total exceeds the rows shown and the computed
			// page is not 1.
			if (mPtotal > myAdapter.getTrueCount() && (getPageRequestNum() != 1)) {
				MySignatureProxy proxy = (MySignatureProxy) Facade.getInstance()
						.retrieveProxy("MySignatureProxy");
				if (null == proxy) {
					proxy = new MySignatureProxy(
							SyncStrategy.FULL_SYNC_ONCE_DUR_APP_LIFE_CYCLE);
					Facade.getInstance().registerProxy(proxy);
				}
				proxy.requestPageListByFriendNum("", getPageRequestNum(),
						10);
			}
		}
	}
	
	

	/**
	 * Returns the next page number for 10-item pages. Example: getTrueCount 25 gives 25/10 = 2, so
	 * page 3; getTrueCount 9 gives 0, so page 1, which onLoadMore does not request.
	 */
	protected int getPageRequestNum() {
		int count = myAdapter.getTrueCount() / 10;
		LogX.getInstance().d("MySignatureListViewMediator",
				"myAdapter.getTrueCount():"+myAdapter.getTrueCount());
		if (count >= 1) {
			return count + 1;
		} else {
			return 1;
		}
	}

	/**
	 * Closes the dialog and shows the loading state. When no account opening is needed, isreq is
	 * also set, which blocks setDataPage until the next notification arrives.
	 */
	@Override
	public boolean doOk(RBTTwoButtonDialog dialog, int id) {
		mOpenSignatureDialog.dismiss();
		if (OpenAccountManager.getInstance().isNeedOpenAccount(this, 3)) {
			setReload(((Activity) ((View) viewComponent).getContext())
					.getResources().getString(
							R.string.signature_loading_toast));
		} else {
			isreq = true;
			setReload(((Activity) ((View) viewComponent).getContext())
					.getResources().getString(
							R.string.signature_loading_toast));
		}
		return false;
	}
}
