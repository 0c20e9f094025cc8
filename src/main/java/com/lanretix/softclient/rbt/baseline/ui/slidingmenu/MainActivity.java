/*
 * Runs the home screen: a ViewPager banner of ads with a row of dot indicators, plus buttons that
 * open the other sections of the app. On creation it asks the server for fresh ads, fills the
 * banner from ads cached in the database, and sizes the dots to match. A Handler posts adrunnable
 * every five seconds to move the banner forward, and a touch on the banner makes the next tick
 * skip one move. When the server replies, advertiseReqHandler replaces the cached rows and
 * rebuilds pageViews, the list the adapter, the runnable and the dots all read.
 */
package com.lanretix.softclient.rbt.baseline.ui.slidingmenu;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.huawei.softclient.common.util.StringUtils;
import com.huawei.tep.component.net.http.RequestParams;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.global.CommonResponseHandler;
import com.lanretix.softclient.rbt.baseline.global.RBTDatabaseFacade;
import com.lanretix.softclient.rbt.baseline.logic.request.AdvertiseRequest;
import com.lanretix.softclient.rbt.baseline.model.AdvertiseInfo;
import com.lanretix.softclient.rbt.baseline.model.AdvertisePicResp;
import com.lanretix.softclient.rbt.baseline.ui.BaseActivity;
import com.lanretix.softclient.rbt.baseline.ui.diyrbt.DIYRbtActivity;
import com.lanretix.softclient.rbt.baseline.ui.myrbt.MyRBTMainActivity;
import com.lanretix.softclient.rbt.baseline.ui.onlinemusic.MusicOnlineMainActivity;
import com.lanretix.softclient.rbt.baseline.ui.onlinemusic.SubCatagoryActivity;
import com.lanretix.softclient.rbt.baseline.ui.signaturezone.view.SignatureZoneMainActivity;
import com.lanretix.softclient.rbt.baseline.ui.update.UpdateHandleManager;
import com.lanretix.softclient.rbt.baseline.ui.wirelessmusic.MusicWirelessMainActivity;
import com.lanretix.softclient.rbt.baseline.util.MyActivityManager;
import com.lanretix.softclient.rbt.baseline.util.Util;
import com.lanretix.softclient.rbt.shanxi.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class MainActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set in onCreate and read through getInstance, including by the static updateClient.
	 */
	private static MainActivity mInstance;
	private ViewPager adviewPager;
	private LinearLayout group;
	/**
	 * Preference key holding the last update flag the server sent; sendAdRequest sends it back as
	 * the "updateflag" parameter.
	 */
	private static final String AD_UNDATEFLAG = "ad_main";

	/**
	 * Only ads whose adtype equals this value are shown in the banner.
	 */
	private static final int TYPE_RECOMMEND = 1;

	private ImageView[] imageViews;
	private ArrayList<AdvertiseInfo> pageViews;

	private AdPagerAdapter adapter;

	@SuppressWarnings("deprecation")
	private Parcelable state;

	/**
	 * Delay in milliseconds between automatic banner moves.
	 */
	private int runnableInterval = 5000;

	private Handler timeHandler = new Handler();

	/**
	 * Set by the banner's touch listener; adrunnable clears it and skips one move, so a swipe is
	 * not followed at once by an automatic jump.
	 */
	private boolean isadtouch = false;

	/**
	 * Snapshot of cached ads loaded from the database in onCreate; getrecommendAd filters it into
	 * pageViews.
	 */
	private ArrayList<AdvertiseInfo> pageViewsList;

	public static MainActivity getInstance() {
		return mInstance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before updateClient runs, since that method reaches this activity only
		// through getInstance.
		mInstance = this;

		setContentView(R.layout.activity_main);
		// 更新广告
		sendAdRequest();
		pageViews = new ArrayList<AdvertiseInfo>();
		adviewPager = (ViewPager) findViewById(R.id.pager);
		adapter = new AdPagerAdapter(this, pageViews);
		adviewPager.setAdapter(adapter);
		group = (LinearLayout) findViewById(R.id.dots);
		// First automatic move comes one interval after creation; after that adrunnable reposts
		// itself.
		timeHandler.postDelayed(adrunnable, runnableInterval);
		adviewPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				isadtouch = true;

				// Returning false leaves the touch unconsumed, so the ViewPager still handles the
				// swipe.
				return false;
			}
		});

		pageViewsList = new ArrayList<AdvertiseInfo>();
		// Loads the stored ads so the banner has content before any server reply arrives.
		AdvertiseInfo[] queryList = RBTDatabaseFacade.getInstance().query(null,
				AdvertiseInfo.class);
		if ((queryList != null) && (queryList.length != 0)) {
			for (int i = 0; i < queryList.length; i++) {
				pageViewsList.add(queryList[i]);
			}
		}
		// pageViews starts empty here, so it ends up holding either the cached type 1 ads or three
		// blank placeholders.
		getrecommendAd();
		adapter.notifyDataSetChanged();

		// One dot slot per initial page; the array is sized here and handleSuccess does not resize
		// it.
		imageViews = new ImageView[pageViews.size()];
		initDots();
		// 设置一个监听器，当ViewPager中的页面改变时调用
		adviewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int state) {
			}

			public void onPageScrolled(int position, float arg1, int arg2) {

			}

			public void onPageSelected(int position) {
				// 设置底部小点选中状态
				final int p = position % imageViews.length;
				// With a single page initDots creates no views, so every slot is null and the
				// selection change is ignored.
				if (imageViews[p] == null) {
					return;
				}
				for (int i = 0; i < imageViews.length; i++) {
					imageViews[p]
							.setBackgroundResource(R.drawable.page_indicator_focused);
					if (p == i) {
						continue;
					}
					imageViews[i]
							.setBackgroundResource(R.drawable.page_indicator);
				}
			}
		});
		// Skips the update check while an update is already in process.
		if (!RBTApplication.getInstance().getUserCookies()
				.getIsUpdateProcess()) {
			updateClient();
		}
	}

	/**
	 * Sends a check only when the system config says an update is needed and UpdateHandleManager
	 * reports the check flag for this activity.
	 */
	private static void updateClient() {
		if (RBTApplication.getInstance().getSystemConfig().isNeedUpdate()) {
			if (UpdateHandleManager.getIsCheckedUpdate(getInstance())) {
				UpdateHandleManager manager = new UpdateHandleManager(
						getInstance(), getInstance());
				manager.sendCheckUpdate(true);
			}
		}
	}

	private CommonResponseHandler<MainActivity> advertiseReqHandler = new CommonResponseHandler<MainActivity>(
			MainActivity.this) {

		// Only logs the error code; the banner keeps whatever it already shows.
		protected boolean handleError(int errorCode) {
			Log.v("----error---", errorCode + "---");
			return false;
		}

		@Override
		protected void handleSuccess(Object data) {
			// This local list shadows the pageViewsList field, so the field keeps the database
			// snapshot taken in onCreate.
			ArrayList<AdvertiseInfo> pageViewsList = new ArrayList<AdvertiseInfo>();

			AdvertisePicResp ad = null;
			if (data != null) {
				SharedPreferences sharedPreferences = PreferenceManager
						.getDefaultSharedPreferences(getApplicationContext());
				String undateFlag = sharedPreferences.getString(
						AD_UNDATEFLAG, "");

				if (data instanceof AdvertisePicResp) {

					ad = (AdvertisePicResp) data;

					// Stores the trimmed flag only when it is non-blank and differs from the
					// stored one, e.g. stored "" and server "v2 " saves "v2".
					if (!StringUtils.isBlank(ad.getUpdateflag())
							&& !ad.getUpdateflag().trim().equals(undateFlag)) {
						SharedPreferences.Editor editor = sharedPreferences
								.edit();
						editor.putString(AD_UNDATEFLAG, ad.getUpdateflag()
								.trim());
						editor.commit();
					}

				}
			}
			if ((ad != null)) {
				if (ad.getContent() != null) {
					List<AdvertiseInfo> list = ad.getContent();

					Iterator<AdvertiseInfo> it = list.iterator();
					while (it.hasNext()) {
						AdvertiseInfo item = it.next();
						pageViewsList.add(item);
					}
					// 增加更新广告信息逻辑，先将原始的数据全部删除，然后重新插入刷新的广告
					AdvertiseInfo[] queryList = RBTDatabaseFacade
							.getInstance().query(null, AdvertiseInfo.class);
					if ((queryList != null) && (queryList.length != 0)) {
						for (AdvertiseInfo advertiseInfo : queryList) {
							RBTDatabaseFacade.getInstance().delete(advertiseInfo,
									AdvertiseInfo.class);
						}
					}
					for (int i = 0; i < list.size(); i++) {
						RBTDatabaseFacade.getInstance().insert(list.get(i));
					}
					// 更新广告信息逻辑处理

					pageViews.clear();
					for (int i = 0; i < pageViewsList.size(); i++) {
						if (pageViewsList.get(i).getAdtype() != null) {
							if (TYPE_RECOMMEND == pageViewsList.get(i)
									.getAdtype()) {
								pageViews.add(pageViewsList.get(i));
							}

						}
					}
					if (0 == pageViews.size()) {
						getrecommendAd();
					}
					adapter.notifyDataSetChanged();
				} else {
					Log.v("nightowl",
							"handleSuccess null == ad.getCatalog() in AdvertiseReqHandler");
			
				}

			}

		};

	};

	/**
	 * Sends nothing when offline; the banner then relies on cached ads only.
	 */
	private void sendAdRequest() {
		if (Util.isOnline()) {
			SharedPreferences sharedPreferences = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			String adUpdateFlag = sharedPreferences.getString(
					AD_UNDATEFLAG, "");
			RequestParams params = new RequestParams();
			// Screen size goes as "width*height", e.g. "720*1280".
			params.addRequestParam("screen",
					getWindowManager().getDefaultDisplay().getWidth() + "*"
							+ getWindowManager().getDefaultDisplay().getHeight());
			params.addRequestParam("updateflag", adUpdateFlag);
			AdvertiseRequest request = new AdvertiseRequest(this,
					advertiseReqHandler, params);
			request.sendHttpRequest();
		}
	}

	/**
	 * Appends to pageViews without clearing it, so each caller clears it first or calls this on an
	 * empty list. With 5 cached ads of which 2 have adtype 1, the banner gets 2 pages; with none
	 * of type 1 it gets 3 blank AdvertiseInfo pages.
	 */
	private void getrecommendAd() {
		if (pageViewsList == null || pageViewsList.isEmpty()) {
			pageViews.add(new AdvertiseInfo());
			pageViews.add(new AdvertiseInfo());
			pageViews.add(new AdvertiseInfo());
		} else {
			for (int i = 0; i < pageViewsList.size(); i++) {
				// Ads with a null adtype are skipped before the comparison, which would otherwise
				// unbox null.
				if (pageViewsList.get(i).getAdtype() != null) {
					if (TYPE_RECOMMEND == pageViewsList.get(i).getAdtype()) {
						pageViews.add(pageViewsList.get(i));
					}
				}
			}
			if (0 == pageViews.size()) {
				pageViews.add(new AdvertiseInfo());
				pageViews.add(new AdvertiseInfo());
				pageViews.add(new AdvertiseInfo());
			}
		}
	}

	private Runnable adrunnable = new Runnable() {
		@Override
		public void run() {
			// A touch since the last tick only resets the flag and waits one more interval.
			if (isadtouch) {
				isadtouch = false;
				timeHandler.postDelayed(this, runnableInterval);
			} else {
				if (adviewPager != null) {
					int i = adviewPager.getCurrentItem() + 1;
					// Wraps past the last page, e.g. with 3 pages the current item 2 becomes 3 and
					// is reset to 0.
					if (i == pageViews.size()) {
						i = 0;
					}
					adviewPager.setCurrentItem(i);
				}
				timeHandler.postDelayed(this, runnableInterval);
			}

		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes pending posts so the runnable stops moving the pager once the activity is
		// destroyed.
		timeHandler.removeCallbacks(adrunnable);
		MyActivityManager.getScreenManager().popActivity(this);
	}


	@Override
	protected void onPause() {
		super.onPause();
		// Umeng session tracking is reported only when the system config turns it on.
		if (RBTApplication.getInstance().getSystemConfig().isUseUmeng()) {
			MobclickAgent.onPause(this);
		}
	}

	@Override
	protected int getActivityLayout() {
		// Same layout that onCreate passes to setContentView.
		return R.layout.activity_main;
	}

	@Override
	protected void initViews() {

	}

	@Override
	public void onClick(View v) {
		// Routes by view id; the "main_into" extra picks a section of the target screen, with
		// value 1 from hot buttons, 2 from ranking buttons and 3 from the singers entry.
		switch (v.getId()) {
		case R.id.iv_rbt:
			jumpToPage(MyRBTMainActivity.class);
			break;

		case R.id.iv_signature:
			jumpToPage(SignatureZoneMainActivity.class);
			break;

		case R.id.iv_music:
		// The music icon and its "more" link open the same screen.
		case R.id.music_more:
			jumpToPage(MusicWirelessMainActivity.class);
			break;

		case R.id.iv_diy:

			jumpToPage(DIYRbtActivity.class);
			break;

		// 商城部分,点击商城两个字进入商城主页
		case R.id.iv_rbtShop:
			jumpToPage(MusicOnlineMainActivity.class);
			break;

		// 精品部分，点击更多或者精品两个字进入精品主页
		case R.id.rbt_more:
		case R.id.iv_hot:

			Bundle hotBundle = new Bundle();
			hotBundle.putInt("main_into", 1);
			jumpToPage(MusicOnlineMainActivity.class, hotBundle, false);
			break;

		// 点排行两个字进入排行主页
		case R.id.iv_rang:
			Bundle rangBundle = new Bundle();
			rangBundle.putInt("main_into", 2);

			jumpToPage(MusicOnlineMainActivity.class, rangBundle, false);
			break;

		case R.id.iv_music_hot:
			Bundle jinquBundle = new Bundle();

			jinquBundle.putInt("main_into", 1);
			jumpToPage(MusicWirelessMainActivity.class, jinquBundle, false);
			break;

		case R.id.iv_music_rang:
			Bundle newBundle = new Bundle();
			newBundle.putInt("main_into", 2);
			jumpToPage(MusicWirelessMainActivity.class, newBundle, false);
			break;

		case R.id.singer_more:
			goTOSingers();
			break;

		case R.id.iv_singer0:
			// go to 华人男歌手
			 Intent in = new Intent(this, SubCatagoryActivity.class);
			 in.putExtra("catagoryid","1singer");
			 in.putExtra("artcatlogid", "1");
			 in.putExtra("titletext", "华人男歌手");
			 in.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			 startActivity(in);
			break;

		case R.id.iv_singer1:
			// go to 华人女歌手
			 Intent i = new Intent(this, SubCatagoryActivity.class);
			 i.putExtra("catagoryid","2singer");
			 i.putExtra("artcatlogid", "2");
			 i.putExtra("titletext", "华人女歌手");
			 i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			 startActivity(i);
			break;

		case R.id.iv_singer2:
			// go to 华人组合
			 Intent i1 = new Intent(this, SubCatagoryActivity.class);
			 i1.putExtra("catagoryid","3singer");
			 i1.putExtra("artcatlogid", "3");
			 i1.putExtra("titletext", "华人组合");
			 i1.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			 startActivity(i1);
			break;

		case R.id.iv_singer3:
			// go to 欧美男歌手
			 Intent i2 = new Intent(this, SubCatagoryActivity.class);
			 i2.putExtra("catagoryid","4singer");
			 i2.putExtra("artcatlogid", "4");
			 i2.putExtra("titletext", "欧美男歌手");
			 i2.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			 startActivity(i2);
			break;

		case R.id.iv_singer4:
			// go to 欧美女歌手
			 Intent i3 = new Intent(this, SubCatagoryActivity.class);
			 i3.putExtra("catagoryid","5singer");
			 i3.putExtra("artcatlogid", "5");
			 i3.putExtra("titletext", "欧美女歌手");
			 i3.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			 startActivity(i3);
			break;

		default:
			break;

		}

	}

	private void goTOSingers() {

		Bundle singerBundle = new Bundle();
		singerBundle.putInt("main_into", 3);
		jumpToPage(MusicOnlineMainActivity.class, singerBundle, false);
	}

	private void initDots() {
		// A single page gets no dots, which leaves every imageViews slot null.
		if (1 == pageViews.size()) {
			return;
		} else {
			for (int i = 0; i < pageViews.size(); i++) {
				ImageView imageView = new ImageView(MainActivity.this);
				imageViews[i] = imageView;
				if (i == 0) {
					// 默认选中第一张图片
					imageViews[i]
							.setBackgroundResource(R.drawable.page_indicator_focused);
				} else {
					imageViews[i]
							.setBackgroundResource(R.drawable.page_indicator);
				}
				// Each dot is 11 by 11 pixels.
				imageViews[i].setLayoutParams(new ViewGroup.LayoutParams(11, 11));
				group.addView(imageViews[i]);

			}
		}

	}

}
