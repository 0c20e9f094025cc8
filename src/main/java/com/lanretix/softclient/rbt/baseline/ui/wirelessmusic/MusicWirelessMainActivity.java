/*
 * Shows a three-page ViewPager of wireless music content under a tab strip, with a mini player and
 * a list of advertisements. Page swipes, the tab buttons in onclick and the "main_into" launch
 * extra all pick a tab through the three show methods, which highlight one label and its
 * indicator. Each resume runs doResume, which sends an ad request on the first resume, or later
 * only when no ads are stored in the database. The response handler saves the server's update flag
 * in the default shared preferences, replaces every stored AdvertiseInfo row and passes the new
 * list to the page adapter.
 */
package com.lanretix.softclient.rbt.baseline.ui.wirelessmusic;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.softclient.common.util.StringUtils;
import com.huawei.tep.component.net.http.RequestParams;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.global.CommonResponseHandler;
import com.lanretix.softclient.rbt.baseline.global.RBTDatabaseFacade;
import com.lanretix.softclient.rbt.baseline.logic.request.AdvertiseRequest;
import com.lanretix.softclient.rbt.baseline.model.AdvertiseInfo;
import com.lanretix.softclient.rbt.baseline.model.AdvertisePicResp;
import com.lanretix.softclient.rbt.baseline.util.MyActivityManager;
import com.lanretix.softclient.rbt.baseline.util.Util;
import com.lanretix.softclient.rbt.baseline.widget.MusicControlWidget;
import com.lanretix.softclient.rbt.shanxi.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 无线音乐主界面
 */

public class MusicWirelessMainActivity extends FragmentActivity{
	/**
	 * Supplies the pages. initview sets it to three pages, and handleSuccess later gives it the
	 * advertisement list.
	 */
	private MyWireLessPageAdapter pageadapter;
	private TextView recommendtex,ranktex,singertex;
	private ImageView recommendicon,rankicon,singericon;
	private RelativeLayout onlinemainlay;
	private ViewPager onlinemusicpage;

	/**
	 * Preference key for the server's ad update flag. Each ad request sends it, and a new flag
	 * from the server replaces it.
	 */
	private static final String AD_UNDATEFLAG = "ad_wireless";
	/**
	 * Stays true until the first doResume, so the first resume always requests ads whatever the
	 * database holds.
	 */
	private boolean mFirstCreated = true;
	
    //迷你播放栏
    private MusicControlWidget mMiniPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.music_wireless_main);
		// Must run before the extras check below, because the show methods and setCurrentItem use
		// the views it finds.
		initview();
		initTopBar();


		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null){
			// A value of 1 selects page 0 and 2 selects page 1. A missing extra (default 0) or any
			// other value keeps the page set in initview. The show call is made directly because
			// setCurrentItem on the page already shown does not fire onPageSelected.
			int flag = bundle.getInt("main_into", 0);
			if (flag == 1){
				showmigujingqu();	
				onlinemusicpage.setCurrentItem(0);
				
			}else if (flag == 2){
				showmiguyingge();
				onlinemusicpage.setCurrentItem(1);
			}
		}

		// Paired with removeActivity in onDestroy.
		MyActivityManager.getScreenManager().pushActivity(this);
	}


	private void initview() {
		onlinemainlay = (RelativeLayout)findViewById(R.id.online_music_layout_parent);
		onlinemusicpage = (ViewPager)findViewById(R.id.onlinemusicpage);
		ranktex = (TextView)findViewById(R.id.list_tex);
		singertex = (TextView)findViewById(R.id.singer_tex);
		recommendtex = (TextView)findViewById(R.id.recommend_tex);
		recommendicon = (ImageView)findViewById(R.id.recommend_icon);
		rankicon = (ImageView)findViewById(R.id.list_icon);
		singericon = (ImageView)findViewById(R.id.singer_icon);
		
		pageadapter = new MyWireLessPageAdapter(getSupportFragmentManager(),this);
		// Three matches the three positions handled by the page listener and by onclick.
		pageadapter.setMixcount(3);
		onlinemusicpage.setAdapter(pageadapter);
		onlinemusicpage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Keeps the tab highlight in step with swipes. Positions above 2 change nothing.
				switch (position) {
				case 0:
					showmigujingqu();	
					break;
				case 1:
					showmiguyingge();
					break;
				case 2:
					showmiguyinyue();
					break;
				default:
					break;	
				}
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		// The pager does not report its first page through onPageSelected, so the first tab is
		// highlighted here.
		showmigujingqu();
		
		// 指示条宽度随标签文字宽度调整
		recommendtex.getViewTreeObserver().addOnPreDrawListener(
			    new ViewTreeObserver.OnPreDrawListener() {
			        @Override
			        public boolean onPreDraw() {
			                // Sets the indicator to the label's width plus 18 px and a height of 4
			                // px, so a 100 px label gives a 118 by 4 indicator. The width is read
			                // in pre-draw because getWidth returns 0 before layout.
			                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(recommendtex.getWidth()+18,4);
			                recommendicon.setLayoutParams(params);
			                recommendicon.getViewTreeObserver().removeOnPreDrawListener(this);
			            return true;
			        }
			    });
		
		singertex.getViewTreeObserver().addOnPreDrawListener(
			    new ViewTreeObserver.OnPreDrawListener() {
			        @Override
			        public boolean onPreDraw() {
			                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(singertex.getWidth()+18,4);
			                singericon.setLayoutParams(params);
			                // Removing the listener makes the sizing run once, instead of
			                // resetting the layout params before every frame.
			                singertex.getViewTreeObserver().removeOnPreDrawListener(this);
			            return true;
			        }
			    });
		
		ranktex.getViewTreeObserver().addOnPreDrawListener(
			    new ViewTreeObserver.OnPreDrawListener() {
			        @Override
			        public boolean onPreDraw() {
			                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ranktex.getWidth()+18,4);
			                rankicon.setLayoutParams(params);
			                ranktex.getViewTreeObserver().removeOnPreDrawListener(this);
			            return true;
			        }
			    });
		
		   RelativeLayout miniPlayerLayout = (RelativeLayout) this.findViewById(R.id.mini_player);
		    // onResume calls playerState on this widget to refresh its display.
		    mMiniPlayer = new MusicControlWidget(this,miniPlayerLayout, new Handler());
	}
	
	/**
	 * Each show method makes one indicator visible and gives its label the highlight color, while
	 * the other two labels turn black. INVISIBLE keeps the hidden indicators' space, so the strip
	 * does not shift.
	 */
	private void showmigujingqu(){
		recommendicon.setVisibility(View.VISIBLE);
		rankicon.setVisibility(View.INVISIBLE);
		singericon.setVisibility(View.INVISIBLE);
		ranktex.setTextColor(getResources().getColor(R.color.contact_detail_black_text));
		singertex.setTextColor(getResources().getColor(R.color.contact_detail_black_text));
		recommendtex.setTextColor(getResources().getColor(R.color.music_playing_line));
	}
	private void showmiguyingge(){
		recommendicon.setVisibility(View.INVISIBLE);
		rankicon.setVisibility(View.VISIBLE);
		singericon.setVisibility(View.INVISIBLE);
		ranktex.setTextColor(getResources().getColor(R.color.music_playing_line));
		singertex.setTextColor(getResources().getColor(R.color.contact_detail_black_text));
		recommendtex.setTextColor(getResources().getColor(R.color.contact_detail_black_text));
	}
	private void showmiguyinyue(){
		recommendicon.setVisibility(View.INVISIBLE);
		rankicon.setVisibility(View.INVISIBLE);
		singericon.setVisibility(View.VISIBLE);
		ranktex.setTextColor(getResources().getColor(R.color.contact_detail_black_text));
		singertex.setTextColor(getResources().getColor(R.color.music_playing_line));
		recommendtex.setTextColor(getResources().getColor(R.color.contact_detail_black_text));
	}

	/**
	 * Maps the three tab buttons to pages 0, 1 and 2, and ignores any other id. Nothing happens if
	 * the pager was not found.
	 */
	public void onclick(View v){
		if (onlinemusicpage != null){
			switch (v.getId()){
			case R.id.recommend_but:
				showmigujingqu();	
				onlinemusicpage.setCurrentItem(0);
				break;
			case R.id.list_but:
				showmiguyingge();
				onlinemusicpage.setCurrentItem(1);
				break;
			case R.id.singer_but:
				showmiguyinyue();
				onlinemusicpage.setCurrentItem(2);
				break;
			}
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Analytics callbacks run only when the system config turns them on. onPause checks the
		// same setting.
		if (RBTApplication.getInstance().getSystemConfig().isUseUmeng()) {
			MobclickAgent.onResume(this);
		}
		this.doResume();
		mMiniPlayer.playerState();
	}

	
	

	@Override
	public void onPause() {
		super.onPause();
		if (RBTApplication.getInstance().getSystemConfig().isUseUmeng()) {
			MobclickAgent.onPause(this);
		}
	}

	@Override
	protected void onDestroy() {
	  super.onDestroy();
	  MyActivityManager.getScreenManager().removeActivity(this);
    }
   public void doResume() {
		// 界面获取焦点
		onlinemainlay.requestFocus();
		
		// Clears the "from player detail" flag once this screen is in front again.
		if(RBTApplication.getInstance().getUserCookies().isFormPlayerDetail())
			RBTApplication.getInstance().getUserCookies().setFormPlayerDetail(false);
		
		if (mFirstCreated){
			 sendAdRequest();
    		 mFirstCreated = false;
    	} else {
			// Later resumes send a request only when this query returns null or an empty array, so
			// stored ads prevent a network call.
			AdvertiseInfo[] advertiseInfos = RBTDatabaseFacade.getInstance().query(null, AdvertiseInfo.class);
			if (null == advertiseInfos || 0 == advertiseInfos.length)
				sendAdRequest();
		}

		
	}

	private void sendAdRequest(){

		// When offline, nothing is sent. mFirstCreated is already false by then, so a later resume
		// fetches only if the ad table is empty.
		if(Util.isOnline()){
			String adUpdateFlag = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString(AD_UNDATEFLAG, "");
			RequestParams adrequestparam = new RequestParams();
			// Screen size is sent as "width*height", for example 720*1280. The flag is an empty
			// string until the first response saves one.
			adrequestparam.addRequestParam("screen", getWindowManager().getDefaultDisplay().getWidth() + "*"+ getWindowManager().getDefaultDisplay().getHeight());
			adrequestparam.addRequestParam("updateflag", adUpdateFlag);
			AdvertiseRequest adrequest = new AdvertiseRequest(this, advertiseReqHandler, adrequestparam);
			adrequest.sendHttpRequest();
		}
	}
	
	/**
	 * Handles the response to the request built in sendAdRequest.
	 */
	private CommonResponseHandler<MusicWirelessMainActivity> advertiseReqHandler = new CommonResponseHandler<MusicWirelessMainActivity>(this){

		@Override
		protected void handleSuccess(Object data) {

			
			ArrayList<AdvertiseInfo> pageViewsList = new ArrayList<AdvertiseInfo>();
			AdvertisePicResp picResp = null;
			if(data != null){
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				String undateFlag = preferences.getString(AD_UNDATEFLAG, "");
				if(data instanceof AdvertisePicResp){
					picResp = (AdvertisePicResp)data;
					// The flag is saved only when it is not blank and differs from the stored one
					// after trimming. commit writes it synchronously.
					if(!StringUtils.isBlank(picResp.getUpdateflag()) && !picResp.getUpdateflag().trim().equals(undateFlag)){
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString(AD_UNDATEFLAG, picResp.getUpdateflag().trim());
						editor.commit();
					}
				}
			}
			
			// A response that is not an AdvertisePicResp, or that has no content, leaves both the
			// stored ads and the adapter unchanged.
			if (null == picResp || null == picResp.getContent())
				return;

			List<AdvertiseInfo> adList = picResp.getContent();
			for (AdvertiseInfo sliderInfo : adList)
				pageViewsList.add(sliderInfo);
			
			//删除旧的列表，再插入新的
			AdvertiseInfo queryInfo = null;
			// Deletes every stored row and then inserts the new ones. An empty content list
			// therefore empties the table, and the adapter gets an empty list.
			AdvertiseInfo[] adArr = RBTDatabaseFacade.getInstance().query(queryInfo, AdvertiseInfo.class);
			if(adArr != null && adArr.length != 0)
			for (AdvertiseInfo delInfo : adArr)
				RBTDatabaseFacade.getInstance().delete(delInfo, AdvertiseInfo.class);
			
			for (int i = 0; i < adList.size(); i++)
				RBTDatabaseFacade.getInstance().insert(adList.get(i));

				// The adapter gets pageViewsList, a separate list holding the same items as
				// adList.
				pageadapter.setAdInfo(pageViewsList);
		}

		@Override
		protected boolean handleError(int errorCode) {
			// Returns false on any error code, and the stored ads stay as they were.
			return false;
		}
		
	};
	
	

	
	
	void initTopBar() {
		TextView mWireless_title = (TextView) findViewById(R.id.title_txt);
		mWireless_title.setText(R.string.wireless_title);
		Button mBackImg = (Button) findViewById(R.id.back_img);
		Button rightBtn = (Button) findViewById(R.id.right_img);
		// The right button is hidden but still takes up its space in the top bar.
		rightBtn.setVisibility(View.INVISIBLE);
		mBackImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes the screen with no transition animation.
				finish();
				MusicWirelessMainActivity.this.overridePendingTransition(0, 0);
			}
		});
	}
	
}
