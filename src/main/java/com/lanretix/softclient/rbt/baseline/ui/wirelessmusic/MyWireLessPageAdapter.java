/*
 * Supplies the pages of a ViewPager of online music lists, each page an ArrayListFragment chosen
 * by position (0 recommend, 1 ranking, 2 singer) and topped by an auto-scrolling ad header. The
 * adapter starts a background fetch of chart info into the static chartRsp. Each fragment's worker
 * tasks reuse chartRsp, or fetch it while it is still null, then look up a chart by name and ask
 * MusicQueryInterface for its songs. Results come back on the main thread through three result
 * Handlers, and musicInfoTone turns them into ToneContent rows for WirelessRbtPinnedAdapter. The
 * isreq flag keeps requests from overlapping, and setMixcount must be called before the pager asks
 * getCount.
 */
package com.lanretix.softclient.rbt.baseline.ui.wirelessmusic;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cmsc.cmmusic.common.MusicQueryInterface;
import com.cmsc.cmmusic.common.data.ChartInfo;
import com.cmsc.cmmusic.common.data.ChartListRsp;
import com.cmsc.cmmusic.common.data.MusicInfo;
import com.cmsc.cmmusic.common.data.MusicListRsp;
import com.huawei.softclient.common.util.log.LogX;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.global.RBTDatabaseFacade;
import com.lanretix.softclient.rbt.baseline.model.AdvertiseInfo;
import com.lanretix.softclient.rbt.baseline.model.ToneContent;
import com.lanretix.softclient.rbt.baseline.onlinemusic.database.OnlineCacheOperation;
import com.lanretix.softclient.rbt.baseline.ui.onlinemusic.AdViewPager;
import com.lanretix.softclient.rbt.baseline.ui.slidingmenu.AdPagerAdapter;
import com.lanretix.softclient.rbt.baseline.util.ToastUtils;
import com.lanretix.softclient.rbt.baseline.widget.AnimationProLoadingView;
import com.lanretix.softclient.rbt.baseline.widget.OnlineMusicListView;
import com.lanretix.softclient.rbt.baseline.widget.pulllistview.IXListViewListener;
import com.lanretix.softclient.rbt.shanxi.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds the page fragments and the shared static state (context, chart info, tab flag) that the
 * nested fragment class reads.
 */
public class MyWireLessPageAdapter extends FragmentPagerAdapter {

    /**
     * Broadcast action with no payload; when it arrives, every fragment that registered
     * frashReceiver redraws its list.
     */
    public static final String FRASH_ACTION = "music.online.frash";

    /**
     * Sizes mFragments, so getItem only has slots for positions 0 to 2.
     */
    private static final int ADVERTISE_COUNT = 3;// 广告个数

    /**
     * Filled by getItem and walked by setAdInfo, which skips null slots.
     */
    public Fragment[] mFragments = new Fragment[ADVERTISE_COUNT];

    /**
     * Static so the static prepare thread and the nested fragments can reach it; each new adapter
     * overwrites it.
     */
    static Context mContext;

    /**
     * Shared by all fragments. uihandler shows the failure view on the recommend page only while
     * this is 0, and getMusicHandler sets it back to 1. It starts at 1, so the failure view stays
     * hidden unless other code sets it to 0.
     */
    public static int recommenttabshow = 1;
    /**
     * 首页请求的条数
     */
    private static final int FIRSTCOUNT = 10;

    /**
     * Row count for load-more requests (page > 1) and the divisor in getPageRequestNum; FIRSTCOUNT
     * sizes the first page and the chart query.
     */
    private static final int SIZE = 10;
    /**
     * Returned by getCount; while it is 0 the pager shows no pages.
     */
    private int mixcount;

    /**
     * 网络广告数据
     */
    private ArrayList<AdvertiseInfo> mAdInfoList;

    /**
     * Shared between prepare's thread and every fragment's request tasks; a task fetches chart
     * info only while this is null, so once a non-null result is stored, later requests reuse it.
     */
    static ChartListRsp chartRsp = null;//音乐排行榜

    /**
     * Stores the context before calling prepare, because the background thread reads mContext.
     */
    public MyWireLessPageAdapter(FragmentManager fm, Context context) {
        super(fm);
        mContext = context;
        prepare();// 预先请求网络图表数据
    }

    /**
     * Pushes a new ad list into every page already built. Each fragment stores the list, rebuilds
     * its type-filtered pageViews in setNewAdapter, and gets a fresh AdPagerAdapter if its ad
     * pager exists. Fragments created later fill their own list from the database in onCreate.
     */
    public void setAdInfo(ArrayList<AdvertiseInfo> advList) {
        mAdInfoList = advList;

        for (Fragment fragment : mFragments) {
            if (fragment != null) {
                ((ArrayListFragment) fragment).setPageViewsList(mAdInfoList);
                ((ArrayListFragment) fragment).setNewAdapter();
                // The ad pager exists only after onCreateView; a fragment without a view keeps the
                // stored list, and onCreateView uses it as long as it is not empty.
                if (((ArrayListFragment) fragment).getAdviewPager() != null) {
                    ((ArrayListFragment) fragment).getAdviewPager().setAdapter(
                            new AdPagerAdapter(mContext, ((ArrayListFragment) fragment).pageViews));
                }
            }
        }
    }

    public ArrayList<AdvertiseInfo> getAdInfo() {
        return mAdInfoList;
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

    /**
     * newInstance returns the cached fragment for this position when there is one. The result is
     * recorded in mFragments, so position must be below ADVERTISE_COUNT.
     */
    @Override
    public Fragment getItem(int position) {
        mFragments[position] = ArrayListFragment.newInstance(position);
        return mFragments[position];
    }

    /**
     * 预先获取音乐排行榜信息
     */
    private static void prepare() {
        // Runs on a plain thread so the constructor returns at once. It fetches only when
        // isInitWireless is true, asking for chart page 1 with FIRSTCOUNT entries.
        new Thread() {
            @Override
            public void run() {
                if (RBTApplication.getInstance().isInitWireless) {
                    //音乐榜单(图表)ID获取
                    chartRsp = MusicQueryInterface
                            .getChartInfo(mContext, 1, FIRSTCOUNT);
                }
            }
        }.start();
    }

    //-----------------------------------------------------------------------------------------------

    /**
     * 网络返回的MusicInfo列表转为ToneContent列表
     */
    public static ArrayList<ToneContent> musicInfoTone(List<MusicInfo> mList, String categoryid) {
        // Null input or null entries produce no rows, so the result is never null; for example, a
        // list of [info, null] yields one ToneContent. Each price passes through getPrice.
        ArrayList<ToneContent> templist = new ArrayList<ToneContent>();
        if (null != mList) {
            for (MusicInfo mu : mList) {
                if (null != mu) {
                    ToneContent tc1 = new ToneContent();
                    tc1.setCategoryid(categoryid);
                    tc1.setCcode(mu.getMusicId());
                    tc1.setPrice(getPrice(mu.getPrice()));
                    tc1.setName(mu.getSongName());
                    tc1.setSinger(mu.getSingerName());
                    tc1.setValid(mu.getCrbtValidity());
                    tc1.setPreurl(mu.getCrbtListenDir());
                    templist.add(tc1);
                }
            }
        }
        return templist;
    }

    /**
     * 网络请求的价格单位为分，应用内的为元
     */
    public static String getPrice(String str) {
        // Divides the incoming amount by 100, so "250" gives "2.5" and "300" gives "3.0". A null
        // or non-numeric string makes parseDouble throw, and musicInfoTone does not catch it.
        return String.valueOf(Double.parseDouble(str) / 100);
    }

    /**
     * Removes the page's view straight from the ViewPager container instead of calling the
     * superclass.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    /**
     * One pager page. mNum (0, 1 or 2, from the num argument) picks which chart the page loads and
     * which ad type its header shows. Instances are cached in fragmentList by that number and
     * reused until onDestroy.
     */
    public static class ArrayListFragment extends Fragment implements IXListViewListener {

        /**
         * Values of mNum. The handlers switch on these constants, while the other methods switch
         * on the bare numbers 0, 1 and 2.
         */
        private static final int TYPE_RECOMMEND = 0;
        private static final int TYPE_RANK = 1;
        private static final int TYPE_SINGER = 2;

        /**
         * 广告数据
         */
        ArrayList<AdvertiseInfo> pageViews;

        /**
         * 列表对象
         */
        OnlineMusicListView list;
        /**
         * 列表适配器
         */
        WirelessRbtPinnedAdapter orb;
        OnlineCacheOperation dbo;//数据库
        /**
         * Waiting panel shown in place of the list; dofrash reacts only while it is visible.
         */
        LinearLayout waitinglay;
        AnimationProLoadingView waitingpro;
        TextView waitingtext;
        Button waitingbut;
        /**
         * 广告外层的view
         */
        private View adview;

        /**
         * 广告装小圆点的布局
         */
        private LinearLayout group;
        /**
         * 网络广告数据
         */
        private ArrayList<AdvertiseInfo> pageViewsList;
        /**
         * Ad header pager. It is null until onCreateView, and adrunnable and setAdInfo both check
         * for that.
         */
        AdViewPager adviewPager;
        /**
         * 广告小圆点
         */
        ImageView imageViews[];
        /**
         * Static cache shared by all adapters: newInstance adds to it, onDestroy removes from it,
         * and getFragment searches it by num.
         */
        private static final List<ArrayListFragment> fragmentList = new ArrayList<>();

        /**
         * 线程池变量
         */
        public final ExecutorService EXECUTOR_SERVICE = Executors.newFixedThreadPool(3);
        /**
         * 列表是否正在请求网络,true:表示正在请求,false:表示不请求
         */
        boolean isreq = false;

        boolean isupdate;

        /**
         * @return the adviewPager
         */
        public AdViewPager getAdviewPager() {
            return adviewPager;
        }

        /**
         * @param adviewPager the adviewPager to set
         */
        public void setAdviewPager(AdViewPager adviewPager) {
            this.adviewPager = adviewPager;
        }

        /**
         * @return the pageViewsList
         */
        public ArrayList<AdvertiseInfo> getPageViewsList() {
            return pageViewsList;
        }

        /**
         * @param pageViewsList the pageViewsList to set
         */
        public void setPageViewsList(ArrayList<AdvertiseInfo> pageViewsList) {
            this.pageViewsList = pageViewsList;
        }

        /**
         * 记录页数值
         */
        int pTotal;

        /**
         * Page type copied from the num argument in onCreate; it is 1 (ranking) when the fragment
         * has no arguments.
         */
        int mNum;

        /**
         * Registered in onCreate and unregistered in onDestroy. The orb check covers a broadcast
         * that arrives before onCreateView has built the adapter.
         */
        private BroadcastReceiver frashReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context mContext, Intent intent) {
                if (intent.getAction().equals(FRASH_ACTION) && orb != null) {
                    orb.notifyDataSetChanged();
                }
            }
        };

        ArrayList<ToneContent> contents = null;
        Parcelable state;
        /**
         * Receives first-page results (a List<MusicInfo> or null) from sendRequest's page-1 tasks
         * and replaces the rows. Unlike the other two handlers, it does not clear isreq; page-1
         * requests never set it.
         */
        Handler getMusicHandler = new Handler() {
            @SuppressWarnings("unchecked")
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // A null list becomes an empty ToneContent list, so a failed fetch empties
                        // the rows.
                        List<MusicInfo> musicList = (List<MusicInfo>) (msg.obj);
                        ArrayList<ToneContent> tcl = musicInfoTone(musicList, null);
                        switch (mNum) {
                            case TYPE_RECOMMEND:
                                // Both branches replace the rows; the first branch also records
                                // that the recommend tab has shown data.
                                if (recommenttabshow == 0) {
                                    recommenttabshow = 1;
                                    orb.setRecommMusic(tcl, null);
                                    orb.notifyDataSetChanged();
                                } else {
                                    orb.setRecommMusic(tcl, null);
                                    orb.notifyDataSetChanged();
                                }
                                break;
                            case TYPE_RANK:
                                orb.setRecommMusic(tcl, null);
                                orb.notifyDataSetChanged();
                                break;
                            case TYPE_SINGER:
                                orb.setRecommMusic(tcl, null);
                                orb.notifyDataSetChanged();
                                break;
                        }
                        // Ends both pull gestures, whichever page type answered.
                        list.stopRefresh();
                        list.stopLoadMore();
                        break;
                }
            }
        };

        /**
         * Gets an empty message when chart info could not be obtained, so msg.obj is null here.
         */
        Handler uihandler = new Handler() {
            @SuppressWarnings("unchecked")
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // Clears the request guard so that dofrash and the pull actions can try
                        // again.
                        isreq = false;
                        switch (mNum) {
                            case TYPE_RECOMMEND:
                                if (recommenttabshow == 0) {
                                    // Swaps the list for the waiting panel with its retry button;
                                    // tapping the panel calls dofrash.
                                    list.setVisibility(View.GONE);
                                    waitinglay.setVisibility(View.VISIBLE);
                                    waitingpro.setVisibility(View.GONE);
                                    waitingbut.setVisibility(View.VISIBLE);
                                    waitingtext.setText(getActivity().getString(
                                            R.string.onlinemusic_failure));
                                }
                                break;
                            case TYPE_RANK:
                                // With obj null, musicInfoTone returns an empty list, so the
                                // ranking and singer pages are cleared instead of showing an
                                // error.
                                List<MusicInfo> musicList = (List<MusicInfo>) (msg.obj);
                                ArrayList<ToneContent> tcl = musicInfoTone(musicList, null);
                                orb.setRecommMusic(tcl, null);
                                orb.notifyDataSetChanged();
                                break;
                            case TYPE_SINGER:
                                List<MusicInfo> musicListsinger = (List<MusicInfo>) (msg.obj);
                                ArrayList<ToneContent> tclsinger = musicInfoTone(musicListsinger,
                                        null);
                                orb.setRecommMusic(tclsinger, null);
                                orb.notifyDataSetChanged();
                                break;
                        }
                        list.stopRefresh();
                        list.stopLoadMore();
                        break;
                }
            }
        };

        /**
         * Receives load-more results as a whole MusicListRsp and appends them. For mNum 0 the
         * switch appends nothing, but the list is still redrawn, the gestures stopped and isreq
         * cleared.
         */
        Handler morehandler = new Handler() {
            @SuppressWarnings("unchecked")
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        switch (mNum) {
                            case TYPE_RANK:
                                // Only this branch handles a null response; it is treated as zero
                                // new rows.
                                List<MusicInfo> musicList = msg.obj == null ? null :
                                        (List<MusicInfo>) (((MusicListRsp) msg.obj)
                                                .getMusicList());
                                ArrayList<ToneContent> tcl = musicInfoTone(musicList, null);
                                orb.addRecommMusic(tcl, null);
                                // An empty page marks the end, so further pull-to-load is disabled
                                // and the user is told there is no more data; otherwise
                                // pull-to-load stays on for the next page.
                                if (tcl.size() == 0) {
                                    list.setPullLoadEnable(false);
                                    ToastUtils.showCustomeToast(getActivity(),
                                            getResources()
                                                    .getString(R.string.onlinemusic_nomoredata), 0);
                                } else {
                                    list.setPullLoadEnable(true);
                                }
                                break;
                            case TYPE_SINGER:
                                List<MusicInfo> musicListsinger =
                                        (List<MusicInfo>) (((MusicListRsp) msg.obj).getMusicList());
                                ArrayList<ToneContent> tclsinger =
                                        musicInfoTone(musicListsinger, null);
                                orb.addRecommMusic(tclsinger, null);
                                if (tclsinger.size() == 0) {
                                    list.setPullLoadEnable(false);
                                    ToastUtils.showCustomeToast(getActivity(),
                                            getResources()
                                                    .getString(R.string.onlinemusic_nomoredata), 0);
                                } else {
                                    list.setPullLoadEnable(true);
                                }
                                break;
                        }
                        orb.notifyDataSetChanged();
                        list.stopRefresh();
                        list.stopLoadMore();
                        break;
                }
                // Cleared outside the what switch, so any message releases the guard that
                // onLoadMore set.
                isreq = false;
            }
        };

        /**
         * Reuses a cached fragment for this position so the pager never holds two fragments with
         * the same number; a new fragment gets its num argument and joins fragmentList.
         */
        static ArrayListFragment newInstance(int position) {

            ArrayListFragment f = getFragment(position);
            if (f == null) {
                f = new ArrayListFragment();
                Bundle args = new Bundle();
                args.putInt("num", position);
                f.setArguments(args);
                LogX.getInstance().d("ghd debuge", "position:" + position);
                fragmentList.add(f);
            }
            return f;
        }

        /**
         * Linear search by the num argument; returns null when nothing is cached. Every cached
         * fragment has arguments, because only newInstance adds to the list.
         */
        public static ArrayListFragment getFragment(int num) {
            int size = fragmentList.size();
            ArrayListFragment f = null;
            for (int i = 0; i < size; i++) {
                if (num == fragmentList.get(i).getArguments().getInt("num")) {
                    f = fragmentList.get(i);
                    break;
                }
            }
            return f;
        }

        /**
         * Order matters: mNum and rbtlist must be set before onCreateView calls showview. The ad
         * timer starts here, before adviewPager exists, which adrunnable handles with its null
         * checks.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Registers with the activity, so onDestroy must unregister the receiver to match.
            registerBoradcastReceiver();
            // 获取位置的参数
            mNum = ((getArguments() != null) ? getArguments().getInt("num") : 1);
            dbo = OnlineCacheOperation.getInstance();// 数据库
            rbtlist = Collections.synchronizedList(new ArrayList<ToneContent>());

            // First tick comes after runnableInterval; adrunnable then reposts itself.
            timeHandler.postDelayed(adrunnable, runnableInterval);// 启动
            // 广告数据
            pageViewsList = new ArrayList<AdvertiseInfo>();
            AdvertiseInfo[] advertiseInfos =
                    RBTDatabaseFacade.getInstance().query(null, AdvertiseInfo.class);
            // With no stored ads pageViewsList stays empty, and the getXAd methods then fall back
            // to placeholder ads.
            if (advertiseInfos == null || advertiseInfos.length == 0) {
                return;
            } else {
                for (int i = 0; i < advertiseInfos.length; i++) {
                    pageViewsList.add(advertiseInfos[i]);
                }
            }
        }

        /**
         * Synchronized list given to the recommend and ranking adapters through setRbtlist; it is
         * created in onCreate.
         */
        List<ToneContent> rbtlist;

        /**
         * Builds the list with the ad header, loads rows through showview, then wires the ad pager
         * and its dot indicators. showview must run before pageViews is read, because it is the
         * call that fills pageViews for this page type.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LogX.getInstance().d("onCreateView", "ys onCreateView");
            //拿到fragment的view
            View v = inflater.inflate(R.layout.musicwireless_fragmentitem, container, false);
            list = (OnlineMusicListView) v.findViewById(R.id.rbtlist);
            list.setDivider(null);
            // Inflated with the list as parent but not attached; showview adds it as a header.
            adview =
                    inflater.inflate(R.layout.musicwireless_adlayout, list, false);// 获取广告的view
            //对fistview设置滚动变化监听器
            list.setOnScrollListener(new OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                }
            });
            waitinglay = (LinearLayout) v.findViewById(R.id.online_waitinglay);
            waitingpro = (AnimationProLoadingView) v.findViewById(R.id.online_waitingpro);
            waitingtext = (TextView) v.findViewById(R.id.online_waitingtext);
            waitingbut = (Button) v.findViewById(R.id.online_waitingbut);
            // Tapping anywhere on the waiting panel retries; dofrash shows a toast instead while a
            // request is running.
            waitinglay.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dofrash(v);
                }
            });
            // Both gestures start off; in this class only morehandler turns pull-to-load on.
            list.setPullRefreshEnable(false);//默认不支持
            list.setPullLoadEnable(false);//默认不支持
            // This fragment itself handles onRefresh and onLoadMore.
            list.setXListViewListener(this);
            list.setGoneFoot(false);

            // 广告数据
            if (pageViewsList == null || pageViewsList.size() == 0) {
                // Repeats the onCreate database load for the case where the list is empty here,
                // for example after setAdInfo passed an empty list.
                pageViewsList = new ArrayList<AdvertiseInfo>();
                AdvertiseInfo[] advertiseInfos =
                        RBTDatabaseFacade.getInstance().query(null, AdvertiseInfo.class);
                if (advertiseInfos != null && advertiseInfos.length != 0) {
                    for (int i = 0; i < advertiseInfos.length; i++) {
                        pageViewsList.add(advertiseInfos[i]);
                    }
                }
            }
            // Sets orb and pageViews and starts the page-1 fetch; it must come before the
            // pageViews reads below.
            showview();

            // 广告作为头布局
            adview.findViewById(R.id.onlinemusicadpage).setVisibility(View.VISIBLE);// 设置可见
            adviewPager = (AdViewPager) adview.findViewById(R.id.onlinemusicadpage);// 获取广告
            // Marks the ad as touched so adrunnable stops auto-advancing; returning false leaves
            // the swipe itself to the pager.
            adviewPager.setOnTouchListener(new OnTouchListener() {

                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Nothing in this class sets it back to false, so after the first
                            // touch the timer no longer changes the ad page.
                            isadtouch = true;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            break;
                        case MotionEvent.ACTION_UP:
                            break;
                    }
                    return false;
                }
            });
            // 广告装小圆点的布局
            group = (LinearLayout) adview.findViewById(R.id.adview_page);
            // One dot per ad. With exactly one ad no dots are made and the array's single slot
            // stays null, which onPageSelected checks.
            imageViews = new ImageView[pageViews.size()];
            // For mNum 0 to 2, pageViews is non-null here, because the getXAd call in showview has
            // just assigned it.
            adviewPager.setAdapter(new AdPagerAdapter(mContext, pageViews));
            if (1 != pageViews.size()) {
                for (int i = 0; i < pageViews.size(); i++) {
                    ImageView imageView = new ImageView(getActivity());
                    imageViews[i] = imageView;
                    if (i == 0) {
                        imageViews[i]
                                .setBackgroundResource(R.drawable.page_indicator_focused);
                    } else {
                        imageViews[i].setBackgroundResource(R.drawable.page_indicator);
                    }
                    // LinearLayout.LayoutParams takes raw pixels, so each dot is 11 by 11 pixels
                    // whatever the screen density.
                    LinearLayout.LayoutParams params =
                            new LinearLayout.LayoutParams(11, 11);
                    imageViews[i].setLayoutParams(params);
                    group.addView(imageViews[i]);
                }
            }

            // Highlights the dot at the selected index and resets the rest; the bounds and null
            // checks skip pages that have no dot.
            adviewPager.setOnPageChangeListener(new OnPageChangeListener() {
                @Override
                public void onPageSelected(int arg0) {
                    if (null != imageViews && arg0 < imageViews.length && null != imageViews[arg0]) {
                        int total = imageViews.length;
                        for (int i = 0; i < total; i++) {
                            imageViews[arg0].setBackgroundResource(R.drawable.page_indicator_focused);
                            if (arg0 != i) {
                                imageViews[i].setBackgroundResource(R.drawable.page_indicator);
                            }
                        }
                    }
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
            });
            return v;
        }

        /**
         * 按当前页重新生成广告数据
         */
        public void setNewAdapter() {
            // Rebuilds only pageViews, so the caller must set a new AdPagerAdapter to show it.
            // Page 2 uses the type-1 filter here, while showview gives it getsingerAd.
            switch (mNum) {

                case 0:
                    getrecommendAd();
                    break;

                case 1:
                    // 排行榜 
                    getrankAd();
                    break;
                case 2:
                    getrecommendAd();
                    break;
            }

        }

        /**
         * 开始重新获取数据 首先判断是否正在获取数据
         *
         * @param view
         */
        public void dofrash(View view) {
            // Acts only while the waiting panel is visible.
            if (waitinglay.getVisibility() != View.GONE) {
                if (!isreq) {
                    waitingpro.setVisibility(View.VISIBLE);
                    waitingbut.setVisibility(View.GONE);
                    waitingtext.setVisibility(View.VISIBLE);
                    waitingtext.setText(R.string.onlinemusic_waiting);
                    // Does not set isreq, so the guard stays false during this page-1 request.
                    sendRequest(1);
                } else {
                    ToastUtils.showCustomeToast(getActivity(),
                            getString(R.string.onlinemusic_hasrequest),
                            Toast.LENGTH_SHORT);// 正在获取请求中
                }
            }
        }

        /**
         * Needs an attached activity, so call it only from onCreate or later.
         */
        public void registerBoradcastReceiver() {

            IntentFilter myIntentFilter = new IntentFilter();
            myIntentFilter.addAction(FRASH_ACTION);
            getActivity().registerReceiver(frashReceiver, myIntentFilter);

        }

        /**
         * 显示列表
         */
        private void showview() {
            // Each case builds a fresh adapter, adds the ad header, attaches the adapter and picks
            // ads by type; the singer case does not give the adapter rbtlist. The header is added
            // before setAdapter because older ListView versions reject addHeaderView after an
            // adapter is set.
            switch (mNum) {

                case 0:
                    orb = new WirelessRbtPinnedAdapter(getActivity());
                    orb.setmNum(0);
                    orb.setRbtlist(rbtlist);
                    list.addHeaderView(adview);
                    list.setAdapter(orb);
                    getrecommendAd();
                    break;

                case 1:
                    // 排行榜 
                    orb = new WirelessRbtPinnedAdapter(getActivity());
                    orb.setmNum(1);
                    orb.setRbtlist(rbtlist);
                    list.addHeaderView(adview);
                    list.setAdapter(orb);
                    getrankAd();
                    break;
                case 2:
                    // 歌手排行
                    orb = new WirelessRbtPinnedAdapter(getActivity());
                    orb.setmNum(2);
                    list.addHeaderView(adview);
                    list.setAdapter(orb);
                    getsingerAd();
                    break;
            }

            // Starts the first page; isreq is normally false here, because only onLoadMore sets
            // it.
            if (!isreq) {
                sendRequest(1);// 启动线程获取数据
            }
        }

        /**
         * Keeps ads whose adtype is 1, falling back to three blank AdvertiseInfo placeholders when
         * no ads are stored or none match. In local-demo mode with stored ads nothing is copied,
         * and pageViews stays empty.
         */
        private void getrecommendAd() {
            pageViews = new ArrayList<AdvertiseInfo>();// 广告初始化
            if (pageViewsList == null || pageViewsList.isEmpty()) {
                pageViews.add(new AdvertiseInfo());// 为广告添加数据
                pageViews.add(new AdvertiseInfo());// 为广告添加数据
                pageViews.add(new AdvertiseInfo());// 为广告添加数据
                return;
            }
            if (!RBTApplication.getInstance().getSystemConfig()
                    .isLocalDemo()) {

                for (int i = 0; i < pageViewsList.size(); i++) {
                    if (pageViewsList.get(i).getAdtype() != null
                            && 1 == pageViewsList.get(i).getAdtype().intValue()) {
                        pageViews.add(pageViewsList.get(i));
                    }
                }
                if (pageViews.size() == 0) {
                    pageViews.add(new AdvertiseInfo());// 为广告添加数据
                    pageViews.add(new AdvertiseInfo());// 为广告添加数据
                    pageViews.add(new AdvertiseInfo());// 为广告添加数据
                    return;
                }
            }
        }

        /**
         * Works like getrecommendAd but keeps adtype 2, again falling back to three placeholders.
         */
        private void getrankAd() {

            pageViews = new ArrayList<AdvertiseInfo>();// 广告初始化
            if (pageViewsList == null || pageViewsList.isEmpty()) {
                pageViews.add(new AdvertiseInfo());// 为广告添加数据
                pageViews.add(new AdvertiseInfo());// 为广告添加数据
                pageViews.add(new AdvertiseInfo());// 为广告添加数据
                return;
            }

            if (!RBTApplication.getInstance().getSystemConfig()
                    .isLocalDemo()) {
                for (int i = 0; i < pageViewsList.size(); i++) {
                    if (pageViewsList.get(i).getAdtype() != null
                            && 2 == pageViewsList.get(i).getAdtype().intValue()) {
                        pageViews.add(pageViewsList.get(i));
                    }
                }
                if (pageViews.size() == 0) {
                    pageViews.add(new AdvertiseInfo());// 为广告添加数据
                    pageViews.add(new AdvertiseInfo());// 为广告添加数据
                    pageViews.add(new AdvertiseInfo());// 为广告添加数据
                    return;
                }
            }
        }

        /**
         * Keeps adtype 3 and pads with blanks to at least two entries, for example one matching ad
         * plus one placeholder; with no stored ads it uses two placeholders.
         */
        private void getsingerAd() {
            pageViews = new ArrayList<AdvertiseInfo>();// 广告初始化
            if (pageViewsList == null || pageViewsList.isEmpty()) {
                pageViews.add(new AdvertiseInfo());// 为广告添加数据
                pageViews.add(new AdvertiseInfo());// 为广告添加数据
                return;
            }

            if (!RBTApplication.getInstance().getSystemConfig()
                    .isLocalDemo()) {
                for (int i = 0; i < pageViewsList.size(); i++) {
                    if (pageViewsList.get(i).getAdtype() != null
                            && 3 == pageViewsList.get(i).getAdtype().intValue()) {
                        pageViews.add(pageViewsList.get(i));
                    }
                }
                if (pageViews.size() < 2) {
                    int count = 2;
                    // cha is how many placeholders are missing: with 0 matches, 2 - 0 = 2 are
                    // added, and with 1 match, 1 is added.
                    int cha = count - pageViews.size();
                    for (int i = 0; i < cha; i++) {
                        pageViews.add(new AdvertiseInfo());
                    }
                }
            }
        }

        /**
         * 使用内部类进行网络请求
         */
        private void sendRequest(final int page) {

            // Pages above 1 append through morehandler; page 1 replaces the rows through
            // getMusicHandler. Each task runs on EXECUTOR_SERVICE and does nothing unless
            // isInitWireless is true. A failure to get chart info goes to uihandler. Page type 2
            // runs an empty task in both branches, so it never posts a result.
            if (page > 1) {
                switch (mNum) {
                    case 0:
                        // 推荐歌曲
                        EXECUTOR_SERVICE.execute(new Runnable() {
                            @Override
                            public void run() {
                                if (RBTApplication.getInstance().isInitWireless) {
                                    // Fetches chart info here only if prepare or an earlier task
                                    // has not stored it yet.
                                    if (chartRsp == null) {
                                        chartRsp = MusicQueryInterface.getChartInfo(mContext, 1, FIRSTCOUNT);
                                    }
                                    if (chartRsp != null && chartRsp.getChartInfos() != null) {
                                        String chartcode = "";
                                        // Searches by chart name, and the last match wins; with no
                                        // match, chartcode keeps its initial value.
                                        for (int i = 0; i < chartRsp.getChartInfos().size(); i++) {
                                            if ("咪咕金曲榜".equals(((ChartInfo) chartRsp.getChartInfos().get(i)).getChartName())) {
                                                chartcode = ((ChartInfo) chartRsp.getChartInfos().get(i)).getChartCode();
                                            }
                                        }
                                        // Requests the given page with SIZE rows; the whole
                                        // response goes to morehandler, which unwraps the music
                                        // list itself.
                                        MusicListRsp rsp = MusicQueryInterface.getMusicsByChartId(mContext, chartcode, page, SIZE);
                                        Message msg = morehandler.obtainMessage();
                                        msg.obj = rsp;
                                        msg.sendToTarget();
                                    } else {
                                        uihandler.sendEmptyMessage(0);
                                    }
                                }
                            }
                        });
                        break;

                    case 1:
                        // 排行榜
                        EXECUTOR_SERVICE.execute(new Runnable() {
                            @Override
                            public void run() {
                                if (RBTApplication.getInstance().isInitWireless) {
                                    if (chartRsp == null) {
                                        chartRsp = MusicQueryInterface.getChartInfo(mContext, 1, FIRSTCOUNT);
                                    }
                                    if (chartRsp != null && chartRsp.getChartInfos() != null) {
                                        String chartcode = "";
                                        for (int i = 0; i < chartRsp.getChartInfos().size(); i++) {
                                            // The ranking page looks for a different chart name
                                            // than the recommend page; otherwise it matches case
                                            // 0.
                                            if ("咪咕新歌榜".equals(((ChartInfo) chartRsp.getChartInfos().get(i)).getChartName())) {
                                                chartcode = ((ChartInfo) chartRsp.getChartInfos().get(i)).getChartCode();
                                            }
                                        }
                                        MusicListRsp rsp = MusicQueryInterface.getMusicsByChartId(mContext, chartcode, page, SIZE);
                                        Message msg = morehandler.obtainMessage();
                                        msg.obj = rsp;
                                        msg.sendToTarget();
                                    } else {
                                        uihandler.sendEmptyMessage(0);
                                    }
                                }

                            }
                        });
                        break;
                    case 2:
                        // 歌手排行
                        EXECUTOR_SERVICE.execute(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                        break;
                }
            } else {
                switch (mNum) {
                    case 0:
                        // 推荐歌曲
                        EXECUTOR_SERVICE.execute(new Runnable() {
                            @Override
                            public void run() {
                                if (RBTApplication.getInstance().isInitWireless) {
                                    if (chartRsp == null) {
                                        chartRsp = MusicQueryInterface.getChartInfo(mContext, 1, FIRSTCOUNT);
                                    }
                                    if (chartRsp != null && chartRsp.getChartInfos() != null) {
                                        String chartcode = "";
                                        for (int i = 0; i < chartRsp.getChartInfos().size(); i++) {
                                            if ("咪咕金曲榜".equals(((ChartInfo) chartRsp.getChartInfos().get(i)).getChartName())) {
                                                chartcode = ((ChartInfo) chartRsp.getChartInfos().get(i)).getChartCode();
                                            }
                                        }
                                        // First page asks for FIRSTCOUNT rows; only the music
                                        // list, or null when the response is null, is posted.
                                        MusicListRsp infos = MusicQueryInterface.getMusicsByChartId(mContext, chartcode, 1, FIRSTCOUNT);
                                        Message msg = getMusicHandler.obtainMessage();
                                        msg.obj = infos != null ? infos.getMusicList() : null;
                                        msg.what = 0;
                                        msg.sendToTarget();
                                    } else {
                                        uihandler.sendEmptyMessage(0);
                                    }
                                }
                            }
                        });
                        break;

                    case 1:
                        // 排行榜
                        EXECUTOR_SERVICE.execute(new Runnable() {
                            @Override
                            public void run() {
                                if (RBTApplication.getInstance().isInitWireless) {
                                    if (chartRsp == null) {
                                        chartRsp = MusicQueryInterface.getChartInfo(mContext, 1, FIRSTCOUNT);
                                    }
                                    if (chartRsp != null && chartRsp.getChartInfos() != null) {
                                        String chartcode = "";
                                        for (int i = 0; i < chartRsp.getChartInfos().size(); i++) {
                                            // Same name lookup as the ranking load-more task, so
                                            // refreshes and later pages read the same chart.
                                            if ("咪咕新歌榜".equals(((ChartInfo) chartRsp.getChartInfos().get(i)).getChartName())) {
                                                chartcode = ((ChartInfo) chartRsp.getChartInfos().get(i)).getChartCode();
                                            }
                                        }

                                        MusicListRsp infos = MusicQueryInterface.getMusicsByChartId(mContext, chartcode, 1, FIRSTCOUNT);

                                        Message msg = getMusicHandler.obtainMessage();
                                        msg.obj = infos != null ? infos.getMusicList() : null;
                                        msg.what = 0;
                                        msg.sendToTarget();
                                    } else {
                                        uihandler.sendEmptyMessage(0);
                                    }
                                }
                            }
                        });
                        break;
                    case 2:
                        // 歌手排行
                        EXECUTOR_SERVICE.execute(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                        break;
                }
            }
        }

        /**
         * 获取请求页码数
         */
        protected int getPageRequestNum() {
            // Derives the next page from the last visible row; for example, position 25 gives 25 /
            // 10 + 1 = 3. ListView positions count the header row as well.
            int lastVisable = list.getLastVisiblePosition();
            int pageCount = lastVisable / (SIZE) + 1;
            Log.v("lucifer", "---pageCount" + pageCount);
            return pageCount;
        }

        /**
         * All three page types behave alike: reload page 1 unless a request is running; otherwise
         * stop the refresh spinner and tell the user to wait.
         */
        @Override
        public void onRefresh() {
            switch (mNum) {

                case 0:
                    if (!isreq) {
                        sendRequest(1);
                    } else {
                        list.stopRefresh();
                        ToastUtils.showCustomeToast(
                                getActivity(),
                                getResources().getString(
                                        R.string.onlinemusic_hasrequest), 0);// 正在获取请求中
                    }
                    break;

                case 1:
                    if (!isreq) {
                        sendRequest(1);
                    } else {
                        list.stopRefresh();
                        ToastUtils.showCustomeToast(
                                getActivity(),
                                getResources().getString(
                                        R.string.onlinemusic_hasrequest), 0);// 正在获取请求中
                    }
                    break;
                case 2:
                    if (!isreq) {
                        sendRequest(1);
                    } else {
                        list.stopRefresh();
                        ToastUtils.showCustomeToast(
                                getActivity(),
                                getResources().getString(
                                        R.string.onlinemusic_hasrequest), 0);// 正在获取请求中
                    }
                    break;
            }
        }

        /**
         * Sets isreq before starting, so a second pull is ignored until morehandler clears it.
         */
        @Override
        public void onLoadMore() {
            switch (mNum) {
                case 0:
                    if (!isreq) {
                        isreq = true;
                        sendRequest(getPageRequestNum());
                    }
                    break;
                case 1:
                    if (!isreq) {
                        isreq = true;
                        sendRequest(getPageRequestNum());
                    }
                    break;
                case 2:
                    if (!isreq) {
                        isreq = true;
                        sendRequest(getPageRequestNum());
                    }
                    break;
            }
        }

		/*-----------------------------广告页面滑动的代码，做在这里------------------------------------*/

        boolean isadtouch = false;
        /**
         * 广告滚动的线程
         */
        Handler timeHandler = new Handler();// 定时处理器

        /**
         * Delay between automatic ad page changes, in milliseconds.
         */
        int runnableInterval = 5000;// 5秒时间切换一个广告

        /**
         * Reposts itself before acting, so it keeps ticking until onDestroy removes it. It moves
         * forward one ad, or wraps to 0 from the last: with 3 ads, item 2 goes back to 0. A pager
         * that has been touched is left alone.
         */
        private Runnable adrunnable = new Runnable() {
            @Override
            public void run() {
                timeHandler.postDelayed(this, runnableInterval);// 执行定时器
                if (adviewPager != null && adviewPager.getCurrentItem() < pageViews.size() - 1) {
                    if (!isadtouch) {
                        adviewPager.setCurrentItem(
                                adviewPager.getCurrentItem() + 1, true);
                    }
                } else if (adviewPager != null && !isadtouch) {
                    adviewPager.setCurrentItem(0, true);
                }

            }
        };

        @Override
        public void onPause() {
            super.onPause();
        }

        @Override
        public void onResume() {
            super.onResume();
        }

        /**
         * Undoes onCreate: unregisters the receiver, stops the ad timer and drops this fragment
         * from the cache, so newInstance will build a fresh one. getActivity must still be
         * non-null at this point.
         */
        @Override
        public void onDestroy() {

            getActivity().unregisterReceiver(frashReceiver);

            timeHandler.removeCallbacks(adrunnable);// 关闭
            fragmentList.remove(this);
            super.onDestroy();
        }
    }
}
