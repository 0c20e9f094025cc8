/*
 * Drives the "my music" home screen: a header with the user's head image, name and signature,
 * counts of local and favourite music, a club-level badge, and a settings list whose rows open
 * screens, share text, check for updates or raise confirm dialogs. onCreate sets the layout, then
 * initViews finds the views, registers a scene mediator and binds click listeners. A broadcast
 * receiver and a user-info observer both refresh the header, and onDestroy removes these
 * registrations. The clear-cache, logout and exit dialogs are built once and answer through doOk
 * with the id they were built with, which picks the action. A static instance and a static
 * head-image URL let static code reach the latest screen and build a sliding-menu item.
 */
package com.lanretix.softclient.rbt.baseline.ui.mymusic;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.softclient.common.database.sqlite.SqliteDatabaseFacade;
import com.huawei.softclient.common.global.Context;
import com.huawei.softclient.common.util.PhoneInfoUtils;
import com.huawei.softclient.common.util.SharedPreferencesUtil;
import com.huawei.softclient.common.util.StringUtils;
import com.lanretix.softclient.rbt.baseline.application.DataCleanManager;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.application.config.BranchConfig;
import com.lanretix.softclient.rbt.baseline.global.ApplicationImageLoader;
import com.lanretix.softclient.rbt.baseline.global.GlobalConstant;
import com.lanretix.softclient.rbt.baseline.ui.BaseActivity;
import com.lanretix.softclient.rbt.baseline.ui.localmusic.LocalMusic2Activity;
import com.lanretix.softclient.rbt.baseline.ui.login.ILoginCallBack;
import com.lanretix.softclient.rbt.baseline.ui.login.LoginHandleManager;
import com.lanretix.softclient.rbt.baseline.ui.myfavorites.MyFavoriteActivity;
import com.lanretix.softclient.rbt.baseline.ui.myrbt.BeCalledManager;
import com.lanretix.softclient.rbt.baseline.ui.myrbt.MyRBTMainActivity;
import com.lanretix.softclient.rbt.baseline.ui.rbtaccount.IManageMusicClubCallBack;
import com.lanretix.softclient.rbt.baseline.ui.rbtaccount.MusicClubManager;
import com.lanretix.softclient.rbt.baseline.ui.setsleep.SetSleepTimeActivity;
import com.lanretix.softclient.rbt.baseline.ui.setting.ClearCacheDialog;
import com.lanretix.softclient.rbt.baseline.ui.setting.ExistAppDialog;
import com.lanretix.softclient.rbt.baseline.ui.setting.FeedBackDialog;
import com.lanretix.softclient.rbt.baseline.ui.setting.LogoutDialog;
import com.lanretix.softclient.rbt.baseline.ui.setting.RbtAboutDialog;
import com.lanretix.softclient.rbt.baseline.ui.update.UpdateHandleManager;
import com.lanretix.softclient.rbt.baseline.ui.userinfo.QueryAccountInfoManager;
import com.lanretix.softclient.rbt.baseline.ui.userinfo.UserAccountInfoActivity;
import com.lanretix.softclient.rbt.baseline.ui.useroperation.UserOperationManager;
import com.lanretix.softclient.rbt.baseline.util.MessageParent;
import com.lanretix.softclient.rbt.baseline.util.MyActivityManager;
import com.lanretix.softclient.rbt.baseline.util.ToastUtils;
import com.lanretix.softclient.rbt.baseline.util.Util;
import com.lanretix.softclient.rbt.baseline.widget.RBTTwoButtonDialog;
import com.lanretix.softclient.rbt.shanxi.R;

import java.io.File;

import org.puremvc.java.patterns.facade.Facade;

/**
 * The activity is its own click listener, login callback, music-club callback and two-button
 * dialog callback, so each result comes back here and is told apart by view, id or callback
 * method.
 */
public final class MyMusicActivity extends BaseActivity implements View.OnClickListener, ILoginCallBack,
		IManageMusicClubCallBack,RBTTwoButtonDialog.DialogCallback {
	static final String LOG_TAG = "MyMusicActivity";
	public static final int RBT_LOGIN_FAILED = 999998;

	private SpannableStringBuilder mDefaultKeySsb = null;

	private final static String TAB_NAME = "DownloadItem";

	public static final String ACCOUNT_INFO_ACTION = "account.info.action";

	/**
	 * Set only when one of the logout, clear-cache or exit dialogs is first built, so the table
	 * check and row delete in the clear-cache path run after clearCache has assigned it.
	 */
	protected SqliteDatabaseFacade facade;

	private View favouriteItem;
	private View localItem;

	public ListView mMyMusicList = null;


	private static final char FIRST_CONVERTERTOPINYIN = 'A';
	/**
	 * Set on every tap of the feedback row, including taps while not logged in, before the login
	 * check.
	 */
	private boolean isClickFeedBack = false;
	private FeedBackDialog mFeedbackDialog = null;

	private RbtAboutDialog aboutDialog;

	private RelativeLayout mSleepLayout, mRecommendLayout, mUpdateLayout, mAboutLayout, mFeedbackLayout, mClearLayout,
			mLogoutLayout;
	private View exist_app;
	private ClearCacheDialog mCacheDialog;
	private LogoutDialog mLogoutDialog;
	private ExistAppDialog mExistDialog;
	private String[] accountInfo;

	private String currentPhoneImsi;

	private String currentVerCode;

	private String isHaveNewVersionNeedUpdate;

	private ImageView newUpdateRemind;

	private String phoneNumber;

	private String imageUrl;

	public static final String MODE = "location_login_info";

	private TextView nickNameOrNumber, UserSignature;
	private ImageView headImageBtn;
	private String imsiFromSave;
	/**
	 * Click gate for the settings rows; isCanClick clears it and the handler below sets it back.
	 */
	private boolean mClickEnable = true;
	private static final long DELAY_TIME_CLICK_ENABLE = 500;
	private static final int CLICK_ENABLE_MESSAGE = 7001;
	private AccountInfoReceiver accountBroadCast;
	private MusicUserInfoChangedObserver mUserInfoChangedObserver;

	/**
	 * Static so that the static getSlideMenuView can read the latest head-image URL without an
	 * activity reference; setDefaultHead and the user-info observer write it.
	 */
	private static String mHeadImgUrl;

	/**
	 * Points to the most recently created instance; it is set in onCreate and is not cleared in
	 * onDestroy.
	 */
	private static MyMusicActivity mInstance;

	/** 1是正常显示2是高级3是超级 */
	private ImageView musicClubImg;
	private TextView musicClubTxt;

	private TextView localCount;
	private TextView favouriteCount;

	private SceneHomeMediator mViewMediator;

	/**
	 * Receives the delayed CLICK_ENABLE_MESSAGE posted by isCanClick and reopens the click gate;
	 * any other message is ignored.
	 */
	private Handler mClickEnableHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CLICK_ENABLE_MESSAGE:
				mClickEnable = true;
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Opens the account page only when the device is online and the user is logged in; offline it
	 * shows a network-error toast with duration 3000, and when online but not logged in it does
	 * nothing.
	 */
	private void jumpToPage() {
		if (Util.isOnline()) {
			if (LoginHandleManager.getInstance().isLogin(this)) {
				jumpToAccountInfo();
			}
		} else {
			RBTApplication app = RBTApplication.getInstance();
			ToastUtils.showCustomeToast(app, R.string.network_error_toast,
					3000);
		}
	}

	private void jumpToAccountInfo() {
		// Records a module access with the code 1 before starting the account page without a
		// transition animation.
		UserOperationManager.getInstance().moduleAccessDb(1);
		Intent intent = new Intent(this, UserAccountInfoActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent);
	}

	@Override
	public void onClick(View view) {
		// The favourite and local entries are checked before the click gate, so fast repeated taps
		// on them are never blocked; only the settings rows below go through isCanClick.
		if (view == favouriteItem) {
			UserOperationManager.getInstance().moduleAccessDb(6);
			Intent intent = new Intent();
			intent.setClass(this, MyFavoriteActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
		
		} else if (view == localItem) {
			UserOperationManager.getInstance().moduleAccessDb(5);
			Intent intent = new Intent(this, LocalMusic2Activity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			// Passes this class name under "from" so the local-music screen can tell which screen
			// opened it.
			intent.putExtra("from", MyMusicActivity.class.getName());
			startActivity(intent);
		} else if (isCanClick()) {
			switch (view.getId()) {
			case R.id.sleep_layout:
				Intent intent = new Intent(this, SetSleepTimeActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(intent);
				break;
			case R.id.feedback_layout:
				// Feedback, recommend and logout each do nothing more when isLogin(this) returns
				// false.
				isClickFeedBack = true;
				if (LoginHandleManager.getInstance().isLogin(this)) {
					createFeedBackDialog();
				}
				break;
			case R.id.recommend_layout:
				if (LoginHandleManager.getInstance().isLogin(this)) {
					reCommend();
				}
				break;
			case R.id.clear_layout:
				clearCache();
				break;
			case R.id.setting_update_layout:
				// Three outcomes: no update needed gives one toast, an update already in process
				// gives another, otherwise a fresh update check starts.
				if (RBTApplication.getInstance().getSystemConfig().isNeedUpdate()) {
					if (RBTApplication.getInstance().getUserCookies().getIsUpdateProcess()) {
						ToastUtils.showCustomeToast(this, R.string.setting_update_inprocess, 0);
					} else {
						upDate();
					}
				} else {
					ToastUtils.showCustomeToast(this, R.string.setting_update_toast, 0);
				}
				break;
			case R.id.logout:
				if (LoginHandleManager.getInstance().isLogin(this)) {
					logout();
				}
				break;
			case R.id.setting_about_layout:
				about();
				break;
			case R.id.exist_app:
				existApp();
				break;
			}
		}
	}

	/**
	 * Each dialog is built on first use and kept; the id passed here (100006) is what doOk
	 * receives to route the confirm to logoutAssure.
	 */
	private void logout() {
		if (mLogoutDialog == null) {
			facade = Context.getInstance().getDatabaseFacade();
			mLogoutDialog = new LogoutDialog(this, this, 100006);
		}
		mLogoutDialog.show();
	}

	private void clearCache() {
		if (mCacheDialog == null) {
			facade = Context.getInstance().getDatabaseFacade();
			// Id 100001 routes the confirm to clearCacheAssure, which uses the facade assigned
			// just above.
			mCacheDialog = new ClearCacheDialog(this, this, 100001);
		}
		mCacheDialog.show();
	}

	private void existApp() {
		if (mExistDialog == null) {
			facade = Context.getInstance().getDatabaseFacade();
			// Id 100007 routes the confirm to existAppAssure.
			mExistDialog = new ExistAppDialog(this, this, 100007);
		}
		mExistDialog.show();
	}

	private void about() {
		if (aboutDialog == null) {
			aboutDialog = new RbtAboutDialog(this, 110001);
		}
		aboutDialog.show();
	}

	private void upDate() {
		// Builds a new update manager on each tap; the false argument is passed through to
		// sendCheckUpdate unchanged.
		new UpdateHandleManager(this, getApplicationContext()).sendCheckUpdate(false);
	}

	/**
	 * Records the share as a user operation, then opens the system chooser for an ACTION_SEND of
	 * plain text built from the recommend string resource.
	 */
	private void reCommend() {
		UserOperationManager.getInstance().sendUserOperation(1, null, null);
		Intent intent = new Intent(Intent.ACTION_SEND);
		// NEW_TASK is set on the inner send intent; the chooser built from it is what
		// startActivity receives.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.setting_recommend_info));
		intent.setType("text/*");
		startActivity(Intent.createChooser(intent, getResources().getString(R.string.setting_recommend)));
	}

	private void createFeedBackDialog() {
		if (mFeedbackDialog == null) {
			mFeedbackDialog = new FeedBackDialog(this, 100005);
		}
		mFeedbackDialog.show();
	}

	public static MyMusicActivity getInstance() {
		return mInstance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The static instance is set before anything else so that getInstance returns this screen
		// even while the rest of onCreate runs.
		mInstance = this;
		String sid = LoginHandleManager.getInstance().getSid();
		// Prefetches the user's ring-back tones only when a session id exists; a null or blank sid
		// skips the request.
		if (!StringUtils.isBlank(sid)) {
			BeCalledManager.getInstance().requestMyRBTInHome(sid, false, false);
		}

		accountBroadCast = new AccountInfoReceiver();
		IntentFilter accountFilter = new IntentFilter(ACCOUNT_INFO_ACTION);
		registerReceiver(accountBroadCast, accountFilter);
		// The layout must be set before initViews, because every findViewById there depends on it.
		setContentView(R.layout.launcher);
		initViews();
		mDefaultKeySsb = new SpannableStringBuilder();
		Selection.setSelection(mDefaultKeySsb, 0);
		mUserInfoChangedObserver = new MusicUserInfoChangedObserver(LOG_TAG);
		QueryAccountInfoManager.registerUserInfoChangedObserver(mUserInfoChangedObserver, this);

		RBTApplication.SystemConfig config = RBTApplication.getInstance().getSystemConfig();
		BranchConfig branchConfig = config.getBranchConfig();
		// The first-use guide shows at most once: the "first_login_Show" flag defaults to true,
		// and after the dialog is shown it is written as false with a synchronous commit.
		if (branchConfig.isShowMyMusicFirstHelper()) {

			SharedPreferences mSharedPreferences = getSharedPreferences(MODE, MODE_PRIVATE);
			boolean firstIn = mSharedPreferences.getBoolean("first_login_Show", true);
			if (firstIn) {
				Dialog guideDialog = creatGuideDialog(config);
				guideDialog.show();
				mSharedPreferences.edit().putBoolean("first_login_Show", false).commit();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each teardown step is guarded by a null check, so a screen whose setup stopped part way
		// can still be destroyed.
		if (accountBroadCast != null) {
			unregisterReceiver(accountBroadCast);
		}
		if (mUserInfoChangedObserver != null) {
			QueryAccountInfoManager.removeUserInfoChangedObserver(mUserInfoChangedObserver);
		}
		if (this.mViewMediator != null)
			this.mViewMediator.unregisterReceiver();
		// Removes the mediator by the name "SceneHomeMediator"; setHomeScene registers a new one
		// each time the screen is created.
		Facade.getInstance().removeMediator("SceneHomeMediator");
	}

	/**
	 * Debounces clicks: the first call returns true and closes the gate for 500 ms. Example: taps
	 * at 0 ms and 200 ms, only the first acts; a third tap at 600 ms acts again.
	 */
	private boolean isCanClick() {
		if (mClickEnable) {
			mClickEnable = false;
			mClickEnableHandler.sendEmptyMessageDelayed(CLICK_ENABLE_MESSAGE, DELAY_TIME_CLICK_ENABLE);
			return true;
		}
		return false;
	}

	static final int DEFAULT_SCREN = 0;

	/**
	 * Looks up the header views on every call, so it can run before or after initViews' other
	 * lookups; a logged-out user gets the placeholder header, otherwise setDefaultHead fills it.
	 */
	private void setHomeImage() {
		headImageBtn = (ImageView) findViewById(R.id.home_accountinfo_headimage);
		nickNameOrNumber = (TextView) findViewById(R.id.home_accountinfo_nickname);
		UserSignature = (TextView) findViewById(R.id.home_accountinfo_signature);
		if (!LoginHandleManager.getInstance().isLogin()) {
			setUnLoginEver();
		} else {
			setDefaultHead();
		}
	}

	private void setDefaultHead() {
		// 查询用户是否更换手机号码
		currentPhoneImsi = Util.getImsiInfo(RBTApplication.getInstance());
		imsiFromSave = SharedPreferencesUtil.getStringValue(this, "rbt_login_sid");
		accountInfo = QueryAccountInfoManager.getUserInfo(this);
		phoneNumber = SharedPreferencesUtil.getPhoneNumber(this, GlobalConstant.AES_KEY);
		imageUrl = QueryAccountInfoManager.getImageUrl(this);
		// Copies the URL into the static field read by getSlideMenuView.
		mHeadImgUrl = imageUrl;
		if ((imsiFromSave != null && currentPhoneImsi != null && !currentPhoneImsi.equals(imsiFromSave))
				|| StringUtils.isBlank(phoneNumber)) {
			setUnLoginEver();
		} else {
			if (phoneNumber != null) {
				// The fallback branch runs when there is account info whose nickname (index 0),
				// signature (index 3) and image URL are all blank, or when there is no account
				// info and no image URL; it shows the phone number and the no-account signature.
				if (accountInfo != null && StringUtils.isBlank(accountInfo[0])
						&& StringUtils.isBlank(imageUrl) && StringUtils.isBlank(accountInfo[3])
						|| accountInfo == null && StringUtils.isBlank(imageUrl)) {

					setLoginHeadImage();
					setFirstLoginNumber();
					setLoginSignature();
				} else {
					// If accountInfo is null but an image URL exists, neither branch changes any
					// view, so the header keeps what it last showed.
					if (accountInfo != null) {
						if (!StringUtils.isBlank(accountInfo[0])) {
							nickNameOrNumber.setText(accountInfo[0]);
						} else {
							setFirstLoginNumber();
						}
						if (!StringUtils.isBlank(imageUrl)) {
                            // When isLocalDemo() is true the URL is never loaded and the default
                            // drawable is shown instead.
                            boolean isLocalDemo=isLocalDemo();
                            if (!isLocalDemo) {
                                ApplicationImageLoader
                                    .getInstance()
                                    .displayImageWithDiscAndRam(
                                        imageUrl,
                                        headImageBtn,
                                        R.drawable.slidingmenu_header_default);
                            }
                            else {
                                headImageBtn
                                    .setImageDrawable(getResources()
                                        .getDrawable(R.drawable.slidingmenu_header_default));
							}
						} else {
							setLoginHeadImage();
						}
						if (!StringUtils.isBlank(accountInfo[3])) {
							UserSignature.setText(accountInfo[3]);
						} else {
							setLoginSignature();
						}
					} 
				}
			}
		}
	}

	private void setUnLoginEver() {
                // Clears the stored image URL so a later setDefaultHead cannot show the previous
                // user's picture.
                QueryAccountInfoManager.setImageUrl(this, null);
		// This sets the background, not the image drawable, so an image loaded earlier into
		// headImageBtn stays visible over it.
		headImageBtn.setBackgroundResource(R.drawable.slidingmenu_header_default);
		nickNameOrNumber.setText(this.getString(R.string.home_unlogin_up));
		UserSignature.setText(this.getString(R.string.home_unlogin_down));
		UserSignature.setTextColor(getResources().getColor(R.color.Gray_999999));
	}

	private void setFirstLoginNumber() {
		nickNameOrNumber.setText(phoneNumber);
	}

	/**
	 * Must run after setHomeImage, which assigns headImageBtn; initViews calls them in that order.
	 */
	private void setHomeImageListener() {
		headImageBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumpToPage();
			}
		});
	}

	private void setLoginHeadImage() {
	}

	private void setLoginSignature() {
		UserSignature.setText(this.getString(R.string.home_login_no_account));
		UserSignature.setTextColor(getResources().getColor(R.color.Gray_999999));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// While a login is in process the failed flag is cleared and "loading" shown; otherwise
		// the header is rebuilt only when returning from the account page, and that one-shot flag
		// is reset first.
		if(RBTApplication.getInstance().getUserCookies().isLoginProcess()){
			RBTApplication.getInstance().getUserCookies().setIsLoginFailed(false);
			nickNameOrNumber.setText(this.getString(R.string.login_loading));
		}else
		if(RBTApplication.getInstance().getUserCookies().getIsFromUserAccountPage()){
			RBTApplication.getInstance().getUserCookies().setIsFromUserAccountPage(false);
			setHomeImage();
		}
		// Counts and the club badge refresh on every resume, and the badge only while logged in.
		updateItemMusicsCount();
		if (LoginHandleManager.getInstance().isLogin()) {
			updateMusicClubLeve();
		}
		if (mViewMediator != null) {
			mViewMediator.refreshMediator();
		}
		// Registers this screen for music-club results on every resume; the matching callback
		// re-reads the club level.
		MusicClubManager.getInstance().addManageMusicCallBack(this);
	}

	private void updateMusicClubLeve() {
		// Starts a query with code 5; the level read below comes from the stored "MiguLevel"
		// value, not from this call's result.
		QueryAccountInfoManager.getInstance().isRbtUser(5);
		int level = 0;
		String MiguLevel = SharedPreferencesUtil.getStringValue(this, "MiguLevel");
		if (MiguLevel != null && !"".equals(MiguLevel)) {
			// A missing or empty stored value leaves level at 0, which hides the badge.
			level = StringUtils.parseInt(MiguLevel, true);
		}
		if (level == 0) {
			musicClubImg.setVisibility(View.GONE);
			musicClubTxt.setVisibility(View.GONE);
		} else {
			musicClubImg.setVisibility(View.VISIBLE);
			musicClubTxt.setVisibility(View.VISIBLE);
			// Levels 1 to 3 pick their own icon and text; any other non-zero level makes the views
			// visible without changing their content.
			switch (level) {
			case 1:
				musicClubImg.setImageResource(R.drawable.club_normal);
				musicClubTxt.setText(R.string.mymusic_club_normal);
				break;
			case 2:
				musicClubImg.setImageResource(R.drawable.club_high);
				musicClubTxt.setText(R.string.mymusic_club_high);
				break;
			case 3:
				musicClubImg.setImageResource(R.drawable.club_vip);
				musicClubTxt.setText(R.string.mymusic_club_vip);
				break;
			}
		}
	}

	private void updateItemMusicsCount() {
		// Both counts are stored as strings in the default preferences under "localsum" and
		// "fov_sum", and "0" is shown when a key is absent.
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
		String locasum = shared.getString("localsum", "0");
		localCount.setText(locasum);
		String fav_sum = shared.getString("fov_sum", "0");
		favouriteCount.setText(fav_sum);
	}

	@Override
	public void doResume() {
		// Same login-in-process check as onResume; otherwise the header is built once on the first
		// resume after a phone number is stored, tracked by the "first_login" flag.
		if(RBTApplication.getInstance().getUserCookies().isLoginProcess()){
			RBTApplication.getInstance().getUserCookies().setIsLoginFailed(false);
			nickNameOrNumber.setText(this.getString(R.string.login_loading));
		}else{
			SharedPreferences mSharedPreferences = getSharedPreferences(MODE, MODE_PRIVATE);
			phoneNumber = SharedPreferencesUtil.getPhoneNumber(this, GlobalConstant.AES_KEY);
			boolean firstGet = mSharedPreferences.getBoolean("first_login", true);
			if (firstGet && phoneNumber != null) {
				setHomeImage();
				mSharedPreferences.edit().putBoolean("first_login", false).commit();
			}
			if(RBTApplication.getInstance().getUserCookies().getIsFromUserAccountPage()){
				RBTApplication.getInstance().getUserCookies().setIsFromUserAccountPage(false);
				setHomeImage();
			}
		}
		
	}

	private void startPage() {
		Intent intent = new Intent();
		intent.setClass(this, MyRBTMainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		// Started for a result with request code 1.
		startActivityForResult(intent, 1);
	}

	@Override
	protected void initViews() {
		// Order matters: setHomeImage finds the header views, setHomeScene registers the mediator,
		// and setHomeImageListener needs headImageBtn from the first call.
		setHomeImage();
		setHomeScene();
		setHomeImageListener();
		mFeedbackLayout = (RelativeLayout) findViewById(R.id.feedback_layout);
		mSleepLayout = (RelativeLayout) findViewById(R.id.sleep_layout);
		mRecommendLayout = (RelativeLayout) findViewById(R.id.recommend_layout);
		mUpdateLayout = (RelativeLayout) findViewById(R.id.setting_update_layout);
		mAboutLayout = (RelativeLayout) findViewById(R.id.setting_about_layout);
		newUpdateRemind = (ImageView) findViewById(R.id.update_image);
		mClearLayout = (RelativeLayout) findViewById(R.id.clear_layout);
		mLogoutLayout = (RelativeLayout) findViewById(R.id.logout);
		exist_app = findViewById(R.id.exist_app);

		// Runs after the row lookups above, since it sets listeners on those fields.
		bindListener();

		PackageInfo packageInfo = PhoneInfoUtils.getVersionInfo(this);
		currentVerCode = packageInfo.versionName;
		isHaveNewVersionNeedUpdate = UpdateHandleManager.getNewUpdateVer(this);
		// The update dot shows when a newer version name is stored and differs from the installed
		// one. Example: installed "1.0" and stored "1.1" show it; equal names or nothing stored
		// leave it as the layout set it.
		if (isHaveNewVersionNeedUpdate != null && !currentVerCode.equals(isHaveNewVersionNeedUpdate)) {
			newUpdateRemind.setVisibility(View.VISIBLE);
		}

		favouriteItem = findViewById(R.id.rbt_store);
		favouriteCount = (TextView) findViewById(R.id.tv_store);

		localItem = findViewById(R.id.my_rbt);
		localCount = (TextView) findViewById(R.id.tv_local);

		// Seeds the counts once here; updateItemMusicsCount repeats the same reads on every
		// resume.
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
		String locasum = shared.getString("localsum", "0");
		String fav_sum = shared.getString("fov_sum", "0");
		favouriteCount.setText(fav_sum);
		localCount.setText(locasum);

		favouriteItem.setOnClickListener(this);
		localItem.setOnClickListener(this);
		RBTApplication.SystemConfig config = RBTApplication.getInstance().getSystemConfig();

		BranchConfig branchConfig = config.getBranchConfig();
		// The branch config can hide the local-music entry; it stays bound to the click listener
		// but cannot be tapped while gone.
		if(branchConfig.isHideLocalMusic()){
			localItem.setVisibility(View.GONE);
		}
		
		musicClubImg = (ImageView) findViewById(R.id.mymusic_club_icon);
		musicClubTxt = (TextView) findViewById(R.id.mymusic_club_text);
	}

	private void setHomeScene() {
		// The mediator wraps the whole window's decor view and is registered in the global facade;
		// onDestroy removes it by name.
		mViewMediator = new SceneHomeMediator(getWindow().getDecorView());
		Facade.getInstance().registerMediator(mViewMediator);

	}

	@Override
	public void bindListener() {
		mFeedbackLayout.setOnClickListener(this);
		mSleepLayout.setOnClickListener(this);
		mRecommendLayout.setOnClickListener(this);
		mAboutLayout.setOnClickListener(this);
		mUpdateLayout.setOnClickListener(this);
		mClearLayout.setOnClickListener(this);
		mLogoutLayout.setOnClickListener(this);
		exist_app.setOnClickListener(this);
	}

	/**
	 * Chooses the local or branch guide layout from config.isLocalDemo() and shows it full screen;
	 * a tap anywhere on the content dismisses it.
	 */
	private Dialog creatGuideDialog(RBTApplication.SystemConfig config) {
		MessageParent msgParent = new MessageParent();

		View v ;
		if(config.isLocalDemo()){
			v = LayoutInflater.from(this).inflate(R.layout.base_login_guide_local, null);
		}else{
			v = LayoutInflater.from(this).inflate(R.layout.base_login_guide_branch1, null);
		}

		final Dialog dialog = msgParent.createDialog(v, this);
		msgParent.setDialogLocation(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, DEFAULT_SCREN, DEFAULT_SCREN);
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismisses only a showing dialog, so a second tap during dismissal does nothing;
				// removeDialog is called with both layout ids.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					removeDialog(R.layout.base_login_guide_local);
					removeDialog(R.layout.base_login_guide_branch1);
				}
			}
		});
		return dialog;
	}

	@Override
	protected int getActivityLayout() {
		return R.layout.launcher;
	}

	@Override
	public void loginSuccessCallBack(String desc) {
		// A successful login rebuilds the whole header; failure or cancel only resets the name
		// line to the logged-out text.
		setHomeImage();
	}

	@Override
	public void loginFailedCallBack() {
		nickNameOrNumber.setText(this.getString(R.string.home_unlogin_up));
	}

	@Override
	public void loginCancelCallBack() {
		nickNameOrNumber.setText(this.getString(R.string.home_unlogin_up));
	}

	/**
	 * 为SlidingMenu提供主界面item图.
	 * 
	 * @param view
	 * @param isSelectedHomeUI
	 * @return
	 */
	public static View getSlideMenuView(View view, Boolean isSelectedHomeUI) {

		// Inflated against the application context, so this static method works without a live
		// activity.
		View convertView = LayoutInflater.from(RBTApplication.getInstance()).inflate(
				R.layout.sliding_menu_list_big_item, null);
		convertView.findViewById(R.id.bottom_line).setVisibility(View.VISIBLE);
		TextView mMenuText = (TextView) convertView.findViewById(R.id.big_item_menu_text);
		mMenuText.setText(R.string.my_music_context_menu_mymusic);
		mMenuText.setSelected(isSelectedHomeUI);

		ImageView headImageBtn = (ImageView) convertView.findViewById(R.id.headimage);
		ImageView expand = (ImageView) convertView.findViewById(R.id.big_item_menu_expand);

		// The remote head image is loaded only while logged in and a URL has been cached;
		// otherwise the default drawable is used.
		if (mHeadImgUrl != null && LoginHandleManager.getInstance().isLogin()) {
			ApplicationImageLoader.getInstance().displayImageWithDiscAndRam(mHeadImgUrl, headImageBtn,
					R.drawable.slidingmenu_header_default);
		} else {
			headImageBtn.setImageResource(R.drawable.slidingmenu_header_default);
		}
		headImageBtn.setSelected(true);
		// The selected state switches the arrow icon, text colour, shadow colour and background
		// between the two colour sets.
		if (isSelectedHomeUI) {
			expand.setImageResource(R.drawable.base_slidingmenu_music_expand_selected);
			mMenuText.setTextColor(Color.parseColor("#ffffff"));
			mMenuText.setShadowLayer(0, 0, -1, R.color.menu_list_item_text_shadow_selected_color);
			convertView.setBackgroundColor(RBTApplication.getInstance().getResources()
					.getColor(R.color.menu_list_item_selected_color));
		} else {
			expand.setImageResource(R.drawable.base_slidingmenu_music_expand);
			mMenuText.setTextColor(Color.parseColor("#999999"));
			mMenuText.setShadowLayer(0, 0, -1, R.color.menu_list_item_text_shadow_default_color);
			convertView.setBackgroundColor(RBTApplication.getInstance().getResources()
					.getColor(R.color.menu_list_item_default_color));
		}
		return convertView;
	}

	@Override
	public void manageMusicAccountSuccess(int actionId) {
		updateMusicClubLeve();
	}

	@Override
	public void manageMusicAccountFailed() {

	}

	@Override
	public boolean doOk(RBTTwoButtonDialog dialog, int id) {
		// Separate if checks on the id the dialog was built with: 100001 clears the cache, 100006
		// logs out, 100007 exits; any other id does nothing, and false is always returned.
		if (id == 100001)
		{
			clearCacheAssure();
			ToastUtils.showCustomeToast(this, R.string.clear_cache_scuess, 1);
		}
		if (id == 100006)
		{
			logoutAssure();
		}
		if (id == 100007)
		{
			existAppAssure();
		}
		return false;
	}

	private void clearCacheAssure() {
		// The dialog is dismissed first; the directory cleanup and table delete then run on the
		// calling thread.
		mCacheDialog.dismiss();
		String rootDir = Environment.getExternalStorageDirectory().getPath();
		String imagePath = rootDir + "/softclient/image_cache/";
		File imageCach = new File(imagePath);
		if (imageCach.exists()) {
			// Deletes the direct entries of each cache directory; a subdirectory that still holds
			// files is not removed, and listFiles returning null is skipped.
			File[] currentFiles = imageCach.listFiles();
			if (currentFiles != null) {
				for (int i = 0; i < currentFiles.length; i++) {
					currentFiles[i].delete();
				}
			}
		}

		String musicPath = rootDir + "/softclient/download_music";
		File musicCach = new File(musicPath);
		if (musicCach.exists()) {
			File[] musicFiles = musicCach.listFiles();
			if (musicFiles != null) {
				for (int i = 0; i < musicFiles.length; i++) {
					musicFiles[i].delete();
				}
			}
		}
		// Rows are deleted only if the table exists, and any failure of the delete is ignored.
		if (tabbleIsExist(TAB_NAME)) {
			String sql = "delete from DownloadItem;";
			try {
				facade.execSQL(sql);
			} catch (Exception e) {
			}
		}
	}

	// 判断表格是否存在
	public boolean tabbleIsExist(String tableName) {
		// Returns true only when sqlite_master counts at least one table with the trimmed name; a
		// null name, an empty cursor or any exception gives false.
		boolean result = false;
		if (tableName == null) {
			return false;
		}
		Cursor cursor = null;
		try {
			String sql = "select count(*) as c from Sqlite_master  where type ='table' and name =? ";
			cursor = facade.rawQuery(sql, new String[] { tableName.trim() });
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}
		} catch (Exception e) {
			e.getStackTrace();
		} finally {
			// The cursor is closed in finally so it is released on both the success and the
			// exception paths.
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	private void logoutAssure() {
		mLogoutDialog.dismiss();
		// Application data is cleaned before setDefaultHead runs, so the header is rebuilt from
		// the cleared stored values; the application's onCreate is then run again.
		DataCleanManager.cleanApplicationData(this);
		setDefaultHead();
		RBTApplication application = (RBTApplication) getApplication();
		application.onCreate();
		Toast.makeText(this, R.string.success_logout, Toast.LENGTH_SHORT).show();
	}

	private void existAppAssure() {
		mExistDialog.dismiss();
		// Hands exit to the activity manager, which closes the app's activities.
		MyActivityManager.getScreenManager().exitApplication();
	}

	private class AccountInfoReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(android.content.Context context, Intent intent) {
			String action = intent.getAction();
			// Only the account-info action is acted on, and it rebuilds the header from stored
			// values.
			if (action.equals(ACCOUNT_INFO_ACTION)) {
				setHomeImage();
			}
		}
	}

	private class MusicUserInfoChangedObserver extends QueryAccountInfoManager.UserInfoChangedObserver {
		public MusicUserInfoChangedObserver(String tag) {
			super(tag);
		}

		@Override
		public void onUserImgChanged(String url) {
			// A null URL becomes "" before loading, and the static copy used by the sliding menu
			// is updated too.
			mHeadImgUrl = (url == null ? "" : url);
			imageUrl = mHeadImgUrl;
			ApplicationImageLoader.getInstance().displayImageWithDiscAndRam(mHeadImgUrl, headImageBtn,
					R.drawable.slidingmenu_header_default);
		}

	}

}
