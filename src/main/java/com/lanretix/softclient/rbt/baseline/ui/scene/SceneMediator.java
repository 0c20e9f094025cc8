/*
 * Drives a scene-mode screen: a header showing the active scene (image, name, time left, message
 * status and ring-tone status) and a grid of the scenes the user has chosen. The constructor
 * checks login. When logged in, it reads system scenes and the current setting from
 * SceneHandleManager and SceneSettingProxy, binds the header views, renders header and grid, and
 * requests the user's ring-tone list. PureMVC notifications from the two proxies, three broadcast
 * receivers, and the login and open-account callbacks all re-enter the same initData /
 * fillViewsWithData path. unregisterReceiver and onRemove release the receivers and the
 * open-account callback.
 */
package com.lanretix.softclient.rbt.baseline.ui.scene;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.softclient.common.proxy.LocalCacheableHttpProxy;
import com.huawei.softclient.common.util.SharedPreferencesUtil;
import com.huawei.softclient.common.util.StringUtils;
import com.huawei.softclient.common.util.log.LogX;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.global.AbstractViewMediator;
import com.lanretix.softclient.rbt.baseline.global.ApplicationImageLoader;
import com.lanretix.softclient.rbt.baseline.scene.model.Scene;
import com.lanretix.softclient.rbt.baseline.scene.model.SceneProxy;
import com.lanretix.softclient.rbt.baseline.scene.model.SceneSetting;
import com.lanretix.softclient.rbt.baseline.scene.model.SceneSettingProxy;
import com.lanretix.softclient.rbt.baseline.scene.model.resp.SceneSettingUpdateResp;
import com.lanretix.softclient.rbt.baseline.ui.login.ILoginCallBack;
import com.lanretix.softclient.rbt.baseline.ui.login.LoginHandleManager;
import com.lanretix.softclient.rbt.baseline.ui.myrbt.BeCalledManager;
import com.lanretix.softclient.rbt.baseline.ui.rbtaccount.IOpenAccountCallBack;
import com.lanretix.softclient.rbt.baseline.ui.rbtaccount.OpenAccountManager;
import com.lanretix.softclient.rbt.baseline.ui.userinfo.QueryAccountInfoManager;
import com.lanretix.softclient.rbt.baseline.util.ToastUtils;
import com.lanretix.softclient.rbt.baseline.util.Util;
import com.lanretix.softclient.rbt.baseline.widget.AnimationProLoadingView;
import com.lanretix.softclient.rbt.shanxi.R;

import java.util.ArrayList;
import java.util.List;

import org.puremvc.java.interfaces.INotification;
import org.puremvc.java.patterns.facade.Facade;

/**
 * Also serves as its own click listener, login callback and open-account callback, so every one of
 * those events lands in this instance.
 */
public class SceneMediator extends AbstractViewMediator implements
		View.OnClickListener, ILoginCallBack, IOpenAccountCallBack {
	public static final String NAME = "SceneMediator";
	private ViewGroup mViewComponent;
	private ImageView mCurrentImg;
	private ImageView mCurrentMsImg;
	private ImageView mCurrentRbtImg;
	private TextView mCurrentTxt;
	private TextView mCrrentTimeLeft;
	private TextView mCrrentRbtTxt;
	private TextView loadingTxt;
	private TextView mCrrentMsTxt;
	private Button mCrrentEditLay;
	private Button refushButton;
	private GridView mSubColumnsGridView;
	/**
	 * Replaced wholesale on each render with a fresh list from SceneHandleManager, then handed to
	 * the grid adapter.
	 */
	private List<SceneChoosed> mChooseList = new ArrayList<SceneChoosed>();
	private List<Scene> mSystemSceneInfo;
	private SceneProxy mSceneProxy;
	private RelativeLayout scene_container;
	private LinearLayout mReloading;
	private AnimationProLoadingView loadingPro;
	/**
	 * Retry-once guards. isSendSettingRequest gates the scene-list retry and isSendRequest gates
	 * the setting-list retry. Neither is reset in this class, so each retry fires at most once per
	 * mediator instance.
	 */
	private boolean isSendSettingRequest = false;
	private boolean isSendRequest = false;
	/**
	 * These three flags are written while the header is rendered and read by onClick to decide
	 * whether a tap opens an account or a detail screen.
	 */
	private boolean isRbtPurchase = false;
	private boolean isRbtUser = false;
	private boolean isMsUser = false;
	private ImageView mCurrent_standard;// 标准铃音
	/**
	 * The system scene of type "0". Its message text and tone name fill the header whenever the
	 * standard mode is shown.
	 */
	private Scene defualtScene;
	private SceneSettingProxy mSceneSettingProxy;
	private SceneSetting mCurrentSetting;
	private SceneGridViewAdapter gridViewAdapter;
	private AccountInfoReceiver accountBroadCast;
	private DownloadSceneImgReceiver downloadSceneImgBroadCast;
	// 接收广播去更新彩印的信息
	BroadcastReceiver refreBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (mCurrentTxt == null) {
				return;
			}
			if (mCurrentSetting == null
					|| mCurrentSetting.getCatalogtype().equals("0")) {
				defualtScene = SceneHandleManager.getInstance()
						.getSystemSceneInfoByType("0");
				setHeadDefaultMode();
			}
		}
	};

	/**
	 * Names that handleNotification dispatches on; listNotificationInterests returns exactly this
	 * array.
	 */
	private static final String[] NOTIFICATION_INTERESTS = {
			"SceneProxy_msg_request_list_data_failed",
			"SceneProxy_msg_request_list_data_success",
			"SceneSettingProxy_msg_request_list_data_success",
			"SceneSettingProxy_msg_request_list_data_failed",
			"SceneSettingProxy_msg_request_update_data_success",
			"SceneSettingProxy_msg_request_update_data_failed", };

	public SceneMediator(Object viewComponent) {
		super(NAME, viewComponent);
		// All view lookup, proxy setup and receiver registration happen here, so the mediator is
		// usable as soon as it is constructed.
		judgeLogin();
	}

	/**
	 * May run several times: from the constructor, from a reload tap and after a successful login.
	 * findViews and initProxies are repeatable, and initBroadcastReceiver guards itself. The order
	 * matters: proxies must exist before initData reads mSceneSettingProxy.
	 */
	private void judgeLogin() {
		mViewComponent = (ViewGroup) viewComponent;
		findViews();
		initProxies();
		initBroadcastReceiver();
		mReloading.setOnClickListener(this);
		// On success the refresh button text is switched so that a later failure shows the
		// request-failed label instead of the not-logged-in one.
		if (LoginHandleManager.getInstance().isLogin(this)) {
			refushButton.setText(R.string.request_fail);
			mReloading.setVisibility(View.GONE);
			initData();
			fillViewsWithData();
			getRBT();
		}else{
			refushButton.setText(R.string.not_login);
		}
	}

	private void getRBT() {
		// The session id comes from LoginHandleManager and is passed with false as the second
		// argument to the ring-tone request.
		String sessionId = LoginHandleManager.getInstance().getSid(null);
		BeCalledManager.getInstance().requestMyRBT(sessionId, false);
	}

	/**
	 * Runs on every data refresh. initViews therefore re-finds the header views and registers the
	 * open-account callback again each time.
	 */
	private void initData() {
		this.mSystemSceneInfo = SceneHandleManager.getInstance()
				.getSystemSceneInfo();
		mCurrentSetting = mSceneSettingProxy.getLocalCurrentSceneSetting();
		defualtScene = SceneHandleManager.getInstance()
				.getSystemSceneInfoByType("0");
		initViews();
	}

	/**
	 * The null check on accountBroadCast keeps repeated judgeLogin calls from registering all
	 * three receivers twice, because they are registered together below it.
	 */
	private void initBroadcastReceiver() {
		if (accountBroadCast != null) {
			return;
		}
		// 注册广播接收器
		accountBroadCast = new AccountInfoReceiver();
		IntentFilter accountFilter = new IntentFilter(
				"account.info.action");
		mViewComponent.getContext().registerReceiver(accountBroadCast,
				accountFilter);
		downloadSceneImgBroadCast = new DownloadSceneImgReceiver();
		IntentFilter downloadSceneImgFilter = new IntentFilter(
				"download.sceneimg.action");
		mViewComponent.getContext().registerReceiver(downloadSceneImgBroadCast,
				downloadSceneImgFilter);

		IntentFilter refreshHeadIntentFilter = new IntentFilter(
				"rbt.ms.action");
		mViewComponent.getContext().registerReceiver(refreBroadcastReceiver,
				refreshHeadIntentFilter);
	}

	/**
	 * mCurrentTxt stays null until initViews has run, which only happens after a logged-in path.
	 * Notifications or broadcasts arriving before that are ignored.
	 */
	private void fillViewsWithData() {
		if (mCurrentTxt == null) {
			return;
		}
		setHeadScene();
		fillUserSceneInfo();
	}

	/**
	 * Three cases. Missing system scenes or a missing setting, and a setting of type "0", both
	 * render the standard mode. Any other type renders that scene with its remaining time, unless
	 * that time is blank, in which case the local setting is reset to standard.
	 */
	@SuppressWarnings("deprecation")
	private void setHeadScene() {
		mCurrentSetting = mSceneSettingProxy.getLocalCurrentSceneSetting();
		if (mSystemSceneInfo == null || mCurrentSetting == null) {
			setHeadDefaultMode();
		} else {
			if ("0".equals(mCurrentSetting.getCatalogtype())) {
				setHeadDefaultMode();
			} else {
				ApplicationImageLoader.getInstance().displayRamImage(
						SceneHandleManager.getInstance().getImgBySceneType(
								mCurrentSetting.getCatalogtype(), "3"),
						mCurrentImg, R.drawable.scenemode_show);
				mCrrentTimeLeft.setVisibility(View.VISIBLE);
				String mode_start = mViewComponent.getContext().getString(
						R.string.scenemode_start);
				mCurrentTxt.setText(SceneHandleManager.getInstance()
						.getSceneNameByType(mCurrentSetting.getCatalogtype())
						+ mode_start);
				String serverTime = mCurrentSetting.getEndtime();
				// Reduces to: end time is blank, or getTimeLeft returns blank for it. For example,
				// an expired end time yields a blank timeLeft and takes the reset branch.
				if (StringUtils.isBlank(serverTime)
						|| (!StringUtils.isBlank(serverTime) && StringUtils
								.isBlank(SceneHandleManager.getInstance()
										.getTimeLeft(
												mCurrentSetting.getEndtime())))) {
					// 没有剩余时间，恢复为标准模式
					mSceneSettingProxy.resetLocalSettingToStandard();
					setHeadDefaultMode();
					mChooseList = SceneHandleManager.getInstance()
							.getUserChoosed(false, false);
					showGridView(mChooseList);
				} else {
					String timeLeft = SceneHandleManager.getInstance()
							.getTimeLeft(serverTime);
					// The forever sentinel gets the bracketed forever text. Unlike the countdown
					// branch, it sets no LinkMovementMethod.
					if (SceneHandleManager.foreverEndTime.equals(serverTime)) {
						String start = "（";
						String end = "）";
						String timeLeft1 = mViewComponent.getContext()
								.getString(R.string.scenemode_time_forever);
						// With one-character brackets, start is 1 and end is 1. For "（ X ）"
						// (length 5) the color span covers indexes 1 to 4, so the spaces and text
						// are colored and the brackets are not.
						String temp = start + " " + timeLeft1 + " " + end;
						mCrrentTimeLeft
								.setText(getClickSpan(temp, start.length(),
										end.length()));
					} else {
						String start = mViewComponent.getContext().getString(
								R.string.scenemode_timeleft_start);
						String end = mViewComponent.getContext().getString(
								R.string.scenemode_timeleft_end);
						String temp = start + " " + timeLeft + " " + end;
						mCrrentTimeLeft
								.setText(getClickSpan(temp, start.length(),
										end.length()));
						mCrrentTimeLeft
								.setMovementMethod(LinkMovementMethod
										.getInstance());
					}
					// Code 3 controls the message-status row and code 1 the ring-tone row.
					// openAccountSuccess and onClick use the same codes.
					if (QueryAccountInfoManager.getInstance().isRbtUser(3)) {
						setMsStatusShow();
					} else {
						isMsUser = false;
						mCurrentMsImg
								.setBackgroundResource(R.drawable.scene_ms_status_close);
						mCrrentMsTxt
								.setText(R.string.common_server_error_user_not_ms);
					}
					if (QueryAccountInfoManager.getInstance().isRbtUser(1)) {
						setRbtStatusShow();
					} else {
						isRbtUser = false;
						mCurrentRbtImg
								.setBackgroundResource(R.drawable.scene_rbt_status_close);
						mCrrentRbtTxt
								.setText(R.string.common_server_error_user_not_rbt);
					}
				}
			}
		}
	}
	
		/**
		 * Marks the user as a message subscriber. The status text is replaced with the setting's
		 * message text only when a setting is loaded.
		 */
		private void setMsStatusShow() {
			isMsUser = true;
			mCurrentMsImg.setBackgroundResource(R.drawable.scene_ms_status);
			if (mCurrentSetting != null) {
				mCrrentMsTxt.setText(mCurrentSetting.getMsText());
			}
		}

		/**
		 * A tone counts as purchased when Util.getMyRbtTone reports the setting's tone code or its
		 * price is "0". In that case the tone name is shown. Otherwise a prompt is shown and
		 * onClick will open the scene detail screen. With no setting loaded, isRbtPurchase keeps
		 * its previous value.
		 */
		private void setRbtStatusShow() {
			isRbtUser = true;
			mCurrentRbtImg.setBackgroundResource(R.drawable.scene_rbt_status);
			if (mCurrentSetting != null) {
				if (Util.getMyRbtTone(mCurrentSetting
						.getRbtCcode())
						|| mCurrentSetting.getRbtPrice()
								.equals("0")) {
					isRbtPurchase = true;
					mCrrentRbtTxt.setText(mCurrentSetting
							.getRbtName());
				}else{
					isRbtPurchase = false;
					mCrrentRbtTxt.setText(mViewComponent.getContext().getResources().getString(R.string.scenemode_notrbtuser));
				}
			}
		}
	



	/**
	 * end is a count of trailing characters left uncolored, not an index. The span runs from start
	 * to length minus end, exclusive at both edges.
	 */
	private SpannableString getClickSpan(String spellCheck, int start, int end) {
		SpannableString spanableInfo = new SpannableString(spellCheck);
		ForegroundColorSpan redSpan = new ForegroundColorSpan(mViewComponent
				.getContext().getResources()
				.getColor(R.color.scene_time_left));
		spanableInfo.setSpan(redSpan, start, (spellCheck.length() - end),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanableInfo;
	}

	/**
	 * Renders the standard scene. The type "0" name and image are always used. The message and
	 * tone texts come from defualtScene when non-blank, otherwise from the literal fallbacks.
	 * Requires initViews to have bound the header views.
	 */
	private void setHeadDefaultMode() {
		String mode_start = mViewComponent.getContext().getString(
				R.string.scenemode_start);
		mCurrentTxt.setText(SceneHandleManager.getInstance()
				.getSceneNameByType("0")
				+ mode_start);
		String startstring = "（";
		String endstring = "）";
		String timeLeft1 = mViewComponent.getContext().getString(
				R.string.scenemode_time_forever);
		String temp = startstring + " " + timeLeft1 + " " + endstring;
		mCrrentTimeLeft.setText(getClickSpan(temp, startstring.length(),
				endstring.length()));
		if (QueryAccountInfoManager.getInstance().isRbtUser(3)) {
			isMsUser = true;
			mCurrentMsImg.setBackgroundResource(R.drawable.scene_ms_status);
			if (defualtScene != null
					&& !StringUtils.isBlank(defualtScene.getMstext())) {
				mCrrentMsTxt.setText(defualtScene.getMstext());
			} else {
				mCrrentMsTxt.setText("请选择彩印");
			}
		} else {
			isMsUser = false;
			mCurrentMsImg
					.setBackgroundResource(R.drawable.scene_ms_status_close);
			mCrrentMsTxt.setText(R.string.common_server_error_user_not_ms);
		}
		if (QueryAccountInfoManager.getInstance().isRbtUser(1)) {
			isRbtUser = true;
			mCurrentRbtImg.setBackgroundResource(R.drawable.scene_rbt_status);
			if (defualtScene != null
					&& !StringUtils.isBlank(defualtScene.getRbtname())) {
				mCrrentRbtTxt.setText(defualtScene.getRbtname());
			} else {
				mCrrentRbtTxt.setText("请选择彩铃");
			}
		} else {
			isRbtUser = false;
			mCurrentRbtImg
					.setBackgroundResource(R.drawable.scene_rbt_status_close);
			mCrrentRbtTxt.setText(R.string.common_server_error_user_not_rbt);
		}
		ApplicationImageLoader.getInstance().displayRamImage(
				SceneHandleManager.getInstance().getImgBySceneType(
						"0", "3"), mCurrentImg,
				R.drawable.scenemode_show);
	};

	private void setNormalModeVisible() {
		scene_container.setVisibility(View.VISIBLE);
	}

	/**
	 * Creates a new adapter on every call, so the grid is fully rebuilt each render.
	 */
	private void fillUserSceneInfo() {
		gridViewAdapter = new SceneGridViewAdapter(mViewComponent.getContext());
		mSubColumnsGridView.setAdapter(gridViewAdapter);

		// 首次从本地获取
		if (mSystemSceneInfo == null) {
			mSystemSceneInfo = SceneHandleManager.getInstance()
					.getSystemSceneInfo();
		}
		if (mSystemSceneInfo == null) {
			// 再获取一次
			if (!RBTApplication.getInstance().getUserCookies()
					.isGetSystemSceneProcess()) {
				SceneHandleManager.getInstance().sendGetSceneInfo();
			}
			if (!RBTApplication.getInstance().getUserCookies()
					.isSceneSettingProcess()) {
				// 再获取一次
				SceneHandleManager.getInstance().sendGetSceneSettingInfo();
			}
			mChooseList = SceneHandleManager.getInstance().getUserChoosed(true,
					true);
			showGridView(mChooseList);

		} else {
			// On the first visit, the default choice list is persisted as the user's used scenes
			// via setSceneUsed, keyed by scene type. Later visits read the saved choice with
			// (false, false).
			if (!SceneHandleManager.getInstance().isFirstChoosed()) {
				mChooseList = SceneHandleManager.getInstance().getUserChoosed(
						true, false);
				List<String> firstSetChoosed = getFromSystem(mChooseList);
				SceneHandleManager.getInstance().setSceneUsed(firstSetChoosed);
			} else {
				mChooseList = SceneHandleManager.getInstance().getUserChoosed(
						false, false);
			}
			showGridView(mChooseList);
		}

	}

	/**
	 * Skips silently when no adapter exists yet. This happens when setHeadScene resets an expired
	 * scene during the very first render, before fillUserSceneInfo has created the adapter.
	 */
	private void showGridView(List<SceneChoosed> mChooseList2) {
		// 加载数据
		if (gridViewAdapter != null) {
			gridViewAdapter.setListData(mChooseList2);
			gridViewAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Returns null for a null list. Otherwise it returns the scene types in the same order as the
	 * input, for example two entries of types "1" and "2" give ["1", "2"].
	 */
	private List<String> getFromSystem(List<SceneChoosed> mChooseList2) {
		List<String> temp = null;
		if (mChooseList2 != null) {
			temp = new ArrayList<String>();
			int len = mChooseList2.size();
			for (int i = 0; i < len; i++) {
				temp.add(mChooseList2.get(i).getSceneType());
			}
		}
		return temp;
	}

	/**
	 * Binds only the loading and reload views, which must work before login. The header and grid
	 * views are bound later in initViews.
	 */
	private void findViews() {
		mReloading = (LinearLayout) mViewComponent
				.findViewById(R.id.loading_main_layout);
		loadingPro = (AnimationProLoadingView) mViewComponent
				.findViewById(R.id.click_reloading_img);
		refushButton = (Button) mViewComponent
				.findViewById(R.id.refush_button);
		loadingTxt = (TextView) mViewComponent
				.findViewById(R.id.click_reloading);
	}

	private void initViews() {
		OpenAccountManager.getInstance().registOpenAccountCallBack(this);
		this.scene_container = (RelativeLayout) mViewComponent
				.findViewById(R.id.scene_container);
		this.mCurrentImg = (ImageView) mViewComponent
				.findViewById(R.id.scene_img);
		this.mCurrentTxt = (TextView) mViewComponent
				.findViewById(R.id.scene_name);
		this.mCrrentTimeLeft = (TextView) mViewComponent
				.findViewById(R.id.scene_timeleft);
		this.mCurrentMsImg = (ImageView) mViewComponent
				.findViewById(R.id.scenems_img);
		this.mCrrentMsTxt = (TextView) mViewComponent
				.findViewById(R.id.scenems_status);
		this.mCurrentRbtImg = (ImageView) mViewComponent
				.findViewById(R.id.scenerbt_img);
		this.mCrrentRbtTxt = (TextView) mViewComponent
				.findViewById(R.id.scenerbt_status);
		this.mCrrentEditLay = (Button) mViewComponent
				.findViewById(R.id.scene_edit_imglay);
		this.mSubColumnsGridView = (GridView) mViewComponent
				.findViewById(R.id.signature_main_grid_view);
		mCrrentEditLay.setOnClickListener(this);
		mCurrentMsImg.setOnClickListener(this);
		mCrrentMsTxt.setOnClickListener(this);
		mCurrentRbtImg.setOnClickListener(this);
		mCrrentRbtTxt.setOnClickListener(this);

	}

	/**
	 * Each proxy is fetched from the PureMVC facade by name and created and registered only when
	 * absent, so all mediators share one instance per name.
	 */
	private void initProxies() {
		mSceneProxy = (SceneProxy) Facade.getInstance().retrieveProxy(
				"SceneProxy");
		if (mSceneProxy == null) {
			mSceneProxy = new SceneProxy(
					LocalCacheableHttpProxy.SyncStrategy.FULL_SYNC_ONCE_DUR_APP_LIFE_CYCLE);
			Facade.getInstance().registerProxy(mSceneProxy);
		}
		mSceneSettingProxy = (SceneSettingProxy) Facade.getInstance()
				.retrieveProxy("SceneSettingProxy");
		if (mSceneSettingProxy == null) {
			mSceneSettingProxy = new SceneSettingProxy(
					LocalCacheableHttpProxy.SyncStrategy.FULL_SYNC_ONCE_DUR_APP_LIFE_CYCLE);
			Facade.getInstance().registerProxy(mSceneSettingProxy);
		}
	}

	/**
	 * Each proxy notification routes to one handler; any other name is ignored.
	 */
	@Override
	public void handleNotification(INotification notification) {
		LogX.getInstance().i(NAME, "handleNotification:" + notification.getName());
		String notifiName = notification.getName();
		if (notifiName.equals("SceneProxy_msg_request_list_data_success")) {
			handleRequestSceneListDataSuccess(notification);
		} else if (notifiName.equals("SceneProxy_msg_request_list_data_failed")) {
			handleRequestSceneListDataFailed(notification);
		}else if (notifiName
				.equals("SceneSettingProxy_msg_request_list_data_success")) {
			handleRequestSceneSettingListDataSuccess(notification);
		} else if (notifiName
				.equals("SceneSettingProxy_msg_request_list_data_failed")) {
			handleRequestSceneSettingListDataFailed(notification);
		} else if (notifiName
				.equals("SceneSettingProxy_msg_request_update_data_success")) {
			handleSetSceneModeRequestSuccess(notification);
		} else if (notifiName
				.equals("SceneSettingProxy_msg_request_update_data_failed")) {
			handleSetSceneModeRequestFailed(notification);
		}
	}

	private void handleSetSceneModeRequestFailed(INotification notification) {
		handleRespError(notification);
	}

	/**
	 * Casts the body to SceneSettingUpdateResp. The toast appears only for result code 304002 on
	 * an update failure; other codes and notifications produce no message here.
	 */
	@Override
	protected void handleInterfaceErrorCode(INotification notification) {
		String notifiName = notification.getName();
		SceneSettingUpdateResp su = (SceneSettingUpdateResp) notification
				.getBody();
		if (su.getResultcode() == 304002
				&& "SceneSettingProxy_msg_request_update_data_failed"
						.equals(notifiName)) {
			ToastUtils.showCustomeToast(RBTApplication.getInstance(),
					R.string.scenemode_tone_notexist,
					Toast.LENGTH_SHORT);
		}
		
	}

	/**
	 * A successful update re-reads the setting from the proxy and redraws header and grid.
	 */
	private void handleSetSceneModeRequestSuccess(INotification notification) {
		initData();
		fillViewsWithData();
	}

	/**
	 * Asks SceneHandleManager for the settings again once; a second failure is only logged by
	 * handleNotification.
	 */
	private void handleRequestSceneSettingListDataFailed(
			INotification notification) {
		// 再次请求
		if (!isSendRequest) {
			isSendRequest = true;
			SceneHandleManager.getInstance().sendGetSceneSettingInfo();
		}
	}

	/**
	 * Same refresh as after an update: re-read data, then redraw.
	 */
	private void handleRequestSceneSettingListDataSuccess(
			INotification notification) {
		initData();
		fillViewsWithData();
	}

	/**
	 * Re-requests the scene list once, under its own guard flag.
	 */
	private void handleRequestSceneListDataFailed(INotification notification) {
		// 再次请求
		if (!isSendSettingRequest) {
			isSendSettingRequest = true;
			SceneHandleManager.getInstance().sendGetSceneInfo();
		}
	}

	/**
	 * Redraws without initData, so mSystemSceneInfo is reloaded inside fillUserSceneInfo only when
	 * it is still null.
	 */
	private void handleRequestSceneListDataSuccess(INotification notifiBody) {
		fillViewsWithData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A reload tap repeats the whole login check, then switches the loading area to its
		// spinner state.
		case R.id.loading_main_layout:
			judgeLogin();
			setReloadingView();
			break;
		case R.id.scene_edit_imglay:
			mSystemSceneInfo = SceneHandleManager.getInstance()
			.getSystemSceneInfo();
			// The flag is saved before the data check, so it is set even when the toast is shown
			// instead of the chooser.
			SharedPreferencesUtil.saveTOSharedBoolean(
					RBTApplication.getInstance(), "first_choose_scene", true);
			if (this.mSystemSceneInfo == null) {
				ToastUtils.showCustomeToast(mViewComponent.getContext(),
						R.string.scenemode_shortcut_nodata, Toast.LENGTH_LONG);
			} else {
				SceneHandleManager.getInstance().startChooseShortcutActivity();
			}
			break;
		case R.id.scenems_img:
		case R.id.scenems_status:
			// Only a non-subscriber is sent to account opening with code 3; taps from subscribers
			// do nothing.
			if(!isMsUser){
				OpenAccountManager.getInstance().isNeedOpenAccount(this, 3);
			}
			break;
		case R.id.scenerbt_img:
		case R.id.scenerbt_status:
			// A ring-tone subscriber with an unpurchased tone goes to the detail screen for the
			// current scene type, or "0" when no setting is loaded. Non-subscribers are sent to
			// account opening with code 1.
			if(isRbtUser){
				if(!isRbtPurchase){
					SceneHandleManager.getInstance().startSceneDetailActivity(
							mCurrentSetting != null ? mCurrentSetting.getCatalogtype() : "0", true);
				}
			}else{
				OpenAccountManager.getInstance().isNeedOpenAccount(this, 1);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public String[] listNotificationInterests() {
		return NOTIFICATION_INTERESTS;
	}

	/**
	 * The two named receivers are nulled after unregistering, so a repeated call skips them.
	 */
	public void unregisterReceiver() {
		if (accountBroadCast != null) {
			mViewComponent.getContext()
					.unregisterReceiver(accountBroadCast);
			accountBroadCast = null;
		}
		if (downloadSceneImgBroadCast != null) {
			mViewComponent.getContext().unregisterReceiver(
					downloadSceneImgBroadCast);
			downloadSceneImgBroadCast = null;
		}
		if (refreBroadcastReceiver != null) {
			mViewComponent.getContext().unregisterReceiver(
					refreBroadcastReceiver);
		}
	}

	/**
	 * Unlike judgeLogin, this path neither hides the reload layout nor requests the ring-tone
	 * list.
	 */
	public void refreshMediator() {
		if (LoginHandleManager.getInstance().isLogin()) {
			refushButton.setText(R.string.request_fail);
			initData();
			fillViewsWithData();
		}else{
			refushButton.setText(R.string.not_login);
		}

	}

	/**
	 * Reloads the data and rebinds views after an account-info broadcast, but does not redraw the
	 * header or grid.
	 */
	private class AccountInfoReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"account.info.action")) {
				initData();
			}
		}
	}

	/**
	 * Redraws header and grid after a scene-image broadcast, so newly downloaded images are shown.
	 */
	private class DownloadSceneImgReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"download.sceneimg.action")) {
				fillViewsWithData();
			}
		}
	}

	/**
	 * Shows the refresh button and hides the spinner and its text; used after a login fails or is
	 * cancelled.
	 */
	private void setReloadView() {
		refushButton.setVisibility(View.VISIBLE);
		loadingPro.setVisibility(View.GONE);
		loadingTxt.setVisibility(View.GONE);
	}
	
	/**
	 * The opposite state: spinner and text are visible, button hidden.
	 */
	private void setReloadingView() {
		refushButton.setVisibility(View.GONE);
		loadingPro.setVisibility(View.VISIBLE);
		loadingTxt.setVisibility(View.VISIBLE);
	}

	@Override
	public void loginSuccessCallBack(String sid) {
		judgeLogin();
	}

	@Override
	public void loginFailedCallBack() {
		setReloadView();
	}

	@Override
	public void loginCancelCallBack() {
		setReloadView();
	}

	@Override
	public void openAccountSuccess(int type) {
		initData();
		if (type == 1) {
			setRbtStatusShow();
		} else if(type == 3) {
			setMsStatusShow();
		}
	}

	@Override
	public void openAccountFailed() {
		
	}

	@Override
	public void openAccountCancel(int type) {
	
	}
	
	@Override
	public void onRemove() {
		super.onRemove();
		OpenAccountManager.getInstance().removeOpenAccountCallBack(this);
	}
}
