/*
 * Shows the details of one ringtone: name, singer, validity, provider, price, like count, singer
 * photo and a list of user comments, with actions to play a preview, like it, comment, share and
 * buy. onCreate reads an RbtCommenInfo from the intent extras and binds the views. When online
 * with a non-blank session id, it first renders any row cached in the local database under the
 * same ccode and uid, then sends querytonecomments.do. The success handler merges the cached ding
 * flag into the fresh response, updates or inserts the row, and renders again. The nullable
 * musicRadarInfoResp field drives most choices: while it is null, failures show the network-error
 * panel; once set, they keep the content on screen.
 */
package com.lanretix.softclient.rbt.baseline.ui.musicradar;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.softclient.common.util.SharedPreferencesUtil;
import com.huawei.softclient.common.util.StringUtils;
import com.huawei.softclient.common.util.log.LogX;
import com.huawei.tep.component.net.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.application.purchase.PurchaseAction;
import com.lanretix.softclient.rbt.baseline.global.CommonResponseHandler;
import com.lanretix.softclient.rbt.baseline.global.GlobalConstant;
import com.lanretix.softclient.rbt.baseline.global.RBTDatabaseFacade;
import com.lanretix.softclient.rbt.baseline.logic.player.PlayerLogic;
import com.lanretix.softclient.rbt.baseline.logic.request.AbsRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.CommentsRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.MusicRadarInfoRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.RBTRequestParams;
import com.lanretix.softclient.rbt.baseline.model.CommentsResp;
import com.lanretix.softclient.rbt.baseline.model.Music;
import com.lanretix.softclient.rbt.baseline.model.MusicRadarInfoResp;
import com.lanretix.softclient.rbt.baseline.model.RbtCommenInfo;
import com.lanretix.softclient.rbt.baseline.model.UserComments;
import com.lanretix.softclient.rbt.baseline.ui.BaseActivity;
import com.lanretix.softclient.rbt.baseline.ui.calllog.CallLogLogic;
import com.lanretix.softclient.rbt.baseline.ui.login.ILoginCallBack;
import com.lanretix.softclient.rbt.baseline.ui.login.LoginHandleManager;
import com.lanretix.softclient.rbt.baseline.ui.userinfo.QueryAccountInfoManager;
import com.lanretix.softclient.rbt.baseline.util.MusicImageLoader;
import com.lanretix.softclient.rbt.baseline.util.ToRoundBitmap;
import com.lanretix.softclient.rbt.baseline.util.ToastUtils;
import com.lanretix.softclient.rbt.baseline.util.Util;
import com.lanretix.softclient.rbt.baseline.widget.AnimationProLoadingView;
import com.lanretix.softclient.rbt.baseline.widget.MusicControlWidget;
import com.lanretix.softclient.rbt.baseline.widget.ResizeLayout;
import com.lanretix.softclient.rbt.shanxi.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Serves as the click and touch listener for its own views and as the login callback target. A
 * successful login re-sends the detail request.
 */
public class MusicRadarInfoActivity extends BaseActivity implements 
		View.OnClickListener, View.OnTouchListener, ILoginCallBack {
	private Button mDingButton;
	private RelativeLayout mBellowLayout;
	private TextView name;
	private TextView singer;
	private TextView valid;
	private TextView spname;
	private TextView upcnt;
	private TextView comment;
	private TextView price;
	/**
	 * Created in initData and bound to mLinkedList. The response handlers create it again only if
	 * it is still null.
	 */
	private UserCommentsAdpter mUserCommentsAdpter;
	private ImageView photourl;
	private ListView mDiscussListView;
	private TextView jimo;
	private Button mBackButton;
	private Button mRefushButton;
	private TextView mLoadingTextView;
	private AnimationProLoadingView mProgressBar;
	private RelativeLayout mLoadingLayout;
	private LinearLayout mJmLayout;
	/**
	 * Replaced by the comment list of each successful detail response. It may be null, and only
	 * its emptiness is checked when choosing the comments panel.
	 */
	private List<UserComments> mUserComments = new ArrayList<UserComments>();
	/**
	 * Backing list for the adapter. It grows by addAll on every successful detail response and by
	 * addFirst for each comment posted here. Nothing in this class clears it.
	 */
	private LinkedList<UserComments> mLinkedList = new LinkedList<UserComments>();
	private ResizeLayout mBellowRelativeLayout;
	/**
	 * Text taken from the comment dialog. sendDicuess sends it, and the comments handler copies it
	 * into the locally built comment on success.
	 */
	private String mComments;
	private LinearLayout mDicuessLayout;
	private TextView mTittleTextView;
	private TextView mReLoadingTextView;
	private LinearLayout mLoadingNoData;
	private RelativeLayout mDingLayout;
	private RelativeLayout miniPlayerLayout;
	private CheckBox mPalyBox;
	private TextView mShareTextView;
	private RelativeLayout mShareLayout;
	private RelativeLayout mDisLayout;
	private RelativeLayout mBuyLayout;
	private TextView orderPrice;

	/**
	 * Mini-player bar built with mPlayHandler. onResume asks it to refresh its player state.
	 */
	private MusicControlWidget musicWidget;

	/**
	 * Set in onCreate and overwritten by every sendRequstInfo call. upcnt and sendDicuess send
	 * whatever value it holds.
	 */
	private String sessionId;
	/**
	 * Parcelable extra under the key "rbtCommenInfo". getView, initData and every request
	 * dereference it, so the intent must carry it.
	 */
	private RbtCommenInfo mResp;
	/**
	 * Null until the cache or the server supplies data. Error handlers check it to choose between
	 * the error panel and keeping the current content.
	 */
	private MusicRadarInfoResp musicRadarInfoResp = null;
	/**
	 * Created lazily by createCommentsDialog and reused afterwards. onDestroy dismisses it if it
	 * is showing.
	 */
	private UserCommentsDialog mCommentsDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before initValue, because getView looks every view up with
		// findViewById.
		setContentView(R.layout.around_people_info);
		sessionId = LoginHandleManager.getInstance().getSid(this);
		initValue();
		// Offline, no request is sent. The error panel's retry text and the loading layout both
		// route through onClick, which checks the network again.
		if (Util.isOnline()) {
			isHastWork();
		} else {
			isNotWork();
		}
	}

	/**
	 * Shows a 3000 duration network toast and the retry panel.
	 */
	private void isNotWork() {
		ToastUtils.showCustomeToast(RBTApplication.getInstance(),
				R.string.network_error_toast, 3000);
		setNetError();
	}

	/**
	 * Does nothing if the stored session id is blank, so the screen stays as inflated. Otherwise
	 * cached data is shown first and the server request always follows.
	 */
	private void isHastWork() {
		String sid = LoginHandleManager.getInstance().getSid(this);
		if (!StringUtils.isBlank(sid)) {
			initData();
			// initData sets musicRadarInfoResp only on a cache hit, and setData needs it non-null.
			if(musicRadarInfoResp!=null){
				setData();
			}
			sendRequstInfo(sid);
		}
	}
	
	/**
	 * Reads the intent data, binds the views and wires the listeners. It must run before initData,
	 * which needs mResp and the list view.
	 */
	private void initValue() {
		Intent intent = getIntent();
		// With no extras, mResp stays null.
		if (intent.getExtras() != null) {
			mResp = intent.getExtras().getParcelable("rbtCommenInfo");
		}
		getView();
		findViewById(R.id.right_img).setVisibility(View.INVISIBLE);
		mBackButton.setOnClickListener(this);
		comment.setOnClickListener(this);
		// The touch listeners only swap pressed backgrounds and return false, so the click
		// listeners still receive the tap.
		comment.setOnTouchListener(this);
		price.setOnClickListener(this);
		price.setOnTouchListener(this);
		
		mShareTextView.setOnTouchListener(this);
		mShareTextView.setOnClickListener(this);
		
		upcnt.setOnClickListener(this);
		mRefushButton.setOnClickListener(this);
		mReLoadingTextView.setOnClickListener(this);

		photourl.setOnClickListener(this);
		mLoadingLayout.setOnClickListener(this);

		mDingLayout.setOnClickListener(this);
		mDingButton.setOnClickListener(this);

		mPalyBox.setOnClickListener(this);
		
		mShareLayout.setOnClickListener(this);
		mShareLayout.setOnTouchListener(this);
		mDisLayout.setOnClickListener(this);
		mDisLayout.setOnTouchListener(this);
		mBuyLayout.setOnClickListener(this);
		mBuyLayout.setOnTouchListener(this);
		
		// Shows the unpressed drawable while the finger is down or moving, and the pressed one on
		// any other action, including up and cancel. Returning false lets onClick still send the
		// like request.
		mDingLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				switch (arg1.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					mDingButton.setBackgroundResource(R.drawable.base_ding_unpress);
					break;
				default:
					mDingButton.setBackgroundResource(R.drawable.base_ding_press);
					break;
				}
				return false;
			}
		});

		// The widget posts player state messages to mPlayHandler, which keeps the play checkbox in
		// step with the player.
		musicWidget = new MusicControlWidget(this, miniPlayerLayout,
				mPlayHandler);

	}

	private void getView() {
		mBackButton = (Button) findViewById(R.id.back_img);
		mTittleTextView = (TextView) findViewById(R.id.title_txt);
		mDiscussListView = (ListView) findViewById(R.id.discuss_layout);
		name = (TextView) findViewById(R.id.name);
		singer = (TextView) findViewById(R.id.singer);
		valid = (TextView) findViewById(R.id.valid);
		spname = (TextView) findViewById(R.id.spname);
		upcnt = (TextView) findViewById(R.id.upcnt);
		comment = (TextView) findViewById(R.id.item_comment_icon);
		mShareTextView = (TextView) findViewById(R.id.share_textview);
		price = (TextView) findViewById(R.id.price_textview);
		photourl = (ImageView) findViewById(R.id.photourl);
		// A transparent cache color hint stops the list from painting a solid background while it
		// scrolls.
		mDiscussListView.setCacheColorHint(0);
		jimo = (TextView) findViewById(R.id.jimo);
		mRefushButton = (Button) findViewById(R.id.refush_text);
		mLoadingTextView = (TextView) findViewById(R.id.loading_text);
		mProgressBar = (AnimationProLoadingView) findViewById(R.id.loading_pro);
		mLoadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
		mBellowLayout = (RelativeLayout) findViewById(R.id.bellow_info_layout);
		orderPrice = (TextView) findViewById(R.id.price_textview_desp);
		mDicuessLayout = (LinearLayout) findViewById(R.id.discuess_layout);
		String nickName = mResp.getNickname();
		int maxLen = 0;
		if (mResp.getUid() != null
				&& mResp.getUid().equals(SharedPreferencesUtil.getPhoneNumber(this, GlobalConstant.AES_KEY))
				&& getLanguageSetter().getLanguage().equals("en_US")) {
		}
		mDingLayout = (RelativeLayout) findViewById(R.id.ding_layout);
		mDingButton = (Button) findViewById(R.id.ding_button);
		if (TextUtils.isEmpty(nickName)) {
			if (mResp.getUid() == null) {

			}
		} else {
			if (getLanguageSetter().getLanguage().equals("en_US")) {
				maxLen = 20;
			} else {
				maxLen = 11;
			}
			try {
				Long.parseLong(mResp.getNickname());
				if (nickName.length() >= maxLen) {
					nickName.substring(0, maxLen);
				}
			} catch (NumberFormatException e) {
				if (nickName.length() >= maxLen - 1) {
					nickName = mResp.getNickname().substring(0, maxLen - 1)
							+ "...";
				}
			}
		}
		mTittleTextView.setText(getResources()
				.getString(R.string.myrbt_detail));
		mJmLayout = (LinearLayout) findViewById(R.id.jimo_layout);
		// Same view id as mBellowLayout, looked up again as a ResizeLayout so a keyboard state
		// listener can be attached.
		mBellowRelativeLayout = (ResizeLayout) findViewById(R.id.bellow_info_layout);
		mBellowRelativeLayout
				.setOnkbdStateListener(new ResizeLayout.OnKybdsChangeListener() {
					public void onKeyBoardStateChange(int state) {

					}
				});
		mReLoadingTextView = (TextView) findViewById(R.id.net_nodata);
		mLoadingNoData = (LinearLayout) findViewById(R.id.loading_data);
		// Draws the finger drawable to the left of the retry text.
		mReLoadingTextView.setCompoundDrawablesWithIntrinsicBounds(
				getResources().getDrawable(R.drawable.base_pub_finger), null,
				null, null);

		miniPlayerLayout = (RelativeLayout) findViewById(R.id.music_layout);
		mPalyBox = (CheckBox) findViewById(R.id.play_box);
		
		mShareLayout = (RelativeLayout) findViewById(R.id.share_layout);
		mDisLayout = (RelativeLayout) findViewById(R.id.discuess_relayout);
		mBuyLayout = (RelativeLayout) findViewById(R.id.price_layout);

	}

	/**
	 * Requires musicRadarInfoResp and mResp to be non-null. The intent's ccode is copied into the
	 * response first, so the later play, share and buy actions use it.
	 */
	private void setData() {
		musicRadarInfoResp.setCcode(mResp.getCcode());
		String name1;
		String singers;
		String vaId, valid1, price1, spane, up1;
		long up = 0;
		// The R.string.weizhi placeholder is used whenever the response lacks a value.
		name1 = getResources().getString(R.string.weizhi);
		if (!TextUtils.isEmpty(musicRadarInfoResp.getName())) {
			name1 = musicRadarInfoResp.getName();
		}
		name.setText(name1);
		singers = musicRadarInfoResp.getSinger();
		if (TextUtils.isEmpty(singers)) {
			singers = getResources().getString(R.string.weizhi);
		}
		
		
		
	    // The two branches differ only in the gap before singer_shou: four spaces, or three when
	    // the language is en_US.
	    if (!getLanguageSetter().getLanguage().equals("en_US")) { 
	        singer.setText(getResources().getString(R.string.singer_name) + "    "  
	                        +  getResources().getString(R.string.singer_shou)
	                        + " : " + singers);  
	    } else {  
	    	singer.setText(getResources().getString(R.string.singer_name) + "   " 
	                        +  getResources().getString(R.string.singer_shou)
	                        + " : " + singers); 
	    }

		vaId = musicRadarInfoResp.getValid();
		valid1 = getResources().getString(R.string.weizhi);
		// Values of eight or more characters are split as 4-2-2, so "12345678" becomes
		// "1234-56-78". Shorter or empty values show the placeholder.
		if (!TextUtils.isEmpty(vaId) && vaId.length() >= 8) {
			valid1 = vaId.substring(0, 4) + "-" + vaId.substring(4, 6) + "-"
					+ vaId.substring(6, 8);
		}
		valid.setText(getResources().getString(R.string.valid_period) + " : "
				+ valid1);

		price1 = musicRadarInfoResp.getPrice();
		if (TextUtils.isEmpty(price1)) {
			orderPrice.setText(getResources().getString(R.string.weizhi));
		}else {
			// The price is inserted into the music_radar_order_price format string. An empty price
			// shows the placeholder instead.
			orderPrice.setText(String.format(getString(R.string.music_radar_order_price), price1));
		}

		spane = musicRadarInfoResp.getSpname();
		if (TextUtils.isEmpty(spane)) {
			spane = getResources().getString(R.string.wu);
		}
		spname.setText(getResources().getString(R.string.provider_name) + " : "
				+ spane);
		up1 = musicRadarInfoResp.getUpcnt();
		if (!TextUtils.isEmpty(up1)) {
			// A non-numeric count makes Long.parseLong throw NumberFormatException out of setData.
			up = Long.parseLong(musicRadarInfoResp.getUpcnt());
		} else {
			up1 = String.valueOf(0);
		}
		// up / 10000 is long division, widened to double afterwards. For example, 25000 gives 2,
		// shown as "2.0" plus the wan string. Exactly 10000 is not over the limit and stays
		// "10000".
		if (up > 10000) {
			double d = up / 10000;
			up1 = d + ""
					+ getResources().getString(R.string.wan);
		}
		upcnt.setText(up1);
		
		LogUtil.log("TAG", "e", musicRadarInfoResp.toString());
		// Only a ding value of "1" shows the pressed like button.
		if (!TextUtils.isEmpty(musicRadarInfoResp.getDing()) && musicRadarInfoResp.getDing().equals("1")) {
			mDingButton.setBackgroundResource(R.drawable.base_ding_press);
		} else {
			mDingButton.setBackgroundResource(R.drawable.base_ding_nomal_unpress);
		}
		String imageUrl = musicRadarInfoResp.getSingerphotourl();
		if (!StringUtils.isBlank(imageUrl)) {
			if (!isLocalDemo()) {
				DisplayImageOptions.Builder builder = MusicImageLoader
						.getDefaultDisplayImageOptionsBuilder();

				// The displayer crops the loaded bitmap to a circle, sets it on the view itself
				// and returns the round copy to the loader.
				builder.displayer(new BitmapDisplayer() {
					@Override
					public Bitmap display(Bitmap bitmap, ImageView imageView) {
						Bitmap roundBitmap = ToRoundBitmap
								.turnToRoundBitmap(bitmap);
						imageView.setImageBitmap(roundBitmap);
						return roundBitmap;
					}
				});

				MusicImageLoader.displayImage(imageUrl, photourl, builder);

			} else {
				// A local demo build or a blank URL both fall back to the default header drawable.
				photourl.setImageDrawable(getResources().getDrawable(
						R.drawable.slidingmenu_header_default));
			}
		} else {
			photourl.setImageDrawable(getResources().getDrawable(
					R.drawable.slidingmenu_header_default));
		}

		// The checkbox is unchecked only when the player's current track path equals this preview
		// URL and the engine reports playing. Every other case leaves it checked.
		Music mCurrent = PlayerLogic.getInstance().getmCurrentMusic();
		if (mCurrent != null) {
			if (mCurrent.getPath().equals(musicRadarInfoResp.getPreurl())) {
 				if (PlayerLogic.getInstance().getPlayerEngine() != null
						&& PlayerLogic.getInstance().getPlayerEngine()
								.isPlaying()) {
					mPalyBox.setChecked(false);
				} else {
					mPalyBox.setChecked(true);
				}
			} else {
				mPalyBox.setChecked(true);
			}
		} else {
			mPalyBox.setChecked(true);
		}
		// Registers this tone as the player's online detail entry. preurl, message code 4 and
		// onDestroy reset it to null.
		Music entry = new Music();
		if (musicRadarInfoResp != null) {
			entry.setcCode(musicRadarInfoResp.getCcode());
			entry.setPrice(musicRadarInfoResp.getPrice());
			entry.setValid(musicRadarInfoResp.getValid());
			entry.setPath(musicRadarInfoResp.getPreurl());
			entry.setTitle(musicRadarInfoResp.getName());
			entry.setArtist(musicRadarInfoResp.getSinger());
			entry.setMusicType("o");
			entry.setProvider(musicRadarInfoResp.getSpname());
			PlayerLogic.getInstance().setOnlineDetailMe(entry);
		}
	}

	/**
	 * Acts only when the player's current track path matches this preview URL; otherwise it just
	 * checks the box. Codes 1 and 111111 uncheck the box. Codes 4, 5 and 6 check it, and 4 also
	 * clears the online detail entry.
	 */
	private Handler mPlayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LogX.getInstance().d("mPlayHandler", "message--->" + msg.what);
			super.handleMessage(msg);
			Music entry = PlayerLogic.getInstance().getmCurrentMusic();

			if (musicRadarInfoResp != null) {
				// The null check on the preview URL comes first, so equals is never called on
				// null.
				if (musicRadarInfoResp.getPreurl() != null
						&& entry != null
						&& musicRadarInfoResp.getPreurl().equals(
								entry.getPath())) {
					switch (msg.what) {
					case 1:
					case 111111:
						mPalyBox.setChecked(false);
						break;
					case 4:
						mPalyBox.setChecked(true);
						PlayerLogic.getInstance().setOnlineDetailMe(null);
						break;
					case 5:
						mPalyBox.setChecked(true);
						break;
					case 6:
						mPalyBox.setChecked(true);
						break;
					default:
						break;
					}
				} else {
					mPalyBox.setChecked(true);
				}
			} else {
				mPalyBox.setChecked(true);
			}

		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the mini-player when the screen returns, since playback may have changed while
		// it was hidden.
		musicWidget.playerState();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.net_nodata:
		case R.id.loading_layout:
			// Retry checks the network first. It then sends the request only if the user is logged
			// in, showing the loading panel first.
			if (!Util.isOnline()) {
				ToastUtils.showCustomeToast(RBTApplication.getInstance(), R.string.network_error_toast, 3000);
				return;
			}
			if (LoginHandleManager.getInstance().isLogin(this)) {
				setFirstNoDataVisable();
				sendRequstInfo(sessionId);
			}
			break;
		case R.id.refush_text:
			sendRequstInfo(sessionId);
			setFirstNoDataVisable();
			break;
		case R.id.item_comment_icon:
		case R.id.discuess_relayout:
			// An empty prefill means the dialog's rejection check compares against nothing but
			// emptiness.
			createCommentsDialog("");
			break;
		case R.id.photourl:
			// The photo and the play box both start the preview.
			preurl();
			break;
		case R.id.play_box:
			preurl();
			break;
		case R.id.ding_button:
		case R.id.ding_layout:
		case R.id.upcnt:
			// Offline, the button keeps its drawable, but upcnt() still runs and
			// mUpcntResponseHandler reports the failure.
			if(Util.isOnline()){
				mDingButton.setBackgroundResource(R.drawable.base_ding_unpress);
			}
			upcnt();
			break;
		case R.id.back_img:
			finish();
			break;
		case R.id.share_layout:
		case R.id.share_textview:
			// Requires loaded data, because musicRadarInfoResp is dereferenced here without a null
			// check.
			CallLogLogic.getInstance().share(this, musicRadarInfoResp.getName(), musicRadarInfoResp.getSinger(), musicRadarInfoResp.getCcode());			
			break;
		case R.id.price_layout:
		case R.id.price_textview:
			buy();
			break;
		default:
			break;
		}
	}

	/**
	 * Does nothing until data has loaded. The entry matches the one setData builds, minus the
	 * artist, and is passed to orderRbt with 0.
	 */
	private void buy() {
		Music entry = new Music();
		if (musicRadarInfoResp != null) {
			entry.setcCode(musicRadarInfoResp.getCcode());
			entry.setPrice(musicRadarInfoResp.getPrice());
			entry.setValid(musicRadarInfoResp.getValid());
			entry.setTitle(musicRadarInfoResp.getName());
			entry.setPath(musicRadarInfoResp.getPreurl());
			entry.setMusicType("o");
			entry.setProvider(musicRadarInfoResp.getSpname());
			PurchaseAction purchaseAction = new PurchaseAction();
            purchaseAction.orderRbt(this, 0, entry);
		}
	}

	/**
	 * Plays the preview, then resets the online detail entry that setData registered. Does nothing
	 * while no data is loaded.
	 */
	private void preurl() {
		Music entry = new Music();
		if (musicRadarInfoResp != null) {
			entry.setcCode(musicRadarInfoResp.getCcode());
			entry.setPrice(musicRadarInfoResp.getPrice());
			entry.setValid(musicRadarInfoResp.getValid());
			entry.setPath(musicRadarInfoResp.getPreurl());
			entry.setTitle(musicRadarInfoResp.getName());
			entry.setMusicType("o");
			entry.setArtist(musicRadarInfoResp.getSinger());
			entry.setProvider(musicRadarInfoResp.getSpname());
			PlayerLogic.getInstance().play(entry);
			PlayerLogic.getInstance().setOnlineDetailMe(    null);
		}

	}

	/**
	 * A blank sid is replaced by the stored one, and the result is kept in sessionId for later
	 * like and comment requests. The reply goes to mCommonResponseHandler.
	 */
	private void sendRequstInfo(String sid) {
		if (StringUtils.isBlank(sid)) {
			sessionId = LoginHandleManager.getInstance().getSid(this);
		} else {
			sessionId = sid;
		}
		RequestParams params = new RBTRequestParams();
		params.put("sid", sessionId);
		// friend is sent only when the nickname differs from the my_rbt string resource.
		if (!getResources().getString(R.string.my_rbt).equals(
				mResp.getNickname())) {
			params.put("friend", mResp.getUid());
		}
		params.put("ccode", mResp.getCcode());
		AbsRequest request = new MusicRadarInfoRequest(this,
				mCommonResponseHandler, "querytonecomments.do",
				params);
		request.sendHttpRequest();
	}

	/**
	 * Used on a cache hit. Cached details are visible, while the comment list and the
	 * empty-comments panel stay hidden until the server answers.
	 */
	private void setFirstVisable() {
		mReLoadingTextView.setVisibility(View.GONE);
		mLoadingNoData.setVisibility(View.GONE);
		mLoadingLayout.setVisibility(View.GONE);
		mBellowLayout.setVisibility(View.VISIBLE);
		mDicuessLayout.setVisibility(View.VISIBLE);
		mDiscussListView.setVisibility(View.GONE);

		jimo.setVisibility(View.GONE);
		mJmLayout.setVisibility(View.GONE);

	}
	/**
	 * Used after a comment is posted, so the new first item is visible even if the list was empty
	 * before.
	 */
	private void setDiscuessLayout(){
		jimo.setVisibility(View.GONE);
		mJmLayout.setVisibility(View.GONE);
		mDiscussListView.setVisibility(View.VISIBLE);
		mReLoadingTextView.setVisibility(View.GONE);
		mLoadingNoData.setVisibility(View.GONE);
	}

	/**
	 * Loading state: spinner and text are visible, the refresh button and details are hidden.
	 */
	private void setFirstNoDataVisable() {
		mReLoadingTextView.setVisibility(View.GONE);
		mLoadingNoData.setVisibility(View.VISIBLE);
		mLoadingLayout.setVisibility(View.VISIBLE);
		mLoadingTextView.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.VISIBLE);
		mRefushButton.setVisibility(View.GONE);
		mBellowLayout.setVisibility(View.GONE);

	}

	/**
	 * Shows the retry text and hides the list. It leaves the details layout's visibility as it
	 * was.
	 */
	private void setNetError() {
		mReLoadingTextView.setVisibility(View.VISIBLE);
		mLoadingLayout.setVisibility(View.VISIBLE);
		mLoadingNoData.setVisibility(View.GONE);
		mDiscussListView.setVisibility(View.GONE);
	}

	/**
	 * Used when the detail response is null. It hides all content and offers the refresh button.
	 */
	private void setNoData() {
		mReLoadingTextView.setVisibility(View.GONE);
		mLoadingNoData.setVisibility(View.VISIBLE);
		mLoadingLayout.setVisibility(View.VISIBLE);
		mLoadingTextView.setVisibility(View.VISIBLE);
		mLoadingTextView.setText(getResources().getString(
				R.string.onlinemusic_hasnulldata));
		mProgressBar.setVisibility(View.GONE);
		mRefushButton.setVisibility(View.VISIBLE);
		mBellowLayout.setVisibility(View.GONE);
		mDicuessLayout.setVisibility(View.GONE);
		jimo.setVisibility(View.GONE);
		mJmLayout.setVisibility(View.GONE);
		mDiscussListView.setVisibility(View.GONE);
	}

	/**
	 * Used when a request fails after data already exists. It keeps the details and shows the
	 * empty-comments panel.
	 */
	private void setJomoVisable() {
		mLoadingLayout.setVisibility(View.GONE);
		mDicuessLayout.setVisibility(View.GONE);
		mBellowLayout.setVisibility(View.VISIBLE);
		jimo.setVisibility(View.VISIBLE);
		mJmLayout.setVisibility(View.VISIBLE);
		mDiscussListView.setVisibility(View.GONE);
		mReLoadingTextView.setVisibility(View.GONE);
	}

	private CommonResponseHandler<MusicRadarInfoActivity> mCommonResponseHandler = new CommonResponseHandler<MusicRadarInfoActivity>(
			this) {

		@Override
		protected void handleSuccess(Object data) {
			// A null response switches to the no-data panel, and later errors then show the error
			// panel.
			musicRadarInfoResp = (MusicRadarInfoResp) data;
			if (musicRadarInfoResp == null) {
				setNoData();
			} else {
				mUserComments = musicRadarInfoResp.getComments();
				if (mUserComments != null) {
					mLinkedList.addAll(mUserComments);
				}
				// Query key made of the intent's ccode and uid. The same pair identifies the row
				// for the update below.
				MusicRadarInfoResp infoResp = new MusicRadarInfoResp();
				infoResp.setCcode(mResp.getCcode());
				infoResp.setUid(mResp.getUid());
				MusicRadarInfoResp[] resp = RBTDatabaseFacade
						.getInstance().query(infoResp,
								MusicRadarInfoResp.class);
				// The intent's uid replaces any uid in the response so the stored row matches the
				// key.
				musicRadarInfoResp.setUid(mResp.getUid());
				// keep the locally stored "ding" flag when refreshing a cached entry
				if (resp.length != 0) {
					// The fresh response carries the locally stored ding flag and overwrites the
					// matching row.
					musicRadarInfoResp.setDing(resp[0].getDing());
					int count = RBTDatabaseFacade.getInstance().update(
							musicRadarInfoResp, infoResp);
					LogUtil.log("hs", "e", "....更新数据......count"
							+ count + musicRadarInfoResp.toString());
				} else {
					// A new tone starts unliked. Only the field copy from setMusicRadarInfo is
					// inserted.
					musicRadarInfoResp.setDing("0");
					long count = RBTDatabaseFacade.getInstance().insert(
							setMusicRadarInfo(musicRadarInfoResp));
					LogUtil.log("hs", "e", "...插入数据......count"
							+ count + musicRadarInfoResp.toString());
				}
				setData();
				mLoadingLayout.setVisibility(View.GONE);
				mBellowLayout.setVisibility(View.VISIBLE);
				mDicuessLayout.setVisibility(View.VISIBLE);
				mDicuessLayout.setVisibility(View.GONE);
				// A null or empty list shows the empty-comments panel. Otherwise the list is shown
				// with the accumulated comments.
				if (mUserComments == null || mUserComments.size() == 0) {
					jimo.setVisibility(View.VISIBLE);
					mJmLayout.setVisibility(View.VISIBLE);
					mDiscussListView.setVisibility(View.GONE);
				}else {
					mDiscussListView.setVisibility(View.VISIBLE);
                    jimo.setVisibility(View.GONE);
                    mJmLayout.setVisibility(View.GONE);
                    if (mUserCommentsAdpter == null) {
                        mUserCommentsAdpter = new UserCommentsAdpter(MusicRadarInfoActivity.this, mLinkedList);
                        mDiscussListView.setAdapter(mUserCommentsAdpter);
                    }
                    mUserCommentsAdpter.setmUserComments(mLinkedList);
    				mUserCommentsAdpter.notifyData();
				}
			}
		}

		@Override
		protected boolean handleError(int sysErrCode) {
			// Without data, the error panel offers retry. With cached data, the details stay on
			// screen.
			if (musicRadarInfoResp == null) {
				setNetError();
			} else {
				setJomoVisable();
			}
			return true;
		}

		// The base timeout handling runs only when data already exists. Without data, only the
		// error panel is shown.
		protected void handleNetWorkTimeoutError() {
			if (musicRadarInfoResp == null) {
				setNetError();
			} else {
				setJomoVisable();
				super.handleNetWorkTimeoutError();
			}
		}

		@Override
		protected void handleInterfaceErrorCode(int errCode) {
			// Base handling runs first, then the panel is chosen the same way as in handleError.
			super.handleInterfaceErrorCode(errCode);
			if (musicRadarInfoResp == null) {
				setNetError();
			} else {
				setJomoVisable();
			}
		}

	};

	/**
	 * Looks up the cached row by ccode and uid. A hit sets musicRadarInfoResp and shows it; a miss
	 * shows the loading panel. The adapter is bound to mLinkedList so later appends appear after
	 * notifyData.
	 */
	private void initData() {
		MusicRadarInfoResp infoResp = new MusicRadarInfoResp();
		infoResp.setCcode(mResp.getCcode());
		infoResp.setUid(mResp.getUid());
		MusicRadarInfoResp[] resp = RBTDatabaseFacade.getInstance().query(
				infoResp, MusicRadarInfoResp.class);
		if (resp.length != 0) {
			musicRadarInfoResp = resp[0];
			setFirstVisable();
		} else {
			setFirstNoDataVisable();
		}
		mUserCommentsAdpter = new UserCommentsAdpter(this, mLinkedList);
		mDiscussListView.setAdapter(mUserCommentsAdpter);
	}

	private CommonResponseHandler<MusicRadarInfoActivity> mCommentsResponseHandler = new CommonResponseHandler<MusicRadarInfoActivity>(
			this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mCommentsDialog.setInputText("");
		}
		
		@Override
		protected void handleSuccess(Object data) {
			CommentsResp commentsResp = (CommentsResp) data;
			// Only result code 0 adds the comment. Other codes do nothing here.
			if (commentsResp.getResultcode() == 0) {
				toastMsg(getResources()
						.getString(R.string.disuess_sucess));
				UserComments comments = new UserComments();
				String[] names = QueryAccountInfoManager
						.getUserInfo(MusicRadarInfoActivity.this);
				String imageUrl = QueryAccountInfoManager
						.getImageUrl(MusicRadarInfoActivity.this);
				// The new comment is built locally and put at the top, without refetching. If
				// getUserInfo returns null, nothing is added.
				if (names != null) {
					// The date uses the yyyyMMddHHmmss form from getUpDateflag, and the uid is the
					// stored phone number.
					comments.setDate(getUpDateflag());
					comments.setNickname(names[0]);
					comments.setComment(mComments);
					comments.setUid(SharedPreferencesUtil.getPhoneNumber(MusicRadarInfoActivity.this,GlobalConstant.AES_KEY));
					comments.setUserphotourl(imageUrl);
					mCommentsDialog.dismiss();
					mCommentsDialog.setHit();
					mLinkedList.addFirst(comments);
					setDiscuessLayout();
					if (mUserCommentsAdpter == null) {
						mUserCommentsAdpter = new UserCommentsAdpter(MusicRadarInfoActivity.this, mLinkedList);
						mDiscussListView.setAdapter(mUserCommentsAdpter);
					}
					mUserCommentsAdpter.setmUserComments(mLinkedList);
					mUserCommentsAdpter.notifyData();
				}
			} 
		}

		@Override
		protected boolean handleError(int sysErrCode) {
			toastMsg(getResources().getString(R.string.disuess_fail));
			return true;
		}

	};
	/**
	 * Handles the like request. Error codes are handled in handleInterfaceErrorCode below.
	 */
	private CommonResponseHandler<MusicRadarInfoActivity> mUpcntResponseHandler = new CommonResponseHandler<MusicRadarInfoActivity>(
			this) {
		@Override
		protected void handleSuccess(Object data) {
			CommentsResp commentsResp = (CommentsResp) data;
			if (commentsResp.getResultcode() == 0) {
				toastMsg(getResources().getString(R.string.ding_sucess));
				long up = 0;
				// Increments the shown count locally. For example, "9999" becomes 10000 and shows
				// "10000", while "10000" becomes 10001 and shows "1.0" plus the wan string.
				if (!TextUtils.isEmpty(musicRadarInfoResp.getUpcnt())) {
					up = Long.parseLong(musicRadarInfoResp.getUpcnt()) + 1;
				} else {
					up = 1;
				}
				String up1 = String.valueOf(up);
				if (up > 10000) {
					double d = up / 10000;
					up1 = d + ""
							+ getResources().getString(R.string.wan);
				}
				upcnt.setText(up1);
				// Stores the new count and ding "1" in the row keyed by ccode and uid, so the next
				// cache load shows the like.
				musicRadarInfoResp.setUpcnt(up + "");
				musicRadarInfoResp.setDing("1");
				MusicRadarInfoResp infoResp = new MusicRadarInfoResp();
				infoResp.setCcode(mResp.getCcode());
				infoResp.setUid(mResp.getUid());
				RBTDatabaseFacade.getInstance().update(musicRadarInfoResp,
						infoResp);
				mDingButton.setBackgroundResource(R.drawable.base_ding_press);

			} 
		}

		@Override
		protected boolean handleError(int sysErrCode) {
			toastMsg(getResources().getString(R.string.ding_fail));
			return true;
		}

		@Override
		protected void handleInterfaceErrorCode(int errCode) {
			// Code 304071 only marks the tone as liked and persists that, leaving the count
			// unchanged. Code 303020 shows the not-exist toast. Other codes are ignored, and the
			// base handler is not called here.
			if (errCode == 304071) {
				toastMsg(getResources().getString(R.string.ding_alreading));
				musicRadarInfoResp.setDing("1");
				MusicRadarInfoResp infoResp = new MusicRadarInfoResp();
				infoResp.setCcode(mResp.getCcode());
				infoResp.setUid(mResp.getUid());
				RBTDatabaseFacade.getInstance().update(musicRadarInfoResp,
						infoResp);
				mDingButton.setBackgroundResource(R.drawable.base_ding_press);
			}else if (errCode == 303020) {
				toastMsg(getResources().getString(R.string.myrbt_setting_rbt_not_exist));
				return;
			}
		}
	};

	/**
	 * Uses the same endpoint as comments but sends act "0" instead of a comment, and its reply
	 * goes to mUpcntResponseHandler.
	 */
	private void upcnt() {
		RequestParams params = new RBTRequestParams();
		params.put("sid", sessionId);
		params.put("friend", mResp.getUid());
		params.put("ccode", mResp.getCcode());
		params.put("act", "0");
		AbsRequest request = new CommentsRequest(this, mUpcntResponseHandler, "addtonecomments.do", 
				params);
		request.sendHttpRequest();
	}

	/**
	 * Sends mComments. The dialog must have set it just before this call.
	 */
	private void sendDicuess() {
		RequestParams params = new RBTRequestParams();
		params.put("sid", sessionId);
		params.put("friend", mResp.getUid());
		params.put("ccode", mResp.getCcode());
		params.put("comment", mComments);
		AbsRequest request = new CommentsRequest(this,
				mCommentsResponseHandler, "addtonecomments.do",params);
		request.sendHttpRequest();
	}

	/**
	 * Builds a fresh object with the listed fields. ding and the comment list are not copied, so
	 * the inserted row holds neither.
	 */
	private MusicRadarInfoResp setMusicRadarInfo(MusicRadarInfoResp infoResp) {
		MusicRadarInfoResp sInfoResp = new MusicRadarInfoResp();
		sInfoResp.setCcode(infoResp.getCcode());
		sInfoResp.setDowncnt(infoResp.getDowncnt());
		sInfoResp.setDtimes(infoResp.getDtimes());
		sInfoResp.setName(infoResp.getName());
		sInfoResp.setPeriod(infoResp.getPeriod());
		sInfoResp.setSingerphotourl(infoResp.getSingerphotourl());
		sInfoResp.setPreurl(infoResp.getPreurl());
		sInfoResp.setPrice(infoResp.getPrice());
		sInfoResp.setSinger(infoResp.getSinger());
		sInfoResp.setSpcode(infoResp.getSpcode());
		sInfoResp.setSpname(infoResp.getSpname());
		sInfoResp.setUpcnt(infoResp.getUpcnt());
		sInfoResp.setValid(infoResp.getValid());
		sInfoResp.setUid(infoResp.getUid());

		return sInfoResp;
	}

	private void toastMsg(String str) {
		// Shows the toast with duration 1.
		ToastUtils.showCustomeToast(this, str, 1);
	}

	private String getUpDateflag() {
		// Gives a 14-digit local timestamp from the current time.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		String date = sDateFormat.format(new Date());
		return date;
	}

	@Override
	protected void onDestroy() {
		// Dismisses a showing dialog so its window does not outlive the activity, and resets the
		// player's online detail entry.
		if(mCommentsDialog!=null && mCommentsDialog.isShowing()){
			mCommentsDialog.dismiss();
		}
		PlayerLogic.getInstance().setOnlineDetailMe(null);
		super.onDestroy();
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected int getActivityLayout() {
		// Same layout that onCreate inflates.
		return R.layout.around_people_info;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/**
	 * Reuses one dialog but installs a new listener on each call, so the captured nameStr is
	 * always the latest one. The text is rejected if it is empty or equals the trimmed prefill;
	 * with a prefill of "a " and input "a", the toast is shown.
	 */
	public void createCommentsDialog(final String nameStr) {
		if (mCommentsDialog == null) {
			mCommentsDialog = new UserCommentsDialog(this, R.style.rbt_dialog);
		}
		mCommentsDialog.show();
		if (!TextUtils.isEmpty(nameStr)) {
			mCommentsDialog.setInputText(nameStr);
		}
		mCommentsDialog
				.setmClickLister(new UserCommentsDialog.OnCommentsClickLister() {

					@Override
					public void dicuess() {
						mComments = mCommentsDialog.getmInEditText();
						if (TextUtils.isEmpty(mComments) || (!TextUtils.isEmpty(nameStr) && nameStr.trim().equals(mComments))) {
							toastMsg(getResources().getString(
									R.string.please_input_discuess));
						} else {
							// The text is read again before sending. Sending and dismissing happen
							// only for accepted input.
							mComments = mCommentsDialog.getmInEditText();
							sendDicuess();
							mCommentsDialog.dismiss();
						}
					}
				});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Down and move set the pressed backgrounds, and any other action restores the normal
		// ones. Returning false lets onClick run.
		if (event.getAction() == MotionEvent.ACTION_DOWN  || event.getAction() == MotionEvent.ACTION_MOVE){
			switch (v.getId()) {
			case R.id.discuess_relayout:
			case R.id.item_comment_icon:
				comment.setBackgroundResource(R.drawable.radar_discuss_pressed_bg);
				break;
			case R.id.share_layout:
			case R.id.share_textview:
				mShareTextView.setBackgroundResource(R.drawable.radar_share_pressed_bg);
				break;
				
			case R.id.price_layout:
				case R.id.price_textview:
					price.setBackgroundResource(R.drawable.radar_buy_focus);
					break;
			}
		}else {
				switch (v.getId()) {
				case R.id.discuess_relayout:
				case R.id.item_comment_icon:
					comment.setBackgroundResource(R.drawable.radar_discuss_unpress_bg);
					break;
				case R.id.share_layout:
				case R.id.share_textview:
					mShareTextView.setBackgroundResource(R.drawable.radar_share_unpress_bg);
					break;
				case R.id.price_layout:
					case R.id.price_textview:
						price.setBackgroundResource(R.drawable.radar_buy_default);
						break;
				default:
					break;

				}
		}	
		return false;
	}
	
	
	@Override
	public void loginSuccessCallBack(String sid) {
		// Shows the loading panel only when nothing is displayed yet, then re-sends with the sid
		// delivered by the login.
		if (musicRadarInfoResp == null) {
			setFirstNoDataVisable();
		}
		sendRequstInfo(sid);
	}

	@Override
	public void loginFailedCallBack() {
		// Login failure leaves the retry panel, whose tap checks login again before sending.
		setNetError();
	}

	@Override
	public void loginCancelCallBack() {
		// Cancelling login is treated the same way as failure.
		setNetError();

	}
	
	
	
}
