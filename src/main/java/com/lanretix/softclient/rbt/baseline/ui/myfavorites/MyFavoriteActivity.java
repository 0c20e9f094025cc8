/*
 * Shows the user's favourites list. Rows first come from the local database, then MyFavoriteLogc
 * is asked for the online list. Its replies arrive on myFavoriteHandler: 1 carries the list with
 * the total in arg1, 2 means none, 3 carries error text and 4 only stops loading. The screen
 * switches between the list, a loading/error panel and a no-data panel. Pull-to-refresh and
 * load-more arrive through the XListView callbacks, and the total is saved to default shared
 * preferences under "fov_sum".
 */
package com.lanretix.softclient.rbt.baseline.ui.myfavorites;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.softclient.common.util.log.LogX;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.global.RBTDatabaseFacade;
import com.lanretix.softclient.rbt.baseline.model.MyFavorite;
import com.lanretix.softclient.rbt.baseline.ui.BaseActivity;
import com.lanretix.softclient.rbt.baseline.ui.login.ILoginCallBack;
import com.lanretix.softclient.rbt.baseline.ui.onlinemusic.MusicOnlineMainActivity;
import com.lanretix.softclient.rbt.baseline.util.ToastUtils;
import com.lanretix.softclient.rbt.baseline.util.Util;
import com.lanretix.softclient.rbt.baseline.widget.AnimationProLoadingView;
import com.lanretix.softclient.rbt.baseline.widget.MusicControlWidget;
import com.lanretix.softclient.rbt.baseline.widget.pulllistview.IXListViewListener;
import com.lanretix.softclient.rbt.baseline.widget.pulllistview.XListView;
import com.lanretix.softclient.rbt.shanxi.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyFavoriteActivity extends BaseActivity implements
        IXListViewListener,ILoginCallBack {

    
    /**
     * Tag passed to LogX for this screen's log lines.
     */
    private static final String TAG = "====MyFavoriteActivity====";

    private TextView mTopBarTitle;
    private  Button rightImg;
    private Button mBackImg;

    // 数据显示
    public XListView mListView;
    private MyFavoriteAdapter adapter;

    /**
     * Total number of favourites reported by the last success message (arg1); it drives the paging
     * checks and the saved count.
     */
    private int mPtotal;

    /**
     * Set when isHasWork or onRefresh sends a request and cleared by any reply on
     * myFavoriteHandler; the refresh button sends nothing while it is set.
     */
    private boolean isreq=false;
    
    //播放控件
    private MusicControlWidget musicWidget;
    private RelativeLayout miniPlayerLayout;
    
    /**
     * Current rows; onCreate appends database rows to it, while a success message and onResume
     * replace it with a new list.
     */
    private List<MyFavorite> mList = new ArrayList<MyFavorite>();

    // 加载控件
    private RelativeLayout loadingLayout;
    private AnimationProLoadingView loadingPro;
    private TextView loadingText;
    private Button refushButton;

    //无数据
    public RelativeLayout noDataLayout;
    
    private MyFavoriteLogc logc = null;
    /**
     * Null until loginSuccessCallBack stores it; it is passed as is to requestFavorite.
     */
    private String sessionId;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 111111:
                adapter.notifyDataSetChanged();
                break;
            }
        }
    };

    private OnClickListener onclick = new OnClickListener() {

        @Override
        public void onClick(View v) {

            // Rapid repeat taps are ignored.
            if (Util.isFastDoubleClick()) {
                return;
            }
            switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.loading_layout:
            case R.id.refush_button:
            	// Online, a request is sent unless one is pending; offline, cached rows are shown
            	// if any, else the no-data panel.
            	if(Util.isOnline()){
            		if(!isreq){
            			isHasWork();
            		}
            	}else{
            		isNotWork();
            	}
                
                break;
            default:
                break;
            }

        }
    };

    @SuppressLint("DefaultLocale")
    @SuppressWarnings("unchecked")
    private Handler myFavoriteHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            LogX.getInstance().i(TAG, "myFavoriteHandler：" + msg.what);
            // Every reply, success or not, ends the pending request so the refresh button works
            // again.
            isreq=false;
            switch (msg.what) {
            case 2:// 没有收藏

                setNoDataShow();
                // No favourites, so the saved count becomes 0.
                commitSharedPreferences(0);

                break;
            case 3:
                // The error text only replaces the screen when there are no rows; existing rows
                // stay visible on error.
                if (mList.size() == 0) {
                    setErrorData((String) msg.obj);
                }
                onLoad();
                break;
            case 1:// 应该判断数组获取长度的
            	// The old list is emptied, then the field takes the message's list and arg1 as the
            	// total.
            	mList.clear();
            	mPtotal = msg.arg1;
                mList = (List<MyFavorite>)msg.obj;
                // The first success builds and attaches the adapter; later ones hand the new list
                // to the existing adapter.
                if (null == adapter) {
                   
                    adapter = new MyFavoriteAdapter(MyFavoriteActivity.this, mList,
                    		myFavoriteHandler);
                    setAdapter(adapter);
                    mListView.setAdapter(adapter);
                    
                    loadingLayout.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    onLoad();
                }
                else{                 
                    adapter.setFavoritesList(mList);
                    adapter.notifyData();
                    loadingLayout.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    onLoad();
                }
                // 判断是否应该显示下一页
                if (mPtotal <= 10) {
                    mListView.setGoneFoot(false);
                } else if (mPtotal <= getTotleRequestPage(MyFavoriteLogc.countOnline)) {
                    mListView.setPullLoadEnable(false);
                } else {
                    mListView.setPullLoadEnable(true);
                }

                commitSharedPreferences(mPtotal);
                break;
            case 4:// 应该判断数组获取长度的
                // Only stops the refresh/load-more indicators and hides the footer.
                onLoad();
                mListView.setGoneFoot(false);
                break;
            default:
                break;
            }
        };
    };
    
    private void setNoDataShow(){
    	setNodata();
    }
    /**
     * Turns load-more on or off by the same rule as the success branch, without the ten-record
     * check.
     */
    private void pullLoadEnable(){
    	if (mPtotal <= getTotleRequestPage(MyFavoriteLogc.countOnline)) {
            mListView.setPullLoadEnable(false);
        } else {
            mListView.setPullLoadEnable(true);
        }
    }
    public MyFavoriteAdapter getAdapter() {
        return this.adapter;
    }

    public void setAdapter(MyFavoriteAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * 计算截至指定页已请求的记录数
     * 
     * @param countOnline 页码
     */
    private int getTotleRequestPage(int countOnline) {
        int pageCount = mPtotal / 10;
        int lastPageCount = mPtotal % 10;
        if (lastPageCount > 0) {
            pageCount = pageCount + 1;
        }
        LogX.getInstance().i(TAG, "pageCount:" + pageCount + "page:" + countOnline);
        if (countOnline - 1 == pageCount) {
            return (countOnline - 1) * 10 + lastPageCount;
        }
        else {
            return (countOnline - 1) * 10;
        }

    }

    @Override
    protected void initViews() {
        mTopBarTitle = (TextView) this.findViewById(R.id.title_txt);
        mTopBarTitle.setText(R.string.favorite);
        mListView = (XListView) findViewById(R.id.favorite_list);
        mBackImg = (Button) findViewById(R.id.back_img);
        rightImg=(Button) findViewById(R.id.right_img);
        rightImg.setVisibility(View.INVISIBLE);
        miniPlayerLayout=(RelativeLayout)findViewById(R.id.music_layout);
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        loadingPro = (AnimationProLoadingView) findViewById(R.id.loading_pro);
        loadingText = (TextView) findViewById(R.id.loading_text);
        refushButton = (Button) findViewById(R.id.refush_button);
        //默认不加载
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(this);
        mListView.setGoneFoot(false);
        noDataLayout=(RelativeLayout)findViewById(R.id.nodata_layout);
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.my_favorite_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);      
        // Fetched before initData, which registers this screen's handler and context on it.
        logc = MyFavoriteLogc.getInstance();
        setContentView(getActivityLayout());       
        initData();
        
        // The first online request is sent only when the network is up.
        if(Util.isOnline()){
        	isHasWork();
        }else{
        	isNotWork();
        }
       
    }
    @Override
    protected void onResume() {
        super.onResume();
        
        // On each return to the screen, the stored favourites are read again and copied into a new
        // list; an empty table shows the no-data panel instead.
        final MyFavorite[] musicInfos = RBTDatabaseFacade.getInstance().query(null,
                MyFavorite.class);
        if(musicInfos.length==0){
        	setNodata();
        }
        else{
        	mList = new ArrayList<MyFavorite>(Arrays.asList(musicInfos));
        	if(null == adapter){
        		adapter = new MyFavoriteAdapter(this, mList, myFavoriteHandler);
        		setAdapter(adapter);
        		mListView.setAdapter(adapter);
        	}else {              
        		adapter.setFavoritesList(mList);
        		adapter.notifyData();
        	}      	
        	sethasdata();        
        }  
        // musicWidget is created in initData during onCreate, so it exists before the first
        // onResume.
        musicWidget.playerState();
        
    }
    @Override
    protected void onPause() {
        super.onPause();
        // The player listener is dropped while paused and restored by playerState in onResume.
        musicWidget.clearListener();
    }

    private void setListener() {
        mBackImg.setOnClickListener(onclick);
        refushButton.setOnClickListener(onclick);
        loadingLayout.setOnClickListener(onclick);
    }
    
    /**
     * Builds a new adapter over the current mList on each call, replacing the previous one.
     */
    private void freshUI(){
        adapter = new MyFavoriteAdapter(this, mList,
        		myFavoriteHandler);
        setAdapter(adapter);
        mListView.setAdapter(adapter);
    }
    /**
     * Appends the stored favourites to mList and saves their count; with none stored, the loading
     * panel stays visible.
     */
    private void getList() {

        final MyFavorite[] musicInfos = RBTDatabaseFacade.getInstance().query(null,
                MyFavorite.class);
        if(musicInfos.length==0){
            loadingLayout.setVisibility(View.VISIBLE);          
        }
        else{
            loadingLayout.setVisibility(View.GONE);  
            for (MyFavorite msi : musicInfos) {
                mList.add(msi);
            }
            commitSharedPreferences(musicInfos.length);
        }
       
    }
    
    /**
     * Queries all stored favourites and returns their number.
     */
    private int getCount(){
    	final MyFavorite[] musicInfos = RBTDatabaseFacade.getInstance().query(null,
                MyFavorite.class);      
        return musicInfos.length;
    }
    /**
     * Views must exist before listeners attach; the handler and context must be set on logc before
     * onCreate sends a request.
     */
    private void initData() {
        // 初始化界面
        initViews();
        // 设置监听
        setListener();
        // 设置请求
        logc.setmHandler(myFavoriteHandler);
        logc.setmContext(this);
        // 取得上一次的结果集
        getList();
        
        musicWidget=new MusicControlWidget(this, miniPlayerLayout,handler);
        
        

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen and is reported as handled; other keys fall through to the
        // default handling.
        boolean rebol = true;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            finish();
            break;
        default:
            rebol = super.onKeyDown(keyCode, event);
            break;
        }
        return rebol;
    }
    
    /**
     * Shows msg in the loading panel without the refresh button, and makes the panel not clickable
     * so tapping it starts no retry.
     */
    public void setNoDataTip(String msg) {
        mListView.setVisibility(View.VISIBLE);
        onLoad();
        mListView.setGoneFoot(false);
        loadingLayout.setVisibility(View.VISIBLE);
        loadingPro.setVisibility(View.GONE);
        loadingText.setVisibility(View.VISIBLE);
        refushButton.setVisibility(View.GONE);
        loadingText.setText(msg);
        loadingLayout.setClickable(false);
    }
    
    //显示没有数据
        public void setNodata() {
                     onLoad();
                     mListView.setGoneFoot(false);
                     loadingLayout.setVisibility(View.GONE);
                    loadingPro.setVisibility(View.GONE);
                    loadingText.setVisibility(View.GONE);
                     refushButton.setVisibility(View.GONE);
                    mListView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);                   
                    noDataLayout.setClickable(false);
                    TextView txt=(TextView) findViewById(R.id.nodata_txt);
                    txt.setText(MyFavoriteLogc.getInstance().getHightStr());           
                    txt.setOnClickListener(new NodataClick());
                    
        }
        //设置可以显示
        public void sethasdata() {
                     onLoad();
                     mListView.setGoneFoot(false);
                     loadingLayout.setVisibility(View.GONE);
                    loadingPro.setVisibility(View.GONE);
                    loadingText.setVisibility(View.GONE);
                    refushButton.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
        }
        
       
        private   class NodataClick implements OnClickListener{
                @Override
                public void onClick(View v) {
                        Intent intent = new Intent();
                        // The intent is built on the application context, with the new-task flag
                        // set.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setClass(RBTApplication.getInstance(), MusicOnlineMainActivity.class);
                        startActivity(intent);
                }
                
        }
    
    /**
     * The refresh button carries the error text, and the panel becomes clickable so tapping either
     * retries through onclick.
     */
    private void setErrorData(String msg) {
        mListView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        loadingPro.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);
        refushButton.setVisibility(View.VISIBLE);
        refushButton.setText(msg);
        loadingLayout.setClickable(true);
    }

    /**
     * Shows the spinner and loading text in place of the list.
     */
    private void setLoadingData() {
        mListView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        loadingPro.setVisibility(View.VISIBLE);
        loadingText.setVisibility(View.VISIBLE);
        refushButton.setVisibility(View.GONE);
    }
    /**
     * Rebuilds the adapter from cached rows and shows the no-data panel if there are none, then
     * sends the request with the current sessionId.
     */
    private void isHasWork(){
    	freshUI();
    	if(mList.size()==0)setNoDataShow();
    	logc.requestFavorite(sessionId);
		isreq=true;
    }
    /**
     * Offline, the screen shows cached rows when present, otherwise the no-data panel.
     */
    private void isNotWork(){
    	if(mList.size()>0){ 
    		freshUI();
        }
    	else{
    		setNoDataShow();
    	}
    }
    /**
     * Example: countOnline 25 gives 25 / 10 = 2 and returns 3; any countOnline below 10 returns 1.
     */
    protected int getPageRequestNum() {
        int curPageNum = MyFavoriteLogc.countOnline / 10;
        if (curPageNum >= 1) {
            return curPageNum + 1;
        }
        return 1;
    }
    @Override
    public void onRefresh() {
        // A refresh is skipped during a fast double tap or while more rows are loading, and its
        // indicator is stopped.
        if (!Util.isFastDoubleClick()&&!mListView.isLoadingMore()) {
            // A refresh always restarts paging from page 1.
            MyFavoriteLogc.countOnline = 1;
            if (!Util.isOnline()) {
                // Offline, only the indicators are stopped and the current rows stay.
                onLoad();
            }
            else {
            	isreq=true;
            	MyFavoriteLogc.getInstance().requestFavorite(sessionId);
            }
        }
        else {
            LogX.getInstance().i(TAG, "isFastDoubleClick or isLoadingMore,stop refresh");
            mListView.stopRefresh();
        }
        
    }

    @Override
    public void onLoadMore() {
        if (mListView.isRefreshing()) {
            LogX.getInstance().i(TAG, "isRefreshing stop load more");
            mListView.stopLoadMore();
        }else{
        	if (Util.isOnline()) {
                // Load-more passes the page counter as a string, where refresh passes sessionId.
                logc.requestFavorite(String
                        .valueOf(MyFavoriteLogc.countOnline));
            }
            else {
                // Offline, a toast shows the network error for 3000 ms and the load-more indicator
                // is stopped.
                ToastUtils.showCustomeToast(RBTApplication.getInstance(),
                        R.string.network_error_toast, 3000);
                mListView.stopLoadMore();
            }
        } 
       
    }
    /**
     * Stops both list indicators; most display changes call this first.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
       
    }

    public void commitSharedPreferences(int recNum) {
        SharedPreferences shared = PreferenceManager
                .getDefaultSharedPreferences(this.getApplicationContext());
        // The count is stored as a string, not an int.
        shared.edit().putString("fov_sum", ""+recNum).commit();
    }

    @Override
    public void loginSuccessCallBack(String sessionId) {
    	// The session from login is kept for later refreshes and used straight away for a request.
    	this.sessionId = sessionId;
    	logc.requestFavorite(sessionId);        
    }
    @Override
    public void loginFailedCallBack() {
         setLoginFailedAndCanceled();
    }
    @Override
    public void loginCancelCallBack() {
         setLoginFailedAndCanceled();
    }
    /**
     * After a failed or cancelled login, existing rows stay visible; with none, the error panel
     * shows the request-failed text.
     */
    private void setLoginFailedAndCanceled() {
        if (mList.size() > 0) {
            loadingLayout.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
        else {
            setErrorData(getString(R.string.request_fail));
        }
    }

}
