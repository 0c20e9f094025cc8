/*
 * Shows the phone's local contacts in an alphabetically grouped list with a pinned letter header
 * and a fast-scroll bar, and marks each contact with two status icons taken from stored and
 * server-fetched state. After a login check, loadData asks ContactLogic for the contacts, and the
 * result comes back through mPhoneContactsHandler. That handler then loads stored states, whose
 * callback decides whether to ask the server for fresh states of the rows around the visible area.
 * mContactsStateMap and mNumReqSet are shared by the handlers, the scroll and touch listeners and
 * the adapter, and all of them run on the main thread. Content observers on contacts and the call
 * log start a delayed reload of the contacts.
 */
package com.lanretix.softclient.rbt.baseline.ui.contact;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.softclient.common.util.log.LogX;
import com.lanretix.softclient.rbt.baseline.ui.BaseActivity;
import com.lanretix.softclient.rbt.baseline.ui.contact.logic.ContactLogic;
import com.lanretix.softclient.rbt.baseline.ui.contact.logic.IContactLogic;
import com.lanretix.softclient.rbt.baseline.ui.contact.model.ContactStateModel;
import com.lanretix.softclient.rbt.baseline.ui.contactdetail.ContactDetailMainActivity;
import com.lanretix.softclient.rbt.baseline.ui.exclusive.FastScrollBar;
import com.lanretix.softclient.rbt.baseline.ui.exclusivems.LocalContactUtils;
import com.lanretix.softclient.rbt.baseline.ui.exclusivems.LocalContactUtils.ContactsBean;
import com.lanretix.softclient.rbt.baseline.ui.login.ILoginCallBack;
import com.lanretix.softclient.rbt.baseline.ui.login.LoginHandleManager;
import com.lanretix.softclient.rbt.baseline.util.Util;
import com.lanretix.softclient.rbt.baseline.widget.AnimationProLoadingView;
import com.lanretix.softclient.rbt.baseline.widget.pinnedListView.PinnedHeaderListView;
import com.lanretix.softclient.rbt.shanxi.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressLint("HandlerLeak")
public class ContactActivity extends BaseActivity {
	
	public static final String TAG = "ContactActivity";
	/**
	 * mLoadingTEv is the reload/login prompt shown by showNoLoginView; mLoadingTextView is the
	 * waiting or "no contact" text shown next to the progress animation.
	 */
	private TextView mLoadingTEv, mLoadingTextView;
	private PinnedHeaderListView mListView;
	private FastScrollBar mFastBar;
	private ContactsStateAdapter mContactsStateAdapter;
	/**
	 * The adapter's constructor gets this same list object, but each contacts callback replaces
	 * both references with the list it receives.
	 */
	private List<ContactsBean> mLocContactsLst = new ArrayList<ContactsBean>();
	private AnimationProLoadingView mProgressBar;
	private RelativeLayout mLoadingLayout;
	private ArrayList<FastScrollBar.KeyInfo> mKeyList;//桩条显示的key
	/**
	 * Known state per phone number (ContactStateModel.getFriend()), filled from stored data and
	 * then from server replies; getView reads it to decide which status icons to show.
	 */
	private Map<String,ContactStateModel> mContactsStateMap = new HashMap<String,ContactStateModel>();
	/**
	 * Numbers with a server request still in progress; isContactNeedUpdate skips them so the same
	 * number is not requested twice at once.
	 */
	private Set<String> mNumReqSet = new HashSet<String>();
	/**
	 * 24 * 3600 * 1000 = 86,400,000 ms, which still fits in int arithmetic before being widened to
	 * long.
	 */
	private static long ONE_DAY_MILLIS = 1 * 24 * 3600 * 1000;
	/**
	 * Debounce window for contact changes: each new change restarts this 5 s delay.
	 */
	private static final long ELAPSE_TIME = 5 * 1000;
	private static final long ELAPSE_TIME_CALLLOG = 2 * 1000;
	private IContactLogic mContactLogic;
	private static final String JING = "#"; // 通讯录排序分组

	/**
	 * msg.obj is a map keyed by class, holding the contact list under ContactsBean.class and the
	 * fast-bar keys under FastScrollBar.KeyInfo.class.
	 */
	private Handler mPhoneContactsHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 301989889: // 手机通讯录加载完成
				LogX.getInstance().d(TAG, "Load Phone Contacts callback!");
				Map<Class, Object> map = (Map<Class, Object>) msg.obj;
				mLocContactsLst = (List<LocalContactUtils.ContactsBean>) map
						.get(ContactsBean.class);

				// An empty or missing list stops here, so no stored state is loaded and no server
				// request is made.
				if (mLocContactsLst == null || mLocContactsLst.size() <= 0) {
					showNoContactView();
					return;
				}
				mKeyList = (ArrayList<FastScrollBar.KeyInfo>) map
						.get(FastScrollBar.KeyInfo.class);
				// The adapter is filled before stored states are requested, so the state
				// callback's visibility checks can find rows to look at.
				mContactsStateAdapter.setmContacts(mLocContactsLst);
				mFastBar.notifyDataSetChanged(mKeyList);
				showListView();
//				第一次进来从本地加载出历史数息显示到页面
				mContactLogic.loadContactsState(new WeakReference<Handler>(
						mContactsStateHandler));
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Runs once the debounce delay from mObserver has passed, and reloads the contacts with the
	 * refresh flag set to true.
	 */
	private Handler mPhoneChangeHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 301989890: // 通讯录变化
				LogX.getInstance().d(TAG, "Change Phone Contacts callback!");
				mContactLogic.loadPhoneContacts(new WeakReference<Handler>(
						mPhoneContactsHandler), true);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Runs 2 s after a call-log change and cancels any pending contact reload again, so a contact
	 * notification that arrives within that window is dropped too.
	 */
	private Handler mCallLogChangeHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 285212673: // 通话记录变化
				LogX.getInstance()
						.d(TAG,
								"Change Calllog callback! Remove Contact Change Message\uff01");
				mPhoneChangeHandler
						.removeMessages(301989890);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Handles three replies: stored states, server success and server failure. The two server
	 * replies both clear their numbers from mNumReqSet so later checks can request them again.
	 */
	private Handler mContactsStateHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 301989891: // 本地状态加载完成
				LogX.getInstance().d(TAG, "Load Local Contacts State callback!");
				ContactStateModel[] stateFromLocdLst = (ContactStateModel[]) msg.obj;
				
				reloadStateFromLocal(stateFromLocdLst);
				
				reNewState();//加载到数据后处理重新获取逻辑
				
				break;
			case 301989892: // 服务器状态获取成功
				LogX.getInstance().d(TAG, "Load Server Contacts State success!");
				// Each returned state replaces any older entry for that number, and the number is
				// no longer treated as pending.
				List<ContactStateModel> statusinfos =  (List<ContactStateModel>) msg.obj;
				if(statusinfos != null){
					for (ContactStateModel s : statusinfos) {
						mContactsStateMap.put(s.getFriend(), s);
						mNumReqSet.remove(s.getFriend());
					}
					mContactsStateAdapter.notifyDataSetChanged();
				}
				break;
			case 301989893: // 服务器状态获取失败
				LogX.getInstance().d(TAG, "Load Server Contacts State fail!");
				// On failure the numbers leave the pending set but keep any old state, so the next
				// idle scroll or fast-bar release may request them again.
				Set<String> contatcts = (Set<String>) msg.obj;//获取失败的号码
				mNumReqSet.removeAll(contatcts);//请求后应该把号码从请求的set中去除
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Clears the map first so that entries missing from the stored array do not survive from an
	 * earlier load.
	 */
	private void reloadStateFromLocal(ContactStateModel[] stateFromLocdLst) {
		mContactsStateMap.clear();
		for(ContactStateModel m:stateFromLocdLst){
			mContactsStateMap.put(m.getFriend(), m);
		}
		mContactsStateAdapter.notifyDataSetChanged();//本地历史好用信息重新显示
	}

	/**
	 * The cheap visible-row check runs first; only if some row is stale does filterContacts build
	 * the wider request window. Nothing is sent when offline or when the filtered set is empty.
	 */
	private void reNewState(){
		if(isNetAvailable() && isNeedUpdate()){
			Set<String> contatcts = filterContacts();
			if(contatcts == null || contatcts.size()<1){
				return;
			}
			getContactsStatefromServer(contatcts);
		}
	}
	
	/**
	 * Returns true as soon as one row in the visible range has no state, or has stale state, and
	 * is not already pending. Negative or inverted positions, for example before layout, count as
	 * nothing to update.
	 */
	private boolean isNeedUpdate() {
		boolean needUpdate = false;
		int firstPosition = mListView.getFirstVisiblePosition();
		int lastPosition = mListView.getLastVisiblePosition();
		LogX.getInstance().d(TAG,
				"isNeedUpdate():firstPosition--->" + firstPosition + ",lastPosition--->" + lastPosition);
		if (firstPosition < 0 || lastPosition < 0 || firstPosition > lastPosition) {
			return needUpdate;
		}
		
		int distance = lastPosition-firstPosition;
		for(int position = 0;position<distance;position++){
			ContactsBean contact = (ContactsBean) mContactsStateAdapter.getItem(position+firstPosition);
			if(contact != null && isContactNeedUpdate(contact.getFriend())){
				return true;
			}
		}
		return needUpdate;
		
	}

	/**
	 * Builds a window of up to 20 rows around the middle of the visible range. Example: first 10
	 * and last 20 give mid 15, so rows 6 to 25 are checked. If the list count is 12, the bottom is
	 * clamped to 11. Only numbers that pass Util.isNumber and need an update are collected.
	 */
	private Set<String> filterContacts() {
		int firstPosition = mListView.getFirstVisiblePosition();
		int lastPosition = mListView.getLastVisiblePosition();
		
		if (firstPosition < 0 || lastPosition < 0 || firstPosition > lastPosition) {
			LogX.getInstance().d(TAG,
					"filterContacts():firstPosition--->" + firstPosition + ",lastPosition--->" + lastPosition);
			return null;
		}
		
		//获取中间位置
		int midPosition = (firstPosition + lastPosition)/2;
		
		int upPosition = (midPosition-9 >0)?(midPosition-9):0;//上方的矫正
		// mListView.getCount() includes the footer row, but getItem returns null past the contact
		// list, and the null check below skips it.
		int downPosition = (midPosition+10 < (mListView.getCount() - 1))?(midPosition+10):(mListView.getCount() - 1);//下方的矫正
		
		
		LogX.getInstance().d(TAG,
				"filterContacts():upPosition--->" + upPosition + ",downPosition--->" + downPosition + ",midPosition--->" + midPosition);
		Set<String> contacts = new HashSet<String>();
		int distance = downPosition-upPosition;
		for(int position = 0;position<=distance;position++){
			ContactsBean contact = (ContactsBean) mContactsStateAdapter.getItem(position+upPosition);
			if(contact != null){
				String num = contact.getFriend();
				if (Util.isNumber(num) && isContactNeedUpdate(num)) {
					contacts.add(contact.getFriend());
				}
			}
		}
		LogX.getInstance().d(TAG,
				"filterContacts.size--->" + contacts.size());
		return contacts;
	}

	/**
	 * Needs an update when the number has no pending request and either has no state or its update
	 * flag is at least one day away from now in either direction. Example: a flag 90,000,000 ms in
	 * the past gives an interval of -90,000,000, which is at most -86,400,000, so the number is
	 * refreshed.
	 */
	private boolean isContactNeedUpdate(String contact) {
		boolean needUpdate = false;
		if (mNumReqSet.contains(contact)) {//请求过的就不再请求
			needUpdate = false;
		} else {
			if (mContactsStateMap.get(contact) == null) {
				needUpdate = true;
			} else {
				long intervel = (mContactsStateMap.get(contact).getUpdateflag()
						- System.currentTimeMillis());
				if (intervel >= ONE_DAY_MILLIS || intervel <= -ONE_DAY_MILLIS) {//超过1天的需要重新更新
					needUpdate = true;
				}
			}
		}
		return needUpdate;
	}
	
	/**
	 * Numbers are marked pending before the request is issued, so scroll events that fire before
	 * the reply cannot send them again.
	 */
	private void getContactsStatefromServer(Set<String> contatcts){
		LogX.getInstance().d(TAG, "Start Request Server!");
		mNumReqSet.addAll(contatcts);
		mContactLogic.getContactsState(contatcts,new WeakReference<Handler>(mContactsStateHandler));
	}
	
	/**
	 * Its Handler is created when the activity is constructed, so onChange runs on the main
	 * thread, as the other handlers do. Each change cancels the pending reload and schedules a new
	 * one, so a burst of changes leads to one reload 5 s after the last change.
	 */
	public ContentObserver mObserver = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			LogX.getInstance().i(TAG, "Catact is Change!");

			mPhoneChangeHandler
					.removeMessages(301989890);
			mPhoneChangeHandler.sendEmptyMessageDelayed(
					301989890, ELAPSE_TIME); // 延迟处理
		}

	};

	private ContentObserver mObserverCalllog = new ContentObserver(
			new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			LogX.getInstance().i(TAG,
					"CallLog is Change!Remove Contact Change Message\uff01");

			// Call-log changes cancel a pending contact reload right away and again after
			// ELAPSE_TIME_CALLLOG through mCallLogChangeHandler.
			mPhoneChangeHandler
					.removeMessages(301989890);
			mCallLogChangeHandler.sendEmptyMessageDelayed(
					285212673,
					ELAPSE_TIME_CALLLOG); // 延迟处理
		}

	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogX.getInstance().d(TAG, "onCreate()--->Is online:" + Util.isOnline());
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout()); // 设置页面的view
		// initViews must run before initData, because initData sets the adapter and listeners on
		// the views found there.
		initViews();
		initData();
	}

	@Override
	protected void initViews() {
		mListView = (PinnedHeaderListView) findViewById(R.id.contact_list);
		mListView.setScrollFlag(true);
		mFastBar = (FastScrollBar) findViewById(R.id.fast_bar);
		mLoadingTEv = (TextView) findViewById(R.id.click_reloading);
		mProgressBar = (AnimationProLoadingView) findViewById(R.id.loading_progress);
		mLoadingTextView = (TextView) findViewById(R.id.loading_txt);
		mLoadingLayout = (RelativeLayout) findViewById(R.id.loading_main_layout);// 显示加载进度的layout

		mFastBar.setView(mListView);
		footTextView = new TextView(this);
		footTextView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,Util.dip2px(this, 44)));
		// The 44 dp blank footer adds one extra row at the end of the list. The click handler's
		// size check keeps taps on that row from opening a detail page.
		mListView.addFooterView(footTextView);
	
	}

	@Override
	protected int getActivityLayout() {
		return R.layout.contacts_main_layout;
	}

	/**
	 * The logic singleton is given the application context rather than the activity. The login
	 * check and data load start only after the adapter and listeners are set up.
	 */
	private void initData() {

		mContactLogic = ContactLogic
				.getInstance(getApplicationContext());
		mContactsStateAdapter = new ContactsStateAdapter(
				getApplicationContext(), mLocContactsLst);
		mListView.setAdapter(mContactsStateAdapter);
		mListView.setPinnedHeader(getLayoutInflater().inflate(
				R.layout.listview_item_header, mListView, false));

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				LogX.getInstance().d(TAG, "scrollStateChanged" + scrollState);
				// State is refreshed only when scrolling stops, not on every scroll frame.
				if(scrollState == SCROLL_STATE_IDLE){
					reNewState();//滑动重新获取用户状态
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (view instanceof PinnedHeaderListView) {
					((PinnedHeaderListView) view)
							.controlPinnedHeader(firstVisibleItem);
				}
			}

		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ContactActivity.this,ContactDetailMainActivity.class);
				// Tapping a contact also fetches that single number's state unless it is already
				// pending, then opens the detail page with the contact's name and number.
				if(mLocContactsLst != null && position < mLocContactsLst.size()){
					if(!mNumReqSet.contains(mLocContactsLst.get(position).getFriend())){
						Set<String> temp = new HashSet<String>();
						temp.add(mLocContactsLst.get(position).getFriend());
						getContactsStatefromServer(temp);
					}
					intent.putExtra("contact_name", mLocContactsLst.get(position).getName());
					intent.putExtra("contact_number", mLocContactsLst.get(position).getFriend());
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivity(intent);
					
				}
			}
		});
		mFastBar.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:		
					reNewState();//滑动重新获取用户状态
					break;
				default:
					break;
				}
				// Returning false lets the fast bar's own touch handling run as well; the state
				// refresh is only triggered on finger release.
				return false;
			}
			
		});
		
		doLoginandLoadData();
	}

	private boolean isNetAvailable() {
		return Util.isOnline();
	}

	/**
	 * The text set on mLoadingTEv here is what showNoLoginView displays later. When not logged in,
	 * the loading view stays up until the callback either loads data (success) or shows the retry
	 * view (failure or cancel).
	 */
	private void doLoginandLoadData() {

		boolean isLogined = LoginHandleManager.getInstance().isLogin(
				new ILoginCallBack() {
					@Override
					public void loginSuccessCallBack(String sid) {
						LogX.getInstance().d(TAG, "loginSuccess call back");
						loadData();
					}

					@Override
					public void loginFailedCallBack() {
						LogX.getInstance().d(TAG, "loginFailed call back");
						showNoLoginView();
					}

					@Override
					public void loginCancelCallBack() {
						LogX.getInstance().d(TAG, "loginCanceled call back");
						showNoLoginView();
					}

				});

		if (isLogined) {
			mLoadingTEv.setText(R.string.request_fail);
			LogX.getInstance().d(TAG, "logined!");
			loadData();
		} else {
			mLoadingTEv.setText(R.string.not_login);
			showLoginSuccessView();
		}
	}

	/**
	 * Observers are registered only after login succeeds, so changes made before that do not
	 * schedule reloads; onDestroy unregisters both.
	 */
	private void loadData() {
		showLoginSuccessView();
		mContactLogic.loadPhoneContacts(new WeakReference<Handler>(
				mPhoneContactsHandler), false);
		getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI,
				true, mObserver);
		getContentResolver().registerContentObserver(
				CallLog.Calls.CONTENT_URI, true,
				mObserverCalllog);
	}

	private void showNoLoginView() {
		mListView.setVisibility(View.GONE);
		mLoadingTEv.setVisibility(View.VISIBLE);
		mLoadingLayout.setVisibility(View.VISIBLE);
		mLoadingTextView.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.GONE);
		// Tapping the loading area starts the login check and data load again.
		mLoadingLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doLoginandLoadData();
			}
		});
	}

	private void showLoginSuccessView() {
		mListView.setVisibility(View.GONE);
		mLoadingLayout.setVisibility(View.VISIBLE);
		mLoadingTEv.setVisibility(View.GONE);
		mLoadingTextView.setVisibility(View.VISIBLE);
		mLoadingTextView.setText(R.string.onlinemusic_datawaiting);
		mProgressBar.setVisibility(View.VISIBLE);
	}

	private void showNoContactView() {
		mListView.setVisibility(View.GONE);
		mLoadingLayout.setVisibility(View.VISIBLE);
		mLoadingTextView.setVisibility(View.VISIBLE);
		mLoadingTextView.setText(R.string.no_contact);
		mProgressBar.setVisibility(View.GONE);

	}

	private void showListView() {
		mListView.setVisibility(View.VISIBLE);
		mLoadingLayout.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		// Unregistering the observers stops further change callbacks from reaching this activity
		// once it is destroyed.
		super.onDestroy();
		getContentResolver().unregisterContentObserver(mObserver);
		getContentResolver().unregisterContentObserver(mObserverCalllog);
		if (mFastBar != null) {
			mFastBar.destroyView();
		}
	}

	private TextView footTextView = null;
	
	/**
	 * Inner (non-static) class because getView reads the activity's mContactsStateMap when showing
	 * status icons.
	 */
	public class ContactsStateAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedHeaderAdapter{
		
		private static final String TRUE = "true";
		private Context mContext;
		private List<ContactsBean> mContactsList;

		public ContactsStateAdapter(Context context,
				List<ContactsBean> contacts) {
			this.mContext = context;
			mContactsList = contacts;
			notifyDataSetChanged();
		}

		/**
		 * Swaps in the list from the contacts callback and redraws; getCount and getItem treat a
		 * null list as empty.
		 */
		public void setmContacts(List<ContactsBean> contacts) {
			mContactsList = contacts;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mContactsList != null ? mContactsList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return (mContactsList != null && (position < getCount())) ? mContactsList
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.contacts_main_list_item, null);

				holder.contactHead = (TextView) convertView
						.findViewById(R.id.list_item_head);
				holder.friendName = (TextView) convertView
						.findViewById(R.id.firend_name);
				holder.rbtStatusImg = (ImageView) convertView
						.findViewById(R.id.rbtstatus_img);
				holder.msStatusImg = (ImageView) convertView
						.findViewById(R.id.msstatus_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ContactsBean item = (ContactsBean) getItem(position);

			if (item != null) {
				// Only rows whose hasHead value is the string "true" show the group letter inside
				// the row itself.
				if (TRUE.equals(item.getHasHead())) {
					holder.contactHead.setVisibility(View.VISIBLE);
					holder.contactHead.setText(item.getHeadLetter()
							.toUpperCase());
				} else {
					holder.contactHead.setVisibility(View.GONE);
				}
				holder.friendName.setText(item.getName());
				holder.rbtStatusImg.setVisibility(View.GONE);
				holder.msStatusImg.setVisibility(View.GONE);
				if(mContactsStateMap.containsKey(item.getFriend())){
					ContactStateModel state = mContactsStateMap.get(item.getFriend());
					if("1".equals(state.getRbtstatus())){
						holder.rbtStatusImg.setVisibility(View.VISIBLE);
					} 
					if("1".equals(state.getMsstatus())){
						holder.msStatusImg.setVisibility(View.VISIBLE);
					} 
				}
					
			}

			return convertView;
		}

		@Override
		public int getPinnedHeaderState(int position) {
			// 0: 隐藏, 1: 显示, 2: 被推上去
			if (getCount() == 0 || position < 0) {
				return 0;
			} else {
				boolean move_state = isMove(position);
				if (move_state) {
					return 2;
				} else {
					return 1;
				}
			}
		}

		@Override
		public void configurePinnedHeader(View headerView, int position,
				int alpaha) {
			ContactsBean item = (ContactsBean) getItem(position);
			// Rows with a null or empty head letter fall into the "#" group.
			String headLetter = JING;
			TextView headerTextView = (TextView) headerView
					.findViewById(R.id.exclusive_header);
			if (item.getHeadLetter() != null && item.getHeadLetter().length() > 0)
				headLetter = item.getHeadLetter();
			if (!TextUtils.isEmpty(headLetter)) {
				headerTextView.setText(headLetter.toUpperCase());
			}
		}

		/**
		 * Compares the head letters of this row and the next without regard to case. Example: "a"
		 * followed by "B" gives "a" and "b", which differ, so the header moves. If either row is
		 * missing, as at the last contact, the result is false.
		 */
		private boolean isMove(int position) {
			boolean moved = false;
			ContactsBean currentEntity = (ContactsBean) getItem(position);
			ContactsBean nextEntity = (ContactsBean) getItem(position + 1);
			if (currentEntity == null || nextEntity == null)
				return moved;
			String currentLetter = JING;
			if (currentEntity.getHeadLetter() != null && currentEntity.getHeadLetter().length() > 0)
				currentLetter = currentEntity.getHeadLetter();
			String nextLetter = JING;
			if (nextEntity.getHeadLetter() != null && nextEntity.getHeadLetter().length() > 0)
				nextLetter = nextEntity.getHeadLetter();
			String currentTitle = currentLetter.toLowerCase();
			String nextTitle = nextLetter.toLowerCase();
			if (currentTitle == null || nextTitle == null)
				return moved;
			if (!currentTitle.equals(nextTitle))
				moved = true;
			return moved;
		}
	}

	/**
	 * Caches one row's child views in the row's tag, so getView does not look them up again for a
	 * recycled row.
	 */
	private class ViewHolder {
		private TextView contactHead;
		private TextView friendName;
		private ImageView rbtStatusImg;
		private ImageView msStatusImg;
		
	}

}
