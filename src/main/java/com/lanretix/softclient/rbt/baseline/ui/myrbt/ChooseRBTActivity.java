/*
 * Lets the user pick one of their downloaded ring-back tones from a pull-to-refresh list and
 * returns the choice to the calling screen. onCreate reads the launch type and any preselected
 * content. initValue then builds the views, hands mHandler to BeCalledManager and loads the cached
 * list from the database; when online, logged in and with an opened account, it also requests the
 * list through BeCalledManager. Results arrive as messages to mHandler, which drops unfinished DIY
 * tones, updates myList and the adapter, and switches between the list, loading, failure and empty
 * layouts. Login and open-account callbacks restart the request. The confirm button returns the
 * selection, passing through a time-setting screen first when started from a contact without a
 * preselected tone.
 */
package com.lanretix.softclient.rbt.baseline.ui.myrbt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.softclient.common.util.StringUtils;
import com.huawei.softclient.common.util.log.LogX;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.global.RBTDatabaseFacade;
import com.lanretix.softclient.rbt.baseline.logic.player.PlayerLogic;
import com.lanretix.softclient.rbt.baseline.model.Music;
import com.lanretix.softclient.rbt.baseline.model.MyRBTContent;
import com.lanretix.softclient.rbt.baseline.ui.BaseActivity;
import com.lanretix.softclient.rbt.baseline.ui.contactdetail.ContactDetailRBTActivity;
import com.lanretix.softclient.rbt.baseline.ui.contactdetail.ContactDetailTimeSettingActivity;
import com.lanretix.softclient.rbt.baseline.ui.exclusive.ExclusiveActivity;
import com.lanretix.softclient.rbt.baseline.ui.login.ILoginCallBack;
import com.lanretix.softclient.rbt.baseline.ui.login.LoginHandleManager;
import com.lanretix.softclient.rbt.baseline.ui.mymusic.MyMusicActivity;
import com.lanretix.softclient.rbt.baseline.ui.onlinemusic.MusicOnlineMainActivity;
import com.lanretix.softclient.rbt.baseline.ui.rbtaccount.IOpenAccountCallBack;
import com.lanretix.softclient.rbt.baseline.ui.rbtaccount.OpenAccountManager;
import com.lanretix.softclient.rbt.baseline.util.ToastUtils;
import com.lanretix.softclient.rbt.baseline.util.Util;
import com.lanretix.softclient.rbt.baseline.widget.AnimationProLoadingView;
import com.lanretix.softclient.rbt.baseline.widget.MusicControlWidget;
import com.lanretix.softclient.rbt.baseline.widget.pulllistview.IXListViewListener;
import com.lanretix.softclient.rbt.baseline.widget.pulllistview.XListView;
import com.lanretix.softclient.rbt.shanxi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description：选择已下载彩铃界面
 */
public class ChooseRBTActivity extends BaseActivity implements
        IXListViewListener, IOpenAccountCallBack, ILoginCallBack {
    public static final String TAG = "ChooseRBTActivity";

    private XListView mListView;

    /**
     * Launch mode read from the "type" extra; the value "from_contact" changes row click handling,
     * adapter setup and the target class of the returned intent.
     */
    private String mType;

    private Button mLeftBtn;

    private Button mRightBtn;

    private TextView myrbtTotal;

    private ChooseRBTAdapter adapter;

    private RelativeLayout mLoadingLayout;

    private Button mRefushButton;

    private TextView mLoadingTextView;

    private AnimationProLoadingView mProgressBar;

    /**
     * Set when the user leaves through the empty-state link to the online music page, so onResume
     * reloads the list once on return.
     */
    private boolean mOnlineMusicFlag = false;

    /**
     * Content preselected by the caller under "hope_selected" in the "messages" bundle; when null
     * in "from_contact" mode, confirming goes through the time-setting step first.
     */
    private MyRBTContent mSelectedContent;

    /**
     * Default scene tone passed as "default_scen_rbt"; always null in "from_contact" mode. Both
     * this and mSelectedContent are passed to every adapter instance.
     */
    private MyRBTContent mDefaultScenRbt;

    /**
     * True while a request started by isHastWork is outstanding; every message to mHandler resets
     * it, and setDataPage starts no new request while it is set.
     */
    private boolean isreq = false;

    /**
     * Total count reported by the server in arg1 of message 3; onLoadMore and message 4 compare it
     * with the adapter count to decide whether more pages exist.
     */
    private int mPtotal;

    /**
     * Rows shown by the adapter, filled first from the database cache by getList and then replaced
     * or extended by handler messages; row clicks index into it.
     */
    private List<MyRBTContent> myList = new ArrayList<MyRBTContent>();

    private RelativeLayout miniPlayerLayout;

    private MusicControlWidget musicWidget;

    /**
     * Session id captured in isHastWork and reused by onRefresh and onLoadMore; it stays null
     * until isHastWork runs.
     */
    private String sessionId;

    /**
     * Broadcast action that makes the receiver redraw the current adapter without reloading data.
     */
    public static final String FRASH_ACTION = "music.online.frash";

    /**
     * Diy status marking a finished DIY tone; DIY tones with any other status are hidden from both
     * the cached and the fetched list.
     */
    public static final String DIY_SUCCESS = "01";

    /**
     * Receives BeCalledManager results on the main thread; msg.what picks the case handled below.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Any reply ends the outstanding request, so setDataPage may issue another.
            isreq = false;
            switch (msg.what) {
                // Refreshes only the total label: outside local demo mode it decrements mPtotal
                // before showing it, e.g. 12 becomes 11; in demo mode it shows the adapter row
                // count.
                case 1:
                    myrbtTotal.setVisibility(View.VISIBLE);
                    if (!isLocalDemo()) {
                        myrbtTotal.setText(getString(R.string.myrbt_total,
                                --mPtotal));
                    } else {
                        myrbtTotal.setText(getString(R.string.myrbt_total,
                                adapter.getCount()));
                    }
                    break;
                // Empty result: clears the list and, except in "from_contact" mode, rebinds an
                // adapter so the total reads 0; checkCount then shows the spannable in msg.obj as
                // a link to online music.
                case 2:
                    myrbtTotal.setVisibility(View.VISIBLE);
                    if (mType.equals("from_contact")) {
                        myList.clear();
                    } else {
                        myList.clear();
                        if (adapter != null) {
                            adapter.setContentList(myList);
                            adapter.notifyDataSetChanged();
                            mLoadingLayout.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                            onLoad();
                        } else {
                            adapter = new ChooseRBTAdapter(ChooseRBTActivity.this,
                                    myList, mType, mSelectedContent, mDefaultScenRbt);
                            mListView.setAdapter(adapter);
                            mLoadingLayout.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                            onLoad();
                        }
                        myrbtTotal.setText(getString(R.string.myrbt_total,
                                adapter.getCount()));
                    }
                    checkCount((SpannableStringBuilder) msg.obj);
                    break;
                // First page: arg1 carries the server total and obj the rows.
                case 3:
                    mPtotal = msg.arg1;
                    myrbtTotal.setVisibility(View.VISIBLE);
                    myList.clear();
                    //过滤掉diy
                    List<MyRBTContent> listContent = new ArrayList<MyRBTContent>();
                    for (MyRBTContent content : (List<MyRBTContent>) msg.obj) {
                        // A DIY tone with status "01" is kept, one with any other status is
                        // skipped; non-DIY tones are always kept.
                        if (MyRBTContent.DIY_RBT == content.getType() && !DIY_SUCCESS.equals(content.getDiystatus())) {
                            continue;
                        }
                        listContent.add(content);
                    }
                    // myList now points to a new list object, so the adapter must receive it
                    // again, through setContentList or a new adapter.
                    myList = listContent;
                    // Both branches show the filtered size, which is smaller than mPtotal when DIY
                    // tones were dropped.
                    if (isLocalDemo()) {
                        myrbtTotal.setText(getString(R.string.myrbt_total, myList.size()));
                    } else {
                        myrbtTotal.setText(getString(R.string.myrbt_total, myList.size()));
                    }

                    if (adapter != null) {
                        adapter.setContentList(myList);
                        adapter.notifyDataSetChanged();
                        mLoadingLayout.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        onLoad();
                    } else {
                        adapter = new ChooseRBTAdapter(ChooseRBTActivity.this,
                                myList, mType, mSelectedContent, mDefaultScenRbt);
                        mListView.setAdapter(adapter);
                        mLoadingLayout.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        onLoad();
                    }

                    // Pull-to-load-more is turned off after the first page.
                    mListView.setPullLoadEnable(false);
                    mListView.setGoneFoot(false);
                    break;
                // Next page: appends rows, then enables load-more only while mPtotal still exceeds
                // the row count. For example, a total of 45 with 40 rows keeps it on, and 45 rows
                // turns it off. The adapter must already exist from an earlier message or freshUI.
                case 4:
                    myList.addAll((List<MyRBTContent>) msg.obj);
                    adapter.setContentList(myList);
                    adapter.notifyDataSetChanged();
                    onLoad();
                    if (mPtotal <= adapter.getCount()) {
                        mListView.setPullLoadEnable(false);
                    } else {
                        mListView.setPullLoadEnable(true);
                    }
                    break;
                // Failure: msg.obj is shown on the refresh button and the loading layout becomes
                // clickable to retry.
                case 5:
                    myrbtTotal.setVisibility(View.GONE);
                    setDataFail((String) msg.obj);
                    onLoad();
                    break;
                // Stops the refresh indicators and treats the current row count as the total,
                // which keeps onLoadMore from asking for more.
                case 6:
                    onLoad();
                    mPtotal = myList.size();
                    break;
                // No data: shows msg.obj as plain text, with the loading layout not reacting to
                // clicks.
                case 7:
                    myrbtTotal.setVisibility(View.GONE);
                    setNodataVisible((String) msg.obj);
                    onLoad();
                    break;
            }
        }

        ;
    };

    /**
     * Tapping a row plays a preview of that tone through PlayerLogic; selection itself is tracked
     * by the adapter.
     */
    private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // In "from_contact" mode row 0 is not a tone and is ignored; other positions are
            // shifted by the adapter offset to index myList, e.g. position 3 with offset 1 reads
            // myList[2].
            if (!(mType.equals("from_contact") && position == 0)) {
                MyRBTContent content = myList.get((int) position
                        - adapter.getOffSet());
                Music entry = new Music();
                entry.setcCode(content.getCcode());
                entry.setMusicType("o");
                entry.setPath(content.getPreurl());
                entry.setValid(content.getValid());
                entry.setTitle(content.getName());
                entry.setArtist(content.getSinger());
                entry.setPrice(content.getPrice());
                entry.setProvider(content.getSpname());
                PlayerLogic.getInstance().play(entry);
            }
        }
    };

    /**
     * Shared click handler for back, confirm, the loading layout and the refresh button.
     */
    private View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int i = v.getId();
            switch (i) {
                case R.id.back_img:
                    finish();
                    break;
                case R.id.right_img:
                    if (adapter != null) {
                        // Index -1 means nothing is selected; that case only shows a toast.
                        int mCurrentPosition = adapter.getSelectedIndex();
                        if (-1 == mCurrentPosition) {
                            ToastUtils.showCustomeToast(ChooseRBTActivity.this,
                                    R.string.did_not_select_anyone,
                                    1);
                        } else if ("from_contact".equals(mType) && mSelectedContent == null) {//从联系人进入时先进行时间设置
                            Intent intent = new Intent();
                            intent.setClass(ChooseRBTActivity.this,
                                    ContactDetailTimeSettingActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivityForResult(intent, 1);
                        } else if (!adapter.isNoCacheAndData()) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("content_for_back",
                                    adapter.getCurrentContent());
                            Intent intent = new Intent();
                            if (mType.equals("from_contact")) {
                                intent.setClass(ChooseRBTActivity.this,
                                        MyMusicActivity.class);
                            } else {
                                intent.setClass(ChooseRBTActivity.this,
                                        ExclusiveActivity.class);
                            }
                            intent.putExtras(bundle);
                            //返回结果
                            ChooseRBTActivity.this.setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                    break;
                // Tapping the layout retries only while isOnclickLoadLayout is true, i.e. after
                // setDataFail; clearing myList first makes the reply rebuild the list from
                // scratch.
                case R.id.loading_layout:
                    if (isOnclickLoadLayout) {
                        myList.clear();
                        setDataPage();
                    }
                    break;
                // The refresh button retries whatever the layout state, clearing the list first.
                case R.id.refush_text:
                    myList.clear();
                    setDataPage();
                    break;
            }
        }
    };

    /**
     * Set false by checkCount and setNodataVisible, true by setDataFail.
     */
    private boolean isOnclickLoadLayout = true;//设置加载布局是否响应点击事件

    /**
     * 检测页面数据，没有彩铃是跳转至在线铃音布局
     */
    public void checkCount(SpannableStringBuilder span) {
        // Acts only when myList is empty: hides the list and shows the text without spinner or
        // retry button. The text then opens the online music page, and onResume reloads on return
        // because mOnlineMusicFlag is set.
        if (myList.size() == 0) {
            mListView.setVisibility(View.GONE);
            mLoadingLayout.setVisibility(View.VISIBLE);
            //设置当前布局不响应点击事件
            isOnclickLoadLayout = false;
            mLoadingTextView.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
            mRefushButton.setVisibility(View.GONE);
            mLoadingTextView.setText(span);
            mLoadingTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnlineMusicFlag = true;
                    jumpToPage(MusicOnlineMainActivity.class, null, false);
                }
            });
        }
    }

    /**
     * Final empty view: text only, no retry.
     */
    private void setNodataVisible(String str) {
        mListView.setVisibility(View.GONE);
        mLoadingLayout.setVisibility(View.VISIBLE);
        mLoadingTextView.setVisibility(View.VISIBLE);
        //设置当前布局不响应点击事件
        isOnclickLoadLayout = false;
        mProgressBar.setVisibility(View.GONE);
        mRefushButton.setVisibility(View.GONE);
        mLoadingTextView.setText(str);
    }

    /**
     * Error view with the message on the refresh button; it also binds the layout's click listener
     * so tapping anywhere on it retries.
     */
    private void setDataFail(String str) {
        mListView.setVisibility(View.GONE);
        mLoadingLayout.setVisibility(View.VISIBLE);
        mLoadingTextView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        //设置当前布局响应点击事件
        isOnclickLoadLayout = true;
        mRefushButton.setVisibility(View.VISIBLE);
        mRefushButton.setText(str);
        mLoadingLayout.setOnClickListener(onclick);
    }

    /**
     * 正在请求时显示进度条
     */
    private void setReload(String str) {
        // Spinner view for a pending request; the string goes to the hidden refresh button, while
        // the visible text keeps whatever it already held.
        mListView.setVisibility(View.GONE);
        mLoadingLayout.setVisibility(View.VISIBLE);
        mLoadingTextView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        mRefushButton.setVisibility(View.GONE);
        mRefushButton.setText(str);
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initViews() {
        // Must run before any handler message or setDataPage, since those touch the views found
        // here.
        TextView mTitle = (TextView) findViewById(R.id.title_txt);
        mTitle.setText(getString(R.string.choose_my_rbt));
        mLeftBtn = (Button) findViewById(R.id.back_img);
        mLeftBtn.setOnClickListener(onclick);
        mRightBtn = (Button) findViewById(R.id.right_img);
        mRightBtn.setVisibility(View.VISIBLE);
        mRightBtn.setOnClickListener(onclick);
        mListView = (XListView) findViewById(R.id.myrbt_listview);
        mRefushButton = (Button) findViewById(R.id.refush_text);
        mLoadingTextView = (TextView) findViewById(R.id.loading_text);
        mProgressBar = (AnimationProLoadingView) findViewById(R.id.loading_pro);
        mLoadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        myrbtTotal = (TextView) findViewById(R.id.myrbt_total);
        miniPlayerLayout = (RelativeLayout) findViewById(R.id.music_layout);
        musicWidget = new MusicControlWidget(this, miniPlayerLayout);
        //上拉更多
        mListView.setPullLoadEnable(false);
        // The activity itself receives onRefresh and onLoadMore.
        mListView.setXListViewListener(this);
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.choose_rbt_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered before anything else and unregistered in onDestroy.
        registerBoradcastReceiver();
        BeCalledManager.mFirstInRbt = 1;
        //设置选择彩铃的类型,从联系人进入时传递数据
        Intent intent = getIntent();
        mType = intent.getStringExtra("type");
        Log.v("mType", "mTyp---->" + mType);
        // Without a "messages" bundle there is neither preselected nor default content.
        if (intent.getBundleExtra("messages") == null) {
            mSelectedContent = null;
            mDefaultScenRbt = null;
        } else {
            mSelectedContent = (MyRBTContent) intent.getBundleExtra("messages").getSerializable("hope_selected");
            if (mType.equals("from_contact")) {
                mDefaultScenRbt = null;
            } else {
                mDefaultScenRbt = (MyRBTContent) intent.getBundleExtra("messages").getSerializable("default_scen_rbt");
            }
        }
        // setContentView must come before initValue, whose view lookups need the inflated layout.
        setContentView(getActivityLayout());
        initValue();
    }

    /**
     * 从缓存和网络获取数据显示
     */
    private void setDataPage() {
        // Offline goes straight to the failure view; online with a request already outstanding
        // does nothing.
        if (Util.isOnline()) {
            if (!isreq) {
                isHastWork();
            }
        } else {
            isNotWork();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogX.getInstance().d(TAG, "onResume ");
        //开户回调
        OpenAccountManager.getInstance().registOpenAccountCallBack(this);
        // 更改彩铃就变就通知
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Set by the empty-state link; the text is reset to the loading message before reloading.
        if (mOnlineMusicFlag) {
            mLoadingTextView.setText(getResources().getString(
                    R.string.myrbt_loading_txt));
            setDataPage();
            mOnlineMusicFlag = false;
        }
        //音乐控制栏
        musicWidget.playerState();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh repeats the first request with the session id saved by isHastWork; isreq
        // is not set on this path.
        BeCalledManager.getInstance().requestMyRBT(sessionId, false);
    }

    /**
     * @函数功能: 注册列表刷新广播
     * @返回值: void
     */
    public void registerBoradcastReceiver() {

        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(FRASH_ACTION);
        //注册广播接收者
        registerReceiver(frashReceiver, myIntentFilter);
    }

    @Override
    public void onLoadMore() {
        // Requests the next page only when the server total exceeds the rows shown; page 1 is
        // never requested here, since the first request covers it.
        if (mPtotal > adapter.getCount()) {
            if (getPageRequestNum() != 1) {
                BeCalledManager.getInstance().requestMyRBT(
                        String.valueOf(getPageRequestNum()), sessionId);
            }
        }
    }

    protected int getPageRequestNum() {
        // Pages hold 20 rows: 45 rows gives 45/20 = 2 and so page 3, 20 rows gives page 2, and
        // fewer than 20 gives 1, which onLoadMore skips.
        int loadMore = adapter.getCount() / 20;
        return (loadMore < 1 ? 1 : loadMore + 1);
    }

    //更新下载完成的彩铃
    private void freshUI() {
        // Builds a fresh adapter over myList, so any selection held by the old one is gone, and
        // resets the total label to the list size.
        mListView.setGoneFoot(false);
        adapter = new ChooseRBTAdapter(ChooseRBTActivity.this, myList, mType, mSelectedContent, mDefaultScenRbt);
        mListView.setAdapter(adapter);
        myrbtTotal.setText(getString(R.string.myrbt_total,
                myList.size()));
    }


    private BroadcastReceiver frashReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only redraws existing rows; myList is not reloaded.
            String action = intent.getAction();
            // 更新列表
            if (action.equals(FRASH_ACTION)) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    private void getList() {
        // Appends cached rows from the "myrbt_be_called" table to myList, so the screen has
        // content before the network reply.
        MyRBTContent[] conList = RBTDatabaseFacade
                .getInstance().query(null, MyRBTContent.class,
                        "myrbt_be_called");
        //过滤掉diy
        for (MyRBTContent myRBTContent : conList) {
            if (MyRBTContent.DIY_RBT != myRBTContent.getType() ||
                    (MyRBTContent.DIY_RBT == myRBTContent.getType() && DIY_SUCCESS.equals(myRBTContent.getDiystatus())))
                myList.add(myRBTContent);
        }
        // The loading layout is shown only when the cache gave nothing and the caller passed
        // neither a preselected nor a default tone.
        if (myList.size() == 0 && mSelectedContent == null && mDefaultScenRbt == null)
            mLoadingLayout.setVisibility(View.VISIBLE);
    }

    private void setLisener() {
        mRefushButton.setOnClickListener(onclick);
        mListView.setOnItemClickListener(onItemClick);
    }

    /**
     * Ends both pull indicators; called after each handler case that finishes a load.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    /**
     * 重写返回键退出效果
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes without setResult, so the caller gets RESULT_CANCELED and no content.
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    protected void onDestroy() {
        // Undoes the receiver registration from onCreate and removes this activity from both
        // callback managers.
        unregisterReceiver(frashReceiver);
        LoginHandleManager.getInstance().removeLoginCallBack(this);
        OpenAccountManager.getInstance().removeOpenAccountCallBack(this);
        super.onDestroy();
    }

    /**
     * Shows a toast plus the retryable failure view.
     */
    private void isNotWork() {
        ToastUtils.showCustomeToast(RBTApplication.getInstance(),
                R.string.network_error_toast, 3000);
        setDataFail(getResources().getString(R.string.request_fail));
    }

    private void isHastWork() {
        //请求网络请求获取数据
        sessionId = LoginHandleManager.getInstance().getSid(this);
        // A blank session shows only the spinner; no request is sent until loginSuccessCallBack
        // runs.
        if (StringUtils.isBlank(sessionId)) {
            setReload(getString(R.string.myrbt_loading_txt));
        } else {

            // An account that still needs opening also only shows the spinner and waits for
            // openAccountSuccess with type 1.
            if (OpenAccountManager.getInstance().isNeedOpenAccount(this,
                    1)) {
                setReload(getString(R.string.myrbt_loading_txt));
            } else {
                // 获取下载完成的彩铃
                freshUI();
                // 缓存没有数据时显示获取数据布局
                if (myList.size() == 0) {
                    setReload(getString(R.string.myrbt_loading_txt));
                }
                // isreq is set only on this path, so setDataPage ignores repeats until mHandler
                // gets a reply.
                isreq = true;
                BeCalledManager.getInstance().requestMyRBT(sessionId, false);
            }
        }
    }

    /**
     * 初始化数据
     */
    private void initValue() {
        // Order matters: views first, then the handler so replies have a target, then listeners,
        // the cached list, and finally the network request.
        initViews();
        BeCalledManager.getInstance().setmUIHandler(mHandler);
        // 建立监听
        setLisener();
        getList();
        setDataPage();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only the time-setting screen started by the confirm button with request code 1,
        // in "from_contact" mode without preselection. The chosen tone goes back to the caller
        // together with time_type, start_time and end_time from that screen.
        if (1 == requestCode && resultCode == RESULT_OK && "from_contact".equals(mType) && mSelectedContent == null) {
            //时间设置页面返回，将选中彩铃和时间一并返回
            Bundle bundle = new Bundle();
            bundle.putSerializable("content_for_back",
                    adapter.getCurrentContent());
            Intent intent = new Intent();
            if (mType.equals("from_contact")) {
                intent.setClass(ChooseRBTActivity.this,
                        ContactDetailRBTActivity.class);
            }
            intent.putExtra("time_type", data.getStringExtra("time_type"));
            intent.putExtra("start_time", data.getStringExtra("start_time"));
            intent.putExtra("end_time", data.getStringExtra("end_time"));
            intent.putExtras(bundle);
            //返回结果
            LogX.getInstance().d("ys", "ys + onActivityResult + timeend");
            setResult(RESULT_OK, intent);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 登录成功的回调
     */
    public void loginSuccessCallBack(String sid) {
        // Waits 2000 ms before checking the account and requesting; the session used is read again
        // from LoginHandleManager rather than taken from sid.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!OpenAccountManager.getInstance().isNeedOpenAccount(
                        ChooseRBTActivity.this, 1)) {
                    // 刷新列表
                    freshUI();
                    // 缓存没有数据时显示获取数据布局
                    if (myList.size() == 0) {
                        setReload(getString(R.string.myrbt_loading_txt));
                    }
                    BeCalledManager.getInstance().requestMyRBT(LoginHandleManager.getInstance().getSid(), false);
                }
            }
        }, 2000);

    }

    public void loginFailedCallBack() {
        setLoginFailedAndCanceled();
    }

    public void loginCancelCallBack() {
        setLoginFailedAndCanceled();
    }

    /**
     * A failed or cancelled login leaves the retryable failure view.
     */
    private void setLoginFailedAndCanceled() {
        setDataFail(getResources().getString(R.string.request_fail));
    }

    @Override
    public void openAccountSuccess(int type) {
        // Only type 1, the type this activity passes to isNeedOpenAccount, resumes loading; the
        // request uses a freshly read session id.
        if (type == 1) {
            freshUI();
            // 缓存没有数据时显示获取数据布局
            if (myList.size() == 0) {
                setReload(getString(R.string.myrbt_loading_txt));
            }
            String sid = LoginHandleManager.getInstance().getSid(this);
            BeCalledManager.getInstance().requestMyRBT(sid, false);
        }
    }

    @Override
    public void openAccountFailed() {
        // Failure and cancellation of account opening end in the same retryable failure view as a
        // failed login.
        setLoginFailedAndCanceled();

    }

    @Override
    public void openAccountCancel(int type) {
        setLoginFailedAndCanceled();

    }
}
