/*
 * Shows a paged list of nearby users, found from the device's location, with a pull-down refresh
 * and a load-more footer. onCreate loads any locally stored entries, then, if online with a
 * session id, asks the user's consent ("allow") once and starts a background location thread. The
 * thread's first fix posts to mHandler, which sends the first-page request, and
 * mGetNearByUserResponseHandler replaces mMusicRadarList and hands it with the server total to the
 * list view. Later pages go through mMoreDataLoader and mMoreResponseHandler. The flags isreq,
 * isLoadMore, isOnRefresh and isLocationSucess keep these paths from clashing, and each failure
 * falls back to the loading, no-data or reload panels only when there are no entries to show.
 */
package com.lanretix.softclient.rbt.baseline.ui.musicradar;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKGeneralListener;
import com.huawei.softclient.common.util.StringUtils;
import com.huawei.softclient.common.util.log.LogX;
import com.huawei.softclient.common.widget.PageableListView;
import com.huawei.softclient.common.widget.PullActionListener;
import com.huawei.softclient.common.widget.PullDownRefreshLayout;
import com.huawei.tep.component.net.http.RequestParams;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.global.CommonResponseHandler;
import com.lanretix.softclient.rbt.baseline.global.RBTDatabaseFacade;
import com.lanretix.softclient.rbt.baseline.logic.request.AbsRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.GetOtherBodyRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.MusicRadarRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.RBTRequestParams;
import com.lanretix.softclient.rbt.baseline.model.MusicRadar;
import com.lanretix.softclient.rbt.baseline.model.MusicRadarResp;
import com.lanretix.softclient.rbt.baseline.model.OtherBodyResp;
import com.lanretix.softclient.rbt.baseline.ui.BaseActivity;
import com.lanretix.softclient.rbt.baseline.ui.ServerNoDataAdpter;
import com.lanretix.softclient.rbt.baseline.ui.exclusive.OtherBodyRBTListActivity;
import com.lanretix.softclient.rbt.baseline.ui.login.ILoginCallBack;
import com.lanretix.softclient.rbt.baseline.ui.login.LoginHandleManager;
import com.lanretix.softclient.rbt.baseline.util.MessageParent;
import com.lanretix.softclient.rbt.baseline.util.ToastUtils;
import com.lanretix.softclient.rbt.baseline.util.Util;
import com.lanretix.softclient.rbt.baseline.widget.AnimationProLoadingView;
import com.lanretix.softclient.rbt.shanxi.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 音乐雷达
 */
public class MusicRadarActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener, ILoginCallBack {

    private static final String TAG = "AroundPeopleActivity";

    /**
     * Key in the default shared preferences that holds the last server total of nearby users, so
     * the paging footer can be restored from cached entries when the adapter is first built.
     */
    private static final String TOTAL_NEARBY_USERS_CACHE_KEY = "total_nearby_users_key";

    // 音乐雷达列表
    private PageableListView<MusicRadarResp> mListView;

    /**
     * Page size used by both list requests and by the adapter, so one server page fills one
     * adapter page.
     */
    private static final int PAGE_MAX = 16;

    // 存储到首选项中的key
    public static final String MODE = "location_info";

    private AnimationProLoadingView mProgressBar;

    private RelativeLayout mLoadingLayout;// 布局详细

    private LinearLayout mLoadingNoData;// 布局的父亲

    private Button mRefushButton;// 重新加载

    private TextView mLoadingTextView;

    private TextView mReLoadingTextView;// 点击重新加载

    private PullDownRefreshLayout mPullDownLayout;// 下拉刷新

    /**
     * Message code for mUpUIHandler; it only has an effect the first time, when the adapter is
     * still null.
     */
    private static final int REFUSH_UI = 111111111;
    /**
     * Null until the first REFUSH_UI message; getPageRequestNum reads it, so that method must not
     * run before the adapter exists.
     */
    private MusicRadarAdpter mLocationAdpter = null;

    // 定位相关 属性
    private LocationListener mLocationListener = null;
    /**
     * Created only when not in local demo mode, so it stays null in demo mode and is set back to
     * null in onDestroy.
     */
    private BMapManager mBMapMan = null;
    private String mStrKey = "YOUR_BAIDU_MAP_KEY";
    /**
     * Coordinates sent with every list request; they stay 0.0 until a location callback delivers a
     * fix, so demo-mode requests carry 0.0.
     */
    private double mlng = 0.0;
    private double mLat = 0.0;
    /**
     * Message codes for mHandler, posted from the location listener.
     */
    private static final int START_LOCATION_SUCESS = 1;
    private static final int START_LOCATION_FAIL = 2;

    private static final int MAX_REQUEST = 20;
    private SharedPreferences mSharedPreferences;

    /**
     * Session id fetched in isHastWork; all list requests and setResume use it.
     */
    private String sessionId;
    /**
     * True once a fix has been received; refresh and reload then request the list directly instead
     * of starting another location thread.
     */
    private boolean isLocationSucess = false;
    /**
     * True while a first-page request is outstanding; onClick skips sending another, and every
     * response path of mGetNearByUserResponseHandler clears it.
     */
    private boolean isreq = false;

    private MusicRadarDialog mAlertDialog = null;
    // total number of nearby users reported by the server
    private int mPtotal = 0;
    /**
     * Set at the end of onCreate so the onResume that follows creation does not reload what
     * onCreate has just started.
     */
    private boolean isFling = false;
    private boolean isFinished = false;
    /**
     * Cleared at the start of each location thread; after the first callback sets it, later fixes
     * only update the coordinates and send no more success messages.
     */
    private boolean isRestLocation = false;

    /**
     * True during a user pull-down refresh; stopRefresh acts only while it is set.
     */
    private boolean isOnRefresh = false;
    /**
     * True while a load-more request is in flight; stopLoadMore acts only while it is set.
     */
    private boolean isLoadMore = false;

    /**
     * Format of the full timestamp stored as "upDate" by saveTime.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    private ServerNoDataAdpter mNoDataAdpter;

    /**
     * Entries currently shown; seeded from local storage, then replaced by each non-empty
     * first-page response. Many branches test its size to decide whether an error panel may hide
     * content.
     */
    private ArrayList<MusicRadarResp> mMusicRadarList = new ArrayList<MusicRadarResp>();

    /**
     * Runs on the thread that creates the activity. Location callbacks come from other threads and
     * post here, so the request and view updates happen on this thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {

            // The base class hands the message to handleMessage first; the switch below then acts
            // on the code.
            super.dispatchMessage(msg);
            switch (msg.what) {
            case START_LOCATION_SUCESS:
                LogUtil.log(TAG, "v", "msg.what=" + msg.what);
                // A fix has arrived, so the first page is requested with the stored session id and
                // the new coordinates.
                isLocationSucess = true;
                sendRequstMusicNear(sessionId);
                break;

            case START_LOCATION_FAIL:
                isLocationSucess = false;
                // The failure panel replaces the list only when nothing is shown; with entries on
                // screen, a failed fix only ends any load-more in progress.
                if (mMusicRadarList.size() == 0) {
                    locationFail(getResources().getString(
                            R.string.location_fail));
                    mRefushButton.setText(getResources().getString(
                            R.string.refush));

                }
                stopLoadMore();
                break;

            default:
                stopLoadMore();
                break;
            }

        }

    };

    /**
     * Called by the list view when the footer needs the next page. requestPageIndex comes from the
     * list view and is sent unchanged as the "page" parameter.
     */
    private PageableListView.MoreDataLoader mMoreDataLoader = new PageableListView.MoreDataLoader() {

        @Override
        public void loadMore(View moreBtn, int totalItemCount,
                int itemCoutPerPage, int requestPageIndex) {
            isLoadMore = true;
            sendRequstMusicNear(requestPageIndex, sessionId);

        }
    };

    private PullActionListener mPullActionListener = new PullActionListener() {

        @Override
        public void onRelease(PullDownRefreshLayout pulldownView) {

        }

        @Override
        public void onRefreshComplete(PullDownRefreshLayout pulldownView) {

        }

        // Pull-down refresh: ends at once when offline, requests directly in demo mode, and
        // otherwise needs a login. With a fix already stored it requests the list; without one it
        // starts a new location thread, whose success message then sends the request.
        @Override
        public void onRefresh(PullDownRefreshLayout pulldownView) {
            isOnRefresh = true;
            LogX.getInstance().i(TAG, "onRefresh 0");
            if (!Util.isOnline()) {
                ToastUtils.showCustomeToast(RBTApplication.getInstance(),
                        R.string.network_error_toast, 3000);
                stopRefresh();
                return;
            }
            if (RBTApplication.getInstance().getSystemConfig().isLocalDemo()) {
                // open local model
                sendRequstMusicNear(sessionId);
                return;
            }

            if (LoginHandleManager.getInstance().isLogin(MusicRadarActivity.this)) {
                if (isLocationSucess) {
                    sendRequstMusicNear(sessionId);
                } else {
                    new MyLocation().start();
                }
            } else if (!LoginHandleManager.getInstance().isLogin(MusicRadarActivity.this)) {
                stopRefresh();
            }

        }

        @Override
        public void onPull(PullDownRefreshLayout pulldownView) {

        }

        @Override
        public void onCancel(PullDownRefreshLayout pulldownView) {

        }
    };

    /**
     * Builds the adapter and wires the list the first time REFUSH_UI arrives, after notifyTime has
     * filled each entry's display time. Later REFUSH_UI messages find the adapter non-null and do
     * nothing.
     */
    private Handler mUpUIHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
            case REFUSH_UI:
                if (mLocationAdpter == null) {
                    mLocationAdpter = new MusicRadarAdpter(MusicRadarActivity.this, mListView, PAGE_MAX);
                    // One leading adapter item is set aside from the data rows; getPageRequestNum
                    // subtracts the same 1.
                    mLocationAdpter.setIgonredTopItemsCount(1);
                    mListView.setDivider(null);
                    mListView.setAdapter(mLocationAdpter);
                    mListView.setMoreDataLoader(mMoreDataLoader);
                    mPullDownLayout.setPullActionListener(mPullActionListener);
                    // The limit is the negative height of the list's top "me" item, taken from the
                    // dimension resource.
                    mPullDownLayout.setPullDownLimitOffsetH((int) - MusicRadarActivity.this
                            .getResources().getDimension(
                                    R.dimen.music_radar_list_item_me_h));
                    mListView.setOnItemClickListener(MusicRadarActivity.this);
                    // Restores the cached entries with the total saved by the last successful
                    // first-page response. If no total was ever saved, the value read is 0 and
                    // nothing is handed over.
                    if (mMusicRadarList != null && mMusicRadarList.size() > 0) {
                        SharedPreferences spManager = PreferenceManager
                                .getDefaultSharedPreferences(getApplicationContext());
                        int total = spManager.getInt(
                                TOTAL_NEARBY_USERS_CACHE_KEY, 0);

                        if (total > 0) {
                            mListView.handleRefreshSuccess(total,
                                    mMusicRadarList);
                        }
                    }

                }

                break;

            default:
                break;
            }
        };
    };
    /**
     * Handles first-page responses from sendRequstMusicNear(String), used for the initial load,
     * pull-down refresh and reload clicks.
     */
    private CommonResponseHandler<MusicRadarActivity> mGetNearByUserResponseHandler = new CommonResponseHandler<MusicRadarActivity>(
            this) {
        protected void handleSuccess(Object data) {
            isreq = false;
            MusicRadar respData = (MusicRadar) data;

            mPtotal = respData.getPtotal();

            ArrayList<MusicRadarResp> arrayList = (ArrayList<MusicRadarResp>) respData
                    .getContent();

            // The no-data panel shows only when there is nothing cached and the server sent
            // nothing. An empty response with cached entries falls through and keeps those entries
            // on screen.
            if (mMusicRadarList.size() == 0 && (arrayList == null
                    || arrayList.size() == 0)) {

                stopRefresh();

                setNoData1(getResources().getString(
                        R.string._musicradar_service_nodata));

                return;

            } else {

                mPullDownLayout.setVisibility(View.VISIBLE);
                mLoadingLayout.setVisibility(View.GONE);
            }

            // A non-empty response replaces the whole list rather than adding to it, because this
            // handler always serves page 1.
            if (arrayList != null && arrayList.size() != 0) {

                mMusicRadarList.clear();
                mMusicRadarList = arrayList;
                LogUtil.log("MusicRadarActivity", "e",
                        "arrayList.size()" + arrayList.size() + "");

            }
            mPullDownLayout.notifyRefreshSuccess();
            SharedPreferences spManager = PreferenceManager
                    .getDefaultSharedPreferences(getApplicationContext());
            // The total is stored so that the next launch can rebuild paging from cached entries
            // before any response arrives.
            spManager.edit()
                    .putInt(TOTAL_NEARBY_USERS_CACHE_KEY, mPtotal)
                    .commit();
            mListView.handleRefreshSuccess(mPtotal,
                    mMusicRadarList);

            // The guide dialog shows once, after the first successful response; "firstShow"
            // defaults to true and is then stored as false.
            if (mSharedPreferences.getBoolean("firstShow", true)) {
                createGuideDialog().show();
                mSharedPreferences.edit().putBoolean("firstShow", false)
                        .commit();
            }
            isFinished = true;
        }

        // Every error path below does the same three things: it clears isreq so a reload can send
        // again, ends any pull-down refresh, and shows the reload panel only when no entries are
        // on screen.
        @Override
        protected boolean handleError(int errorCode) {
            isreq = false;
            stopRefresh();
            if (mMusicRadarList.size() == 0) {
                setNetError();
            }
            return super.handleError(errorCode);
        }

        @Override
        protected void handleNoNetwork() {
            isreq = false;
            stopRefresh();
            if (mMusicRadarList.size() == 0) {
                setNetError();
            }
            super.handleNoNetwork();
        }

        @Override
        protected void handleInterfaceErrorCode(int errorCode) {
            isreq = false;
            stopRefresh();
            if (mMusicRadarList.size() == 0) {
                setNetError();
            }
            super.handleInterfaceErrorCode(errorCode);
        }

        @Override
        protected void handleNetWorkTimeoutError() {
            isreq = false;
            stopRefresh();
            if (mMusicRadarList.size() == 0) {
                setNetError();
            }
            super.handleNetWorkTimeoutError();
        }

        // Unlike the others, this override and the next one do not call the superclass.
        @Override
        protected boolean handleServerCommonErrorCode(int errorCode) {
            isreq = false;
            stopRefresh();
            if (mMusicRadarList.size() == 0) {
                setNetError();
            }
            return false;
        }

        @Override
        protected boolean handleAllNetworkErrorCode(int errorCode) {
            isreq = false;
            stopRefresh();
            if (mMusicRadarList.size() == 0) {
                setNetError();
            }
            return false;
        }

    };

    /**
     * Handles later-page responses. It appends through the list view and keeps the total from the
     * last first-page response, because mPtotal is not read from these replies.
     */
    private CommonResponseHandler<MusicRadarActivity> mMoreResponseHandler = new CommonResponseHandler<MusicRadarActivity>(
            this) {
        protected void handleSuccess(Object data) {
            MusicRadar request = (MusicRadar) data;

            ArrayList<MusicRadarResp> arrayList = (ArrayList<MusicRadarResp>) request
                    .getContent();

            // An empty or missing page is treated as a failed load-more, so the footer's failure
            // state is shown.
            if (arrayList != null && arrayList.size() != 0) {
                mListView.handleLoadMoreSuccess(mPtotal, arrayList);
                isLoadMoreProcess = false;
            } else
                mListView.handleLoadMoreFailed();

        }

        @Override
        protected boolean handleError(int errorCode) {
            LogX.getInstance().i(TAG, "handleError");

            stopLoadMore();
            return super.handleError(errorCode);
        }

        @Override
        protected void handleInterfaceErrorCode(int errorCode) {
            stopLoadMore();
            super.handleInterfaceErrorCode(errorCode);
        }

        @Override
        protected void handleNetWorkTimeoutError() {
            stopLoadMore();
            super.handleNetWorkTimeoutError();
        }

        @Override
        protected boolean handleServerCommonErrorCode(int errorCode) {
            stopLoadMore();
            return false;
        }

        @Override
        protected boolean handleAllNetworkErrorCode(int errorCode) {
            stopLoadMore();
            return false;
        }

        // After the base handling of any message, isLoadMore is cleared so the next footer request
        // starts from false.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isLoadMore = false;
        }

    };

    private boolean isLoadMoreProcess = false;

    private static final String sRefreshTimeFormatStr = "HH:mm";

    /**
     * Formats the short time stored as "date"; getView gives the pull-down layout the same
     * pattern.
     */
    private DateFormat sRefreshTimeFormat = new SimpleDateFormat(sRefreshTimeFormatStr);

    /** Click listener of the top bar's left button; does nothing. */
    private View.OnClickListener mTopBarOnClickLis = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                default:
                    break;
            }
        }
    };

    /**
     * Loading order matters: views and preferences are set up first, then cached entries are read,
     * and only then is the network path chosen, so the online and offline branches can test the
     * cached count.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        initValue();
        getDataBase();

        if (Util.isOnline()) {

            isHastWork();
        } else {
            isNotWork();
        }

        isFling = true;

    }

    /**
     * Works out the next page number from the adapter count minus its one non-data top item. For
     * example, 33 items gives (33-1)/16 = 2 and returns 3, 17 items gives 1 and returns 2, and 10
     * items gives 0 and returns 1.
     */
    protected int getPageRequestNum() {

        // the top item of the adapter is not a data row
        int pageCount = (mLocationAdpter.getCount() - 1) / PAGE_MAX;
        if (pageCount >= 1) {
            return pageCount + 1;
        }
        return 1;
    }

    /**
     * Handles the reply to requestOtherLib. On success it opens OtherBodyRBTListActivity with the
     * selected user's uid, nickname and the reply, then closes the loading dialog.
     */
    private CommonResponseHandler<MusicRadarActivity> getOtherLibHandler = new CommonResponseHandler<MusicRadarActivity>(
            this) {
        protected void handleSuccess(Object data) {

            OtherBodyResp request = (OtherBodyResp) data;

            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // musicRadarResp is the entry stored by onItemClick before the request was sent.
            bundle.putString("Fnumber", musicRadarResp.getUid());
            bundle.putString("Fname", musicRadarResp.getNickname());
            bundle.putSerializable("request", request);
            intent.putExtras(bundle);
            intent.setClass(MusicRadarActivity.this,
                    OtherBodyRBTListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            closedLoadingDilog();

        }

        @Override
        protected boolean handleError(int errorCode) {
            closedLoadingDilog();
            return super.handleError(errorCode);

        }

        @Override
        protected void handleServerError(int errorCode) {

            closedLoadingDilog();
            // Only server error code 302001 produces a toast; for other server errors the dialog
            // is just closed.
            if (errorCode == 302001) {

                ToastUtils
                        .showCustomeToast(
                                MusicRadarActivity.this,
                                R.string.user_has_not_subscribed_CRBT,
                                Toast.LENGTH_SHORT);
            }
        }

    };

    /**
     * @param sid
     */
    private void setInitData(String sid) {

        // Cached entries are shown at once, before consent is checked or a request is sent.
        if (mMusicRadarList.size() > 0) {
            mPullDownLayout.setVisibility(View.VISIBLE);
            mLoadingLayout.setVisibility(View.GONE);

        }

        // Outside demo mode, nothing is requested until the user has agreed in the consent dialog;
        // its sure() callback then continues the load itself.
        if (!RBTApplication.getInstance().getSystemConfig().isLocalDemo()) {
            boolean allow = mSharedPreferences.getBoolean("allow", false);
            if (!allow) {
                if (!mAlertDialog.isShowing())
                    mAlertDialog.show();
                return;
            }
        }

        // The searching panel appears only when there is nothing cached to show.
        if (mMusicRadarList.size() == 0) {// 如果数据库中有数据，直接显示不显示加载页面
            setReLoadingData();

        }

        if (!RBTApplication.getInstance().getSystemConfig().isLocalDemo()) {
            new MyLocation().start();
        } else {
            sendRequstMusicNear(sid);
        }

        // Fills the display times and, the first time, builds the adapter, whether or not a
        // request has come back yet.
        setData();
    }

    /**
     * Requests the chosen user's list, page 1 of 20. It does nothing without a session id.
     */
    private void requestOtherLib(String num) {

        String sid = LoginHandleManager.getInstance().getSid(this);
        if (!StringUtils.isBlank(sid)) {
            RequestParams params = new RBTRequestParams();
            params.put("sid", sid);
            params.put("friend", num);
            params.put("page", "1");
            params.put("size", 20);
            AbsRequest request = new GetOtherBodyRequest(this,
                    getOtherLibHandler, params);
            request.sendHttpRequest();

        }

    }

    /**
     * Online start: loading continues only if the login manager already has a session id;
     * otherwise the loading panel set up by initValue stays.
     */
    private void isHastWork() {

        sessionId = LoginHandleManager.getInstance().getSid(this);
        if (!StringUtils.isBlank(sessionId)) {
            setInitData(sessionId);
        }
    }

    /**
     * Offline start: shows the cached entries when there are any, otherwise the reload panel.
     */
    private void isNotWork() {

        ToastUtils.showCustomeToast(RBTApplication.getInstance(),
                R.string.network_error_toast, 3000);
        if (mMusicRadarList.size() > 0) {
            mPullDownLayout.setVisibility(View.VISIBLE);
            mLoadingLayout.setVisibility(View.GONE);
            setData();
        } else {

            setNetError();
        }

    }

    private void getView() {
        mPullDownLayout = (PullDownRefreshLayout) findViewById(R.id.pulldown_layout);
        // Uses the same HH:mm pattern as the strings saveTime stores, so stored times match the
        // layout's format.
        mPullDownLayout.setUpdateTimeFormat(sRefreshTimeFormatStr);
        mListView = (PageableListView) findViewById(R.id.xListView);

        mRefushButton = (Button) findViewById(R.id.refush_text);

        mLoadingTextView = (TextView) findViewById(R.id.loading_text);

        mProgressBar = (AnimationProLoadingView) findViewById(R.id.loading_pro);

        mLoadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);

        mReLoadingTextView = (TextView) findViewById(R.id.click_reloading);
        mReLoadingTextView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.base_pub_finger), null, null, null);
        mLoadingNoData = (LinearLayout) findViewById(R.id.loading_nodata);

    }

    /**
     * @param sid
     */
    private void sendRequstMusicNear(String sid) {
        LogX.getInstance().i("sc", "sendRequstMusicNear");
        isreq = true;
        LogX.getInstance().i(TAG, "sendRequstMusicNear 0");
        RequestParams params = new RBTRequestParams();
        params.put("sid", sid);
        params.put("type", "2");
        params.put("lng", mlng);
        params.put("lat", mLat);
        params.put("page", 1);
        params.put("size", PAGE_MAX);

        AbsRequest request = new MusicRadarRequest(this,
                mGetNearByUserResponseHandler, "getnearbyuser.do", params);

        request.sendHttpRequest();
    }

    /**
     * @param sid
     */
    private void sendRequstMusicNear(int page, String sid) {

        RequestParams params = new RBTRequestParams();
        params.put("sid", sid);
        params.put("type", "2");
        params.put("lng", mlng);
        params.put("lat", mLat);
        params.put("page", page);
        params.put("size", PAGE_MAX);

        AbsRequest request = new MusicRadarRequest(this, mMoreResponseHandler,
                "getnearbyuser.do", params);
        request.sendHttpRequest();
    }

    private void onLoad() {
        mPullDownLayout.cancelRefresh();
        mListView.cancelLoadMore();
        saveTime();
    }

    /**
     * Ends the pull-down indicator only if a user refresh started it, and records the refresh
     * time.
     */
    private void stopRefresh() {
        if (isOnRefresh) {
            isOnRefresh = false;

            mPullDownLayout.cancelRefresh();
            saveTime();
        }
    }

    private void stopLoadMore() {
        LogX.getInstance().i(TAG, "isloadmore:" + isLoadMore);
        if (isLoadMore) {
            isLoadMore = false;
            mListView.cancelLoadMore();
        }
    }

    /**
     * Map-manager callbacks: a network-state report shows the reload panel only when no entries
     * are shown; permission reports are ignored.
     */
    private class MyGeneralListener implements MKGeneralListener {

        @Override
        public void onGetNetworkState(int iError) {
            if (mMusicRadarList.size() == 0) {
                setNetError();
            }
        }

        @Override
        public void onGetPermissionState(int iError) {

        }
    }

    /**
     * Entry chosen by the last valid item click; getOtherLibHandler reads it when the reply
     * arrives.
     */
    private MusicRadarResp musicRadarResp;

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {

        // Positions outside the current list are ignored, so clicks that map to no entry start no
        // request.
        if (arg2 >= 0 && arg2 < mMusicRadarList.size()) {

            LogUtil.log(TAG, "d", "arg2" + arg2);
            musicRadarResp = mMusicRadarList.get(arg2);
            if (!Util.isOnline()) {
                ToastUtils.showCustomeToast(RBTApplication.getInstance(),
                        R.string.network_error_toast, 3000);
                return;
            }
            requestOtherLib(musicRadarResp.getUid());
            createLoadingDilog();
        }

    }

    /**
     * Builds the consent dialog once. Confirming stores "allow" as true, starts locating and shows
     * the searching panel. Cancelling, or any key event, shows the reload panel.
     */
    protected void dialog() {
        if (mAlertDialog == null) {

            mAlertDialog = new MusicRadarDialog(this, R.style.rbt_dialog);
            mAlertDialog.setCanceledOnTouchOutside(false);
            mAlertDialog
                    .setmClickLister(new MusicRadarDialog.OnClickLister() {

                        @Override
                        public void sure() {
                            mAlertDialog.dismiss();
                            new MyLocation().start();
                            mSharedPreferences.edit().putBoolean("allow", true)
                                    .commit();
                            setData();
                            setReLoadingData();

                        }

                        @Override
                        public void cancel() {
                            mAlertDialog.dismiss();

                            setNetError();
                        }
                    });
            mAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface arg0, int arg1,
                        KeyEvent arg2) {
                    setNetError();

                    // Returning false lets the dialog go on with its own handling of the key, such
                    // as dismissing on back.
                    return false;
                }
            });

        }
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected int getActivityLayout() {
        return R.layout.around_people;
    }

    /**
     * Outside demo mode the map manager is started with the key and a listener before any view
     * work; the notify interval is set only when init succeeds.
     */
    private void initValue() {
        if (!RBTApplication.getInstance().getSystemConfig().isLocalDemo()) {
            mBMapMan = new BMapManager(this);
            boolean isSuccess = mBMapMan.init(mStrKey, new MyGeneralListener());
            if (isSuccess) {
                mBMapMan.getLocationManager().setNotifyInternal(10, 5);
            }

            if (mBMapMan == null) {
                mBMapMan = new BMapManager(getApplication());
                mBMapMan.init(mStrKey, new MyGeneralListener());

            }
        }

        setContentView(R.layout.around_people);

        initTopBar();

        getView();
        // Starts with the list hidden and the loading panel shown until data or an error decides
        // what to show.
        mPullDownLayout.setVisibility(View.GONE);

        mLoadingLayout.setVisibility(View.VISIBLE);
        mSharedPreferences = getSharedPreferences(MODE,
                MODE_PRIVATE);
        mRefushButton.setOnClickListener(this);
        mReLoadingTextView.setOnClickListener(this);
        mLoadingLayout.setOnClickListener(this);

        // The consent dialog must exist before setInitData, which calls isShowing on it without a
        // null check.
        dialog();

    }

    /**
     * Gets a location on a background thread by starting the map manager and registering a
     * listener. Results reach the activity only through mHandler messages.
     */
    private class MyLocation extends Thread {
        @Override
        public void run() {
            LogX.getInstance().i(TAG, "begin get location");
            super.run();
            isRestLocation = false;
            mBMapMan.start();
            mLocationListener = new LocationListener() {

                @Override
                public void onLocationChanged(Location location) {

                    // The first callback decides the outcome: null posts a failure and latches
                    // isRestLocation, while a fix posts success. Later null callbacks still post
                    // failures, but later fixes only refresh the coordinates.
                    if (location == null && ! isRestLocation) {
                        
                        isRestLocation = true;
                        mHandler.sendEmptyMessage(START_LOCATION_FAIL);
                    } else if (location == null) {
                        mHandler.sendEmptyMessage(START_LOCATION_FAIL);
                    } else {
                        mlng = location.getLongitude();
                        // A coordinate whose text is longer than 20 characters is cut to its first
                        // 20 and parsed back, so the value sent comes from at most 20 characters
                        // of text.
                        if (String.valueOf(location.getLongitude()).length() > 20) {
                            mlng = Double.parseDouble(String.valueOf(
                                    location.getLongitude()).substring(0, 20));
                        } 
                        mLat = location.getLatitude();
                        if (String.valueOf(location.getLatitude()).length() > 20) {

                            mLat = Double.parseDouble(String.valueOf(
                                    location.getLatitude()).substring(0, 20));
                        } 
                        LogUtil.log(TAG,
                                "v",
                                "START_LOCATION_SUCESS mlng=" + mlng + ",mlng"
                                        + mlng);
                        if (! isRestLocation) {
                            mHandler.sendEmptyMessage(START_LOCATION_SUCESS);
                            isRestLocation = true;
                        }
                    }

                }
            };
            mBMapMan.getLocationManager().requestLocationUpdates(
                    mLocationListener);
        }
    }

    /**
     * The pull-down label shows the previous refresh time, read before the current time is written
     * over it. For example, a refresh at 09:15 after one at 08:40 shows 08:40 and then stores
     * 09:15 as "date", with the full yyyyMMddHHmmss stamp as "upDate".
     */
    private void saveTime() {

        String date1 = mSharedPreferences.getString("date", null);
        mPullDownLayout.setUpdateTime(date1);
        String date = sRefreshTimeFormat.format(new Date());
        String upDate = dateFormat.format(new Date());
        mSharedPreferences.edit().putString("date", date).commit();
        mSharedPreferences.edit().putString("upDate", upDate).commit();

    }

    /**
     * Turns each entry's raw update time into the display string through MusicRadarUtil, then asks
     * the UI handler to build the adapter. It runs on the UpTime thread, so the view work is left
     * to the handler.
     */
    private void notifyTime() {

        int size = mMusicRadarList.size();

        for (int i = 0; i < size; i++) {
            MusicRadarResp musicRadarResp = mMusicRadarList.get(i);
            String upTime = musicRadarResp.getUpdateTime();
            String time = MusicRadarUtil.getTime(upTime, this);
            musicRadarResp.setUpTime(time);
        }
        mUpUIHandler.sendEmptyMessage(REFUSH_UI);
    }

    private class UpTime extends Thread {
        @Override
        public void run() {
            super.run();

            notifyTime();
        }
    }

    /**
     * Records the refresh time, then fills display times off the UI thread; the adapter is built
     * only after that finishes.
     */
    private void setData() {
        saveTime();
        new UpTime().start();
    }

    /**
     * Seeds mMusicRadarList from locally stored entries so they can be shown before the network
     * answers.
     */
    private void getDataBase() {

        MusicRadarResp[] radarResps = RBTDatabaseFacade.getInstance().query(null, MusicRadarResp.class); 
        for (MusicRadarResp musicRadarResp : radarResps) {
            
            mMusicRadarList.add(musicRadarResp);
        }
        

    }

    /**
     * Stops location updates and the map manager while the activity is not in front. Both are
     * started again only by a new location thread.
     */
    @Override
    protected void onPause() {
        if (mLocationListener != null) {
            mBMapMan.getLocationManager()
                    .removeUpdates(mLocationListener);
        }

        if (mBMapMan != null) {
            mBMapMan.stop();
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isRunOnResume = true;
        setResume();

    }
    
    /**
     * Skips the first call after onCreate. After that it reloads only when a session id is known
     * and the shared cookies flag asks for a radar refresh, clearing the flag first so one request
     * causes one reload.
     */
    private void setResume() {
        if (isFling) {
            isFling = false;
        } else if (! StringUtils.isBlank(sessionId) &&RBTApplication.getInstance().getUserCookies().isNeedRefreshRadar()) {
            RBTApplication.getInstance().getUserCookies().setNeedRefreshRadar(false);
            setInitData(sessionId);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent does not reload at once; it sets the flag that the next setResume checks.
        RBTApplication.getInstance().getUserCookies().setNeedRefreshRadar(true);
    }

    @Override
    protected void onDestroy() {

        if (mBMapMan != null) {
            mBMapMan.destroy();
            mBMapMan = null;
        }
        super.onDestroy();
    }

    /**
     * Reload click on any of the three reload views. Offline shows cache or error, a missing login
     * shows the searching panel, and demo mode requests directly. Otherwise consent is checked,
     * then it locates first, or requests when a fix exists and no first-page request is in flight.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.refush_text:
        case R.id.click_reloading:
        case R.id.loading_layout:

            if (!Util.isOnline()) {
                // 网络错误
                isNotWork();
                return;

            }

            if (!LoginHandleManager.getInstance().isLogin(this)) {
                setReLoadingData();
                return;
            }

            if (RBTApplication.getInstance().getSystemConfig().isLocalDemo()) {
                // open local model
                setReLoadingData();
                sendRequstMusicNear(sessionId);

            } else {

                boolean allow = mSharedPreferences.getBoolean("allow", false);
                if (!allow) {

                    if (mAlertDialog == null) {
                        dialog();
                    }
                    if (!mAlertDialog.isShowing())
                        mAlertDialog.show();
                    return;
                }
                setReLoadingData();
                if (!isLocationSucess) {
                    new MyLocation().start();
                } else {
                    if (!isreq) {
                        sendRequstMusicNear(sessionId);
                    }

                }
            }

            break;

        default:
            break;

        }
    }

    void initTopBar() {

        Button menuButton = (Button) (((RelativeLayout) findViewById(R.id.topmenu_layout))
                .findViewById(R.id.left_menu));
        Button rightMenuBtn = ((Button) findViewById(R.id.right_menu));
        rightMenuBtn.setVisibility(View.INVISIBLE);
        menuButton.setOnClickListener(mTopBarOnClickLis);
        TextView mTopTitle = (TextView) findViewById(R.id.topbar_title);
        mTopTitle.setText(R.string.music_radar);
    }

    private void locationFail(String sting) {
        mLoadingLayout.setVisibility(View.VISIBLE);
        mPullDownLayout.setVisibility(View.GONE);
        mLoadingNoData.setVisibility(View.VISIBLE);
        mReLoadingTextView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        mLoadingTextView.setVisibility(View.VISIBLE);
        mLoadingTextView.setText(sting);

        mRefushButton.setVisibility(View.VISIBLE);
    }

    private ProgressDialog mProgressDialog = null;

    /**
     * Never passes events to the superclass. The first back press down returns false, and every
     * other key event returns true.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        final int keyCode = event.getKeyCode();
        final int action = event.getAction();
        if (keyCode == KeyEvent.KEYCODE_BACK && action == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            return false;
        }
        return true;
    }

    /**
     * Loading dialog.
     */
    private void createLoadingDilog() {

        if (mProgressDialog == null) {

            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(
                    getResources().getString(R.string.onlinemusic_datawaiting));
        }
        mProgressDialog.show();
    }
    private void closedLoadingDilog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
    private boolean isRunOnResume;

    /**
     * Searching panel: spinner and search text visible, list, reload text and refresh button
     * hidden.
     */
    private void setReLoadingData() {
        mPullDownLayout.setVisibility(View.GONE);
        mLoadingLayout.setVisibility(View.VISIBLE);
        mLoadingNoData.setVisibility(View.VISIBLE);
        mReLoadingTextView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        mLoadingTextView.setVisibility(View.VISIBLE);
        mLoadingTextView.setText(getResources().getString(
                R.string.music_radar_search));
        mRefushButton.setVisibility(View.GONE);

    }

    /**
     * No-data panel: shows the message without a spinner or a refresh button. The no-data adapter
     * is created once, with the first message it is given.
     */
    private void setNoData1(String sting) {
        mLoadingLayout.setVisibility(View.VISIBLE);
        mPullDownLayout.setVisibility(View.GONE);
        mLoadingNoData.setVisibility(View.VISIBLE);
        mReLoadingTextView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        mLoadingTextView.setVisibility(View.VISIBLE);
        mLoadingTextView.setText(sting);

        mRefushButton.setVisibility(View.GONE);
        mPullDownLayout.setVisibility(View.GONE);
        if (mNoDataAdpter == null) {
            mNoDataAdpter = new ServerNoDataAdpter(this, sting);
        }
    }

    /**
     * Changes only these three views, so the spinner and text keep whatever state the last panel
     * gave them.
     */
    private void setNetError() {

        mLoadingLayout.setVisibility(View.VISIBLE);
        mLoadingNoData.setVisibility(View.GONE);
        mReLoadingTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Full-screen guide dialog that closes when any part of its view is tapped.
     */
    private Dialog createGuideDialog() {
        final MessageParent messageParent = MessageParent.getMessageParent();
        View view = LayoutInflater.from(this).inflate(R.layout.guide_dialog,
                null);
        final Dialog dialog = messageParent.createDialog(view, this);
        messageParent.setDialogLocation(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        return dialog;
    }

    @Override
    public void doPause() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
        super.doPause();
    }

    /**
     * Runs setResume only when onResume has not just done so, so one return to the screen triggers
     * it at most once.
     */
    @Override
    public void doResume() {
        super.doResume();

        if (isRunOnResume) {
            isRunOnResume = false;
        } else {
            setResume();
        }

    }

    /**
     * Loading continues with the new session id, including the consent check and the location
     * step.
     */
    @Override
    public void loginSuccessCallBack(String sid) {
        setInitData(sid);
    }

    /**
     * A failed or cancelled login ends any pull or load-more indicator and shows the reload panel,
     * so the user can try again.
     */
    @Override
    public void loginFailedCallBack() {
        stopRefresh();
        stopLoadMore();
        setNetError();
    }

    @Override
    public void loginCancelCallBack() {
        stopRefresh();
        stopLoadMore();
        setNetError();
    }

}
