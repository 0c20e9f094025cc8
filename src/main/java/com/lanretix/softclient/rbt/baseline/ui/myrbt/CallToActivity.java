/*
 * Shows a list of MyRBTContent entries that comes from a local cache and from requests made
 * through CallToManager, and keeps the total count, the loading, failure and no-data panels, and a
 * first-run guide dialog in step with them. onCreate registers two broadcast receivers, builds the
 * views, gives mHandler to CallToManager, loads cached rows into dList and then calls setDataPage.
 * Results come back as messages on mHandler, which replace or extend dList, re-sort it and push it
 * to CallToListAdapter. dList, mPtotal and isreq are shared by the handler, the click listeners,
 * the receivers and the login and open-account callbacks, which all restart the same request path.
 */
package com.lanretix.softclient.rbt.baseline.ui.myrbt;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.softclient.common.util.StringUtils;
import com.huawei.softclient.common.util.log.LogX;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.global.RBTDatabaseFacade;
import com.lanretix.softclient.rbt.baseline.model.MyRBTContent;
import com.lanretix.softclient.rbt.baseline.ui.BaseActivity;
import com.lanretix.softclient.rbt.baseline.ui.exclusive.ExclusiveActivity;
import com.lanretix.softclient.rbt.baseline.ui.login.ILoginCallBack;
import com.lanretix.softclient.rbt.baseline.ui.login.LoginHandleManager;
import com.lanretix.softclient.rbt.baseline.ui.onlinemusic.MusicOnlineMainActivity;
import com.lanretix.softclient.rbt.baseline.ui.rbtaccount.IOpenAccountCallBack;
import com.lanretix.softclient.rbt.baseline.ui.rbtaccount.OpenAccountManager;
import com.lanretix.softclient.rbt.baseline.util.MessageParent;
import com.lanretix.softclient.rbt.baseline.util.MyActivityManager;
import com.lanretix.softclient.rbt.baseline.util.ToastUtils;
import com.lanretix.softclient.rbt.baseline.util.Util;
import com.lanretix.softclient.rbt.baseline.widget.AnimationProLoadingView;
import com.lanretix.softclient.rbt.baseline.widget.pulllistview.IXListViewListener;
import com.lanretix.softclient.rbt.baseline.widget.pulllistview.XListView;
import com.lanretix.softclient.rbt.shanxi.R;

import java.util.ArrayList;
import java.util.List;

public class CallToActivity extends BaseActivity implements IXListViewListener,
		IOpenAccountCallBack, ILoginCallBack {
	/**
	 * Guards against duplicate requests: isHastWork sets it just before requesting, any mHandler
	 * message clears it, and setDataPage skips the request while it is true.
	 */
	private boolean isreq = false;
	/**
	 * Set when the user closes the tip row, so freshUI does not hide that row again when the list
	 * is empty.
	 */
	private boolean isClose = false;
	private XListView mListView;
	private RelativeLayout lnsetInfo;
	private ImageView iv_close_tip;
	private CallToListAdapter adapter;
	/**
	 * Shared by the handler and the adapter; message 3 swaps this reference for the list carried
	 * by the message.
	 */
	private List<MyRBTContent> dList = new ArrayList<MyRBTContent>();
	private Button mRefushButton;
	private RelativeLayout mLoadingLayout;
	private TextView dLoadingTextView;
	private TextView dmyrbtTotal;
	private AnimationProLoadingView mProgressBar;
	private TextView cailing_more;
	private SharedPreferences sp;
	public static final String TAG = "MyRBTLibListActivity";
	/**
	 * Total entry count reported with message 3. It is decremented on each delete and saved to
	 * default preferences after every mHandler message.
	 */
	private int mPtotal;
	private String sessionId;
	public static final String FRASH_ACTION = "music.online.frash";
	private boolean flag;
	/**
	 * Set before opening MusicOnlineMainActivity so that onResume reloads the list once the user
	 * comes back, then it is cleared.
	 */
	private boolean mOnlineMusicFlag = false;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Re-sorts dList in place and redraws the adapter without reloading any data.
			case 111111:
				Util.sortList(dList);
				adapter.notifyDataSetChanged();
				break;
			}
		};
	};

	/**
	 * Receives CallToManager results (wired in initValue) and adapter events (passed to
	 * CallToListAdapter). Codes: 1 delete done, 2 prompt to go to online music, 3 first page, 4
	 * next page, 5 failure, 6 count reset, 7 no data.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any reply, success or failure, ends the current request, so the next setDataPage may
			// request again.
			isreq = false;
			switch (msg.what) {
			case 1:// DELTE SUCCESS
				dmyrbtTotal.setVisibility(View.VISIBLE);
				// Outside local demo the server total is decremented first, so 12 becomes 11; in
				// local demo the adapter's row count is shown instead.
				if (!isLocalDemo()) {
					dmyrbtTotal.setText(getString(R.string.myrbt_total,
							--mPtotal));
				} else {
					dmyrbtTotal.setText(getString(R.string.myrbt_total,
							adapter.getCount()));
				}
				break;
			case 2:// LOAD THE ONLINEMUSIC SURPPORT
				dmyrbtTotal.setVisibility(View.VISIBLE);
				checkCount((SpannableStringBuilder) msg.obj);
				break;
			case 3:
				dmyrbtTotal.setVisibility(View.VISIBLE);
				// arg1 carries the server total, and obj carries the new first page, which
				// replaces dList.
				mPtotal = msg.arg1;
				dList.clear();
				dList = (List<MyRBTContent>) msg.obj;
				if (isLocalDemo()) {
					dmyrbtTotal.setText(getString(R.string.myrbt_total,
							dList.size()));
				} else {
					dmyrbtTotal.setText(getString(R.string.myrbt_total, mPtotal));
				}
				// The first page either refreshes the existing adapter or, on first load, creates
				// one and attaches it; both branches hide the loading panel and stop the pull
				// animations.
				if (adapter != null) {
					Util.sortList(dList);
					adapter.setContentList(dList);
					adapter.notifyData();
					mLoadingLayout.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					onLoad();
				} else {
					Util.sortList(dList);
					adapter = new CallToListAdapter(CallToActivity.this, dList,
							mHandler);
					mListView.setAdapter(adapter);
					cailing_more.setText(BeCalledManager.getInstance()
							.getHightStrMore());
					mLoadingLayout.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					onLoad();
				}

				// After the first page arrives load-more is switched off; only message 4 can turn
				// it back on.
				mListView.setPullLoadEnable(false);
				mListView.setGoneFoot(false);

				// The guide dialog shows only while this activity is in front and the preference
				// still holds its default; writing false afterwards means it is shown once.
				if (sp.getBoolean("first_rbt_call_to_Show", true)
						&& MyActivityManager.getScreenManager()
								.currentActivity() == CallToActivity.this
						&& !flag) {
					Dialog dialg = creatGuideDialog();
					dialg.show();
					sp.edit().putBoolean("first_rbt_call_to_Show", false)
							.commit();
				}
				break;
			case 4:
				// Appends the next page. For example, with mPtotal 45 and 40 rows loaded,
				// load-more stays on; once 45 rows are loaded it turns off.
				dList.addAll((List<MyRBTContent>) msg.obj);
				Util.sortList(dList);
				adapter.setContentList(dList);
				adapter.notifyData();
				onLoad();
				if (mPtotal <= adapter.getCount()) {
					mListView.setPullLoadEnable(false);
				} else {
					mListView.setPullLoadEnable(true);
				}
				break;
			case 5:
				dmyrbtTotal.setVisibility(View.GONE);
				setDataFail((String) msg.obj);
				onLoad();
				break;
			case 6:
				// Uses the number of rows already held as the total.
				mPtotal = dList.size();
				onLoad();
				break;
			case 7:// no data
				dmyrbtTotal.setVisibility(View.GONE);
				setNodataVisible((String) msg.obj);
				onLoad();
				break;
			}
			// Runs after every message: the tip row and the promotion text show only when dList
			// has entries.
			if (dList.size() == 0) {
				if (lnsetInfo.isShown()) {
					lnsetInfo.setVisibility(View.GONE);
				}
				cailing_more.setVisibility(View.GONE);
			} else {
				if (!lnsetInfo.isShown()) {
					lnsetInfo.setVisibility(View.VISIBLE);
				}
				cailing_more.setVisibility(View.VISIBLE);
			}
			// Saves the current total under rbt_call_to_sum in default preferences after each
			// message.
			SharedPreferences shared = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			shared.edit().putInt("rbt_call_to_sum", mPtotal).commit();

		}
	};

	private OnClickListener onclick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.loading_layout:
				// A tap on the loading panel reloads only when the failure view set the flag; the
				// no-data and prompt views clear it.
				if (misOnclickLoadLayout) {
					dList.clear();
					setDataPage();
				}
				break;
			case R.id.refush_text:
				dList.clear();
				setDataPage();
				break;
			case R.id.back_img:
				finish();
				break;
			// Closes this screen first and then opens ExclusiveActivity without a transition
			// animation.
			case R.id.right_img:// rbtsomeone
				finish();
				Intent intent = new Intent();
				intent.setClass(CallToActivity.this, ExclusiveActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(intent);
				break;
			}
		}
	};

	/**
	 * Replaces the list with a tappable prompt built from the given span; tapping it opens the
	 * online music page and marks the list for reload on return.
	 */
	public void checkCount(SpannableStringBuilder span) {
		dList.clear();
		mListView.setVisibility(View.GONE);
		mLoadingLayout.setVisibility(View.VISIBLE);
		misOnclickLoadLayout = false;
		dLoadingTextView.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.GONE);
		mRefushButton.setVisibility(View.GONE);
		dLoadingTextView.setText(span);
		dLoadingTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mOnlineMusicFlag = true;
				jumpToPage(MusicOnlineMainActivity.class, null, false);
			}
		});
	}

	/**
	 * Shows plain message text on the loading panel with no spinner and no retry button, and
	 * disables tap-to-reload.
	 */
	private void setNodataVisible(String str) {
		mListView.setVisibility(View.GONE);
		mLoadingLayout.setVisibility(View.VISIBLE);
		dLoadingTextView.setVisibility(View.VISIBLE);
		misOnclickLoadLayout = false;
		mProgressBar.setVisibility(View.GONE);
		mRefushButton.setVisibility(View.GONE);
		dLoadingTextView.setText(str);
	}

	/**
	 * Shows the retry button with the given text and makes the whole loading panel a retry target
	 * too.
	 */
	private void setDataFail(String str) {
		mListView.setVisibility(View.GONE);
		mLoadingLayout.setVisibility(View.VISIBLE);
		dLoadingTextView.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.GONE);
		misOnclickLoadLayout = true;
		mRefushButton.setVisibility(View.VISIBLE);
		mRefushButton.setText(str);
		mLoadingLayout.setOnClickListener(onclick);
	}

	/**
	 * Shows the spinner and loading text; the button text is set while the button stays hidden.
	 */
	private void setReload(String str) {
		mListView.setVisibility(View.GONE);
		mLoadingLayout.setVisibility(View.VISIBLE);
		dLoadingTextView.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.VISIBLE);
		mRefushButton.setVisibility(View.GONE);
		mRefushButton.setText(str);
	}

	/**
	 * True until a no-data or prompt view clears it; setDataFail sets it again.
	 */
	private boolean misOnclickLoadLayout = true;
	private OnClickListener closeTip = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (lnsetInfo.isShown()) {
				lnsetInfo.setVisibility(View.GONE);
				cailing_more.setVisibility(View.GONE);
				isClose = true;
			}
		}
	};
	/**
	 * A call.copy.refresh broadcast with type 0 reloads the list; any other type, or a missing
	 * extra (read as -1), is ignored.
	 */
	private BroadcastReceiver refreshreceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			int type = intent.getIntExtra("type", -1);
			if (type == 0) {
				dLoadingTextView.setText(getResources().getString(
						R.string.myrbt_loading_txt));
				setDataPage();
				mOnlineMusicFlag = false;
			}
		}
	};
	private BroadcastReceiver frashReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only re-sorts and redraws the current rows; no request is made.
			if (intent.getAction().equals(FRASH_ACTION)) {
				if (adapter != null) {
					Util.sortList(dList);
					adapter.notifyDataSetChanged();
				}
			}
		}
	};

	@Override
	protected void initViews() {
		mListView = (XListView) findViewById(R.id.myrbt_listview);
		mRefushButton = (Button) findViewById(R.id.refush_text);
		dLoadingTextView = (TextView) findViewById(R.id.loading_text);
		mProgressBar = (AnimationProLoadingView) findViewById(R.id.loading_pro);
		mLoadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
		dmyrbtTotal = (TextView) findViewById(R.id.myrbt_total);
		cailing_more = (TextView) findViewById(R.id.cailing_more);
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		lnsetInfo = (RelativeLayout) findViewById(R.id.ln_set_info);
		iv_close_tip = (ImageView) findViewById(R.id.iv_close_tip);
		iv_close_tip.setOnClickListener(closeTip);
		// The isFirst preferences hold the one-time guide flag read by message 3.
		sp = getSharedPreferences("isFirst", 0);
		cailing_more.setText(BeCalledManager.getInstance().getHightStrMore());
		// 热门在线音乐推广
		cailing_more.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mOnlineMusicFlag = true;
				jumpToPage(MusicOnlineMainActivity.class, null, false);
			}
		});
	}

	@Override
	protected int getActivityLayout() {
		return R.layout.myrbt_layout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Receivers are registered before the views are created and are unregistered in onDestroy.
		registerBoradcastReceiver();
		CallToManager.mFirstInRbt = 1;
		setContentView(getActivityLayout());
		initValue();
		setDataPage();
	}

	// 广播接收者
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(FRASH_ACTION);
		// 注册广播
		registerReceiver(frashReceiver, myIntentFilter);
		// 设置freshreceiver广播
		IntentFilter filter = new IntentFilter("call.copy.refresh");
		registerReceiver(refreshreceiver, filter);
	}

	/**
	 * When offline it shows a toast and the failure view; when online it requests only if no
	 * request is in flight.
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

	@Override
	protected void onResume() {
		super.onResume();
		LogX.getInstance().d(TAG, "onResume ");
		// The open-account callback is active only between onResume and onPause.
		OpenAccountManager.getInstance().registOpenAccountCallBack(this);
		if (adapter != null) {
			Util.sortList(dList);
			adapter.notifyDataSetChanged();
		}
		// Reloads once after coming back from the online music page, then clears the flag.
		if (mOnlineMusicFlag) {
			dLoadingTextView.setText(getResources().getString(
					R.string.myrbt_loading_txt));
			setDataPage();
			mOnlineMusicFlag = false;
		}
	}

	@Override
	protected void onPause() {

		LogX.getInstance().i(TAG, "onPause()");
		OpenAccountManager.getInstance().removeOpenAccountCallBack(this);
		super.onPause();
	}

	@Override
	protected void onStop() {
		LogX.getInstance().i(TAG, "onStop()");
		super.onStop();
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh asks for the first page with the session id saved by the last isHastWork
		// call.
		CallToManager.getInstance().requestMyRBT(sessionId);
	}

	@Override
	public void onLoadMore() {

		// Requests more only when fewer rows are loaded than the total, and never asks for page 1
		// through this path.
		if (mPtotal > adapter.getCount()) {
			if (getPageRequestNum() != 1) {
				CallToManager.getInstance().requestMyRBT(
						String.valueOf(getPageRequestNum()), sessionId);
			}
		}
	}

	/**
	 * Page size is 20: 15 rows give 15/20 = 0, so page 1; 20 rows give 1, so page 2; 45 rows give
	 * 2, so page 3.
	 */
	protected int getPageRequestNum() {
		int pageNum = 1;
		String str = String.valueOf(adapter.getCount() / 20);
		int result = Integer.valueOf(str);

		return result < 1 ? pageNum : result + 1;
	}

	/**
	 * Rebuilds the adapter from whatever dList holds now, usually the cached rows, so something is
	 * shown before the server replies.
	 */
	private void freshUI() {
		mListView.setGoneFoot(false);
		Util.sortList(dList);
		adapter = new CallToListAdapter(CallToActivity.this, dList, mHandler);
		mListView.setAdapter(adapter);
		cailing_more.setText(BeCalledManager.getInstance().getHightStrMore());

		dmyrbtTotal.setText(getString(R.string.myrbt_total, dList.size()));
		if (dList.size() == 0) {
			if (lnsetInfo.isShown() && !isClose) {
				lnsetInfo.setVisibility(View.GONE);
			}
			cailing_more.setVisibility(View.GONE);
		} else {
			if (!lnsetInfo.isShown()) {
				lnsetInfo.setVisibility(View.VISIBLE);
			}
			cailing_more.setVisibility(View.VISIBLE);
		}
	}

	// 读取缓存
	private void getList() {
		// Reads cached rows from the myrbt_call_to table; an empty result only shows the loading
		// panel.
		MyRBTContent[] conList = RBTDatabaseFacade.getInstance().query(null,
				MyRBTContent.class, "myrbt_call_to");
		if (conList.length == 0) {
			mLoadingLayout.setVisibility(View.VISIBLE);
		} else {
			for (MyRBTContent content : conList) {
				dList.add(content);
			}
		}
	}

	private void setLisener() {
		mRefushButton.setOnClickListener(onclick);
	}

	/**
	 * Stops both the pull-to-refresh and the load-more animations after any reply.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always finishes this activity and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		if (frashReceiver != null) {
			// Both receivers were registered in onCreate, so they must be unregistered here.
			unregisterReceiver(frashReceiver);
		}
		if (refreshreceiver != null) {
			unregisterReceiver(refreshreceiver);
		}
		LogX.getInstance().i(TAG, "我的彩铃主叫彩铃回调移除");
		// Removes this activity from the login and open-account managers so they no longer call it
		// once it is destroyed.
		LoginHandleManager.getInstance().removeLoginCallBack(this);
		OpenAccountManager.getInstance().removeOpenAccountCallBack(this);
		super.onDestroy();
	}

	// 创建引导对话框
	private Dialog creatGuideDialog() {
		// Builds the guide dialog from its own layout; a tap anywhere on that layout dismisses it.
		final MessageParent msgParent = new MessageParent();
		View v = LayoutInflater.from(this).inflate(
				R.layout.myrbt_guide_dialog_layout, null);

		final Dialog dialg = msgParent.createDialog(v, this);
		msgParent.setDialogLocation(-1, -1, 0, 0);

		v.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if ((dialg != null) && dialg.isShowing()) {
					dialg.dismiss();
				}
			}
		});
		return dialg;
	}

	private void isNotWork() {
		ToastUtils.showCustomeToast(RBTApplication.getInstance(),
				R.string.network_error_toast,3000);
		// Shows a toast and then the failure view, so the user can tap to retry.
		setDataFail(getResources().getString(R.string.request_fail));
	}

	/**
	 * With no session id, or while an account still has to be opened, only the loading view is
	 * shown and the matching callback does the rest. Otherwise it draws the cached rows, marks a
	 * request in flight, and requests both the list and the settings.
	 */
	private void isHastWork() {

		sessionId = LoginHandleManager.getInstance().getSid(this);
		if (StringUtils.isBlank(sessionId)) {
			setReload(getString(R.string.myrbt_loading_txt));
		} else {
			if (OpenAccountManager.getInstance().isNeedOpenCalledAndCallerAccount(CallToActivity.this)) {
				//开户回调
				setReload(getString(R.string.myrbt_loading_txt));
			}else{
				freshUI();
				if (dList.size() == 0) {
					setReload(getString(R.string.myrbt_loading_txt));
				}
				isreq = true;
				CallToManager.getInstance().requestMyRBT(sessionId);
				CallToManager.getInstance().requestMtRbtSetting();
			}
		}
	}

	/**
	 * 初始化值
	 * 
	 */
	private void initValue() {
		initViews();
		CallToManager.getInstance().setmUIHandler(mHandler);
		CallToManager.getInstance().setmContext(this);
		setLisener();
		getList();
	}

	@Override
	public void loginSuccessCallBack(String sid) {
		// Waits 2000 ms before continuing. This path does not set isreq and reads the session id
		// without passing a context.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (OpenAccountManager.getInstance().isNeedOpenCalledAndCallerAccount(CallToActivity.this)) {
					//开户回调
				}else{
					freshUI();
					if (dList.size() == 0) {
						setReload(getString(R.string.myrbt_loading_txt));
					}
					CallToManager.getInstance().requestMyRBT(
							LoginHandleManager.getInstance().getSid());
					CallToManager.getInstance().requestMtRbtSetting();
				}
			}
		}, 2000);
	}

	@Override
	public void loginFailedCallBack() {

		setLoginFailedAndCanceled();
	}

	@Override
	public void loginCancelCallBack() {

		setLoginFailedAndCanceled();
	}

	/**
	 * Login failure, login cancel, open-account failure and open-account cancel all end on the
	 * same retry view.
	 */
	private void setLoginFailedAndCanceled() {
		setDataFail(getResources().getString(R.string.request_fail));

	}

	@Override
	public void openAccountSuccess(int type) {
		// Type 1 checks again whether an account is still needed and keeps the loading view if so;
		// type 2 always reloads.
		if (type == 1) {
			LogX.getInstance().i(TAG,"收到被叫彩铃开户成功回调");
			if (OpenAccountManager.getInstance().isNeedOpenCalledAndCallerAccount(CallToActivity.this)) {
				//未开户直接把界面显示出来
				setReload(getString(R.string.myrbt_loading_txt));
				return;
			}else{
				freshUI();
				if (dList.size() == 0) {
					setReload(getString(R.string.myrbt_loading_txt));
				}
				String sid= LoginHandleManager.getInstance().getSid(this);

				CallToManager.getInstance().requestMyRBT(sid);
				CallToManager.getInstance().requestMtRbtSetting();

			}
		}
		if (type == 2) {
			LogX.getInstance().i(TAG,"收到主叫彩铃开户成功回调");
			freshUI();
			if (dList.size() == 0) {
				setReload(getString(R.string.myrbt_loading_txt));
			}
			String sid= LoginHandleManager.getInstance().getSid(this);
			CallToManager.getInstance().requestMyRBT(sid);
			CallToManager.getInstance().requestMtRbtSetting();
		}

	}

	@Override
	public void openAccountFailed() {
		// Any failure or cancel ends on the same retry view.
		setLoginFailedAndCanceled();
	}

	@Override
	public void openAccountCancel(int type) {
		setLoginFailedAndCanceled();
	}
}
