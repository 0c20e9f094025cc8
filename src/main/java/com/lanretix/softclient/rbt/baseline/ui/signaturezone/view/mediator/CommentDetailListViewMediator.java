/*
 * Runs a signature detail screen: it shows one signature's text and like count, a paged list of
 * its comments, and actions to like, share, apply the signature as the user's own, or post a
 * comment. The constructor finds the views, registers callbacks and calls setDataPage, which
 * checks network, session and account state before asking CommentDetailProxy for page 1 of 10
 * comments. Replies arrive as PureMVC notifications that handleNotification sends to one handler
 * per name. Shared flags link the steps: loadMoreFlag tells a first page from an appended page,
 * isreq blocks a second initial request, and dingFlag and hasDinged track a like request.
 */
package com.lanretix.softclient.rbt.baseline.ui.signaturezone.view.mediator;

import android.app.Activity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.softclient.common.database.sqlite.SqliteDatabaseFacade;
import com.huawei.softclient.common.global.Context;
import com.huawei.softclient.common.proxy.LocalCacheableHttpProxy.SyncStrategy;
import com.huawei.softclient.common.util.SharedPreferencesUtil;
import com.huawei.softclient.common.util.StringUtils;
import com.huawei.softclient.common.util.log.LogX;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.global.AbstractViewMediator;
import com.lanretix.softclient.rbt.baseline.global.GlobalConstant;
import com.lanretix.softclient.rbt.baseline.model.RbtCommonResp;
import com.lanretix.softclient.rbt.baseline.signature.setting.model.SignatureSetting;
import com.lanretix.softclient.rbt.baseline.signature.setting.model.SignatureSettingProxy;
import com.lanretix.softclient.rbt.baseline.ui.calllog.CallLogLogic;
import com.lanretix.softclient.rbt.baseline.ui.login.ILoginCallBack;
import com.lanretix.softclient.rbt.baseline.ui.login.LoginHandleManager;
import com.lanretix.softclient.rbt.baseline.ui.musicradar.UserCommentsDialog;
import com.lanretix.softclient.rbt.baseline.ui.rbtaccount.IOpenAccountCallBack;
import com.lanretix.softclient.rbt.baseline.ui.rbtaccount.OpenAccountManager;
import com.lanretix.softclient.rbt.baseline.ui.signaturezone.model.CommentDetail;
import com.lanretix.softclient.rbt.baseline.ui.signaturezone.model.CommentDetailProxy;
import com.lanretix.softclient.rbt.baseline.ui.signaturezone.model.resp.CommentDetailListResp;
import com.lanretix.softclient.rbt.baseline.ui.signaturezone.view.CommentDetailListAdapter;
import com.lanretix.softclient.rbt.baseline.ui.userinfo.QueryAccountInfoManager;
import com.lanretix.softclient.rbt.baseline.util.ToastUtils;
import com.lanretix.softclient.rbt.baseline.util.Util;
import com.lanretix.softclient.rbt.baseline.util.image.LocalImageLoader;
import com.lanretix.softclient.rbt.baseline.widget.AnimationProLoadingView;
import com.lanretix.softclient.rbt.baseline.widget.MusicControlWidget;
import com.lanretix.softclient.rbt.baseline.widget.pulllistview.IXListViewListener;
import com.lanretix.softclient.rbt.baseline.widget.pulllistview.XListView;
import com.lanretix.softclient.rbt.shanxi.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.puremvc.java.interfaces.INotification;
import org.puremvc.java.patterns.facade.Facade;

public class CommentDetailListViewMediator extends AbstractViewMediator
		implements OnClickListener, IOpenAccountCallBack, ILoginCallBack,
		IXListViewListener, OnTouchListener {

	/**
	 * Serves both as the mediator's registered name and as the log tag for every LogX call here.
	 */
	public static final String NAME = "CommentDetailListViewMediator";
	/**
	 * The body of this notification must be the CommentDetail being replied to, because
	 * handleShowCommentDialog casts it to that type.
	 */
	public static final String MSG_SHOW_COMMENT_DIALOG = "msg_show_comment_dialog";

	private TextView signatureShowText;
	private RelativeLayout signatureDingLayout;
	private Button signatureDingBtn;
	private TextView signatureDingNumText;
	private RelativeLayout shareLayout;

	private RelativeLayout settingLayout;

	private RelativeLayout commentLayout;
	private XListView mCommentListView;
	/**
	 * Backs the adapter: a first-page response replaces it, a load-more response appends to it,
	 * and a newly posted comment is inserted at index 0.
	 */
	private List<CommentDetail> mCommentDetailList = new ArrayList<CommentDetail>();

	private LinearLayout mLoadingProLayout, mSignatureMenus;

	private RelativeLayout mLoadingLayout;
	private RelativeLayout mMiniPlayerLayout;
	private RelativeLayout mCommentShowLayout;

	private TextView mCommentShafa;
	private Button mRefushButton;
	private TextView mLoadingTextView;
	private AnimationProLoadingView mProgressBar;

	/** 若需要在onResume时重新初始化数据，定义该字段。 */
	private long listDataTimeStamp;

	private MusicControlWidget mMusicWidget;

	private CommentDetailListAdapter mCommentAdapter;

	private UserCommentsDialog dCommentsDialog;

	private String mComments;

	/**
	 * True from the moment a like request is sent until its success or failure arrives; while
	 * true, an add-data success is handled as a like rather than as a posted comment.
	 */
	private boolean dingFlag;
	/**
	 * Set after a like succeeds so that later taps only show the repeat toast; it lives only as
	 * long as this mediator instance.
	 */
	private boolean hasDinged;

	/**
	 * dingNum holds the like count as the server's string; it is parsed and incremented for
	 * display when a like succeeds.
	 */
	private String dingNum, msText, msName;
	/**
	 * An empty or null friendNum makes the like and comment actions use the user's own stored
	 * phone number instead.
	 */
	private String friendNum, msCode, friendName;

	private ImageView mItemShareIcon, mItemSettingIcon, mItemCommentIcon;

	/**
	 * Set by onLoadMore and cleared by both the success and the failure handler of a list request.
	 */
	private boolean loadMoreFlag;

	/**
	 * mPtotal is the total comment count the proxy reports; mSize is the size of the latest page,
	 * and zero on a first page shows the empty-comment text.
	 */
	private int mPtotal, mSize;

	/**
	 * Set just before the initial list request; handleNotification clears it for any notification,
	 * so a reply of any kind allows setDataPage to request again.
	 */
	private boolean isreq = false;

	/**
	 * Gates the retry tap on the loading layout; setDataFail sets it to true.
	 */
	private boolean isOnclickLoadLayout = true;
	private String sessionId;

	/**
	 * Every name here must match a branch in handleNotification, or the notification is received
	 * and ignored.
	 */
	private static final String[] NOTIFICATION_INTERESTS = {
			"CommentDetailProxy_msg_request_list_data_success",
			"CommentDetailProxy_msg_request_list_data_failed",

			CommentDetailListViewMediator.MSG_SHOW_COMMENT_DIALOG,

			"commentdetail_activity_on_resume",

			"msg_pass_list_data",

			"CommentDetailProxy_msg_request_add_data_success",
			"CommentDetailProxy_msg_request_add_data_failed",

			"SignatureSettingProxy_msg_request_add_data_success",
			"SignatureSettingProxy_msg_request_add_data_failed",

	};

	public CommentDetailListViewMediator(Object viewComponent,
			String friendNumber, String code, String name) {
		super(NAME, viewComponent);
		this.friendNum = friendNumber;
		this.msCode = code;
		this.friendName = name;

		// initView must run first, because it assigns mCommentListView, which the listener
		// registration below dereferences.
		initView();

		initTopBar();

		OpenAccountManager.getInstance().registOpenAccountCallBack(this);
		mCommentListView.setXListViewListener(this);

		// Called last so every view is bound before the loading or failure state is drawn.
		setDataPage();
	}

	/** 初始化界面元素 */
	private void initView() {
		// Each lookup assumes viewComponent is a ViewGroup whose context is an Activity; the casts
		// throw otherwise.
		signatureShowText = (TextView) ((ViewGroup) viewComponent)
				.findViewById(R.id.signature_show_text);
		signatureDingLayout = (RelativeLayout) ((ViewGroup) viewComponent)
				.findViewById(R.id.signature_ding_layout);
		signatureDingBtn = (Button) ((ViewGroup) viewComponent)
				.findViewById(R.id.signature_ding_btn);
		signatureDingNumText = (TextView) ((ViewGroup) viewComponent)
				.findViewById(R.id.signature_ding_number_text);
		shareLayout = (RelativeLayout) ((ViewGroup) viewComponent)
				.findViewById(R.id.share_signature_layout);
		settingLayout = (RelativeLayout) ((ViewGroup) viewComponent)
				.findViewById(R.id.setting_signature_layout);
		commentLayout = (RelativeLayout) ((ViewGroup) viewComponent)
				.findViewById(R.id.comment_signature_layout);

		mCommentListView = (XListView) ((ViewGroup) viewComponent)
				.findViewById(R.id.commentdetail_listview);

		mRefushButton = (Button) ((ViewGroup) viewComponent)
				.findViewById(R.id.refush_text);
		mLoadingTextView = (TextView) ((ViewGroup) viewComponent)
				.findViewById(R.id.loading_text);
		mProgressBar = (AnimationProLoadingView) ((ViewGroup) viewComponent)
				.findViewById(R.id.loading_pro);
		mLoadingLayout = (RelativeLayout) ((ViewGroup) viewComponent)
				.findViewById(R.id.loading_layout);
		mMiniPlayerLayout = (RelativeLayout) ((ViewGroup) viewComponent)
				.findViewById(R.id.music_layout);

		mCommentShowLayout = (RelativeLayout) ((ViewGroup) viewComponent)
				.findViewById(R.id.commentdetail_show_layout);

		LocalImageLoader.getInstance().displayImage(mCommentShowLayout,
				R.drawable.base_ms_detial_bg);

		mSignatureMenus = (LinearLayout) ((ViewGroup) viewComponent)
				.findViewById(R.id.signature_menus_container);

		mCommentShafa = (TextView) ((ViewGroup) viewComponent)
				.findViewById(R.id.commentdetail_shafa);

		mItemShareIcon = (ImageView) ((ViewGroup) viewComponent)
				.findViewById(R.id.item_share_icon);
		mItemSettingIcon = (ImageView) ((ViewGroup) viewComponent)
				.findViewById(R.id.icon_setting_signature);
		mItemCommentIcon = (ImageView) ((ViewGroup) viewComponent)
				.findViewById(R.id.item_comment_icon);

		mLoadingProLayout = (LinearLayout) ((ViewGroup) viewComponent)
				.findViewById(R.id.loading_pro_layout);

		// Stays hidden until a first-page response reports zero comments.
		mCommentShafa.setVisibility(View.GONE);

		// 将现在播放栏显示出来
		mMusicWidget = new MusicControlWidget((Activity) ((ViewGroup) viewComponent).getContext(),
				mMiniPlayerLayout);

		// 设置点击事件
		signatureDingLayout.setOnClickListener(this);
		// Share, setting and comment layouts get both click and touch listeners; onTouch only
		// swaps icon images and returns false, so the click still reaches onClick.
		shareLayout.setOnClickListener(this);
		settingLayout.setOnClickListener(this);
		commentLayout.setOnClickListener(this);
		mLoadingLayout.setOnClickListener(this);

		shareLayout.setOnTouchListener(this);
		settingLayout.setOnTouchListener(this);
		commentLayout.setOnTouchListener(this);

	}

	private void initTopBar() {
		// The right button is hidden and the back button is routed to onClick, where it finishes
		// the Activity.
		TextView titleText = (TextView) ((ViewGroup) viewComponent)
				.findViewById(R.id.title_txt);
		LogX.getInstance().d(NAME, "friendName:" + friendName);
		titleText
				.setText(((Activity) ((ViewGroup) viewComponent).getContext())
						.getResources().getString(
								R.string.signature_detail_title));
		Button lv = (Button) ((ViewGroup) viewComponent)
				.findViewById(R.id.back_img);
		Button rv = (Button) ((ViewGroup) viewComponent)
				.findViewById(R.id.right_img);
		rv.setVisibility(View.INVISIBLE);
		lv.setOnClickListener(this);
	}

	/**
	 * Handles a list reply in one of two modes. On a first page (loadMoreFlag false) it replaces
	 * the list and decides whether paging is possible; on a load-more page it appends. For
	 * example, with mPtotal 25, a first page turns pull-load on; after one more page the adapter
	 * holds 20, and 25 > 20 keeps it on; after the last page it holds 25 and pull-load turns off.
	 */
	private void handleRequestListDataSuccess(INotification notification) {
		isreq = false;

		CommentDetailProxy proxy = (CommentDetailProxy) Facade.getInstance()
				.retrieveProxy("CommentDetailProxy");

		// Saving the proxy's timestamp lets handleActivityOnResume tell whether the proxy has
		// newer data than the list now shown.
		listDataTimeStamp = proxy.getTimeStamp();
		List<CommentDetail> dataList = (List<CommentDetail>) notification
				.getBody();

		mPtotal = proxy.getmPtotal();
		mSize = proxy.getmSize();
		LogX.getInstance().d(NAME, "mPtotal:" + mPtotal);
		LogX.getInstance().d(NAME, "mSize:" + mSize);
		if (!loadMoreFlag) {
			// 10 is the page size that getCommentDetailList and onLoadMore request, so more than
			// 10 in total means a second page exists.
			if (mPtotal > 10) {
				mCommentListView.setPullLoadEnable(true);
			} else {
				mCommentListView.setGoneFoot(false);
			}
			if (mSize == 0) {
				mCommentShafa.setVisibility(View.VISIBLE);
			} else {
				mCommentShafa.setVisibility(View.GONE);
			}

			// The list reference itself is replaced with the notification body, so later appends
			// go into the proxy's list object.
			mCommentDetailList = (List<CommentDetail>) notification.getBody();
		} else {
			if (dataList != null) {
				for (int i = 0; i < dataList.size(); i++) {
					mCommentDetailList.add(dataList.get(i));
				}
			}
		}
		LogX.getInstance().d(NAME, "mCommentDetailList:" + mCommentDetailList);
		// The adapter is created once, on the first reply; later replies hand the new list to the
		// same adapter.
		if (mCommentListView.getAdapter() == null) {
			mCommentAdapter = new CommentDetailListAdapter(mCommentListView
					.getContext(), mCommentDetailList);
			mCommentListView.setAdapter(mCommentAdapter);
		} else {
			mCommentAdapter.setListData(mCommentDetailList);
		}
		mCommentAdapter.notifyDataSetChanged();

		// Swaps the loading or failure layout for the list, the signature panel and the action
		// menu.
		mLoadingLayout.setVisibility(View.GONE);
		mCommentListView.setVisibility(View.VISIBLE);

		mCommentShowLayout.setVisibility(View.VISIBLE);

		mSignatureMenus.setVisibility(View.VISIBLE);

		if (loadMoreFlag) {
			if (mPtotal > mCommentListView.getAdapter().getCount()) {
				mCommentListView.setPullLoadEnable(true);
			} else {
				mCommentListView.setPullLoadEnable(false);
			}
		}

		// Cleared so the next onLoadMore call can send another page request.
		loadMoreFlag = false;
	}

	/**
	 * Refreshes the player widget, then rebuilds the list from the proxy's local list only when
	 * the proxy's timestamp is newer than the one saved at the last successful reply; the proxy is
	 * registered here if it does not yet exist.
	 */
	private void handleActivityOnResume() {

		mMusicWidget.playerState();

		CommentDetailProxy proxy = (CommentDetailProxy) Facade.getInstance()
				.retrieveProxy("CommentDetailProxy");
		if (null == proxy) {
			proxy = new CommentDetailProxy(
					SyncStrategy.FULL_SYNC_BY_REQUEST_CHECK_TIMESTAMP);
			Facade.getInstance().registerProxy(proxy);
		}

		if (proxy.getTimeStamp() > listDataTimeStamp) {
			mCommentDetailList = proxy.list(null);
			if (mCommentListView.getAdapter() == null) {
				mCommentAdapter = new CommentDetailListAdapter(mCommentListView
						.getContext(), mCommentDetailList);
				mCommentListView.setAdapter(mCommentAdapter);
			} else {
				mCommentAdapter.setListData(mCommentDetailList);
			}
			mCommentAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Opens the comment dialog prefilled with the reply string, a space, the replied-to user's
	 * nickname and ": ", falling back to the user ID when the nickname is empty; the target number
	 * is the stored phone number when friendNum is empty, otherwise friendNum.
	 */
	private void handleShowCommentDialog(INotification notification) {

		CommentDetail cd = (CommentDetail) notification.getBody();

		if (friendNum == null || friendNum.equals("")) {

			String number = SharedPreferencesUtil
					.getPhoneNumber(
							(Activity) ((ViewGroup) viewComponent).getContext(),
							GlobalConstant.AES_KEY);
			String nickName = cd.getNickname();
			if (TextUtils.isEmpty(nickName)) {
				nickName = cd.getUid();
			}

			createCommentsDialog(((Activity) ((ViewGroup) viewComponent)
					.getContext()).getResources().getString(
					R.string.user_reply)
					+ " " + nickName + ": ", number, msCode);

		} else {
			String nickName = cd.getNickname();
			if (TextUtils.isEmpty(nickName)) {
				nickName = cd.getUid();
			}

			createCommentsDialog(((Activity) ((ViewGroup) viewComponent)
					.getContext()).getResources().getString(
					R.string.user_reply)
					+ " " + nickName + ": ", friendNum, msCode);
		}
	}

	/**
	 * Stores the signature's text, code, name and like count for the share, setting and like
	 * actions; msCode here replaces the value passed to the constructor.
	 */
	private void handlelistData(INotification notification) {

		CommentDetailListResp commentDetailListResp = (CommentDetailListResp) notification
				.getBody();

		msText = commentDetailListResp.getText();

		msCode = commentDetailListResp.getMscode();

		msName = commentDetailListResp.getName();

		dingNum = commentDetailListResp.getUpcnt();

		signatureShowText.setText(commentDetailListResp.getText());

		signatureDingNumText.setText(commentDetailListResp.getUpcnt());

	}

	/**
	 * The same success notification serves two requests, told apart by dingFlag. For a like, the
	 * count shown is dingNum plus one, for example "7" becomes 8 and a null dingNum becomes 1,
	 * while dingNum itself is left unchanged. For a comment, a local CommentDetail is put at the
	 * top of the list with the current time, the user's nickname, stored phone number and photo
	 * URL, and the list is not fetched again.
	 */
	private void handleAddCommentData(INotification notification) {
		if (dingFlag) {
			showToast(R.string.signature_comment_ding_success, Toast.LENGTH_LONG);
			signatureDingBtn.setBackgroundResource(R.drawable.base_ding_success);
			hasDinged = true;
			dingFlag = false;

			int num;
			if(dingNum ==null){
				num=0;
			}else{
				// Integer.parseInt throws NumberFormatException if the server count is not a plain
				// integer.
				num = Integer.parseInt(dingNum);
			}
			

			signatureDingNumText.setText(String.valueOf(num + 1));
		} else {
			mCommentShafa.setVisibility(View.GONE);
			showToast(R.string.signature_comment_success, Toast.LENGTH_LONG);
			String[] userInfo = QueryAccountInfoManager
					.getUserInfo(((Activity) ((ViewGroup) viewComponent)
							.getContext()));
			
			String imageUrl = QueryAccountInfoManager
			.getImageUrl(((Activity) ((ViewGroup) viewComponent)
					.getContext()));
			
			// When no user info is available, the comment toast is still shown but no row is
			// added.
			if (userInfo != null) {
				CommentDetail mCommentDetail = new CommentDetail();

				mCommentDetail.setDate(getUpDateflag());
				mCommentDetail.setNickname(userInfo[0]);
				mCommentDetail.setComment(mComments);
				mCommentDetail.setUid(SharedPreferencesUtil.getPhoneNumber((Activity) ((ViewGroup) viewComponent)
						.getContext(), GlobalConstant.AES_KEY));
				mCommentDetail.setUserphotourl(imageUrl);

				if (mCommentDetailList == null) {
					mCommentDetailList = new ArrayList<CommentDetail>();
				}

				mCommentDetailList.add(0, mCommentDetail);
				mCommentAdapter.setListData(mCommentDetailList);
				mCommentAdapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * isreq is cleared first for every notification, whichever branch then runs.
	 */
	public void handleNotification(final INotification notification) {
		isreq = false;
		LogX.getInstance().i(NAME,
				"handleNotification:" + notification.getName());

		String notifiName = notification.getName();
		if (notifiName.equals("CommentDetailProxy_msg_request_list_data_success")) {
			handleRequestListDataSuccess(notification);
		} else if (notifiName
				.equals("CommentDetailProxy_msg_request_list_data_failed")) {

			// A failed first page shows the failure screen with a retry button; a failed load-more
			// turns pull-load back on so the user can pull again.
			if (!loadMoreFlag) {

				mCommentListView.setGoneFoot(false);

				setDataFail(((Activity) ((ViewGroup) viewComponent)
						.getContext()).getResources().getString(
						R.string.request_fail));
			} else {

				mCommentListView.setPullLoadEnable(true);
			}
			loadMoreFlag = false;
			handleRespError(notification);

		} else if (notifiName
				.equals("commentdetail_activity_on_resume")) {
			handleActivityOnResume();

		} else if (notifiName.equals(MSG_SHOW_COMMENT_DIALOG)) {
			handleShowCommentDialog(notification);
		} else if (notifiName.equals("msg_pass_list_data")) {
			handlelistData(notification);
		} else if (notifiName
				.equals("CommentDetailProxy_msg_request_add_data_success")) {
			handleAddCommentData(notification);
		} else if (notifiName.equals("CommentDetailProxy_msg_request_add_data_failed")) {
			// Clearing dingFlag lets the next tap send the like again; hasDinged remains false
			// after a failure.
			LogX.getInstance().d(NAME, "dingFlag:" + dingFlag);
			if (dingFlag) {
				dingFlag = false;
			}
			handleRespError(notification);
		}
		else if (notifiName
				.equals("SignatureSettingProxy_msg_request_add_data_success")) {
			ToastUtils
					.showCustomeToast(
							((ViewGroup) viewComponent).getContext(),
							R.string.signature_column_setsuccess,
							Toast.LENGTH_LONG);
			// Tells other parts of the app that listen for this name that the user's signature
			// setting has changed.
			Facade.getInstance().sendNotification("mysignature_refresh");

		}else if (notifiName
				.equals("SignatureSettingProxy_msg_request_add_data_failed")) {
			handleRespError(notification);
		}
		
	}

	public String[] listNotificationInterests() {
		return NOTIFICATION_INTERESTS;
	}

	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.loading_layout:

			// Retries the full load sequence from the network check onward when the failure screen
			// is tapped.
			if (isOnclickLoadLayout) {
				setDataPage();

			}
			break;

		case R.id.signature_ding_layout:
			// Taps are ignored while a like request is in flight; after a successful like only the
			// repeat toast is shown.
			if (!dingFlag) {
				if (hasDinged) {
					showToast(R.string.signature_comment_ding_repeat,
							Toast.LENGTH_LONG);
				} else {
					dingFlag = true;
					CommentDetailProxy commentProxy = (CommentDetailProxy) Facade
							.getInstance().retrieveProxy(
									"CommentDetailProxy");
					if (friendNum == null || friendNum.equals("")) {
						String number = SharedPreferencesUtil
								.getPhoneNumber(
										(Activity) ((ViewGroup) viewComponent)
												.getContext(),
										GlobalConstant.AES_KEY);
						// A like is sent through the same add-comment call as a comment, with 0
						// and empty text, where a posted comment passes -1 and its text.
						commentProxy.requestAddCommentByCode(number, msCode,
								0, "");
					} else {
						commentProxy.requestAddCommentByCode(friendNum,
								msCode, 0, "");
					}
				}

			}
			break;

		case R.id.share_signature_layout:
		case R.id.item_share_icon:
			CallLogLogic.getInstance().shareSignature(
					(Activity) ((ViewGroup) viewComponent).getContext(),
					msName, msText, msCode);

			break;

		case R.id.setting_signature_layout:
		case R.id.icon_setting_signature:
			

			// Registers SignatureSettingProxy on first use, clears the local SignatureSetting
			// table, then builds a setting from the stored signature code and text, with start and
			// end times both set to now, and sends it; the result arrives as a
			// SignatureSettingProxy notification.
			SignatureSettingProxy proxy = (SignatureSettingProxy) Facade
					.getInstance().retrieveProxy("SignatureSettingProxy");
			if (null == proxy) {
				proxy = new SignatureSettingProxy(
						SyncStrategy.FULL_SYNC_ONCE_DUR_APP_LIFE_CYCLE);
				Facade.getInstance().registerProxy(proxy);
			}
			
			SqliteDatabaseFacade mDBFacade = Context
					.getInstance().getDatabaseFacade();
			mDBFacade.delete(null, SignatureSetting.class);
			SignatureSetting ss = new SignatureSetting();

			ss.setMscode(msCode);
			ss.setMstype(1);
			ss.setMstext(msText);
			ss.setTimetype("1");
			ss.setStarttime(getUpDateflag());
			ss.setEndtime(getUpDateflag());
			ss.setFriends("");
			ss.setSettype(0);

			proxy.requestAddSignatureSetting(ss);

			break;

		case R.id.comment_signature_layout:
		case R.id.item_comment_icon:
			// Opens the dialog with no reply prefix, so the comment is a new one rather than a
			// reply.
			if (friendNum == null || friendNum.equals("")) {
				String number = SharedPreferencesUtil
						.getPhoneNumber(
								(Activity) ((ViewGroup) viewComponent)
										.getContext(),
								GlobalConstant.AES_KEY);
				createCommentsDialog("", number, msCode);
			} else {
				createCommentsDialog("", friendNum, msCode);
			}

			break;

		case R.id.back_img:

			((Activity) ((ViewGroup) viewComponent).getContext()).finish();

			break;

		default:
			break;
		}
	}

	/**
	 * 输入评论
	 * 
	 * */
	public void createCommentsDialog(final String nameStr,
			final String number, final String msCode) {

		// A single dialog is created lazily and reused; its input is reset on every call, and the
		// click listener is replaced each time so it captures the latest nameStr, number and
		// msCode.
		if (dCommentsDialog == null) {
			dCommentsDialog = new UserCommentsDialog(
					(Activity) ((ViewGroup) viewComponent).getContext(),
					R.style.rbt_dialog);
		}
		dCommentsDialog.show();
		dCommentsDialog.setInputText("");

		if (!TextUtils.isEmpty(nameStr)) {
			dCommentsDialog.setInputText(nameStr);
		}
		dCommentsDialog
				.setmClickLister(new UserCommentsDialog.OnCommentsClickLister() {

					public void dicuess() {

						mComments = dCommentsDialog.getmInEditText();

						// Because && binds tighter than ||, the check rejects either empty input,
						// or input equal to the trimmed reply prefix when a prefix was given, so
						// an untouched "reply X:" cannot be posted.
						if (TextUtils.isEmpty(mComments)
								|| // 输入为空
								!TextUtils.isEmpty(nameStr)
								&& nameStr.trim().equals(mComments)) { // 输入为
							// "
							// 回复某某
							// :
							// ...."
							// 且该内容与未修改前一致
							ToastUtils
									.showCustomeToast(
											((ViewGroup) viewComponent)
													.getContext(),
											R.string.signature_column_inputdiscuss,
											Toast.LENGTH_LONG);

						} else {

							mComments = dCommentsDialog.getmInEditText();

							CommentDetailProxy proxy = (CommentDetailProxy) Facade
									.getInstance().retrieveProxy(
											"CommentDetailProxy");

							// The dialog is dismissed only after the request is sent; an invalid
							// input leaves it open with a toast.
							proxy.requestAddCommentByCode(number, msCode, -1,
									mComments);
							dCommentsDialog.dismiss();
						}

					}
				});

	}

	/**
	 * 获取当前时间
	 * 
	 * @return 按年月日时分秒格式得时间
	 */
	private String getUpDateflag() {
		// Produces 14 digits, year to second, in the device's default time zone; a new formatter
		// is made per call.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		String date = sDateFormat.format(new Date());

		return date;
	}

	/**
	 * Shows the loading state with spinner and text and hides the content; the retry button gets
	 * the text but stays hidden.
	 */
	private void setReload(String str) {

		mSignatureMenus.setVisibility(View.GONE);

		mCommentShowLayout.setVisibility(View.GONE);

		mCommentListView.setVisibility(View.GONE);
		mCommentShafa.setVisibility(View.GONE);

		mLoadingLayout.setVisibility(View.VISIBLE);
		mLoadingTextView.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.VISIBLE);
		mLoadingProLayout.setVisibility(View.VISIBLE);

		mRefushButton.setVisibility(View.GONE);
		mRefushButton.setText(str);

	}

	/**
	 * Shows the failure state: content, spinner and text hidden, retry button visible with the
	 * message, and retry taps enabled again.
	 */
	private void setDataFail(String str) {

		mSignatureMenus.setVisibility(View.GONE);

		mCommentShowLayout.setVisibility(View.GONE);

		mCommentListView.setVisibility(View.GONE);
		mCommentShafa.setVisibility(View.GONE);

		mLoadingLayout.setVisibility(View.VISIBLE);
		mLoadingTextView.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.GONE);
		mLoadingProLayout.setVisibility(View.GONE);

		isOnclickLoadLayout = true;
		mRefushButton.setVisibility(View.VISIBLE);
		mRefushButton.setText(str);
		mLoadingLayout.setOnClickListener(this);
	}

	/**
	 * Offline goes straight to a toast and the failure screen; online starts the load only when no
	 * initial request is already pending.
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

	private void isHastWork() {

		// Passing this as the callback means that, when no session exists, the request goes on in
		// loginSuccessCallBack after login.
		sessionId = LoginHandleManager.getInstance().getSid(this);

		if (StringUtils.isBlank(sessionId)) {
			setReload(((Activity) ((ViewGroup) viewComponent).getContext())
					.getResources().getString(R.string.signature_loading_toast));
		} else {
			// The open-account check also takes this as callback; if an account must be opened,
			// loading waits for openAccountSuccess with the same type 3.
			if (OpenAccountManager.getInstance().isNeedOpenAccount(this,
					3)) {

				setReload(((Activity) ((ViewGroup) viewComponent).getContext())
						.getResources().getString(R.string.signature_loading_toast));
			} else {
				setReload(((Activity) ((ViewGroup) viewComponent).getContext())
						.getResources().getString(R.string.signature_loading_toast));
				// isreq is set just before the request so repeated retry taps do not send
				// duplicates.
				isreq = true;
				getCommentDetailList();
			}
		}
	}

	private void isNotWork() {
		ToastUtils.showCustomeToast(RBTApplication.getInstance(),
				R.string.network_error_toast, 3000);
		setDataFail(((Activity) ((ViewGroup) viewComponent).getContext())
				.getResources().getString(R.string.request_fail));
	}

	/**
	 * After login the list is fetched directly, unless an account must still be opened, in which
	 * case openAccountSuccess continues the load.
	 */
	public void loginSuccessCallBack(String sid) {
		if (!OpenAccountManager.getInstance().isNeedOpenAccount(this,
				3)) {
			getCommentDetailList();
		}
	}

	/**
	 * Login failure and cancel both end on the failure screen, from which a tap restarts
	 * setDataPage.
	 */
	public void loginFailedCallBack() {
		setDataFail(((Activity) ((ViewGroup) viewComponent).getContext())
				.getResources().getString(R.string.request_fail));
	}

	public void loginCancelCallBack() {
		setDataFail(((Activity) ((ViewGroup) viewComponent).getContext())
				.getResources().getString(R.string.request_fail));
	}

	public void openAccountSuccess(int type) {
		// Only type 3, the type this mediator passes to isNeedOpenAccount, triggers the list
		// fetch.
		if (type == 3) {
			getCommentDetailList();
		}
	}

	public void openAccountFailed() {
		setDataFail(((Activity) ((ViewGroup) viewComponent).getContext())
				.getResources().getString(R.string.request_fail));
	}

	public void openAccountCancel(int type) {
		setDataFail(((Activity) ((ViewGroup) viewComponent).getContext())
				.getResources().getString(R.string.request_fail));
	}

	/**
	 * Always requests page 1 with 10 items, registering the proxy on first use; the reply arrives
	 * as the list-data success or failed notification.
	 */
	private void getCommentDetailList() {
		CommentDetailProxy proxy = (CommentDetailProxy) Facade.getInstance()
				.retrieveProxy("CommentDetailProxy");
		if (null == proxy) {
			proxy = new CommentDetailProxy(
					SyncStrategy.FULL_SYNC_BY_REQUEST_CHECK_TIMESTAMP);
			Facade.getInstance().registerProxy(proxy);
		}
		proxy.requestCommentDetailListByCode(friendNum, msCode,
				1, 10);
	}

	/**
	 * Empty state: the no-comments text with the signature panel and menu shown, and the list and
	 * loading layout hidden.
	 */
	private void setDefault() {
		mCommentShafa.setVisibility(View.VISIBLE);
		mCommentListView.setVisibility(View.GONE);
		mLoadingLayout.setVisibility(View.GONE);
		mCommentShowLayout.setVisibility(View.VISIBLE);

		mSignatureMenus.setVisibility(View.VISIBLE);

	}

	/**
	 * Clears isreq, then shows a specific toast for each listed result code and the common
	 * server-error toast for the two general codes; any other code shows nothing.
	 */
	protected void handleInterfaceErrorCode(INotification notification) {
		notification.getName();

		RbtCommonResp respone = (RbtCommonResp) notification.getBody();

		int errorCode = respone.getResultcode();
		LogX.getInstance().d(NAME, "errorCode:" + errorCode);

		isreq = false;

		switch (errorCode) {
		case 312006:
			showToast(R.string.signature_server_error_312006,
					Toast.LENGTH_LONG);

			break;

		case 312014:
			showToast(R.string.signature_server_error_312014,
					Toast.LENGTH_LONG);

			break;

		case 312011:
			showToast(R.string.signature_server_error_312011,
					Toast.LENGTH_LONG);

			break;

		case 312018:
			showToast(R.string.signature_server_error_312018,
					Toast.LENGTH_LONG);

			break;

		case 312019:
			showToast(R.string.signature_server_error_312019,
					Toast.LENGTH_LONG);

			break;

		case 312028:
			showToast(R.string.signature_server_error_312028,
					Toast.LENGTH_LONG);

			break;

		case 312071:
			showToast(R.string.signature_server_error_312071,
					Toast.LENGTH_LONG);

			break;
		case 300001:
			showToast(R.string.common_server_error, Toast.LENGTH_LONG);
			break;

		case 300002:
			showToast(R.string.common_server_error, Toast.LENGTH_LONG);
			break;

		}

	}

	public void onRefresh() {

	}

	public void onLoadMore() {

		// A page request is pending, so this pull is only logged.
		if (loadMoreFlag) {
			LogX.getInstance().d(NAME, "loading...");
		} else {

			loadMoreFlag = true;
			LogX.getInstance().d(NAME,
					"mCommentAdapter.getCount():" + mCommentAdapter.getCount());

			// Requests the next page only when the server total exceeds the items already shown.
			if (mPtotal > mCommentAdapter.getCount()) {
				if (getPageRequestNum() != 1) {

					CommentDetailProxy proxy = (CommentDetailProxy) Facade
							.getInstance().retrieveProxy("CommentDetailProxy");
					if (proxy == null) {
						proxy = new CommentDetailProxy(
								SyncStrategy.FULL_SYNC_ONCE_DUR_APP_LIFE_CYCLE);
						Facade.getInstance().registerProxy(proxy);
					}
					proxy.requestCommentDetailListByCode(friendNum, msCode,
							getPageRequestNum(), 10);
				}
			}
		}
	}

	/**
	 * Derives the next page number from the shown count with integer division by the page size of
	 * 10: 0 to 9 items give 1, 15 items give 1 + 1 = 2, 20 items give 3. A result of 1 makes
	 * onLoadMore skip the request, because page 1 is the initial load.
	 */
	protected int getPageRequestNum() {

		int size = mCommentListView.getAdapter().getCount()
				/ 10;
		int requestNum = size >= 1 ? size + 1 : 1;
		return requestNum;
	}

	/**
	 * Down and move show the pressed icon of the touched item; any other action, such as up or
	 * cancel, restores its default icon. Returning false leaves the event unconsumed, so onClick
	 * still fires.
	 */
	public boolean onTouch(View v, MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN
				|| event.getAction() == MotionEvent.ACTION_MOVE) {

			switch (v.getId()) {
			case R.id.share_signature_layout:
			case R.id.item_share_icon:
				mItemShareIcon
						.setImageResource(R.drawable.radar_share_pressed_bg);
				break;

			case R.id.setting_signature_layout:
			case R.id.icon_setting_signature:
				mItemSettingIcon
						.setImageResource(R.drawable.comment_setting_pressed);
				break;

			case R.id.comment_signature_layout:
			case R.id.item_comment_icon:
				mItemCommentIcon
						.setImageResource(R.drawable.radar_discuss_pressed_bg);
				break;

			default:
				break;
			}

		} else {
			switch (v.getId()) {
			case R.id.share_signature_layout:
			case R.id.item_share_icon:
				mItemShareIcon
						.setImageResource(R.drawable.comment_share_default);
				break;

			case R.id.setting_signature_layout:
			case R.id.icon_setting_signature:
				mItemSettingIcon
						.setImageResource(R.drawable.comment_setting_default);
				break;

			case R.id.comment_signature_layout:
			case R.id.item_comment_icon:
				mItemCommentIcon
						.setImageResource(R.drawable.radar_discuss_unpress_bg);
				break;

			default:
				break;
			}

		}

		return false;
	}

}
