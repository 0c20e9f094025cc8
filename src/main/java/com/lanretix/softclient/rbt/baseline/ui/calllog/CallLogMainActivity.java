/*
 * Displays the device call log as a list and marks each number with its ring-back and signature
 * status. onCreate builds the views, then, when online and logged in, asks
 * CallLogLogic.getLocalCallLog with mGetLocalCall; a message with what 1111111 on that handler
 * runs checkDb, which swaps in the entries from getDbData and requests status for the first rows.
 * Later status requests go through ContactLogic when scrolling stops, and their replies reach
 * mContactsStateHandler, which sets flags on the shared list beans and refreshes the adapter.
 * mNumReqSet holds numbers with a request in flight so none is asked twice, and a ContentObserver
 * on the call log reloads the list on changes.
 */
package com.lanretix.softclient.rbt.baseline.ui.calllog;

import android.annotation.SuppressLint;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.softclient.common.util.log.LogX;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.model.CalllogBean;
import com.lanretix.softclient.rbt.baseline.ui.BaseActivity;
import com.lanretix.softclient.rbt.baseline.ui.contact.logic.ContactLogic;
import com.lanretix.softclient.rbt.baseline.ui.contact.model.ContactStateModel;
import com.lanretix.softclient.rbt.baseline.ui.login.ILoginCallBack;
import com.lanretix.softclient.rbt.baseline.ui.login.LoginHandleManager;
import com.lanretix.softclient.rbt.baseline.ui.rbtaccount.IOpenAccountCallBack;
import com.lanretix.softclient.rbt.baseline.util.ToastUtils;
import com.lanretix.softclient.rbt.baseline.util.Util;
import com.lanretix.softclient.rbt.baseline.widget.AnimationProLoadingView;
import com.lanretix.softclient.rbt.baseline.widget.pulllistview.IXListViewListener;
import com.lanretix.softclient.rbt.shanxi.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressLint("HandlerLeak")
public class CallLogMainActivity extends BaseActivity implements
		IXListViewListener, IOpenAccountCallBack, ILoginCallBack {

	public static final String TAG = "CallLogMainActivity";

	/**
	 * Delay in milliseconds passed to sendEmptyMessageDelayed by the call log observer.
	 */
	private static final int ELAPSE_TIME = 5;

	private static long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;
	private ListView mListView;
	private CallAdapter adapter;
	/**
	 * Shared by the adapter and the status handlers; checkDb replaces the reference, so the
	 * adapter must be given the new list with setlist.
	 */
	private List<CalllogBean> list;
	private CallLogLogic callloglogic;

	private View footTextView;

	private LinearLayout waitinglay;
	private AnimationProLoadingView waitingpro;
	private TextView waitingtext;
	private Button waitingbut;
	
	@SuppressLint("HandlerLeak")
	private Handler mGetLocalCall = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1111111:
				checkDb();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Turns call log change notices into a fresh getLocalCallLog call on the main thread.
	 */
	private Handler mCallLogChangeHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 285212673:
				LogX.getInstance().d(TAG, "checkDb");
				callloglogic.getLocalCallLog(CallLogMainActivity.this,
						mGetLocalCall);
				break;
			default:
				break;
			}
		}

	};
	
	/**
	 * 判断当前Activity是否是Top
	 */
	private boolean iscurrent = true;
	/**
	 * 判断当前Activity是否在请求
	 */
	private boolean isreq = false;

	/**
	 * 监听通话记录变化
	 */
	private ContentObserver mObserver = new ContentObserver(new Handler()) {
		// Removing the pending message before sending a new one collapses a burst of changes into
		// one reload, sent 5 ms after the last change.
		public void onChange(boolean selfChange) {
			LogX.getInstance().i(TAG, "CallLog is Change!");
			mCallLogChangeHandler.removeMessages(285212673);
			mCallLogChangeHandler.sendEmptyMessageDelayed(285212673, ELAPSE_TIME);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calllog_main);
		init();
		// Offline start skips loading and shows the waiting layout with its button.
		if (Util.isOnline()) {
			isHastWork();
		} else {
			isNotWork();
		}
	}

	/**
	 * 初始化View
	 * 
	 */
	private void init() {
		mContactLogic = ContactLogic.getInstance(CallLogMainActivity.this);
		callloglogic = CallLogLogic.getInstance();
		mListView = (ListView) findViewById(R.id.calllist);
		// Blank footer 44 dp high; it counts in getCount and its position yields a null item,
		// which the position loops below must tolerate.
		footTextView = new TextView(this);
		footTextView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, Util.dip2px(this, 44)));
		mListView.addFooterView(footTextView);

		// 滑动监听,设置中间页面的联系人状态
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Status requests are made only when scrolling stops, so a fling does not fire one
				// request per passing row.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					reNewState();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

		});

		// The empty list made here lets isNotWork and setLoginFailedAndCancel call list.size()
		// before any data arrives.
		if (list == null) {
			list = new ArrayList<CalllogBean>();
		}
		adapter = new CallAdapter(this, list);
		mListView.setAdapter(adapter);

		waitinglay = (LinearLayout) findViewById(R.id.online_waitinglay);
		waitingpro = (AnimationProLoadingView) findViewById(R.id.online_waitingpro);
		waitingtext = (TextView) findViewById(R.id.online_waitingtext);
		waitingbut = (Button) findViewById(R.id.online_waitingbut);
		waitinglay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the waiting area retries: a logged-in user reloads through checkDb,
				// otherwise only the progress view is shown.
				if (waitinglay.getVisibility() != View.GONE) {
					if (LoginHandleManager.getInstance().isLogin(
							CallLogMainActivity.this)) {
						CallLogMainActivity.this.ShowLoginSuccessView();
					} else {
						CallLogMainActivity.this.ShowWaitingView();
					}
				}
			}
		});
	}

	/**
	 * 查询通话记录列表
	 * 
	 */
	private void checkDb() {
		mListView.setVisibility(View.VISIBLE);
		// If getDbData is empty but hasData reports entries, the local log is fetched again and
		// checkDb runs once more when mGetLocalCall is messaged; with no entries at all the empty
		// text replaces the list.
		list = callloglogic.getDbData();
		if (list.size() == 0) {
			waitinglay.setVisibility(View.VISIBLE);
			waitingbut.setVisibility(View.GONE);
			if (callloglogic.hasData(this)) {
				callloglogic.getLocalCallLog(this, mGetLocalCall);
			} else {
				waitinglay.setVisibility(View.VISIBLE);
				waitingpro.setVisibility(View.GONE);
				waitingtext.setVisibility(View.VISIBLE);
				waitingtext.setText(R.string.call_nulldata);
				mListView.setVisibility(View.GONE);
			}
		} else {
			waitinglay.setVisibility(View.GONE);

			// setlist is needed because list now points at a new object the adapter does not hold.
			adapter.setlist(list);
			adapter.notifyDataSetChanged();
			reNewStateFirst();
		}
	}

	@Override
	protected void onResume() {
		iscurrent = true;
		// The true argument also reports changes on URIs below the call log URI.
		getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI,
				true, mObserver);
		super.onResume();
	}

	@Override
	protected void onPause() {
		iscurrent = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		getContentResolver().unregisterContentObserver(mObserver);
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		// Pull to refresh only reloads from the database; offline shows a toast, and a logged-out
		// user gets nothing.
		if (!Util.isOnline()) {
			ToastUtils.showCustomeToast(RBTApplication.getInstance(),
					R.string.network_error_toast, 3000);
			return;
		}
		if (LoginHandleManager.getInstance().isLogin(CallLogMainActivity.this)) {
			checkDb();
		}
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected int getActivityLayout() {
		return R.layout.calllog_main;
	}

	public void back(View view) {
		finish();
	}

	/**
	 * 有网络时的初始化
	 */
	protected void isHastWork() {
		// Logged out: the waiting layout shows with its button hidden; logged in: the button text
		// is set to the failure message before loading starts.
		if (!LoginHandleManager.getInstance().isLogin(this)) {
			waitingbut.setText(R.string.not_login);
			waitinglay.setVisibility(View.VISIBLE);
			waitingbut.setVisibility(View.GONE);
		} else {
			waitingbut.setText(R.string.request_fail);
			callloglogic.getLocalCallLog(this, mGetLocalCall);
		}
	}

	/**
	 * 无网络时的初始化
	 */
	protected void isNotWork() {
		// At startup list is the empty one from init, so the offline path shows the button in
		// place of the list.
		if (list.size() > 0) {
			adapter.notifyDataSetChanged();
		} else {
			mListView.setVisibility(View.GONE);
			waitinglay.setVisibility(View.VISIBLE);
			waitingpro.setVisibility(View.GONE);
			waitingtext.setVisibility(View.GONE);
			waitingbut.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void openAccountSuccess(int type) {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void openAccountFailed() {
	}

	@Override
	public void loginSuccessCallBack(String sid) {
		ShowLoginSuccessView();
	}

	/**
	 * Puts up the progress text, then loads through checkDb, which hides the waiting layout again
	 * when data exists.
	 */
	private void ShowLoginSuccessView() {
		waitingpro.setVisibility(View.VISIBLE);
		waitingtext.setVisibility(View.VISIBLE);
		waitingtext.setText(R.string.onlinemusic_datawaiting);
		waitingbut.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		checkDb();
	}

	private void ShowWaitingView() {
		waitingpro.setVisibility(View.VISIBLE);
		waitingtext.setVisibility(View.VISIBLE);
		waitingtext.setText(R.string.onlinemusic_datawaiting);
		waitingbut.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);
	}

	@Override
	public void loginFailedCallBack() {
		setLoginFailedAndCancel();
	}

	@Override
	public void loginCancelCallBack() {
		setLoginFailedAndCancel();
	}

	/**
	 * 处理登录错误时的返回
	 */
	private void setLoginFailedAndCancel() {
		// Keeps existing rows visible after a failed or cancelled login; with no rows the button
		// is shown in place of the list.
		if (list.size() > 0) {
			waitinglay.setVisibility(View.GONE);
		} else {
			waitinglay.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			waitingpro.setVisibility(View.GONE);
			waitingtext.setVisibility(View.GONE);
			waitingbut.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void openAccountCancel(int type) {

	}

	/**
	 * 更新通讯录列表状态
	 */
	private void reNewState() {
		// 进入屏幕中间页面请求
		if (isNeedUpdate()) {
			// Runs only when some visible row has a number not yet in flight, then requests the
			// filtered window around the middle.
			Set<String> contatcts = filterContacts();
			if (contatcts != null && contatcts.size() >= 1) {
				getContactsStatefromServer(contatcts);
			}
		}
	}

	/**
	 * 刷新前16位
	 */
	private void reNewStateFirst() {
		Set<String> contacts = new HashSet<String>();
		// Caps the first request at 16 rows: 30 entries give 0..15, 10 entries give 0..9.
		int length = 16;
		if (list.size() <= 16) {
			length = list.size();
		}

		for (int i = 0; i < length; i++) {
			// With no header views, positions below list.size() map straight to data rows.
			CalllogBean item = (CalllogBean) mListView.getAdapter().getItem(i);
			String num = item.getNumber();
			if (Util.isNumber(num)) {
				contacts.add(num);
			}
		}

		if (contacts != null && contacts.size() >= 1) {
			getContactsStatefromServer(contacts);
		}
	}

	private boolean isNeedUpdate() {
		boolean needUpdate = false;
		int firstPosition = mListView.getFirstVisiblePosition();
		int lastPosition = mListView.getLastVisiblePosition();
		LogX.getInstance().d("lucifer",
				"isNeedUpdate():firstPosition--->" + firstPosition
						+ ",lastPosition--->" + lastPosition);
		if (firstPosition < 0 || lastPosition < 0 || firstPosition > lastPosition) {
			return needUpdate;
		}

		int distance = lastPosition - firstPosition;
		// Checks rows from firstPosition up to but not including lastPosition; first 3, last 8
		// checks rows 3 to 7, and the footer's null item is skipped.
		for (int position = 0; position < distance; position++) {
			CalllogBean contact = (CalllogBean) mListView.getAdapter().getItem(position + firstPosition);
			if (contact != null && isContactNeedUpdate(contact.getNumber())) {
				return true;
			}
		}

		return needUpdate;
	}

	/**
	 * 获取当前显示中间位置前9个、后10个条目中需要请求的号码
	 * @return
	 */
	private Set<String> filterContacts() {
		int firstPosition = mListView.getFirstVisiblePosition();
		int lastPosition = mListView.getLastVisiblePosition();
		if (firstPosition < 0 || lastPosition < 0 || firstPosition > lastPosition) {
			LogX.getInstance().d("lucifer","filterContacts():firstPosition--->" + firstPosition + ",lastPosition--->" + lastPosition);
			return null;
		}
		// Window of 9 rows above and 10 below the middle: first 10, last 20 gives mid 15 and rows
		// 6 to 25; first 0, last 5 gives mid 2 and starts at row 0.
		int midPosition = (firstPosition + lastPosition) / 2; // 中间的position
		int upPosition, downPosition;
		if (midPosition - 9 > 0) {
			upPosition = midPosition - 9; // 前9个Item的位置
		} else {
			upPosition = 0;
		}
		// getCount includes the footer, so the last position may be the footer, whose null item
		// the loop skips.
		if (midPosition + 10 < mListView.getCount() - 1) {
			downPosition = midPosition + 10; // 后10个Item的位置
		} else {
			downPosition = mListView.getCount() - 1;
		}
		LogX.getInstance().d(
				TAG,
				"filterContacts():upPosition--->" + upPosition
						+ ",downPosition--->" + downPosition
						+ ",midPosition--->" + midPosition);
		Set<String> contacts = new HashSet<String>();
		for (int position = upPosition; position <= downPosition; position++) {
			CalllogBean contact = (CalllogBean) mListView.getAdapter().getItem(position);
			if (contact != null) {
				String num = contact.getNumber();
				// Only numbers that pass isNumber and are not already in flight are collected, so
				// the set may be empty.
				if (Util.isNumber(num) && isContactNeedUpdate(num)) {
					contacts.add(contact.getNumber());
				}
			}
		}
		LogX.getInstance().d(TAG, "filterContacts.size--->" + contacts.size());
		return contacts;
	}

	/**
	 * True when no request for this number is pending.
	 */
	private boolean isContactNeedUpdate(String contact) {
		return !mNumReqSet.contains(contact);
	}

	private ContactLogic mContactLogic;

	/**
	 * Latest status model per number, keyed by getFriend.
	 */
	private Map<String, ContactStateModel> mContactsStateMap = new HashMap<String, ContactStateModel>(); // 保存联系人状态

	/**
	 * Numbers sent to the server with no answer yet; filled before each request, emptied per
	 * number on success and per set on failure.
	 */
	private Set<String> mNumReqSet = new HashSet<String>();

	/**
	 * 根据联系号码获取联系人彩铃状态
	 * 
	 * @param contatcts
	 *            联系人号码
	 */
	private void getContactsStatefromServer(Set<String> contatcts) {
		LogX.getInstance().d(TAG, "Start Request Server!");
		// Recording numbers before the call keeps scroll-idle events during the request from
		// asking for them again.
		mNumReqSet.addAll(contatcts);
		mContactLogic.getContactsState(contatcts, new WeakReference<Handler>(
				mContactsStateHandler));
	}

	/**
	 * Handles three replies from ContactLogic: local models as an array, server models as a list,
	 * and the failed numbers as a set.
	 */
	private Handler mContactsStateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 301989891:
				/*
				 * 从本地加载联系人状态:
				 * 
				 * Message obj: ContactStateModel[]
				 */
				LogX.getInstance().d(TAG, "Load Local Contacts State callback!");
				ContactStateModel[] models = (ContactStateModel[]) msg.obj;
				reloadStateFromLocal(models);
				break;
			case 301989892:
				/*
				 * 加载联系人状态成功
				 * 
				 * Message obj: List<ContactStateModel>
				 */
				LogX.getInstance().d(TAG,
						"Load Server Contacts State success!");
				@SuppressWarnings("unchecked")
				List<ContactStateModel> statusinfos = (List<ContactStateModel>) msg.obj;

				if (statusinfos != null) {
					for (ContactStateModel s : statusinfos) {
						// Each answered number leaves mNumReqSet so it can be requested again
						// later.
						mContactsStateMap.put(s.getFriend(), s);
						mNumReqSet.remove(s.getFriend());
						for (CalllogBean bean : list) {
							if (s.getFriend().equals(bean.getNumber())) {
								// Flags are only raised to "1", never cleared, so a status that
								// turns off stays marked until the beans are rebuilt.
								if (s.getRbtstatus() != null && s.getRbtstatus().equals("1")) {
									bean.setIsRBT("1");
								}
								if (s.getMsstatus() != null && s.getMsstatus().equals("1")) {
									bean.setIsSignature("1");
								}
							}
						}
					}

					adapter.notifyDataSetChanged();
				}
				break;
			case 301989893:
				/*
				 * 加载联系人状态 失败
				 * 
				 * Message obj: Set<String>
				 */
				LogX.getInstance().d(TAG, "Load Server Contacts State fail!");

				@SuppressWarnings("unchecked")
				Set<String> contatcts = (Set<String>) msg.obj;
				// Removing the failed numbers lets the next scroll stop request them again.
				mNumReqSet.removeAll(contatcts);

				break;
			default:
				break;
			}
		}

	};
	
	/**
	 * Rebuilds the map from local models without touching mNumReqSet; like the server path, it
	 * only sets flags to "1" on beans whose number matches.
	 */
	private void reloadStateFromLocal(ContactStateModel[] models) {
		mContactsStateMap.clear();
		for (ContactStateModel m : models) {
			mContactsStateMap.put(m.getFriend(), m);
			for (CalllogBean bean : list) {
				if (m.getFriend().equals(bean.getNumber())) {
					if (m.getRbtstatus() != null && m.getRbtstatus().equals("1")) {
						bean.setIsRBT("1");
					}
					if (m.getMsstatus() != null && m.getMsstatus().equals("1")) {
						bean.setIsSignature("1");
					}
				}
			}
		}

		adapter.notifyDataSetChanged();
	}

}
