/*
 * A PureMVC mediator runs a screen where the user picks a signature from a paged list or types
 * their own, then hands the choice back to the calling activity. The constructor binds the views
 * and starts loading. When the device is online, a session exists and no account opening is
 * needed, the shared MySignatureProxy is asked for page 1 of 10 items. Proxy success and failure
 * notifications either redraw the list or show a retry panel. A resume notification supplies the
 * caller type and the current and default signatures, which shape the first page, and the right
 * title button returns the result.
 */
package com.lanretix.softclient.rbt.baseline.ui.signaturezone.view.mediator;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.softclient.common.proxy.LocalCacheableHttpProxy;
import com.huawei.softclient.common.util.StringUtils;
import com.huawei.softclient.common.util.log.LogX;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.global.AbstractViewMediator;
import com.lanretix.softclient.rbt.baseline.model.RbtCommonResp;
import com.lanretix.softclient.rbt.baseline.ui.login.ILoginCallBack;
import com.lanretix.softclient.rbt.baseline.ui.login.LoginHandleManager;
import com.lanretix.softclient.rbt.baseline.ui.rbtaccount.IOpenAccountCallBack;
import com.lanretix.softclient.rbt.baseline.ui.rbtaccount.OpenAccountManager;
import com.lanretix.softclient.rbt.baseline.ui.signaturezone.model.MySignature;
import com.lanretix.softclient.rbt.baseline.ui.signaturezone.model.MySignatureProxy;
import com.lanretix.softclient.rbt.baseline.ui.signaturezone.view.ChooseSignatureListAdapter;
import com.lanretix.softclient.rbt.baseline.ui.signaturezone.view.StringOperateUtil;
import com.lanretix.softclient.rbt.baseline.util.ToastUtils;
import com.lanretix.softclient.rbt.baseline.util.Util;
import com.lanretix.softclient.rbt.baseline.widget.AnimationProLoadingView;
import com.lanretix.softclient.rbt.baseline.widget.MusicControlWidget;
import com.lanretix.softclient.rbt.baseline.widget.pulllistview.IXListViewListener;
import com.lanretix.softclient.rbt.baseline.widget.pulllistview.XListView;
import com.lanretix.softclient.rbt.shanxi.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.puremvc.java.interfaces.INotification;
import org.puremvc.java.patterns.facade.Facade;

/**
 * Acts as text watcher, click handler, login and open-account callback, and pull-list listener all
 * at once, so each of those flows lands in this one object and shares its fields.
 */
public class ChooseSignatureListViewMediator extends AbstractViewMediator implements
		TextWatcher, View.OnClickListener, IOpenAccountCallBack,
		ILoginCallBack, IXListViewListener {

	/**
	 * Registration name handed to the PureMVC base mediator.
	 */
	public static final String NAME = ChooseSignatureListViewMediator.class
			.getSimpleName();
	public static final String TAG = "ChooseSignatureListViewMediator";
	/**
	 * Notification whose body is the MySignature picked in the list; handleDetailChange copies it
	 * into the edit box.
	 */
	public static final String MSG_TEXT_DETAIL_CHANGE = "msg_text_detail_change";
	/**
	 * Code of the synthetic "no signature" row shown to contact callers; picking it clears the
	 * edit box and sets mySignature to null.
	 */
	public static final String EMPTY_TEXT = "empty";
	
	private XListView mListView;
	private AnimationProLoadingView mProgressBar;
	private Button mRefushButton;
	private TextView mLoadingTextView;
	private RelativeLayout mLoadingLayout;
	private EditText mSignatureDetailText;
	private List<MySignature> mDataList;
	private TextView mEditNumberText;
	private ImageButton mEditDetialDelBtn;
	private RelativeLayout mMiniPlayerLayout;
	private MusicControlWidget mMusicWidget;
	private TextView titleText;
	private String sessionId;
	private ChooseSignatureListAdapter myAdapter;
	private RelativeLayout mChooseTitleLayout;
	private RelativeLayout mEditDetialLayout;
	private ImageView mChooseMsLine;
	
	private int selectionStart;
	private int selectionEnd;
	/**
	 * Total item count reported by the proxy; compared with the shown count to decide whether
	 * pulling for more stays enabled.
	 */
	private int mPtotal;
	private int mSize;
	/**
	 * Current choice, returned on confirm; null means no signature.
	 */
	private MySignature mySignature;
	private long listDataTimeStamp;
	/**
	 * True while a load-more request is in flight; success and failure both reset it, and it picks
	 * which proxy list the success handler reads.
	 */
	private boolean loadMoreFlag;
	/**
	 * Gates the retry click on the loading layout; setDataFail sets it to true.
	 */
	private boolean isOnclickLoadLayout = true;
	private String fromActivity;
	/**
	 * Guards setDataPage against starting a request.
	 */
	private boolean isreq = false;
	private MySignature mEmptyItem;
	private MySignature defaultSignature;

	/**
	 * The four notifications handleNotification dispatches on.
	 */
	private static final String[] NOTIFICATION_INTERESTS = {
			"MySignatureProxy_msg_request_list_data_success",
			"MySignatureProxy_msg_request_list_data_failed",
			"mysignature_activity_on_resume",
			MSG_TEXT_DETAIL_CHANGE };

	/**
	 * Views must be bound first because setDataPage, run last, immediately switches panels and may
	 * start the request.
	 */
	public ChooseSignatureListViewMediator(Object viewComponent) {
		super(NAME, viewComponent);
		initView();
		initTopBar();
		OpenAccountManager.getInstance().registOpenAccountCallBack(this);
		mListView.setXListViewListener(this);
		setDataPage();
	}

	private void initView() {
		mEditNumberText = (TextView) ((ViewGroup)viewComponent).findViewById(R.id.edit_number_text);
		mSignatureDetailText = (EditText) ((ViewGroup)viewComponent).findViewById(R.id.signature_detail_text);
		mListView = (XListView) ((ViewGroup)viewComponent).findViewById(R.id.signature_listview);
		mChooseTitleLayout = (RelativeLayout) ((ViewGroup)viewComponent).findViewById(R.id.choose_title_layout);
		mMiniPlayerLayout = (RelativeLayout) ((ViewGroup)viewComponent).findViewById(R.id.mini_player);
		mRefushButton = (Button) ((ViewGroup)viewComponent).findViewById(R.id.refush_text);
		mLoadingTextView = (TextView) ((ViewGroup)viewComponent).findViewById(R.id.loading_text);
		mProgressBar = (AnimationProLoadingView) ((ViewGroup)viewComponent).findViewById(R.id.loading_pro);
		mLoadingLayout = (RelativeLayout) ((ViewGroup)viewComponent).findViewById(R.id.loading_layout);
		mEditDetialDelBtn = (ImageButton) ((ViewGroup)viewComponent).findViewById(R.id.editdetial_del_btn);
		mEditDetialLayout = (RelativeLayout) ((ViewGroup)viewComponent).findViewById(R.id.signature_detail_layout);
		mChooseMsLine = (ImageView) ((ViewGroup)viewComponent).findViewById(R.id.choose_signature_item_line);
		
		// The divider stays hidden until list data arrives.
		mChooseMsLine.setVisibility(View.GONE);
		
		// The mini player needs an Activity, so the view's context is cast to one.
		mMusicWidget = new MusicControlWidget((Activity) ((View)viewComponent).getContext(), mMiniPlayerLayout);

		mEditDetialDelBtn.setOnClickListener(this);
		mLoadingLayout.setOnClickListener(this);
		mSignatureDetailText.addTextChangedListener(this);
		mListView.setXListViewListener(this);
	}

	private void initTopBar() {
		titleText = (TextView) ((ViewGroup)viewComponent).findViewById(R.id.title_txt);
		titleText.setText(R.string.signature_choose_title);
		final Button backButton = (Button) ((ViewGroup)viewComponent).findViewById(R.id.back_img);
		final Button rightButton = (Button) ((ViewGroup)viewComponent).findViewById(R.id.right_img);
		backButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
	}

	/**
	 * Shows the list panels, reads paging figures from the proxy, builds the rows and pushes them
	 * to the adapter. It relies on fromActivity, which only the resume notification sets.
	 */
	private void handleRequestListDataSuccess(final INotification notification) {
		mLoadingLayout.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		mChooseTitleLayout.setVisibility(View.VISIBLE);
		mEditDetialLayout.setVisibility(View.VISIBLE);
		mChooseMsLine.setVisibility(View.VISIBLE);
		
		// Reuses the proxy registered with the facade, or creates and registers one.
		MySignatureProxy proxy = (MySignatureProxy) Facade.getInstance().retrieveProxy("MySignatureProxy");
		if (null == proxy) {
			proxy = new MySignatureProxy(LocalCacheableHttpProxy.SyncStrategy.FULL_SYNC_ONCE_DUR_APP_LIFE_CYCLE);
			Facade.getInstance().registerProxy(proxy);
		}

		listDataTimeStamp = proxy.getTimeStamp();
		mPtotal = proxy.getmPtotal();
		mSize = proxy.getmSize();
		LogX.getInstance().d(TAG, "mPtotal:" + mPtotal);
		LogX.getInstance().d(TAG, "mSize:" + mSize);

		// First page: pull-to-load is enabled only when more items exist than this page holds, and
		// the page is stored back on the proxy (empty list if null). Load-more pages are then read
		// from getmMySignature instead.
		if (!loadMoreFlag) {
			if (mPtotal > mSize) {
				mListView.setPullLoadEnable(true);
			} else {
				mListView.setGoneFoot(false);
			}
			mDataList = proxy.getMySignatureList();
			proxy.setmMySignature(mDataList != null ? mDataList : new ArrayList<MySignature>());

		} else {
			mDataList = proxy.getmMySignature();
		}

		// Null entries and entries with blank text are dropped.
		List<MySignature> tempList = new ArrayList<MySignature>();
		if (mDataList != null) {
			for (int i = 0; i < mDataList.size(); i++) {
				MySignature signature = mDataList.get(i);
				if (signature != null) {
					if (!TextUtils.isEmpty(signature.getText())) {
						tempList.add(mDataList.get(i));
					}
				}
			}
			LogX.getInstance().d(TAG, "proxy.getmRequestPage():" + proxy.getmRequestPage());
			// Only on page 1 is a fixed row put at the top. A scene caller gets its non-blank
			// default signature; a contact caller gets the empty row. For example, a contact
			// caller with [A, B] sees [empty, A, B].
			if (proxy.getmRequestPage() == 1) {
				if (defaultSignature != null) {
					if (fromActivity.equals("scene")) {
						if (!TextUtils.isEmpty(defaultSignature.getText())) {
							tempList.add(0,defaultSignature);
						}
					}
				}
				if (fromActivity.equals("contact")) {
					setEmptyItem();
					tempList.add(0,mEmptyItem);
				} 
			}
			// Codes are gathered so that a current choice missing from the list can be appended at
			// the end. Typed text carries code "0", so it normally ends up appended.
			List<String> mMsCodeList = new ArrayList<String>();
			for (int i = 0; i < tempList.size(); i++) {
				mMsCodeList.add(tempList.get(i).getCode());
			}
			if (mySignature != null) {
				if (!TextUtils.isEmpty(mySignature.getText())) {
					int index = mMsCodeList.indexOf(mySignature.getCode());
					if (-1 == index) {
						tempList.add(mySignature);
					}
				}
			}
		}
		// The adapter is created once with the caller type and choice; later pages only replace
		// its data.
		if (mListView.getAdapter() == null) {
			LogX.getInstance().d(TAG, "handleRequestListDataSuccess | Adapter is null -- dataList:"+tempList);
			myAdapter = new ChooseSignatureListAdapter(mListView.getContext(), tempList, mySignature, fromActivity);
			mListView.setAdapter(myAdapter);
		} else {
			LogX.getInstance().d(TAG, "handleRequestListDataSuccess | Adapter is not null -- dataList:"+tempList);
			myAdapter.setListData(tempList);
		}
		myAdapter.notifyDataSetChanged();
		
		// After a load-more, pulling stays enabled while the total still exceeds the number of
		// rows shown.
		if (loadMoreFlag) {
			if (mPtotal > mListView.getAdapter().getCount()) {
				mListView.setPullLoadEnable(true);
			} else {
				mListView.setPullLoadEnable(false);
			}
		}
		loadMoreFlag = false;
	}
	
	/**
	 * The body is a map keyed "from", "MySignature" and "DefaultSignature". "from" must be present
	 * because toString is called on it.
	 */
	private void handleActivityOnResume(final INotification notification) {
		mMusicWidget.playerState();
		Map<String, Object> signatureInfo = new HashMap<String,Object>();
		signatureInfo = (Map<String, Object>) notification.getBody();
		fromActivity = signatureInfo.get("from").toString();
		mySignature = (MySignature) signatureInfo.get("MySignature");
		defaultSignature = (MySignature) signatureInfo.get("DefaultSignature");
		LogX.getInstance().d(TAG, "fromActivity:"+fromActivity);
		LogX.getInstance().d(TAG, "mySignature:"+mySignature);
		LogX.getInstance().d(TAG, "defaultSignature:"+defaultSignature);
		if (fromActivity.equals("scene")) {
			titleText.setText(R.string.signature_choose_secne_title);
			mChooseMsLine.setVisibility(View.GONE);
		}
		if (mySignature != null) {
			mSignatureDetailText.setText(mySignature.getText());
			// Places the cursor after the prefilled text.
			mSignatureDetailText.setSelection(mSignatureDetailText.getText().length());
			mEditDetialDelBtn.setVisibility(View.VISIBLE);
			mEditNumberText.setVisibility(View.VISIBLE);
		} else {
			mEditDetialDelBtn.setVisibility(View.GONE);
			mEditNumberText.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The empty row clears the box and the choice. Any other row fills the box with its text and
	 * moves the cursor to the end.
	 */
	private void handleDetailChange(final INotification notification) {
		mySignature = (MySignature) notification.getBody();
		if (mySignature.getCode().equals(EMPTY_TEXT)) {
			mSignatureDetailText.setText("");
			mySignature = null;
		} else {
			mSignatureDetailText.setText(mySignature.getText().toString());
			mSignatureDetailText.setSelection(mSignatureDetailText.getText().length());
		}
	}

	@Override
	public void handleNotification(final INotification notification) {
		LogX.getInstance().i(TAG, "handleNotification:" + notification.getName());

		final String notifiName = notification.getName();
		if (notifiName
				.equals("MySignatureProxy_msg_request_list_data_success")) {
			handleRequestListDataSuccess(notification);
		} else if (notifiName.equals("MySignatureProxy_msg_request_list_data_failed")) {
			// A failed first load swaps in the retry panel, while a failed load-more only
			// re-enables pulling so the user can try again.
			if (!loadMoreFlag) {
				mListView.setGoneFoot(false);
				setDataFail(((Activity) ((View)viewComponent).getContext()).getResources().getString(R.string.request_fail));
			} else {
				mListView.setPullLoadEnable(true);
			}
			loadMoreFlag = false;
			// The failure is then passed to the inherited error handling.
			handleRespError(notification);
		} else if (notifiName.equals("mysignature_activity_on_resume")) {
			handleActivityOnResume(notification);
		} else if (notifiName.equals(MSG_TEXT_DETAIL_CHANGE)) {
			handleDetailChange(notification);
		}
	}

	@Override
	public String[] listNotificationInterests() {
		return NOTIFICATION_INTERESTS;
	}

	@Override
	public void afterTextChanged(Editable editable) {
		// The budget is 80 minus StringOperateUtil.count2BytesChar of the text, and the counter
		// shows half of it. For example, a count of 20 leaves 60 and displays 30.
		int textNumber = 80 - StringOperateUtil.count2BytesChar(editable.toString());
		int textNumberHalf = textNumber/2;
		mEditNumberText.setText(Integer.toString(textNumberHalf));
		selectionStart = mSignatureDetailText.getSelectionStart();
		selectionEnd = mSignatureDetailText.getSelectionEnd();
		// When over budget, the character before the cursor is removed and the text reset with the
		// cursor at the end. These edits fire this watcher again, so trimming repeats while still
		// over budget.
		if (textNumber < 0) {
			editable.delete(selectionStart - 1, selectionEnd);
			int tempSelection = selectionStart;
			mSignatureDetailText.setText(editable);
			mSignatureDetailText.setSelection(mSignatureDetailText.getText().length());
			ToastUtils.showCustomeToast((Activity) ((View)viewComponent).getContext(), R.string.signature_editview_over_maxnumber, 1);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The clear button and counter are shown only while the box has text.
		if (mSignatureDetailText.getText().toString().equals("")) {
			mEditDetialDelBtn.setVisibility(View.GONE);
			mEditNumberText.setVisibility(View.GONE);
		} else {
			mEditDetialDelBtn.setVisibility(View.VISIBLE);
			mEditNumberText.setVisibility(View.VISIBLE);
		}		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.editdetial_del_btn:
			mSignatureDetailText.setText("");
			break;
		case R.id.loading_layout:
			if(isOnclickLoadLayout) {
				// Retry re-runs the online, login and account checks from the start.
				setDataPage();
			}
			break;
		case R.id.back_img :
			((Activity) ((View)viewComponent).getContext()).finish();
			break;
		case R.id.right_img :
			// Confirm. Blank text is refused for scene callers; other callers get a null choice.
			// New or edited text becomes a signature with code "0", while unchanged text keeps the
			// listed item's code.
			String editDetail = mSignatureDetailText.getText().toString().trim();
			if (null == editDetail || editDetail.equals("")) {
				if (fromActivity.equals("scene")) {
					showToast(R.string.signature_detial_is_null_toast, 0);
					break;
				} else {
					mySignature = null;
				}
			} else {
				if (mySignature == null) {
					mySignature = new MySignature();
					mySignature.setText(editDetail);
					mySignature.setCode("0");
				} else {
					if (!editDetail.equals(mySignature.getText())) {
						mySignature.setText(editDetail);
						mySignature.setCode("0");
					}
				}
			}
			LogX.getInstance().d(TAG, "onClick | mySignature:"+mySignature);
			Intent intent = new Intent();
			// The activity's own intent is reused as the result, carrying the choice under
			// "content_ms_for_back".
			intent = ((Activity) ((View)viewComponent).getContext()).getIntent();
			Bundle b = new Bundle();
			b.putSerializable("content_ms_for_back", mySignature);
			intent.putExtras(b);
			((Activity) ((View)viewComponent).getContext()).setResult(Activity.RESULT_OK, intent);
			((Activity) ((View)viewComponent).getContext()).finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds the row carrying EMPTY_TEXT as its code, with a localized label as its text.
	 */
	private void setEmptyItem() {
		mEmptyItem = new MySignature();
		mEmptyItem.setCode(EMPTY_TEXT);
		mEmptyItem.setText(((Activity) ((View)viewComponent).getContext()).getResources().getString(R.string.signature_choose_item_empty));
	}
	
	/**
	 * Offline goes straight to the network toast and retry panel; online proceeds to the session
	 * checks.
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
	 * Every branch shows the loading panel. The fetch starts here only when a session exists and
	 * no account opening is needed. getSid and isNeedOpenAccount receive this mediator as
	 * callback, so the other paths continue in loginSuccessCallBack or openAccountSuccess.
	 */
	private void isHastWork() {
		sessionId = LoginHandleManager.getInstance().getSid(this);
		if (StringUtils.isBlank(sessionId)) {
			setReload(((Activity) ((View)viewComponent).getContext()).getResources().getString(R.string.signature_loading_toast));
		} else {
			if (OpenAccountManager.getInstance().isNeedOpenAccount(this, 3)) {
				setReload(((Activity) ((View)viewComponent).getContext()).getResources().getString(R.string.signature_loading_toast));
			} else {
				setReload(((Activity) ((View)viewComponent).getContext()).getResources().getString(R.string.signature_loading_toast));
				getCollectSignatureList();
			}
		}
	}
	
	private void isNotWork() {
		ToastUtils.showCustomeToast(
				RBTApplication.getInstance(),
				R.string.network_error_toast, 3000);
		setDataFail(((Activity) ((View)viewComponent).getContext()).getResources().getString(R.string.request_fail));
	}

	/**
	 * 登录回调
	 */
	@Override
	public void loginSuccessCallBack(String sid) {
		// After a two-second delay the account check is repeated, and the first page is fetched
		// only if no account opening is required.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (!OpenAccountManager.getInstance().isNeedOpenAccount(ChooseSignatureListViewMediator.this, 3)) {
					getCollectSignatureList();
				}
			}
		}, 2 * 1000);
	}

	
	@Override
	public void loginFailedCallBack() {
		setDataFail(((Activity) ((View)viewComponent).getContext()).getResources().getString(R.string.request_fail));
	}


	@Override
	public void loginCancelCallBack() {
		setDataFail(((Activity) ((View)viewComponent).getContext()).getResources().getString(R.string.request_fail));
	}

	@Override
	public void openAccountSuccess(int type) {
		// Type 3 matches the type passed to isNeedOpenAccount.
		if (type == 3) {
			getCollectSignatureList();
		}
	}

	@Override
	public void openAccountFailed() {
		setDataFail(((Activity) ((View)viewComponent).getContext()).getResources().getString(R.string.request_fail));
	}


	@Override
	public void openAccountCancel(int type) {
		setDataFail(((Activity) ((View)viewComponent).getContext()).getResources().getString(R.string.request_fail));
	}
	

	/**
	 * Loading state: spinner and text visible, content hidden. The label is set on the hidden
	 * retry button.
	 */
	private void setReload(String str) {
		mChooseTitleLayout.setVisibility(View.GONE);
		mEditDetialLayout.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);
		mLoadingLayout.setVisibility(View.VISIBLE);
		mLoadingTextView.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.VISIBLE);
		mRefushButton.setVisibility(View.GONE);
		mRefushButton.setText(str);
	}

	/**
	 * Retry state: content and spinner hidden, the retry button shows str, and the layout is made
	 * clickable again.
	 */
	private void setDataFail(String str) {
		mChooseMsLine.setVisibility(View.GONE);
		mChooseTitleLayout.setVisibility(View.GONE);
		mEditDetialLayout.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);
		mLoadingLayout.setVisibility(View.VISIBLE);
		mLoadingTextView.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.GONE);
		isOnclickLoadLayout = true;
		mRefushButton.setVisibility(View.VISIBLE);
		mRefushButton.setText(str);
		mLoadingLayout.setOnClickListener(this);
	}
	
	private void getCollectSignatureList() {
		MySignatureProxy proxy = (MySignatureProxy) Facade.getInstance().retrieveProxy("MySignatureProxy");
		if (null == proxy) {
			proxy = new MySignatureProxy(LocalCacheableHttpProxy.SyncStrategy.FULL_SYNC_ONCE_DUR_APP_LIFE_CYCLE);
			Facade.getInstance().registerProxy(proxy);
		}
		// Always asks for page 1 with 10 items and an empty first argument; the answer arrives as
		// a proxy notification.
		proxy.requestPageListByFriendNum("",1, 10);
	}
	
	@Override
	protected void handleInterfaceErrorCode(INotification notification) {
		final String notifiName = notification.getName();
		// The notification body is cast to RbtCommonResp to read the result code; codes other than
		// the two listed show nothing.
		int errorCode = ((RbtCommonResp) notification.getBody()).getResultcode();
		LogX.getInstance().d(TAG, "errorCode:"+ errorCode);
		switch (errorCode) {
		case 300002:
			showToast(R.string.common_server_error, 1);
			break;
		case 312011:
			showToast(R.string.signature_server_error_312011, 1);
			break;

		default:
			break;
		}
	}

	/**
	 * Pull-to-refresh is accepted but does nothing.
	 */
	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		LogX.getInstance().d(TAG, "onLoadMore");
		// A second pull while one is in flight is ignored.
		if (loadMoreFlag) {
			LogX.getInstance().d(TAG, "loading...");
		} else {
			loadMoreFlag = true;
			// Requests the next page only while the total exceeds the adapter's getTrueCount and
			// the computed page is not 1. In the other cases no request is sent and loadMoreFlag
			// stays true.
			if (mPtotal > myAdapter.getTrueCount()) {
			if (getPageRequestNum() != 1) {
				MySignatureProxy proxy = (MySignatureProxy) Facade.getInstance().retrieveProxy("MySignatureProxy");
				if (null == proxy) {
					proxy = new MySignatureProxy(LocalCacheableHttpProxy.SyncStrategy.FULL_SYNC_ONCE_DUR_APP_LIFE_CYCLE);
					Facade.getInstance().registerProxy(proxy);
				}
				proxy.requestPageListByFriendNum("",getPageRequestNum(), 10);
			}
			}
		}
	}

	
	/**
	 * Turns the loaded count into the next page number, using pages of 10. For example, 10 rows
	 * gives 10 / 10 = 1, so page 2; 25 rows gives 2, so page 3; fewer than 10 rows gives page 1.
	 */
	protected int getPageRequestNum() {
		int itemNum;
		int pageNum = 1;
		// pages of 10 items already loaded; the next one is requested
		itemNum = myAdapter.getTrueCount() / 10;
		if (itemNum >= 1)
			pageNum = itemNum + 1;

		return pageNum;
	}

}
