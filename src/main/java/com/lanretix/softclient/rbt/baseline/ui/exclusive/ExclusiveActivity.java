/*
 * Shows the phone contacts matched to exclusive ringback-tone data, and lets the user open a
 * matched friend's tone library. onCreate wires the views and registers mHandler with
 * ExclusiveCache. If the device is online and logged in, getData shows the waiting state, asks the
 * cache for stored matches, fetches the user's own tones when none are stored, and sends the match
 * query with the stored update flag. A query result with a new flag is saved and handed to the
 * cache on a background thread (MyMatch); the cache and adapter report back through mHandler
 * messages that switch the screen between the list, empty, reload and waiting states. State shared
 * across these callbacks lives in matchList, hasRefresh, isreq and the "update" and "firstShow"
 * preferences.
 */
package com.lanretix.softclient.rbt.baseline.ui.exclusive;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.softclient.common.util.StringUtils;
import com.huawei.softclient.common.util.log.LogX;
import com.huawei.tep.component.net.http.RequestParams;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.global.CommonResponseHandler;
import com.lanretix.softclient.rbt.baseline.global.RBTDatabaseFacade;
import com.lanretix.softclient.rbt.baseline.logic.request.AbsRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.ExclusiveRBTRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.GetMyRbtRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.GetOtherBodyRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.RBTRequestParams;
import com.lanretix.softclient.rbt.baseline.model.ExclusiveFriendSetting;
import com.lanretix.softclient.rbt.baseline.model.ExclusiveMySetting;
import com.lanretix.softclient.rbt.baseline.model.ExclusiveResp;
import com.lanretix.softclient.rbt.baseline.model.MyRBTContent;
import com.lanretix.softclient.rbt.baseline.model.MyRBTLibResp;
import com.lanretix.softclient.rbt.baseline.model.OtherBodyResp;
import com.lanretix.softclient.rbt.baseline.ui.BaseActivity;
import com.lanretix.softclient.rbt.baseline.ui.login.ILoginCallBack;
import com.lanretix.softclient.rbt.baseline.ui.login.LoginHandleManager;
import com.lanretix.softclient.rbt.baseline.ui.rbtaccount.IOpenAccountCallBack;
import com.lanretix.softclient.rbt.baseline.ui.rbtaccount.OpenAccountManager;
import com.lanretix.softclient.rbt.baseline.ui.userinfo.QueryAccountInfoManager;
import com.lanretix.softclient.rbt.baseline.util.MessageParent;
import com.lanretix.softclient.rbt.baseline.util.MyActivityManager;
import com.lanretix.softclient.rbt.baseline.util.ToastUtils;
import com.lanretix.softclient.rbt.baseline.util.Util;
import com.lanretix.softclient.rbt.baseline.widget.AnimationProLoadingView;
import com.lanretix.softclient.rbt.baseline.widget.MusicControlWidget;
import com.lanretix.softclient.rbt.baseline.widget.pinnedListView.PinnedHeaderListView;
import com.lanretix.softclient.rbt.shanxi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 独享彩铃主页
 *
 */
public class ExclusiveActivity extends BaseActivity implements View.OnClickListener, IOpenAccountCallBack, ILoginCallBack {
    private static final String TAG = "=====ExclusiveActivity=======";

    /**
     * Name of the SharedPreferences file that holds the "firstShow" guide flag and the "update"
     * flag sent with each match query.
     */
    public static final String MODE_SP = "isFirst";

    /**
     * Message codes for mHandler. The public ones can be used by ExclusiveCache and the adapter,
     * since both are given this handler.
     */
    public static final int STRART_MATCH = 1;

    public static final int MATCH_CONTACTS_SUCESS = 2;

    public static final int LOCAL_NO_CONTACT = 3;

    private static final int STRART_MATCH_UPDATEFLAG = 4;

    public static final int LOCAL_CACHE_NODATA = 5;

    /**
     * Page size sent as "size" in the friend-library request. requestMyTone passes its own literal
     * "20" instead.
     */
    private static final int MAX_REQUEST = 20;

    private ImageView backImg;

    private TextView mTopBarTitle;

    private Button mRefushButton;

    private TextView mLoadingTextView;

    private TextView mLoadingTeView;

    private RelativeLayout mLoadingLayout;

    private View headView;

    private PinnedHeaderListView listView;

    private FastScrollBar fastBar;

    /**
     * Contacts currently shown. Each MATCH_CONTACTS_SUCESS message replaces it whole, and the item
     * click listener indexes it by list position.
     */
    private ArrayList<ExclusiveFriendSetting> matchList = new ArrayList<ExclusiveFriendSetting>();

    /**
     * Section keys with their list positions for the fast scroll bar, rebuilt from matchList
     * whenever matchList changes.
     */
    private ArrayList<FastScrollBar.KeyInfo> mKeyList;

    /**
     * Latest match-query response. MyMatch reads it on a background thread after queryhandler
     * stores it.
     */
    private ExclusiveResp mExclusiveResp = null;

    private ExclusiveAdapter adapter;

    private AnimationProLoadingView mProgressBar;

    /**
     * Set true by doPause and cleared when a load starts. While true, a match result is dropped if
     * the cache reports scrolling, the tone response is not written, and the delayed refresh in
     * doResume does nothing.
     */
    private boolean hasRefresh = false;

    private View.OnClickListener onclick;

    private AdapterView.OnItemClickListener itemClicks;

    /**
     * True when the activity was started with the "isFromMyRBT" extra; in that case the first-run
     * guide dialog is not shown.
     */
    private boolean flag;

    private SharedPreferences sp;

    private MusicControlWidget musicWidget;

    private ProgressDialog mProgressDialog = null;

    private RelativeLayout miniPlayerLayout;

    /**
     * Row the user tapped most recently. getOtherLibHandler updates this object, so a response
     * always applies to the latest tap.
     */
    private ExclusiveFriendSetting mClickFriendSetting;

    /**
     * Created on the UI thread, so its messages run on the main looper and may touch views even
     * when they are sent from cache worker threads.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case STRART_MATCH_UPDATEFLAG:
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            // Reading the stored matches runs off the UI thread; results come back
                            // as later messages.
                            ExclusiveCache.getInstance().readMatch(ExclusiveActivity.this);
                        }
                    }).start();

                    break;
                case STRART_MATCH:
                    // Hands mExclusiveResp to the cache on a worker thread.
                    new MyMatch().start();
                    break;
                case MATCH_CONTACTS_SUCESS: {
                    // While paused, a result that arrives during a scroll is ignored, so the list
                    // under the user's finger is not replaced.
                    if (hasRefresh && ExclusiveCache.getInstance().isScroll()) {
                        return;
                    }
                    mLoadingLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    fastBar.setVisibility(View.VISIBLE);
                    // msg.obj must be an ArrayList of ExclusiveFriendSetting, or this cast fails.
                    matchList = (ArrayList<ExclusiveFriendSetting>) msg.obj;
                    mKeyList = ExclusiveCache.getInstance().createKeyPosition(matchList);
                    // The first result builds the adapter and list wiring; later results only swap
                    // the adapter's data.
                    if (null == adapter) {
                        setDataUI();
                        // 首次弹出对话框,不是从mine进入,并且当前页面是最顶部显示页
                        if (sp.getBoolean("firstShow", true) && (!flag) && MyActivityManager.getScreenManager().currentActivity() == ExclusiveActivity.this) {
                            Dialog dialg = createGuideDialog();
                            dialg.show();
                            // The flag is written at once, so the guide appears only on the first
                            // list display ever.
                            sp.edit().putBoolean("firstShow", false).commit();
                        }
                    } else {
                        adapter.setmExclu(matchList);
                        adapter.notifyData();
                    }
                }
                    break;
                case LOCAL_NO_CONTACT:
                    // Cache found no local contacts to match.
                    localNoContactData();
                    break;
                case LOCAL_CACHE_NODATA:
                    // Nothing cached; offer a tap-to-reload prompt.
                    startLoading();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Empty-contacts state. The click listeners are cleared so that tapping the message does not
     * start a reload.
     */
    private void localNoContactData() {
        listView.setVisibility(View.GONE);
        mLoadingLayout.setVisibility(View.VISIBLE);
        mLoadingTextView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mRefushButton.setVisibility(View.GONE);
        mLoadingTextView.setText(R.string.local_no_contact);
        mLoadingTeView.setVisibility(View.GONE);

        fastBar.setVisibility(View.GONE);
        mLoadingTextView.setOnClickListener(null);
        mLoadingLayout.setOnClickListener(null);
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.exclusive_rbt_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Density is read before the layout is built, so later dp-to-pixel conversions need no
        // lookup.
        getsysdip();
        setContentView(getActivityLayout());
        initValue();
        // Online, the load runs only after login. Offline, a toast is shown and only cached
        // matches are read.
        if (Util.isOnline()) {
            isHastWork();
        } else {
            isNotWork();
        }
        // Makes the next doResume take its else branch, which only clears this flag. The data
        // loaded here is therefore not refreshed again straight away.
        isFling = true;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers the account callback on every resume so openAccountSuccess reaches this
        // instance.
        OpenAccountManager.getInstance().registOpenAccountCallBack(this);
        musicWidget.playerState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because onDestroy can run before the bar has been set up.
        if (null != fastBar) {
            fastBar.destroyView();
        }
    }

    /**
     * Starts a full load. isreq stays true until queryhandler reports back, which blocks the
     * loading-layout tap from starting a second load. The waiting state is shown only when no rows
     * are on screen. The cache is read with false here, whereas isNotWork passes true.
     */
    private void getData() {
        isreq = true;
        hasRefresh = false;
        if (matchList.size() == 0) {
            setLoginSeccess();
        }
        // 从缓存读取匹配数据
        ExclusiveCache.getInstance().getmMatchList(ExclusiveActivity.this, false);
        if (getMyToneCount() == 0) {
            requestMyTone();
        }
        sendRequest();
    }

    /**
     * Counts every stored row of the user's own tones, using a null condition; 0 triggers a fetch.
     */
    private int getMyToneCount() {
        MyRBTContent[] content = RBTDatabaseFacade.getInstance().query(null, MyRBTContent.class);
        return content.length;
    }

    /**
     * Asks for the first page of 20 of the user's own tones, with results going to
     * requestToneHandler. Nothing is sent without a session id.
     */
    private void requestMyTone() {
        String sid = LoginHandleManager.getInstance().getSid(ExclusiveActivity.this);
        if (!StringUtils.isBlank(sid)) {
            RequestParams params = new RBTRequestParams();
            params.put("sid", sid);
            params.put("page", "1");
            params.put("size", "20");

            AbsRequest request = new GetMyRbtRequest(ExclusiveActivity.this, requestToneHandler, params);
            request.sendHttpRequest();
        }
    }

    // 显示匹配数据到UI
    private void setDataUI() {
        // 显示匹配数据
        adapter = new ExclusiveAdapter(this, matchList);
        // The adapter gets the handler so it can post its own messages back here.
        adapter.setmHandler(mHandler);

        mKeyList = ExclusiveCache.getInstance().createKeyPosition(matchList);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(itemClicks);
        // The adapter also acts as the scroll and touch listener, which gives it the scroll state
        // the cache reports on.
        listView.setOnScrollListener(adapter);
        listView.setOnTouchListener(adapter);
        // The bar is bound after the adapter is set, then given the key positions computed just
        // above.
        fastBar.setView(listView);
        fastBar.notifyDataSetChanged(mKeyList);
        listView.setPinnedHeader(headView);
    }

    // 发送请求匹配
    private void sendRequest() {
        // Without a session id no request is sent and isreq stays as it was.
        String sid = LoginHandleManager.getInstance().getSid(ExclusiveActivity.this);

        if (!StringUtils.isBlank(sid)) {
            RequestParams params = new RBTRequestParams();
            params.put("sid", sid);
            // Sends the last stored update flag, or "" before any result has been saved;
            // queryhandler compares the reply's flag against it.
            params.put("updateflag", sp.getString("update", ""));

            AbsRequest re = new ExclusiveRBTRequest(ExclusiveActivity.this, queryhandler, params);
            re.sendHttpRequest();
        }
    }

    /**
     * Builds a full-screen guide overlay that closes on a tap anywhere in its view.
     */
    private Dialog createGuideDialog() {
        MessageParent msgParent = new MessageParent();
        View v = LayoutInflater.from(this).inflate(R.layout.exclusive_guide_dialog_layout, null);

        ImageView img = (ImageView) v.findViewById(R.id.temp_layout);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) img.getLayoutParams();
        // Converts 26 dp to pixels for the guide image's top margin.
        params.topMargin = getWindowDensity(26, this);
        if (isLocalDemo()) {
            params.topMargin = getWindowDensity(26, this);
        }
        final Dialog dialg = msgParent.createDialog(v, this);
        // Full width and height with zero offsets, so the overlay covers the window.
        msgParent.setDialogLocation(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0);
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ((dialg != null) && dialg.isShowing())
                    dialg.dismiss();
            }
        });
        return dialg;
    }

    private float density;

    /**
     * Caches the display density that getWindowDensity uses.
     */
    private void getsysdip() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        density = dm.density;

    }

    /**
     * Returns size × density rounded to the nearest pixel. For example, 26 at density 2.0 gives
     * 52.5, cast to 52; at 0.75 it gives 19.5 + 0.5 = 20.
     */
    private int getWindowDensity(int size, Activity activity) {
        // Fallback for a call made before getsysdip has run.
        if (density == 0) {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            density = dm.density;
        }
        return (int) ((size) * density + 0.5);
    }

    private boolean isFling;

    @Override
    public void doResume() {
        super.doResume();

        OpenAccountManager.getInstance().registOpenAccountCallBack(this);

        if (!isFling && Util.isOnline()) {
            getsysdip();

            // Logged out: show the loading text only if no rows are on screen.
            if (!LoginHandleManager.getInstance().isLogin(this)) {
                if (matchList.size() == 0) {
                    mLoadingTextView.setVisibility(View.VISIBLE);
                    mLoadingLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // The refresh runs only when the account check for type 1 passes.
                if (QueryAccountInfoManager.getInstance().isRbtUser(1)) {

                    // No rows yet: do a full load with the waiting state.
                    if ((matchList.size() == 0)) {
                        mLoadingTextView.setVisibility(View.VISIBLE);
                        mLoadingLayout.setVisibility(View.VISIBLE);
                        mLoadingTeView.setVisibility(View.GONE);
                        getData();
                        hasRefresh = false;
                    } else {
                        hasRefresh = false;
                        // With rows already shown, the refresh waits 2000 ms. If doPause runs in
                        // that time it sets hasRefresh, and the refresh is skipped.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!hasRefresh) {
                                    sendRequest();
                                    if (getMyToneCount() == 0) {
                                        requestMyTone();
                                    }
                                }
                            }
                        }, 2000);
                    }
                }
            }
        } else
            isFling = false;

    }

    @Override
    public void doPause() {
        // Set before the base pause so that callbacks arriving after it see the flag.
        hasRefresh = true;
        super.doPause();
    }

    /**
     * setListener must run before the two setOnClickListener calls, because onclick is null until
     * it does.
     */
    private void initValue() {
        initViews();
        // The cache gets the handler before any load can report back.
        ExclusiveCache.getInstance().setHandler(mHandler);
        setListener();
        backImg.setOnClickListener(onclick);
        mRefushButton.setOnClickListener(onclick);
        // The reload text goes to the activity's own onClick, not to the onclick field.
        mLoadingTeView.setOnClickListener(this);
    }

    /**
     * Online path. Logged out with no rows, it shows the loading view with the progress bar;
     * logged in, it starts getData.
     */
    private void isHastWork() {
        if (!LoginHandleManager.getInstance().isLogin(this)) {
            if (matchList.size() == 0) {
                mLoadingTextView.setVisibility(View.VISIBLE);
                mLoadingLayout.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);
                mLoadingTeView.setVisibility(View.GONE);
            }
        } else {
            getData();
        }

    }

    /**
     * Offline path: show the waiting state, show a 3000 ms network toast, and load matches from
     * the cache only.
     */
    private void isNotWork() {
        setLoginSeccess();
        ToastUtils.showCustomeToast(RBTApplication.getInstance(), R.string.network_error_toast, 3000);
        ExclusiveCache.getInstance().getmMatchList(ExclusiveActivity.this, true);
    }

    /**
     * Tap-to-reload state. Tapping the layout now goes to the activity's onClick, which chooses
     * the online or offline path again.
     */
    private void startLoading() {
        mLoadingTeView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        mLoadingLayout.setVisibility(View.VISIBLE);
        mLoadingTextView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        mRefushButton.setVisibility(View.GONE);
        mLoadingLayout.setOnClickListener(this);
    }

    /**
     * Logged-out state, with the button relabeled to the registration title.
     */
    private void setLoginCancel() {
        listView.setVisibility(View.GONE);
        mLoadingLayout.setVisibility(View.VISIBLE);
        mLoadingTextView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mRefushButton.setVisibility(View.VISIBLE);
        mRefushButton.setText(R.string.regist_lable_regist_title);
        mLoadingTextView.setText(R.string.un_login);
        mLoadingTeView.setVisibility(View.GONE);
    }

    /**
     * Same layout as the logged-out state, with the registration error text.
     */
    private void setLoginFail() {
        listView.setVisibility(View.GONE);
        mLoadingLayout.setVisibility(View.VISIBLE);
        mLoadingTextView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mRefushButton.setVisibility(View.VISIBLE);
        mRefushButton.setText(R.string.regist_lable_regist_title);
        mLoadingTextView.setText(R.string.regist_error);
        mLoadingTeView.setVisibility(View.GONE);
    }

    /**
     * Waiting state: progress bar and waiting text, with the list hidden.
     */
    private void setLoginSeccess() {
        listView.setVisibility(View.GONE);
        mLoadingLayout.setVisibility(View.VISIBLE);
        mLoadingTextView.setVisibility(View.VISIBLE);
        mLoadingTextView.setText(R.string.onlinemusic_datawaiting);
        mProgressBar.setVisibility(View.VISIBLE);
        mRefushButton.setVisibility(View.GONE);
        mLoadingTeView.setVisibility(View.GONE);
    }

    @Override
    protected void initViews() {
        mTopBarTitle = (TextView) findViewById(R.id.title_txt);
        mTopBarTitle.setText(R.string.exlusive_rbt);

        listView = (PinnedHeaderListView) findViewById(R.id.exclusive_list);
        fastBar = (FastScrollBar) findViewById(R.id.fast_bar);
        headView = getLayoutInflater().inflate(R.layout.listview_item_header, listView, false);

        mRefushButton = (Button) findViewById(R.id.refush_button);
        mLoadingTextView = (TextView) findViewById(R.id.loading_txt);
        mProgressBar = (AnimationProLoadingView) findViewById(R.id.loading_progress);
        mLoadingLayout = (RelativeLayout) findViewById(R.id.loading_main_layout);
        backImg = (ImageView) findViewById(R.id.back_img);

        // Read once here; it only gates the guide dialog.
        flag = getIntent().getBooleanExtra("isFromMyRBT", false);
        // Mode 0 is Context.MODE_PRIVATE.
        sp = getSharedPreferences(MODE_SP, 0);
        mLoadingTeView = (TextView) findViewById(R.id.click_reloading);
        mLoadingTeView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.base_pub_finger), null, null, null);

        miniPlayerLayout = (RelativeLayout) findViewById(R.id.music_layout);
        // The mini player is driven by this widget; onResume refreshes its state.
        musicWidget = new MusicControlWidget(this, miniPlayerLayout);

    }

    private void setListener() {
        itemClicks = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is used directly as the index into matchList, and the row is kept for
                // the response handlers.
                mClickFriendSetting = matchList.get(position);
                requestOtherLib(mClickFriendSetting.getFriend());
                // The dialog is shown after the request is sent; getOtherLibHandler closes it on
                // success and on errors.
                createLoadingDilog();

            }
        };
        onclick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.loading_main_layout:
                        // Ignored while a match query is in flight.
                        if (LoginHandleManager.getInstance().isLogin(ExclusiveActivity.this) && (!isreq)) {
                            getData();
                        }
                        break;
                    case R.id.refush_button:
                        if (LoginHandleManager.getInstance().isLogin(ExclusiveActivity.this)) {
                            sendRequest();
                            getData();
                        }
                        break;
                    // The back arrow simply finishes the activity.
                    case R.id.back_img:
                        LogX.getInstance().i("ys", "back");
                        finish();
                        break;
                    default:
                        break;
                }

            }
        };
    }

    /**
     * True from getData until queryhandler sees success, error or no network.
     */
    private boolean isreq = false;

    // 请求接口回调
    private CommonResponseHandler<ExclusiveActivity> queryhandler = new CommonResponseHandler<ExclusiveActivity>((ExclusiveActivity) this) {
        @Override
        protected void handleSuccess(Object data) {
            isreq = false;
            mExclusiveResp = (ExclusiveResp) data;
            ExclusiveCache.getInstance().setServerExclusiveResp(mExclusiveResp);
            List<ExclusiveFriendSetting> friend = mExclusiveResp.getFriendsetting();
            List<ExclusiveMySetting> myseting = mExclusiveResp.getMysetting();

            // b is true when the reply flag is non-empty and either equals the stored flag, or
            // differs while both setting lists are null. Example: stored "A", reply "A" gives b
            // true, so it returns. A reply "B" with lists gives b false, so "B" is saved and
            // matching starts. An empty reply flag also gives b false.
            boolean b = !TextUtils.isEmpty(mExclusiveResp.getUpdateflag()) && ((!mExclusiveResp.getUpdateflag().equals(sp.getString("update", "")) && friend == null && myseting == null) || mExclusiveResp.getUpdateflag().equals(sp.getString("update", "")));
            if (b && !isLocalDemo()) {
                return;
            }

            // The new flag is stored before matching, so the next query sends it.
            sp.edit().putString("update", mExclusiveResp.getUpdateflag()).commit();
            ExclusiveCache.getInstance().setNewData(true);
            // Matching itself is started through the handler, which spawns MyMatch.
            mHandler.sendEmptyMessage(STRART_MATCH);

        };

        @Override
        protected boolean handleError(int errorCode) {
            // Clears the in-flight mark so the loading-layout tap can retry.
            isreq = false;
            return super.handleError(errorCode);
        }

        protected void handleNoNetwork() {
            isreq = false;
            // The network-error text replaces the screen only when there are no rows to keep
            // showing.
            if (matchList.size() == 0) {
                listView.setVisibility(View.GONE);
                mLoadingLayout.setVisibility(View.VISIBLE);
                mLoadingTextView.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                mRefushButton.setVisibility(View.GONE);
                mLoadingTextView.setText(R.string.network_error);
                mLoadingTeView.setVisibility(View.GONE);
            }
            super.handleNoNetwork();
        }
    };

    // 获取我的彩铃回调处理
    private CommonResponseHandler<ExclusiveActivity> requestToneHandler = new CommonResponseHandler<ExclusiveActivity>((ExclusiveActivity) this) {

        @Override
        protected void handleSuccess(Object data) {
            if (!hasRefresh) {
                MyRBTLibResp resp = (MyRBTLibResp) data;
                List<MyRBTContent> content = resp.getContent();

                if (content != null) {
                    MyRBTContent[] mRbtContents = RBTDatabaseFacade.getInstance().query(null, MyRBTContent.class);

                    for (MyRBTContent myRBTContent : mRbtContents) {
                        // Matching relies on MyRBTContent.equals, through contains and indexOf.
                        if (content.contains(myRBTContent)) {
                            int pos = content.indexOf(myRBTContent);
                            MyRBTContent rbtContent = content.get(pos);
                            rbtContent.setHasSettingRbt(myRBTContent.getHasSettingRbt());
                            content.set(pos, rbtContent);
                        }
                    }
                    if (!isLocalDemo()) {
                        // 刷新本地数据库的我的彩铃列表
                        RBTDatabaseFacade.getInstance().delete(null, MyRBTContent.class);
                    }
                    RBTDatabaseFacade.getInstance().insert(content.toArray());
                } else {
                    return;
                }
            }
        }

    };

    /**
     * Handles a friend's tone library for the row in mClickFriendSetting.
     */
    private CommonResponseHandler<ExclusiveActivity> getOtherLibHandler = new CommonResponseHandler<ExclusiveActivity>(this) {
        protected void handleSuccess(Object data) {
            OtherBodyResp request = (OtherBodyResp) data;

            // The update condition matches the stored row by friend number alone.
            ExclusiveFriendSetting condition = new ExclusiveFriendSetting();
            condition.setFriend(mClickFriendSetting.getFriend());
            // Both fields are set to "1" in memory, in the database and in the adapter before the
            // library screen opens.
            mClickFriendSetting.setMark("1");
            mClickFriendSetting.setMrbtUser("1");
            RBTDatabaseFacade.getInstance().update(mClickFriendSetting, condition);

            // Finds the row through ExclusiveFriendSetting.equals.
            int pos = matchList.indexOf(mClickFriendSetting);
            matchList.set(pos, mClickFriendSetting);
            adapter.notifyData(matchList);

            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("Fnumber", mClickFriendSetting.getFriend());
            bundle.putString("Fname", mClickFriendSetting.getName());
            // The whole response goes to the next screen, so that screen shows it without a new
            // request.
            bundle.putSerializable("request", request);

            intent.putExtras(bundle);
            intent.setClass(ExclusiveActivity.this, OtherBodyRBTListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            // The dialog is dismissed only after the next activity has been launched.
            closedLoadingDilog();

        }

        protected boolean handleError(int errorCode) {
            // Every error path closes the loading dialog.
            closedLoadingDilog();
            return super.handleError(errorCode);
        }

        protected void handleServerError(int errorCode) {
            closedLoadingDilog();
            // For server code 302001 the row's fields are set to "0" in the list and the database,
            // and the not-subscribed toast is shown. Other server codes only close the dialog.
            if (errorCode == 302001) {

                ExclusiveFriendSetting condition = new ExclusiveFriendSetting();
                condition.setFriend(mClickFriendSetting.getFriend());
                mClickFriendSetting.setMark("0");
                mClickFriendSetting.setMrbtUser("0");

                int pos = matchList.indexOf(mClickFriendSetting);
                matchList.set(pos, mClickFriendSetting);
                adapter.notifyData(matchList);

                RBTDatabaseFacade.getInstance().update(mClickFriendSetting, condition);
                ToastUtils.showCustomeToast(ExclusiveActivity.this, R.string.user_has_not_subscribed_CRBT, Toast.LENGTH_SHORT);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loading_main_layout:
            case R.id.click_reloading:
                hasRefresh = false;
                if (!Util.isOnline()) {
                    isNotWork();
                } else {
                    isHastWork();
                }
                break;

            default:
                break;
        }

    }

    /**
     * Runs matching off the UI thread; the cache posts its results back through mHandler.
     */
    private class MyMatch extends Thread {

        public void run() {
            super.run();
            ExclusiveCache.getInstance().setmExclusiveResp(ExclusiveActivity.this, mExclusiveResp);
        }
    }

    /**
     * Requests page 1 of a friend's tones, up to MAX_REQUEST entries, only when a session id
     * exists.
     */
    private void requestOtherLib(String num) {
        String sid = LoginHandleManager.getInstance().getSid(ExclusiveActivity.this);
        if (!StringUtils.isBlank(sid)) {
            RequestParams params = new RBTRequestParams();
            params.put("sid", sid);
            params.put("friend", num);
            params.put("page", "1");
            params.put("size", MAX_REQUEST);

            AbsRequest request = new GetOtherBodyRequest(ExclusiveActivity.this, getOtherLibHandler, params);
            request.sendHttpRequest();
        }
    }

    /**
     * The dialog is created once and reused for later taps.
     */
    private void createLoadingDilog() {
        if (null == mProgressDialog) {
            mProgressDialog = new ProgressDialog(ExclusiveActivity.this);
            mProgressDialog.setMessage(getResources().getString(R.string.onlinemusic_datawaiting));
        }
        mProgressDialog.show();
    }

    /**
     * Safe to call when no dialog exists or none is showing.
     */
    private void closedLoadingDilog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void openAccountSuccess(int type) {
        if (type == 1) {

            ExclusiveCache.getInstance().getmMatchList(ExclusiveActivity.this, false);
            sendRequest();

            setListener();
            backImg.setOnClickListener(onclick);
            mRefushButton.setOnClickListener(onclick);
        }
    }

    @Override
    public void openAccountFailed() {
    }

    @Override
    public void loginSuccessCallBack(String sid) {
        LogX.getInstance().d(TAG, "loginSuccess call back");
        getData();
    }

    @Override
    public void loginFailedCallBack() {
        LogX.getInstance().d(TAG, "loginFailed call back");
        // Failed and cancelled logins both fall back to the tap-to-reload prompt.
        startLoading();
    }

    @Override
    public void loginCancelCallBack() {
        LogX.getInstance().d(TAG, "loginCanceled call back");
        startLoading();
    }

    @Override
    public void openAccountCancel(int type) {
    }


}
