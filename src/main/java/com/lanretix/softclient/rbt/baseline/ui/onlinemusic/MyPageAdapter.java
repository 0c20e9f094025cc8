/*
 * Drives a tabbed online-music screen. A pager adapter hands out up to three list fragments, one
 * per page index 0, 1 or 2, and pushes a shared advertisement list into whichever of them exist.
 * Each fragment shows a list whose header holds either an auto-scrolling ad pager (pages 0 and 1)
 * or two singer image buttons (page 2). It fills the list from the local cache first and then
 * requests pages of tones through SearchRequest, with separate in-flight flags for the left and
 * right tabs that keep a second request from starting. Fragments stay in a static registry from
 * newInstance until onDestroy, which also stops the ad timer and unregisters the refresh broadcast
 * receiver.
 */
package com.lanretix.softclient.rbt.baseline.ui.onlinemusic;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.softclient.common.util.StringUtils;
import com.huawei.softclient.common.util.log.LogX;
import com.huawei.tep.component.net.http.RequestParams;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.cache.image.BitmapManager;
import com.lanretix.softclient.rbt.baseline.global.CommonResponseHandler;
import com.lanretix.softclient.rbt.baseline.global.RBTDatabaseFacade;
import com.lanretix.softclient.rbt.baseline.logic.request.RBTRequestParams;
import com.lanretix.softclient.rbt.baseline.logic.request.SearchRequest;
import com.lanretix.softclient.rbt.baseline.model.AdvertiseInfo;
import com.lanretix.softclient.rbt.baseline.model.Catalog;
import com.lanretix.softclient.rbt.baseline.model.CategoryInfo;
import com.lanretix.softclient.rbt.baseline.model.ToneContent;
import com.lanretix.softclient.rbt.baseline.onlinemusic.database.OnlineCacheOperation;
import com.lanretix.softclient.rbt.baseline.util.ToastUtils;
import com.lanretix.softclient.rbt.baseline.widget.AnimationProLoadingView;
import com.lanretix.softclient.rbt.baseline.widget.OnlineMusicListView;
import com.lanretix.softclient.rbt.baseline.widget.pulllistview.IXListViewListener;
import com.lanretix.softclient.rbt.shanxi.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Supplies the online-music pages to a view pager and keeps the fragments it returns, so ad data
 * set later can reach them.
 */
public class MyPageAdapter extends FragmentPagerAdapter {

	/**
	 * Slots for the fragments returned by getItem, indexed by position; with three slots getItem
	 * only accepts positions 0 to 2, so mixcount must not exceed 3.
	 */
	public Fragment[] mFragments= new Fragment[3];
	private ArrayList<AdvertiseInfo> mAdInfoList;
	/**
	 * Page count reported to the pager; it starts at 0, so no page appears until setMixcount is
	 * called.
	 */
	private int mixcount;
	private static final int ADVERTISE_COUNT = 3;
	/**
	 * Broadcast action each fragment registers for in onCreate to trigger a list refresh.
	 */
	public static final String FRASH_ACTION = "music.online.frash";
	public static int recommenttabshow = 1;

	public MyPageAdapter(FragmentManager fm) {
		super(fm);
	}

	/**
	 * Stores the full ad list and, for each fragment already created, replaces its source list,
	 * re-filters its visible ads by that fragment's page index and, once its ad pager exists,
	 * tells the pager the data changed. Passing null leaves each fragment with a null source,
	 * which onCreateView refills from the database.
	 */
	public void setAdInfo(ArrayList<AdvertiseInfo> list) {
		this.mAdInfoList = list;
		// The cast holds because getItem only stores ArrayListFragment instances; slots for
		// positions never requested stay null and are skipped.
		for(Fragment f : mFragments) {
			if (null != f) {
				((ArrayListFragment) f).setPageViewsList(mAdInfoList);
				((ArrayListFragment) f).setNewAdapter();
				// The ad pager is only assigned in onCreateView, so a fragment without a view just
				// keeps the filtered list; showview rebuilds it when the view is made.
				if (null != ((ArrayListFragment) f).getAdviewPager())
					((ArrayListFragment) f).getAdviewPager().dataSetChanged();
			}
		}
	}
	
	public ArrayList<AdvertiseInfo> getAdInfo() {
		return this.mAdInfoList;
	}
	
	public int getMixcount() {
		return mixcount;
	}

	public void setMixcount(int mixcount) {
		this.mixcount = mixcount;
	}

	@Override
	public int getCount() {
		return mixcount;
	}

	@Override
	public Fragment getItem(int position) {
		// Reuses the live fragment for this position from the static registry when one exists, and
		// records it so setAdInfo can reach it.
		mFragments[position] = ArrayListFragment.newInstance(position);
		return mFragments[position];
	}

	/**
	 * One page of the pager, whose behaviour depends on mNum: page 0 switches between search keys
	 * 1 and 2 of type 5, page 1 switches between a cached tone list and a fixed three-entry
	 * catalog list, and page 2 shows a fixed singer catalog list under two singer buttons.
	 */
	public static class ArrayListFragment extends Fragment implements IXListViewListener, OnlineRbtPinnedAdapter.TabCallBack{

		private static final int FIRST_SINGER_INDEX = 0;
		private static final int SECOND_SINGER_INDEX = 1;
		private static final int SINGER_INDEX = 2;
		/**
		 * Page index from the "num" argument; 0, 1 and 2 select the branches in showview,
		 * setNewAdapter, onRefresh and onLoadMore.
		 */
		int mNum;
		/**
		 * Ads shown in the header for this page, rebuilt from pageViewsList by getrecommendAd,
		 * getrankAd or getsingerAd; each builder leaves at least one entry, and the singer one at
		 * least two.
		 */
		ArrayList<AdvertiseInfo> pageViews;
		/**
		 * Unfiltered ad list, loaded from the database in onCreate or onCreateView, or set by
		 * MyPageAdapter.setAdInfo.
		 */
		ArrayList<AdvertiseInfo> pageViewsList;
		private View adview;
		AdViewPager adviewPager;
		/**
		 * 每页加载的数目
		 */
		private int size = 10;
		/**
		 * Set when a request goes out through the left-tab handlers; sendRequest picks this flag
		 * or isreqRight by search key, while the checks before sending pick by orb.isIsleft().
		 */
		boolean isreq = false;
		boolean isreqRight = false;
		/**
		 * Fragments created by newInstance and not yet destroyed, shared by all pages so a page
		 * index maps back to its live fragment.
		 */
		private static List<ArrayListFragment> fragmentList = new ArrayList<ArrayListFragment>();
		OnlineCacheOperation dbo;
		private LinearLayout sublistline;
		/**
		 * True while page 1 shows the fixed rank catalog list of its right tab; onRefresh then
		 * only reports that nothing new exists.
		 */
		private boolean isall;
		private static final int TYPE_RECOMMEND = 1;
		private static final int TYPE_RANK = 2;
		private static final int TYPE_SINGER = 3;
		/**
		 * Selected tab, TYPE_RECOMMEND for the left one and TYPE_RANK for the right; doleft and
		 * doright do nothing when their tab is already selected.
		 */
		private int currentview;
		private CategoryInfo categoryinfo;
		private List<Catalog> categorylist;
		OnlineMusicListView list;
		LinearLayout waitinglay;
		TextView waitingtext;
		Button waitingbut;
		AnimationProLoadingView waitingpro;
		private LinearLayout group;
		private String searchkey;
		private String searchtype;
		OnlineRbtPinnedAdapter orb;
		/**
		 * Saved list scroll state; when non-null it is replayed into the list after data is set in
		 * checkCategoryDb and doright.
		 */
		Parcelable state;
		List<ToneContent> rbtlist;
		/**
		 * Total item count stored with the cached CategoryInfo, compared with the cached row count
		 * to decide whether load-more is allowed.
		 */
		int pTotal;
		Button leftbut;
		Button rightbut;
		ImageView[] imageViews;
		
		public AdViewPager getAdviewPager() {
			return adviewPager;
		}

		public void setAdviewPager(AdViewPager adviewPager) {
			this.adviewPager = adviewPager;
		}

		public ArrayList<AdvertiseInfo> getPageViewsList() {
			return pageViewsList;
		}


		public void setPageViewsList(ArrayList<AdvertiseInfo> pageViewsList) {
			this.pageViewsList = pageViewsList;
		}

		/**
		 * Linear search of the registry by the "num" argument, returning the first match or null;
		 * every registered fragment has arguments, because newInstance sets them before adding it.
		 */
		public static ArrayListFragment getFragment(int num) {
			ArrayListFragment fragment = null;
			int size = fragmentList.size();
			for(int i = 0;i < size;i++) {
				if (num == fragmentList.get(i).getArguments().getInt("num")) {
					fragment = fragmentList.get(i);
					return fragment;
				}
			}
			return fragment;
		}

		/**
		 * Returns the registered fragment for this index if one is alive; otherwise builds one
		 * with the index as its argument and registers it.
		 */
		static ArrayListFragment newInstance(int num) {
			ArrayListFragment f = getFragment(num);
			if (f == null) {
				f = new ArrayListFragment();
				Bundle args = new Bundle();
				args.putInt("num", num);
				f.setArguments(args);
				LogX.getInstance().d("ghd debuge", "position:"+num);
				fragmentList.add(f);
			}
			return f;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// frashReceiver is a field initializer, so it already exists when this runs, and
			// getActivity is non-null because onCreate follows attachment.
			registerBoradcastReceiver();
			// Page 1 is the fallback when the fragment has no arguments.
			mNum = getArguments() != null ? getArguments().getInt("num") : 1;
			System.out.println("num type = "+mNum);
	        dbo = OnlineCacheOperation.getInstance();
	        // Both lists are synchronized wrappers handed to the list adapter; checkCategoryDb may
	        // later replace them with lists read from the cache.
	        categorylist = Collections.synchronizedList(new ArrayList());
	        rbtlist = Collections.synchronizedList(new ArrayList());
	        // Starts the ad auto-scroll runnable after runnableInterval milliseconds; onDestroy
	        // removes it.
	        timeHandler.postDelayed(adrunnable, runnableInterval);
	        // Copies every cached ad row into the source list; a null or empty query result leaves
	        // it empty, and the ad builders then pad with blank entries.
	        pageViewsList = new ArrayList<AdvertiseInfo>();
	        AdvertiseInfo[] adins = RBTDatabaseFacade.getInstance()
					.query(null, AdvertiseInfo.class);
			if (null != adins && 0 != adins.length ) {
				for (int i = 0; i < adins.length; i++) {
					pageViewsList.add(adins[i]);
				}
			}
		}
		
		/**
		 * Builds the page: a list whose header holds the ad area, listeners for the tab and
		 * waiting buttons, the data load in showview, then either the singer buttons (page 2) or
		 * the ad pager with one indicator dot per ad. showview must run before the header setup
		 * because it builds pageViews, whose size sizes the indicators and whose first two entries
		 * feed the singer buttons.
		 */
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			LogX.getInstance().d("onCreateView", "ys onCreateView");
			View v = inflater.inflate(R.layout.musiconline_fragmentitem, container, false);
			list = (OnlineMusicListView) v.findViewById(R.id.rbtlist);
			list.setDivider(null);
			// The header is inflated against the list only for its layout params and is attached
			// later by addHeaderView in showview.
			adview = inflater.inflate(R.layout.musiconline_adlayout, list,false);
			list.setOnScrollListener(new OnlineListScrollListener(this));
			sublistline = (LinearLayout) v.findViewById(R.id.sublistline);
			sublistline.setVisibility(View.INVISIBLE);
			// Pages 0 and 1 pin the tab bar as the list scrolls; page 2 leaves it unpinned and
			// hidden.
			if (TYPE_RANK != mNum) {
				list.setPinnedHeader(sublistline);
			}
			waitinglay = (LinearLayout) v.findViewById(R.id.online_waitinglay);
			waitingpro = (AnimationProLoadingView) v.findViewById(R.id.online_waitingpro);
			waitingtext = (TextView) v.findViewById(R.id.online_waitingtext);
			leftbut = (Button) v.findViewById(R.id.single_but);
			rightbut = (Button) v.findViewById(R.id.alllist_but);
			waitingbut = (Button) v.findViewById(R.id.online_waitingbut);
			waitinglay.setOnClickListener(new WaitingLayoutClickListener(this));
			leftbut.setOnClickListener(new LeftButtonClickListener(this));
			rightbut.setOnClickListener(new RightButtonClickListener(this));
			// Pull-to-refresh and load-more start disabled; checkCategoryDb turns load-more on
			// when the cache holds fewer rows than its total.
			list.setPullRefreshEnable(false);
			list.setPullLoadEnable(false);
			list.setXListViewListener(this);
			list.setGoneFoot(false);
			// pageViewsList can be null here when setAdInfo passed null before the view was built,
			// so it is reloaded from the database.
			if (null == pageViewsList || 0 == pageViewsList.size()) {
				pageViewsList = new ArrayList<AdvertiseInfo>();
				AdvertiseInfo[] adins = RBTDatabaseFacade.getInstance()
						.query(null, AdvertiseInfo.class);
				if (null != adins && 0 != adins.length ) {
					for (int i = 0; i < adins.length; i++) {
						pageViewsList.add(adins[i]);
					}
				}
			}
			this.showview();
			// Page 2 hides the ad pager and its indicators and shows two singer buttons fed by
			// pageViews entries 0 and 1.
			if (TYPE_RANK == mNum) {
				adview.findViewById(R.id.onlinemusicadpage).setVisibility(View.INVISIBLE);
				adview.findViewById(R.id.adview_page).setVisibility(View.INVISIBLE);
				adview.findViewById(R.id.singlearea).setVisibility(View.VISIBLE);
				ImageButton firstSinger = (ImageButton) adview.findViewById(R.id.ad_first_singer);
				ImageButton secondSinger = (ImageButton) adview.findViewById(R.id.ad_second_singer);
				initSingerItem(firstSinger, FIRST_SINGER_INDEX);
				initSingerItem(secondSinger, SECOND_SINGER_INDEX);
			} else {
				adview.findViewById(R.id.onlinemusicadpage).setVisibility(View.VISIBLE);
				adview.findViewById(R.id.adview_page).setVisibility(View.VISIBLE);
				adview.findViewById(R.id.singlearea).setVisibility(View.INVISIBLE);
			}
			// The pager is wired on every page, including page 2, where it stays hidden and
			// instantiateItem returns no view.
			adviewPager = (AdViewPager)adview.findViewById(R.id.onlinemusicadpage);
			adviewPager.setOnTouchListener(new AdTouchListener(this));
			group = (LinearLayout) adview.findViewById(R.id.adview_page);  
            // One slot per ad; the slots are only filled when there is more than one ad.
            imageViews =new ImageView[pageViews.size()];  
              
			adviewPager.setAdapter(new AdPageAdapter());
			// page indicators are only shown when there is more than one ad
			if (1 != pageViews.size())
				for (int i = 0; i < pageViews.size(); i++) {
					ImageView imageView = new ImageView(getActivity());     
					imageViews[i] = imageView;  
					if (i == 0) {
						imageViews[i].setBackgroundResource(R.drawable.page_indicator_focused);					 
					} else {
						imageViews[i].setBackgroundResource(R.drawable.page_indicator);					 
					}
					// Each indicator is 11 by 11 pixels, since LayoutParams sizes are raw pixels.
					imageViews[i].setLayoutParams(new LinearLayout.LayoutParams(11, 11)); 
					group.addView(imageViews[i]); 					 
				}
			adviewPager.setOnPageChangeListener(new AdPageChangeListener(this));
			return v;
		}

		/**
		 * A URL equal to the sentinel "url_is_null" shows the left or right default drawable and
		 * leaves the button without a click listener; any other URL is loaded with that drawable
		 * as placeholder and gets an AdSingerClickListener for the index. index must be 0 or 1,
		 * entries getsingerAd guarantees exist.
		 */
		private void initSingerItem(ImageButton singer, int index) {
			if ("url_is_null".equals(pageViews.get(index).getAdimgurl())) {
				singer.setImageResource(index == FIRST_SINGER_INDEX ? R.drawable.singer_bg_left : R.drawable.singer_bg_right);
				singer.setVisibility(View.VISIBLE);
			} else {
				BitmapManager.INSTANCE.loadBitmap(pageViews.get(index).getAdimgurl(), singer,
						index == FIRST_SINGER_INDEX ? R.drawable.singer_bg_left : R.drawable.singer_bg_right);
			}
			if (!"url_is_null".equals(pageViews.get(index).getAdimgurl())) {
				singer.setClickable(true);
				singer.setOnClickListener(new AdSingerClickListener(this, index));
			}
		}

		/**
		 * Rebuilds pageViews from pageViewsList for this page index; it does not touch the pager's
		 * adapter, so the caller must notify the pager, as setAdInfo does.
		 */
		public void setNewAdapter() {
			switch(mNum) {
			case 0:
				getrecommendAd();
				break;
			case 1:
				getrankAd();
				break;
			case 2:
				getsingerAd();
				break;
			} 
		}
		
		/**
		 * Retry action for the waiting layout: it acts only while that layout is not GONE, refuses
		 * with a toast if the current tab already has a request pending, and otherwise shows the
		 * spinner and asks for page 1.
		 */
		public void dofrash(View view) {
			if (View.GONE != waitinglay.getVisibility()) {
				if (orb.isIsleft() ? isreq : isreqRight) {
					ToastUtils.showCustomeToast(getActivity(), getString(R.string.onlinemusic_hasrequest), Toast.LENGTH_SHORT);
					return;
				}
				waitingpro.setVisibility(View.VISIBLE);
				waitingbut.setVisibility(View.GONE);
				waitingtext.setVisibility(View.VISIBLE);
				waitingtext.setText(R.string.onlinemusic_waiting);
				this.sendRequest(1);
			}
		}
		
		/**
		 * Switches to the left tab. Page 0 keeps its adapter, clears the tones and uses search key
		 * 1 with cache id recommendid; page 1 builds a fresh adapter over the cleared list and
		 * reloads singlelistid, keeping the key and type showview set. Page 2 only gets the button
		 * styling.
		 */
		public void doleft(Button leftbutton, Button rightbutton) {
			if (TYPE_RECOMMEND != currentview) {
				leftbutton.setBackgroundResource(R.drawable.baseline_musiconline_lift_but_pre);
				leftbutton.setTextColor(getResources().getColor(R.color.music_playing_line));
				rightbutton.setBackgroundResource(R.drawable.baseline_musiconline_right_but_com);
				rightbutton.setTextColor(getResources().getColor(R.color.signature_number_gray));
				currentview = TYPE_RECOMMEND;
				if (0 == mNum) {
					// The list is cleared and pushed to the adapter before the cache load, so rows
					// from the other tab do not show while it runs.
					rbtlist.clear();
					orb.reset();
					orb.setRbtlist(rbtlist);
					orb.setIshot(true);
					orb.notifyDataSetChanged();
					searchkey = "1";
					searchtype = "5";
					checkCategoryDb("recommendid", 0);
				} else if (1 == mNum) {
					isall = false;
					orb = new OnlineRbtPinnedAdapter(getActivity());
					rbtlist.clear();
					orb.setmNum(1);
					orb.setRbtlist(rbtlist);
					orb.setIsleft(true);
					orb.setTabcallback(this);
					list.setAdapter(orb);
					checkCategoryDb("singlelistid", 0);
				}
			}
		}

		
		/**
		 * Switches to the right tab. Page 0 clears its tones and uses search key 2 of type 5 with
		 * cache id newid, which sendRequest routes to the right-tab handlers. Page 1 shows the
		 * three fixed rank catalogs from getRankList with load-more off and sends no request.
		 */
		public void doright(Button leftbutton, Button rightbutton) {
			if (TYPE_RANK != currentview) {
				leftbutton.setBackgroundResource(R.drawable.baseline_musiconline_lift_but_com);
				leftbutton.setTextColor(getResources().getColor(R.color.signature_number_gray));
				rightbutton.setBackgroundResource(R.drawable.baseline_musiconline_right_but_pre);
				rightbutton.setTextColor(getResources().getColor(R.color.music_playing_line));
				currentview = TYPE_RANK;
				if (0 == mNum) {
					rbtlist.clear();
					orb.reset();
					orb.setRbtlist(rbtlist);
					orb.setIshot(false);
					orb.notifyDataSetChanged();
					searchkey = "2";
					searchtype = "5";
					checkCategoryDb("newid", 0);
				} else if (1 == mNum) {
					waitinglay.setVisibility(View.GONE);
					isall = true;
					// getRankList fills categorylist before the new adapter receives it.
					this.getRankList();
					list.setPullLoadEnable(false);
					list.setGoneFoot(false);
					orb = new OnlineRbtPinnedAdapter(getActivity());
					orb.setmNum(1);
					orb.setIsleft(false);
					orb.setTabcallback(this);
					orb.setCategorylist(categorylist);
					list.setAdapter(orb);
					if (state != null) {
						list.onRestoreInstanceState(state);
					}
				}
			}
		}

		/**
		 * Loads a list from the local cache by category id, falling back to the network. With no
		 * cached CategoryInfo it shows the spinner and requests page 1 unless the current tab has
		 * a request pending. With a cached entry it hides the waiting layout and shows the cached
		 * catalog list (isleaf 1) or tone list, then requests page 1 again when the entry's
		 * isupdate is 0.
		 */
		@SuppressWarnings("unchecked")
		protected void checkCategoryDb(String id,int isidleaf) {
			list.setGoneFoot(false);
			categoryinfo = (CategoryInfo) dbo.getCategoryInfo(id);
			// The new CategoryInfo lives only in this field; isidleaf is used only here, and every
			// call passes 0.
			if (categoryinfo == null) {
				isupdate = false;
				categoryinfo = new CategoryInfo();
				categoryinfo.setCategoryid(id);
				categoryinfo.setIsleaf(isidleaf);
				waitinglay.setVisibility(View.VISIBLE);
				waitingpro.setVisibility(View.VISIBLE);
				waitingtext.setVisibility(View.VISIBLE);
				waitingtext.setText(R.string.onlinemusic_waiting);
				waitingbut.setVisibility(View.GONE);
				if (!(orb.isIsleft() ? isreq : isreqRight)) {
					this.sendRequest(1);
				}
			} else {
				waitinglay.setVisibility(View.GONE);
				LogX.getInstance().i("hs", categoryinfo.toString());
				pTotal = categoryinfo.getPtotal();
				if (1 == categoryinfo.getIsleaf()) {
					categorylist = (List<Catalog>) dbo.getCategoryList(id);
					LogX.getInstance().i("hs", id+"数据库条数："+categorylist.size());
					// Load-more is enabled when the cache holds some but not all items: pTotal 25
					// with 10 cached rows enables it, while 0 rows or 25 of 25 leave it unchanged.
					if (pTotal > categorylist.size() && 0 != categorylist.size())
						list.setPullLoadEnable(true);
					orb.setCategorylist(categorylist);
					orb.notifyDataSetChanged();
				} else {
					// The field now holds the cache's list, so the adapter is handed the new
					// reference below.
					rbtlist = dbo.getRbtList(id);
					LogX.getInstance().i("hs", id+"数据库条数："+rbtlist.size());
					// Same test for tones, except a full non-empty cache also turns load-more off;
					// an empty cache leaves the current setting.
					if (pTotal > rbtlist.size() && 0 != rbtlist.size())
						list.setPullLoadEnable(true);
					else if (0 != rbtlist.size()){
						list.setPullLoadEnable(false);
					}
					orb.setRbtlist(rbtlist);
					orb.notifyDataSetChanged();
				}
				if (state != null) {
					list.onRestoreInstanceState(state);
				}
				// A null isupdate counts as current; only 0 triggers a refresh of page 1 while the
				// cached rows stay visible.
				if (categoryinfo.getIsupdate() != null && categoryinfo.getIsupdate() == 0) {
					if (!(orb.isIsleft() ? isreq : isreqRight)) {
						this.sendRequest(1);
					}
				}
			}
		} 
		
		/**
		 * Registers frashReceiver for FRASH_ACTION on the host activity; onDestroy unregisters it.
		 */
		public void registerBoradcastReceiver(){
			IntentFilter myIntentFilter = new IntentFilter();
			myIntentFilter.addAction(FRASH_ACTION);
			getActivity().registerReceiver(frashReceiver, myIntentFilter);
		}

		/**
		 * Built at construction, so it exists before onCreate registers it.
		 */
		private BroadcastReceiver frashReceiver = new OnlineListRefreshReceiver(this);

		/**
		 * Sets up the list for this page index. Pages 0 and 1 label the tabs, attach the ad header
		 * and an adapter over rbtlist, set the first search key and type, build their ads and load
		 * the first cache id. Page 2 fills the fixed singer catalog list and shows it without any
		 * request. An existing adapter is reused.
		 */
		private void showview() {
			switch (mNum) {
			case 0:
				currentview = TYPE_RECOMMEND;
				leftbut.setText(R.string.onlinemusic_hotest);
				rightbut.setText(R.string.onlinemusic_newest);
				if (null == orb) {
					orb = new OnlineRbtPinnedAdapter(getActivity());
				}
				orb.setmNum(0);
				orb.setRbtlist(rbtlist);
				orb.setTabcallback(this);
				// The header is added before setAdapter, which ListView requires on older platform
				// versions.
				list.addHeaderView(adview);
				list.setAdapter(orb);
				// Key 1 with type 5 sends requests through the left-tab handlers in sendRequest.
				searchkey = "1";
				searchtype = "5";
				getrecommendAd();
				checkCategoryDb("recommendid", 0);
				break;
			case 1:
				currentview = TYPE_RECOMMEND;
				leftbut.setText(R.string.onlinemusic_singlehotest);
				rightbut.setText(R.string.onlinemusic_all);
				if (null == orb) {
					orb = new OnlineRbtPinnedAdapter(getActivity());
				}
				orb.setmNum(1);
				orb.setRbtlist(rbtlist);
				orb.setTabcallback(this);
				list.addHeaderView(adview);
				list.setAdapter(orb);
				getrankAd();
				// Key 3 with type 4 is never the key 2, type 5 pair, so sendRequest always routes
				// page 1 through the left-tab handlers.
				searchkey = "3";
				searchtype = "4";
				checkCategoryDb("singlelistid", 0);
				break;
			case 2:
				if (null == orb) {
					orb = new OnlineRbtPinnedAdapter(getActivity());
				}
				this.getArtList();
				orb.setmNum(2);
				orb.setCategorylist(categorylist);
				list.addHeaderView(adview);
				list.setAdapter(orb);
				getsingerAd();
				break;
			}
		}

		/**
		 * Keeps only ads of type 1. If none remain, if local demo mode is on, or if there is no
		 * source list, three blank AdvertiseInfo entries are added so the pager still has pages.
		 */
		private void getrecommendAd() {
			pageViews = new ArrayList<AdvertiseInfo>();
			if (null != pageViewsList && !pageViewsList.isEmpty()) {
				if (!RBTApplication.getInstance().getSystemConfig().isLocalDemo()) {
					// keep the ads of type 1
					for (int i = 0; i < pageViewsList.size(); i++) {
						if (null != pageViewsList.get(i).getAdtype() && 1 == pageViewsList.get(i).getAdtype())
							pageViews.add(pageViewsList.get(i));
					}
				}
				if (0 == pageViews.size()) {
					pageViews.add(new AdvertiseInfo());
					pageViews.add(new AdvertiseInfo());
					pageViews.add(new AdvertiseInfo());
				}
			} else {
				pageViews.add(new AdvertiseInfo());
				pageViews.add(new AdvertiseInfo());
				pageViews.add(new AdvertiseInfo());
			}
		}
		
		/**
		 * Same as getrecommendAd, but for ads of type 2, used by page 1.
		 */
		private void getrankAd() {
			pageViews = new ArrayList<AdvertiseInfo>();
			if (null != pageViewsList && !pageViewsList.isEmpty()) {
				if (!RBTApplication.getInstance().getSystemConfig().isLocalDemo()) {
					// keep the ads of type 2
					for (int i = 0; i < pageViewsList.size(); i++) {
						if (null != pageViewsList.get(i).getAdtype() && 2 == pageViewsList.get(i).getAdtype())
							pageViews.add(pageViewsList.get(i));
					}
				}
				if (0 == pageViews.size()) {
					pageViews.add(new AdvertiseInfo());
					pageViews.add(new AdvertiseInfo());
					pageViews.add(new AdvertiseInfo());
				}
			} else {
				pageViews.add(new AdvertiseInfo());
				pageViews.add(new AdvertiseInfo());
				pageViews.add(new AdvertiseInfo());
			}
		}
		
		/**
		 * Keeps ads of type 3 and pads with blank entries up to two, because initSingerItem reads
		 * indexes 0 and 1: one matching ad gets one blank added, none gets two.
		 */
		private void getsingerAd() {
			pageViews = new ArrayList<AdvertiseInfo>();
			if (null != pageViewsList && !pageViewsList.isEmpty()) {
				if (!RBTApplication.getInstance().getSystemConfig().isLocalDemo()) {
					// keep the ads of type 3
					for (int i = 0; i < pageViewsList.size(); i++) {
						if (null != pageViewsList.get(i).getAdtype() && 3 == pageViewsList.get(i).getAdtype())
							pageViews.add(pageViewsList.get(i));
					}
				}
				if (pageViews.size() < 2) {
					// The count is read before the loop, so entries added inside it do not change
					// how many are added.
					int size = pageViews.size();
					for (int i = 0; i < 2 - size; i++) {
						pageViews.add(new AdvertiseInfo());
					}
				}
			} else {
				//将空对象加入集合
				pageViews.add(new AdvertiseInfo());
				pageViews.add(new AdvertiseInfo());
			}
		}
		
		/**
		 * Replaces categorylist with nine fixed singer catalogs, ids 1singer to 9singer in that
		 * order, each a leaf with total 0 and its own default drawable.
		 */
		private void getArtList() {
			categorylist.clear();
			Catalog cl = new Catalog();
			cl.setName(getString(R.string.online_music_singer_chinese_male));
			cl.setSubcategoryid("1singer");
			cl.setIsleaf("1");
			cl.setDefultdrawableid(R.drawable.baseline_online_singer1);
			cl.setPtotal(0);
			categorylist.add(cl);
			cl = new Catalog();
			cl.setName(getString(R.string.online_music_singer_chinese_female));
			cl.setSubcategoryid("2singer");
			cl.setIsleaf("1");
			cl.setPtotal(0);
			cl.setDefultdrawableid(R.drawable.baseline_online_singer2);
			categorylist.add(cl);
			cl = new Catalog();
			cl.setName(getString(R.string.online_music_singer_chinese_portfolio));
			cl.setIsleaf("1");
			cl.setPtotal(0);
			cl.setDefultdrawableid(R.drawable.baseline_online_singer3);
			cl.setSubcategoryid("3singer");
			categorylist.add(cl);
			cl = new Catalog();
			cl.setName(getString(R.string.online_music_singer_western_male));
			cl.setIsleaf("1");
			cl.setPtotal(0);
			cl.setSubcategoryid("4singer");
			cl.setDefultdrawableid(R.drawable.baseline_online_singer7);
			categorylist.add(cl);
			cl = new Catalog();
			cl.setName(getString(R.string.online_music_singer_western_female));
			cl.setIsleaf("1");
			cl.setPtotal(0);
			cl.setSubcategoryid("5singer");
			cl.setDefultdrawableid(R.drawable.baseline_online_singer8);
			categorylist.add(cl);
			cl = new Catalog();
			cl.setName(getString(R.string.online_music_singer_western_portfolio));
			cl.setIsleaf("1");
			cl.setPtotal(0);
			cl.setDefultdrawableid(R.drawable.baseline_online_singer9);
			cl.setSubcategoryid("6singer");
			categorylist.add(cl);
			cl = new Catalog();
			cl.setName(getString(R.string.online_music_singer_jp_kr_male));
			cl.setIsleaf("1");
			cl.setPtotal(0);
			cl.setSubcategoryid("7singer");
			cl.setDefultdrawableid(R.drawable.baseline_online_singer4);
			categorylist.add(cl);
			cl = new Catalog();
			cl.setName(getString(R.string.online_music_singer_jp_kr_female));
			cl.setIsleaf("1");
			cl.setPtotal(0);
			cl.setSubcategoryid("8singer");
			cl.setDefultdrawableid(R.drawable.baseline_online_singer55);
			categorylist.add(cl);
			cl = new Catalog();
			cl.setName(getString(R.string.online_music_singer_jp_kr_portfolio));
			cl.setIsleaf("1");
			cl.setPtotal(0);
			cl.setSubcategoryid("9singer");
			cl.setDefultdrawableid(R.drawable.baseline_online_singer6);
			categorylist.add(cl);
		}
		
		/**
		 * Replaces categorylist with three fixed non-leaf rank catalogs, ids 1rank to 3rank, for
		 * page 1's right tab.
		 */
		private void getRankList() {
			categorylist.clear();
			Catalog cl = new Catalog();
			cl.setName(getString(R.string.online_music_rank_total));
			cl.setSubcategoryid("1rank");
			cl.setIsleaf("0");
			cl.setPtotal(0);
			cl.setDefultdrawableid(R.drawable.baseline_online_rank1);
			categorylist.add(cl);
			cl = new Catalog();
			cl.setName(getString(R.string.online_music_rank_latest));
			cl.setSubcategoryid("2rank");
			cl.setIsleaf("0");
			cl.setPtotal(0);
			cl.setDefultdrawableid(R.drawable.baseline_online_rank2);
			categorylist.add(cl);
			cl = new Catalog();
			cl.setName(getString(R.string.online_music_rank_chinese));
			cl.setSubcategoryid("3rank");
			cl.setIsleaf("0");
			cl.setPtotal(0);
			cl.setDefultdrawableid(R.drawable.baseline_online_rank3);
			categorylist.add(cl);
		}

		boolean isupdate;
		/**
		 * First-page result handlers for the left and right tabs, each given this fragment.
		 */
		private CommonResponseHandler<ArrayListFragment> rbtreqhandler = new LeftListResponseHandler(this, this);
		
		private CommonResponseHandler<ArrayListFragment> rbtreqhandlerRight = new RightListResponseHandler(this, this);

		private AdapterView.OnItemClickListener onItemClick = new OnlineListItemClickListener(this);

		
		/**
		 * Sends one search request for the given 1-based page. Key 2 with type 5 (page 0's right
		 * tab) uses the right-tab handlers and sets isreqRight; any other key uses the left ones
		 * and sets isreq. Page 1 uses rbtreqhandler or rbtreqhandlerRight, later pages the more
		 * handlers.
		 */
		private void sendRequest(int page) {
			SearchRequest sq;
			if (page > 1) {
				if ("2".equals(searchkey) && "5".equals(searchtype)) {
					sq = new SearchRequest(getActivity(), morehandlerRight, getParams(page));
					isreqRight = true;
				} else {
					sq = new SearchRequest(getActivity(), morehandler, getParams(page));
					isreq = true;
				}
			} else {
				if ("2".equals(searchkey) && "5".equals(searchtype)) {
					sq = new SearchRequest(getActivity(), rbtreqhandlerRight, getParams(page));
					isreqRight = true;
				} else {
					sq = new SearchRequest(getActivity(), rbtreqhandler, getParams(page));
					isreq = true;
				}
			}
			sq.sendHttpRequest();
		}
		
		/**
		 * Builds the search parameters from the current searchtype and searchkey, the page number
		 * and the page size held in size, 10 rows.
		 */
		protected com.huawei.tep.component.net.http.RequestParams getParams(
				int page) {
			// 封装请求参数
			RequestParams purchaseParams = new RBTRequestParams();
			purchaseParams.addRequestParam("type", searchtype);
			purchaseParams.addRequestParam("key", searchkey);
			purchaseParams.addRequestParam("page", page);
			purchaseParams.addRequestParam("size", size);
			return purchaseParams;
		}
		
		/**
		 * Derives the next page from the adapter's count at 10 rows a page: 20 rows gives 20 / 10
		 * = 2, so page 3; 10 rows gives page 2; fewer than 10 gives page 1, which reloads the
		 * first page.
		 */
		protected int getPageRequestNum() {
			int pageRequested = orb.getCount() / 10;
			return  pageRequested < 1 ? 1 : pageRequested + 1; // 因为page从1开始需要 + 1
		}

		/**
		 * Pull-to-refresh handler. Pages 0 and 1 reload page 1 unless the current tab has a
		 * request pending, page 1's fixed rank list only reports there is nothing new, and page 2
		 * always just stops with that message. When a request is sent, the refresh indicator is
		 * left running here.
		 */
		@Override
		public void onRefresh() {
			switch (mNum) {
			case 0:
				if (orb.isIsleft() ? isreq : isreqRight) {
					list.stopRefresh();
					ToastUtils.showCustomeToast(getActivity(), getResources().getString(R.string.onlinemusic_hasrequest), Toast.LENGTH_SHORT);
					return;
				}
				this.sendRequest(1);
				break;
			case 1:
				if (isall) {
					ToastUtils.showCustomeToast(getActivity(), getResources().getString(R.string.onlinemusic_hasnew), Toast.LENGTH_SHORT);
					list.stopRefresh();
					return;
				}
				if (orb.isIsleft() ? isreq : isreqRight) {
					list.stopRefresh();
					ToastUtils.showCustomeToast(getActivity(), getResources().getString(R.string.onlinemusic_hasrequest), Toast.LENGTH_SHORT);
					return;
				}
				this.sendRequest(1);
				break;
			case 2:
				list.stopRefresh();
				ToastUtils.showCustomeToast(getActivity(), getResources().getString(R.string.onlinemusic_hasnew), Toast.LENGTH_SHORT);
				break;
			}
			
		}

		/**
		 * Requests the next page for pages 0 and 1 when the current tab has no request pending; a
		 * pending request, or page 2, makes it do nothing.
		 */
		@Override
		public void onLoadMore() {
			switch (mNum) {
			case 0:
				if (orb.isIsleft() ? !isreq : !isreqRight)
					this.sendRequest(getPageRequestNum());
				break;
			case 1:
				if (orb.isIsleft() ? !isreq : !isreqRight)
					this.sendRequest(getPageRequestNum());
				break;
			}
			
		}

		
		@Override
		public void onPause() {
			super.onPause();
		}

		@Override
		public void onResume() {
			super.onResume();
		}

		/**
		 * Unregisters the receiver while the activity is still attached, drops the adapter and
		 * lists, stops the ad timer and removes this fragment from the registry, so newInstance
		 * builds a new one for its index.
		 */
		@Override
		public void onDestroy() {
			System.out.println("is ondestory run");
			getActivity().unregisterReceiver(frashReceiver);
			this.recycle();
			timeHandler.removeCallbacks(adrunnable);
			fragmentList.remove(this);
			super.onDestroy();
		}
		
		/**
		 * Drops the adapter, category info and both lists; code that uses orb, such as the tab and
		 * refresh handlers, needs it non-null and so must not run after this.
		 */
		public void recycle() {
			orb = null;
			categoryinfo = null;
			categorylist = null;
			rbtlist = null;
		}

		/**
		 * Tab callback from the list adapter: it marks the current adapter as left, runs doleft,
		 * then styles this fragment's own tab buttons. doleft styles the passed pair only when the
		 * tab changes, while this styling always runs.
		 */
		@Override
		public void doleftbut(Button left, Button right) {
			orb.setIsleft(true);
			this.doleft(left, right);
			leftbut.setBackgroundResource(R.drawable.baseline_musiconline_lift_but_pre);
			leftbut.setTextColor(getResources().getColor(R.color.music_playing_line));
			rightbut.setBackgroundResource(R.drawable.baseline_musiconline_right_but_com);
			rightbut.setTextColor(getResources().getColor(R.color.signature_number_gray));
		}

		/**
		 * Mirror of doleftbut for the right tab, styling this fragment's own buttons after
		 * doright.
		 */
		@Override
		public void dorightbut(Button left, Button right) {
			orb.setIsleft(false);
			this.doright(left, right);
			leftbut.setBackgroundResource(R.drawable.baseline_musiconline_lift_but_com);
			leftbut.setTextColor(getResources().getColor(R.color.signature_number_gray));
			rightbut.setBackgroundResource(R.drawable.baseline_musiconline_right_but_pre);
			rightbut.setTextColor(getResources().getColor(R.color.music_playing_line));
		}

		/**
		 * Feeds ad images to the header pager from pageViews; because getItemPosition returns
		 * POSITION_NONE, every notify makes the pager rebuild all pages, so refreshed ads appear.
		 */
		public class AdPageAdapter extends PagerAdapter {
			final private LayoutInflater inflater = LayoutInflater.from(getActivity());
			final ArrayListFragment fragment = ArrayListFragment.this;
			@Override
			public int getCount() {
				// One page is reported when there is one ad or none.
				return pageViews.size() > 1 ? pageViews.size() : 1;
			}
	
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}
	
			@Override
			public int getItemPosition(Object object) {
				return POSITION_NONE;
			}
	
			@Override
			public void destroyItem(View container, int position, Object view) {
				((AdViewPager) container).removeView((View) view);
			}
	
			@Override
			public Object instantiateItem(View container, int position) {
				View view = null;
				// Page 2 hides this pager, so its pages get a null view.
				if (TYPE_RANK != mNum) {
					// Wraps the position onto the ad list, which the ad builders leave with at
					// least one entry: position 4 with 3 ads shows ad 1.
					int p = position % pageViews.size();
					view = inflater.inflate(R.layout.musiconline_aditem, null);
					ImageView myad = (ImageView) view.findViewById(R.id.myad);
					if (!pageViews.isEmpty() && null != pageViews.get(p) && !"url_is_null".equals(pageViews.get(p).getAdimgurl())) {
						LogX.getInstance().d("ys", "!pageViews.isEmpty()");
						BitmapManager.INSTANCE.loadBitmap(pageViews.get(p).getAdimgurl(), myad, R.drawable.defultad);
						// The image only becomes clickable when the ad has a non-blank ccode; a
						// null ad or the sentinel URL shows the default image and cannot be
						// clicked.
						if (!StringUtils.isBlank(pageViews.get(p).getCcode())) {
							myad.setClickable(true);
							myad.setFocusable(true);
							myad.setOnClickListener(new AdClickListener(this, p));
						}
					} else {
						myad.setClickable(false);
						myad.setFocusable(false);
						myad.setImageResource(R.drawable.defultad);
						myad.setVisibility(View.VISIBLE);
					}
					// A view is added only while the pager holds fewer children than there are
					// ads: with 3 ads and 3 children, the new view is returned without being
					// added.
					if (((AdViewPager) container).getChildCount() < pageViews.size()) {
						((AdViewPager) container).addView(view);
					}
				}
				return view;
			}
	
			@Override
			public void restoreState(Parcelable state, ClassLoader loader) {

			}
	
			/**
			 * No state is saved, so restoreState has nothing to restore.
			 */
			@Override
			public Parcelable saveState() {
				return null;
			}
	
			@Override
			public void startUpdate(View container) {
	
			}
	
			@Override
			public void finishUpdate(View container) {
	
			}
		}

		Handler uihandler = new OnlineListUiHandler(this);

		/**
		 * Handlers for pages after the first, chosen in sendRequest by the same key test as the
		 * first-page ones.
		 */
		private CommonResponseHandler<ArrayListFragment> morehandler = new LeftMoreResponseHandler(this, this);


		private CommonResponseHandler<ArrayListFragment> morehandlerRight = new RightMoreResponseHandler(this, this);

		/**
		 * Delay in milliseconds before the ad runnable is first run after onCreate.
		 */
		int runnableInterval = 5000;
		Handler timeHandler = new Handler();
		boolean isadtouch = false;
		/**
		 * Built at construction, so onCreate can post it and onDestroy can remove it.
		 */
		private Runnable adrunnable = new AdAutoScrollRunnable(this);

	}
}
