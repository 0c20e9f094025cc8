/*
 * Hosts a local-music browser in which a category selector, built in code in the top bar, chooses
 * between all music, folder, singer and download lists, and each choice replaces the fragment in
 * the container. Fragments report back through the two callback interfaces: a folder or singer
 * click stacks a filtered music fragment, hides the selector and shows the param as a title, and
 * back navigation pops it and restores the selector. The arrow button's drawable follows
 * mIsCategoryPullDown, which the arrow and the selector toggle and popup dismissal resets. The
 * mini player posts to mMiniPlayerHandler so the visible song list redraws. initViews must run
 * before initCategoryer because the arrow and selector are added to mTopBarLayout, which
 * initTopBar looks up.
 */
package com.lanretix.softclient.rbt.baseline.ui.localmusic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.softclient.common.download.data.DownloadItem;
import com.huawei.softclient.common.util.log.LogX;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.model.Music;
import com.lanretix.softclient.rbt.baseline.ui.onlinemusic.MusicOnlineMainActivity;
import com.lanretix.softclient.rbt.baseline.util.MyActivityManager;
import com.lanretix.softclient.rbt.baseline.widget.CatogarySelector;
import com.lanretix.softclient.rbt.baseline.widget.MusicControlWidget;
import com.lanretix.softclient.rbt.shanxi.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class LocalMusic2Activity extends FragmentActivity implements
		LocalFolderORSingerFragment.OnStateChange, LocalMusicORDownLoadFragment.OnStateChanged {

	/**
	 * The category ints double as list positions: onCatogarySelected passes the selector position
	 * straight to switchFragments, so the order of adds in initCategorySelector must stay music,
	 * folder, singer, download (0 to 3).
	 */
	public static final String ARG_KEY_MUSIC_TYPE = "musicType";
	public static final String ARG_KEY_MUSIC_PARAM = "musicTypeParam";
	public static final String ARG_KEY_CATEGORY_TYPE = "categoryType";
	public static final int GATEGORY_TYPE_MUSIC = 0;
	public static final int GATEGORY_TYPE_FOLDER = 1;
	public static final int GATEGORY_TYPE_SINGER = 2;
	public static final int GATEGORY_TYPE_DOWNLOAD = 3;
	private static final String TAG = "LocalMusic2Activity";

	private CatogarySelector mCategorySelector = null;
	/**
	 * Filled only in initCategorySelector, which onCreate calls once, so it holds four labels.
	 */
	private List<String> mCatogoryList = new ArrayList<String>();
	/**
	 * The music-list fragment whose data the handler refreshes; switchFragments sets it to null
	 * while folder, singer or download is shown, and switchToChildMusicFragment points it at the
	 * stacked child.
	 */
	private LocalMusicORDownLoadFragment mCurrentLocalMusicFrament = null;
	private Button mBackBtn = null;// 返回
	private Button rightImg;
	private boolean mIsCategoryerHide = false;
	/**
	 * True while the popup is taken to be open; it picks the down-arrow drawables over the
	 * up-arrow ones.
	 */
	private boolean mIsCategoryPullDown = false;
	private Button mLocalMusicPopupArrows = null;
	private MusicControlWidget mMiniPlayer = null;
	@SuppressLint("HandlerLeak")
	private Handler mMiniPlayerHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (111111 == msg.what) {
				if (mCurrentLocalMusicFrament != null) {
					mCurrentLocalMusicFrament.notifyDataSetChanged();
				}
				if (downloadFragment != null) {
					downloadFragment.notifyDataSetChanged();
				}
			}
		};
	};
	private RelativeLayout mMiniPlayerLayout = null;
	private TextView mTitleTxt = null;
	private RelativeLayout mTopBarLayout = null;

	/**
	 * Adding 0.5 before the int cast rounds positive results to the nearest pixel, e.g. 10 dp at
	 * density 1.5 gives 15.5 and then 15; negative inputs such as -70 truncate toward zero
	 * instead.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Called when the popup is dismissed, so the next click toggles the flag back to the open
	 * state.
	 */
	public void defaultArrowImage() {
		this.mIsCategoryPullDown = false;
		this.mLocalMusicPopupArrows.setBackgroundResource(R.drawable.common_popup_arrows);
	}

	@Override
	public void finish() {
		// Removes this activity from the manager's stack before finishing, and passes 0, 0 so no
		// exit animation plays.
		MyActivityManager.getScreenManager().popActivityWithoutFinish(this);
		super.finish();
		overridePendingTransition(0, 0);
	}

	@Override
	public void onItemClick(int type, String param) {
		switchToChildMusicFragment(type, param);
		updateBackBtn();
		updateChildMusicFragmentTitle(param);
	}

	@Override
	public void onSetRbt(String musicName) {
		// Both values go into the shared user cookies before the online screen starts, so they are
		// already set when it opens.
		RBTApplication.getInstance().getUserCookies()
				.setFromLocalMusicDemo(true);
		RBTApplication.getInstance().getUserCookies()
				.setLocalMusicName(musicName);
		Intent i = new Intent();
		i.setClass(this, MusicOnlineMainActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(i);
	}

	/**
	 * Uses add plus addToBackStack rather than replace, so the folder or singer list stays
	 * underneath and popBackStack reveals it. Its arguments come from a fresh Intent holding only
	 * these two extras, not from the activity's intent.
	 */
	public void switchToChildMusicFragment(int type, String param) {
		LocalMusicORDownLoadFragment localMusicFragment = new LocalMusicORDownLoadFragment();
		mCurrentLocalMusicFrament = localMusicFragment;
		Intent intent = new Intent();
		intent.putExtra(ARG_KEY_CATEGORY_TYPE, type);
		intent.putExtra(ARG_KEY_MUSIC_PARAM, param);
		localMusicFragment.setArguments(intent.getExtras());
		FragmentTransaction transacton = this.getSupportFragmentManager()
				.beginTransaction();
		transacton.add(R.id.fragment_container, localMusicFragment);
		transacton.addToBackStack(null);
		transacton.commit();
	}

	public void turnCategoryArrowImage() {
		this.mIsCategoryPullDown = !this.mIsCategoryPullDown;
		this.mLocalMusicPopupArrows.setBackgroundResource(this.mIsCategoryPullDown ? R.drawable.common_podown_arrows
				: R.drawable.common_popup_arrows);
	}

	/**
	 * Only resolves the top-bar views here; switchFragments in onCreate sets the fragment that is
	 * actually shown.
	 */
	protected void initViews() {
		LocalMusicORDownLoadFragment localMusicFragment = new LocalMusicORDownLoadFragment();
		mCurrentLocalMusicFrament = localMusicFragment;
		initTopBar();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyActivityManager.getScreenManager().pushActivity(this);
		setContentView(R.layout.localmusic_2activity);
		initViews();
		// Opens on the download category when any download is active, otherwise on all music, and
		// passes the same index to the selector so its label matches the fragment.
		if (isDownLoading()) {
			switchFragments(GATEGORY_TYPE_DOWNLOAD);
			initCategoryer(GATEGORY_TYPE_DOWNLOAD);
		} else {
			switchFragments(GATEGORY_TYPE_MUSIC);
			initCategoryer(GATEGORY_TYPE_MUSIC);
		}
		mMiniPlayerLayout = (RelativeLayout) findViewById(R.id.mini_player);
		// Built last in onCreate; onResume, which runs after onCreate, calls playerState on it.
		mMiniPlayer = new MusicControlWidget(this, mMiniPlayerLayout, mMiniPlayerHandler);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyActivityManager.getScreenManager().popActivityWithoutFinish(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The analytics calls run only when the system config enables them, and onPause checks the
		// same flag.
		if(RBTApplication.getInstance().getSystemConfig().isUseUmeng()){
		MobclickAgent.onResume(this);
		}
		mMiniPlayer.playerState();

	}

	@Override
	protected void onPause() {
		super.onPause();
		if(RBTApplication.getInstance().getSystemConfig().isUseUmeng()){
		MobclickAgent.onPause(this);
		}
	}

	private void hideCategoryer() {
		this.mIsCategoryerHide = true;
		this.mLocalMusicPopupArrows.setVisibility(View.GONE);
		mCategorySelector.setVisibility(View.GONE);
	}

	private void initCategoryer(int tpye) {
		initCategoryPopupArrows();
		initCategorySelector(tpye);
	}

	private void initCategoryPopupArrows() {
		// The arrow gets a -70 dp left margin to the right of the selector, which pulls it back
		// into the selector's 70 dp right padding so it sits inside the selector's area.
		this.mLocalMusicPopupArrows = new Button(this);
		this.mLocalMusicPopupArrows.setId(R.string.local_music_popup_arrows);
		this.mLocalMusicPopupArrows.setWidth(dip2px(this, 10));
		this.mLocalMusicPopupArrows.setHeight(dip2px(this, 10));
		this.mLocalMusicPopupArrows.setBackgroundResource(R.drawable.common_popup_arrows);
		RelativeLayout.LayoutParams rplocalMusicPopupArrows = new RelativeLayout.LayoutParams(
				dip2px(this, 10), dip2px(this, 10));
		rplocalMusicPopupArrows.setMargins(dip2px(this, -70), dip2px(this, 10),
				0, dip2px(this, 10));
		rplocalMusicPopupArrows.addRule(RelativeLayout.RIGHT_OF,
				R.id.catogary_selector);
		rplocalMusicPopupArrows.addRule(RelativeLayout.ALIGN_BOTTOM,
				R.id.catogary_selector);
		this.mTopBarLayout.addView(this.mLocalMusicPopupArrows,
				rplocalMusicPopupArrows);
		this.mLocalMusicPopupArrows.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						mIsCategoryPullDown = !mIsCategoryPullDown;
						mLocalMusicPopupArrows
								.setBackgroundResource(mIsCategoryPullDown ? R.drawable.common_podown_arrows
										: R.drawable.common_popup_arrows);
						mCategorySelector.initPopWindow();
					}
				});
		mLocalMusicPopupArrows.setOnTouchListener(new View.OnTouchListener() {
					// Returning false leaves the event unconsumed, so the click listener above
					// still fires; DOWN shows the highlighted drawable and UP restores the normal
					// one for the current flag.
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							updatePopupArrowsH();
						} else if (event.getAction() == MotionEvent.ACTION_UP) {
							updatePopupArrows();
						}
						return false;
					}
				});
	}

	/**
	 * The selector's own click and its popup click listener both toggle the flag and open the
	 * popup, and dismissal resets the flag, which keeps the arrow in step however the popup
	 * closes.
	 */
	private void initCategorySelector(int type) {
		this.mCategorySelector = new CatogarySelector(this);
		mCategorySelector.setPadding(dip2px(this, 50), dip2px(this, 5),
				dip2px(this, 70), dip2px(this, 5));
		mCategorySelector.setId(R.id.catogary_selector);
		mCategorySelector.setPopupWindowOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						turnCategoryArrowImage();
						mCategorySelector.initPopWindow();
					}
				});
		mCategorySelector.setPopupWindowOnDismissListener(new PopupWindow.OnDismissListener() {
					public void onDismiss() {
						defaultArrowImage();
					}
				});
		mCategorySelector.init();
		Resources r = getResources();
		// This order fixes the position-to-category mapping described at the constants.
		this.mCatogoryList.add(r
				.getString(R.string.localmusic_allmusic_string));
		this.mCatogoryList.add(r.getString(R.string.localmusic_folder_string));
		this.mCatogoryList.add(r.getString(R.string.localmusic_singer_string));
		this.mCatogoryList.add(r.getString(R.string.downLoad));
		mCategorySelector.initCatogaryList(this.mCatogoryList, type);
		RelativeLayout.LayoutParams rpCatogarySelector = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rpCatogarySelector.addRule(RelativeLayout.CENTER_IN_PARENT);
		this.mTopBarLayout.addView(mCategorySelector, rpCatogarySelector);
		mCategorySelector.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						turnCategoryArrowImage();
						mCategorySelector.initPopWindow();
					}
				});
		this.mCategorySelector
				.setOnCatogarySelectedListener(new CatogarySelector.OnCatogarySelectedListener() {
					public void onCatogarySelected(int position) {
						LogX.getInstance().d(TAG, "onCatogarySelected position " + position);
						// The position is used directly as the category type; a position outside 0
						// to 3 falls to the all-music default.
						switchFragments(position);
					}

					public void onCatogaryTouched(boolean touch) {
						// Mirrors the arrow's own touch handling, so touching the selector also
						// highlights the arrow.
						if (touch)
							updatePopupArrowsH();
						else {
							updatePopupArrows();
						}
					}
				});
	}

	/**
	 * The finishing listener is used while no child fragment is stacked; updateBackBtn swaps it
	 * for one that pops, and onBackBtnClick swaps it back.
	 */
	private void initNoSlidingBackBtn() {
		this.mBackBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						LocalMusic2Activity.this.finish();
						LocalMusic2Activity.this.overridePendingTransition(0, 0);
					}
				});
	}

	private void initTopBar() {
		this.mBackBtn = ((Button) findViewById(R.id.back_img));
		rightImg = (Button) findViewById(R.id.right_img);
		rightImg.setVisibility(View.INVISIBLE);
		this.mTitleTxt = ((TextView) findViewById(R.id.title_txt));
		this.mTitleTxt.setVisibility(View.GONE);
		this.mTopBarLayout = ((RelativeLayout) findViewById(R.id.local_music_topbar));
		initNoSlidingBackBtn();
	}

	private void recoverCategoryer() {
		this.mTitleTxt.setVisibility(View.GONE);
		showCategoryer();
	}

	private void showCategoryer() {
		this.mIsCategoryerHide = false;
		this.mLocalMusicPopupArrows.setVisibility(View.VISIBLE);
		this.mCategorySelector.setVisibility(View.VISIBLE);
	}

	/**
	 * Uses replace without the back stack, so category switches are not undone by Back. Extras are
	 * written into the activity's own intent and kept across calls; the folder and singer cases do
	 * not reset ARG_KEY_MUSIC_PARAM, so they pass on whatever value the intent already holds.
	 */
	private void switchFragments(int position) {
		switch (position) {
			case GATEGORY_TYPE_MUSIC:
				LocalMusicORDownLoadFragment localMusicFragment = new LocalMusicORDownLoadFragment();
				mCurrentLocalMusicFrament = localMusicFragment;
				getIntent().putExtra(ARG_KEY_MUSIC_PARAM, "");
				getIntent().putExtra(ARG_KEY_CATEGORY_TYPE, GATEGORY_TYPE_MUSIC);
				localMusicFragment.setArguments(getIntent().getExtras());
				getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_container, localMusicFragment).commit();
				break;
			case GATEGORY_TYPE_FOLDER:
				LocalFolderORSingerFragment localFolderFragment = new LocalFolderORSingerFragment();
				mCurrentLocalMusicFrament = null;
				getIntent().putExtra(ARG_KEY_CATEGORY_TYPE, GATEGORY_TYPE_FOLDER);
				localFolderFragment.setArguments(getIntent().getExtras());
				getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_container, localFolderFragment)
				.commit();
				break;
			case GATEGORY_TYPE_SINGER:
				LocalFolderORSingerFragment localSingerFragment = new LocalFolderORSingerFragment();
				mCurrentLocalMusicFrament = null;
				getIntent().putExtra(ARG_KEY_CATEGORY_TYPE, GATEGORY_TYPE_SINGER);
				localSingerFragment.setArguments(getIntent().getExtras());
				getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_container, localSingerFragment)
				.commit();
				break;
			case GATEGORY_TYPE_DOWNLOAD:
				// Only this case assigns downloadFragment, and no other case clears it, so the
				// handler keeps refreshing it after a switch away.
				downloadFragment = new LocalMusicORDownLoadFragment();
				mCurrentLocalMusicFrament = null;
				getIntent().putExtra(ARG_KEY_MUSIC_PARAM, "");
				getIntent().putExtra(ARG_KEY_CATEGORY_TYPE, GATEGORY_TYPE_DOWNLOAD);
				downloadFragment.setArguments(getIntent().getExtras());
				getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_container, downloadFragment).commit();
				break;
			default:
				// Any other position, e.g. 4, shows the all-music list with type 0.
				LocalMusicORDownLoadFragment localMusicFragmentDefault = new LocalMusicORDownLoadFragment();
				mCurrentLocalMusicFrament = localMusicFragmentDefault;
				getIntent().putExtra(ARG_KEY_MUSIC_PARAM, "");
				getIntent().putExtra(ARG_KEY_CATEGORY_TYPE, GATEGORY_TYPE_MUSIC);
				localMusicFragmentDefault.setArguments(getIntent().getExtras());
				getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_container, localMusicFragmentDefault)
				.commit();
		}
	}

	private void updateBackBtn() {
		this.mBackBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						onBackBtnClick();
					}
				});
	}

	@Override
	public void onBackPressed() {
		// Only switchToChildMusicFragment adds back-stack entries, so a nonzero count means a
		// folder or singer child is showing and Back pops it instead of leaving.
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			onBackBtnClick();
		} else {
			super.onBackPressed();
		}
	}

	private void onBackBtnClick() {
		// popBackStack is asynchronous; the selector and back listener are restored right away and
		// do not wait for the pop to finish.
		getSupportFragmentManager().popBackStack();
		recoverCategoryer();
		initNoSlidingBackBtn();
	}

	private void updateChildMusicFragmentTitle(String param) {
		// The folder or singer name passed through onItemClick becomes the title while the
		// selector is hidden.
		this.mTitleTxt.setText(param);
		this.mTitleTxt.setVisibility(View.VISIBLE);
		hideCategoryer();
	}

	/**
	 * Sets the normal drawable for the current flag, undoing the highlight from
	 * updatePopupArrowsH.
	 */
	private void updatePopupArrows() {
		if (this.mIsCategoryPullDown)
			this.mLocalMusicPopupArrows
					.setBackgroundResource(R.drawable.common_podown_arrows);
		else
			this.mLocalMusicPopupArrows
					.setBackgroundResource(R.drawable.common_popup_arrows);
	}

	private void updatePopupArrowsH() {
		// Same choice as updatePopupArrows but with the highlighted drawables shown while a press
		// is held.
		if (this.mIsCategoryPullDown)
			this.mLocalMusicPopupArrows
					.setBackgroundResource(R.drawable.common_popdown_arrows_h);
		else
			this.mLocalMusicPopupArrows
					.setBackgroundResource(R.drawable.common_popup_arrows_h);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Only logs; without setIntent, getIntent still returns the intent that started the
		// activity.
		super.onNewIntent(intent);
		LogX.getInstance().d("", "zhou -- onNewIntent");
	}

	/**
	 * Set only by the download case of switchFragments and read by mMiniPlayerHandler.
	 */
	LocalMusicORDownLoadFragment downloadFragment;

	// true if any download is in state 0, 1, 2 or 6
	private boolean isDownLoading() {
		// The loop does not stop at the first match, but the result is the same: false for an
		// empty list, true if at least one item matches.
		boolean flag = false;
		for (Music m : MusicDownLoadMediator.getInstanc().getDownLoadMusic()) {
			DownloadItem di = m.getDownloadInfo();
			int state = di.getState();
			if (state == 1
					|| state == 2
					|| state == 0
					|| state == 6) {
				flag = true;
			}
		}
		return flag;
	}
}
