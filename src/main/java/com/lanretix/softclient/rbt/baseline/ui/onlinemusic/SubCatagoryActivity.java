/*
 * Shows a second-level list of catalog entries (artists) for one category, loading them first from
 * the local cache and then from the server in pages of 10. checkdb reads the cache. If nothing is
 * cached it requests page 1; if the cached record is not marked as updated, it also refreshes.
 * Page-one responses replace the list through getArtistInfohandler, and later pages are appended
 * through getArtistInfomorehandler; both then write the whole list back to the cache. onRefresh,
 * onLoadMore and the overlay retry check and set isreq before sending, and both handlers clear it.
 * A bottom mini-player widget and onClick drive PlayerLogic.
 */
package com.lanretix.softclient.rbt.baseline.ui.onlinemusic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.softclient.common.util.log.LogX;
import com.huawei.tep.component.net.http.RequestParams;
import com.lanretix.softclient.rbt.baseline.global.CommonResponseHandler;
import com.lanretix.softclient.rbt.baseline.logic.player.PlayerLogic;
import com.lanretix.softclient.rbt.baseline.logic.request.GetartistinfoRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.RBTRequestParams;
import com.lanretix.softclient.rbt.baseline.model.ArtistsInfo;
import com.lanretix.softclient.rbt.baseline.model.Catalog;
import com.lanretix.softclient.rbt.baseline.model.GetartistinfoResp;
import com.lanretix.softclient.rbt.baseline.onlinemusic.database.OnlineCacheOperation;
import com.lanretix.softclient.rbt.baseline.ui.BaseActivity;
import com.lanretix.softclient.rbt.baseline.ui.player.PlayerActivity;
import com.lanretix.softclient.rbt.baseline.util.ToastUtils;
import com.lanretix.softclient.rbt.baseline.widget.AnimationProLoadingView;
import com.lanretix.softclient.rbt.baseline.widget.MusicControlWidget;
import com.lanretix.softclient.rbt.baseline.widget.pulllistview.IXListViewListener;
import com.lanretix.softclient.rbt.baseline.widget.pulllistview.XListView;
import com.lanretix.softclient.rbt.shanxi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类二级列表 功能:版块的第二级列表
 */
public class SubCatagoryActivity extends BaseActivity implements
        IXListViewListener, OnClickListener {
    private TextView title;
    private Catalog subcatagory;
    private XListView sublist;
    private List<Catalog> categorylist;
    private String catagoryid;
    private OnlineRbtAdapter adapter;
    // 返回键
    private Button mBackBtn = null;

    /**
     * Hidden in init; this screen has no right-hand action.
     */
    private Button rightImg = null;

    /**
     * Page size sent as the "size" parameter; getPageRequestNum divides by a literal 10, so the
     * two must stay equal.
     */
    private int size = 10;
    /**
     * Total entry count reported by the server or the cache; a value larger than the list size is
     * what enables pull-to-load-more.
     */
    private int pTotal;
    /**
     * True while a list request is outstanding; it gates refresh, load-more and the overlay retry,
     * and both handlers reset it.
     */
    private boolean isreq = false;

    /**
     * Sent as the "type" parameter on every artist-info request.
     */
    private String artinfotype = "1";// 列表类型
    /**
     * Sent to the server as "catlogid", while catagoryid is the key used for the local cache.
     */
    private String artcatlogid;
    private String titletext;
    private OnlineCacheOperation dbo;
    /**
     * True only when checkdb found a cached record; it is passed to the cache write and decides
     * whether page-one errors get the default handling.
     */
    private boolean isupdate;
    private LinearLayout waitinglay;
    private AnimationProLoadingView waitingpro;
    private TextView waitingtext;
    private Button waitingbut;
    /**
     * Cleared in onPause and set in onResume, so error handling only goes to the base handler
     * while the screen is in front.
     */
    private boolean iscurrent = true;
    // 底部播放控件
    private MusicControlWidget musicWidget;
    private RelativeLayout miniPlayerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.musiconline_subcategory);
        // init must run first because it creates categorylist and adapter, which the intent branch
        // below uses.
        init();
        dbo = OnlineCacheOperation.getInstance();
        Intent in = getIntent();
        if (in != null) {
            catagoryid = in.getStringExtra("catagoryid");
            artcatlogid = in.getStringExtra("artcatlogid");

            // Attaches the empty list made in init; checkdb may then swap in cached data.
            adapter.setCategorylist(categorylist);
            sublist.setAdapter(adapter);
            checkdb(catagoryid);
            titletext = in.getStringExtra("titletext");
            if (titletext != null) {
                title.setText(titletext);
            }

        }
        // The widget gets musichandler so it can ask this screen to redraw the list.
        musicWidget = new MusicControlWidget(this, miniPlayerLayout, musichandler);
    }

    /**
     * Closes the screen, the same way the back button listener does.
     */
    public void backclick(View view) {
        finish();
    }

    /**
     * Left empty; views are looked up in init, called from onCreate.
     */
    @Override
    protected void initViews() {

    }

    @Override
    protected int getActivityLayout() {
        return R.layout.musiconline_subcategory;
    }

    private void init() {
        title = (TextView) findViewById(R.id.title_txt);
        mBackBtn = (Button) findViewById(R.id.back_img);
        rightImg = (Button) findViewById(R.id.right_img);
        rightImg.setVisibility(View.INVISIBLE);
        sublist = (XListView) findViewById(R.id.sublist);
        waitinglay = (LinearLayout) findViewById(R.id.online_waitinglay);
        waitingpro = (AnimationProLoadingView) findViewById(R.id.online_waitingpro);
        waitingtext = (TextView) findViewById(R.id.online_waitingtext);
        waitingbut = (Button) findViewById(R.id.online_waitingbut);
        initMusicLayout();
        mBackBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        // Tapping the overlay retries page 1, but only while the overlay is visible and no request
        // is outstanding; otherwise it shows a toast.
        waitinglay.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (waitinglay.getVisibility() != View.GONE) {
                    if (!isreq) {
                        isreq = true;
                        waitingpro.setVisibility(View.VISIBLE);
                        waitingbut.setVisibility(View.GONE);
                        waitingtext.setVisibility(View.VISIBLE);
                        waitingtext.setText(getString(R.string.onlinemusic_waiting));
                        sendGetArtistInfoRequest(1);
                    } else {
                        ToastUtils.showCustomeToast(SubCatagoryActivity.this,
                                R.string.onlinemusic_hasrequest, Toast.LENGTH_SHORT);
                    }
                }
            }
        });
        // Load-more starts disabled until a pTotal larger than the list size is known.
        sublist.setDivider(null);
        sublist.setPullLoadEnable(false);
        sublist.setXListViewListener(this);
        sublist.setGoneFoot(false);
        categorylist = new ArrayList<Catalog>();
        adapter = new OnlineRbtAdapter(this, false);
    }

    /**
     * initialize music layout 初始化音乐播放器布局
     */
    private void initMusicLayout() {
        miniPlayerLayout = (RelativeLayout) findViewById(R.id.music_layout);
    }

    /**
     * Message code 111111 redraws the list; every other code is ignored.
     */
    private Handler musichandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 111111:
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
            }
        };
    };

    /**
     * Shows cached data at once when present. For example, 10 cached entries with pTotal 25 enable
     * load-more. An isupdate value of 0 on the cached record triggers a silent page-one refresh.
     */
    private void checkdb(String cataid) {

        subcatagory = dbo.getSubCategoryInfo(cataid);
        if (subcatagory == null) {
            // No cache: a fresh parent record keyed by cataid is built so the response can be
            // saved under it.
            isupdate = false;
            subcatagory = new Catalog();
            subcatagory.setSubcategoryid(cataid);
            // First load shows the waiting overlay with its spinner and hides the retry button.
            waitinglay.setVisibility(View.VISIBLE);
            waitingbut.setVisibility(View.GONE);
            sendGetArtistInfoRequest(1);
        } else {
            isupdate = true;
            categorylist = dbo.getCategoryList(cataid);
            pTotal = subcatagory.getPtotal();
            LogX.getInstance().i("hs", "数据库获得 ： " + categorylist.size() + "pTotal = " + pTotal);
            if (pTotal > categorylist.size()) {
                sublist.setPullLoadEnable(true);
            } else {
                sublist.setPullLoadEnable(false);
            }
            adapter.setCategorylist(categorylist);
            adapter.notifyDataSetChanged();
            if (subcatagory.getIsupdate() == 0 && !isreq) {
                isreq = true;
                sendGetArtistInfoRequest(1);
            }
        }

    }

    /*********************************** 与服务器交互开始 ****************************************/
    private CommonResponseHandler<SubCatagoryActivity> getArtistInfohandler = new CommonResponseHandler<SubCatagoryActivity>(
            this) {

        @Override
        protected void handleSuccess(Object data) {
            // Page-one success clears the list and rebuilds it from the response.
            isreq = false;

            if (data != null) {
                GetartistinfoResp artistinfo = (GetartistinfoResp) data;
                if (artistinfo.getArtists() != null) {
                    List<ArtistsInfo> artlist = artistinfo.getArtists();
                    // Replaces rather than appends, so a pull-to-refresh drops any pages loaded
                    // earlier.
                    categorylist.clear();
                    for (int i = 0; i < artlist.size(); i++) {
                        Catalog cata = new Catalog();
                        cata.setName(artlist.get(i).getName());
                        cata.setPhotourl(artlist.get(i).getPhotourl());
                        categorylist.add(cata);
                    }

                    pTotal = artistinfo.getPtotal();
                    LogX.getInstance().i("hs", "服务器返回 ： " + pTotal);
                    // With pTotal 25 and 10 entries returned, load-more is enabled; with pTotal 10
                    // it is disabled.
                    if (pTotal > categorylist.size()) {
                        sublist.setPullLoadEnable(true);
                    } else {
                        sublist.setPullLoadEnable(false);
                    }
                    // An empty result keeps the overlay up with the no-data text and no spinner.
                    if (categorylist.size() == 0) {
                        waitinglay.setVisibility(View.VISIBLE);
                        waitingpro.setVisibility(View.GONE);
                        waitingtext.setText(R.string.onlinemusic_hasnulldata);
                    } else {
                        waitinglay.setVisibility(View.GONE);
                    }
                    adapter.setCategorylist(categorylist);
                    adapter.notifyDataSetChanged();

                    // Runs after the adapter is updated, stamping each entry for the cache: its
                    // parent id, its own name as its id, isupdate 1 and ptotal 0.
                    for (int i = 0; i < categorylist.size(); i++) {
                        categorylist.get(i).setCatalogid(subcatagory.getSubcategoryid());
                        categorylist.get(i).setSubcategoryid(categorylist.get(i).getName());
                        categorylist.get(i).setIsupdate(1);
                        categorylist.get(i).setPtotal(0);
                    }
                    // Marking the parent record with isupdate 1 makes the next checkdb skip the
                    // automatic refresh.
                    subcatagory.setPtotal(pTotal);
                    subcatagory.setIsupdate(1);
                    dbo.addOrupdateSubCategoryList(categorylist, subcatagory, isupdate);
                } else if (categorylist.size() == 0) {
                    waitinglay.setVisibility(View.VISIBLE);
                    waitingpro.setVisibility(View.GONE);
                    waitingtext.setText(R.string.onlinemusic_hasnulldata);
                } else {
                    waitinglay.setVisibility(View.GONE);
                }
            }
            // Reached on every success path, so the pull-to-refresh header always closes.
            sublist.stopRefresh();
        }

        @Override
        protected boolean handleError(int errorCode) {
            switch (errorCode) {
            case 302021:
                ToastUtils.showCustomeToast(SubCatagoryActivity.this,
                        getString(R.string.singer_catagory_notexist), Toast.LENGTH_SHORT);
                break;
            }
            isreq = false;
            waitingpro.setVisibility(View.GONE);
            waitingtext.setVisibility(View.GONE);
            waitingbut.setVisibility(View.VISIBLE);
            sublist.stopRefresh();
            if (iscurrent && isupdate) {
                return super.handleError(errorCode);
            }
            return true;
        }
    };

    private CommonResponseHandler<SubCatagoryActivity> getArtistInfomorehandler = new CommonResponseHandler<SubCatagoryActivity>(
            this) {

        // Appends a later page to the list; pTotal keeps the value from the last page-one
        // response. With pTotal 25, 20 entries keep load-more on and 25 turn it off.
        @Override
        protected void handleSuccess(Object data) {
            isreq = false;

            if (data != null) {
                GetartistinfoResp artistinfo = (GetartistinfoResp) data;
                if (artistinfo.getArtists() != null) {
                    List<ArtistsInfo> more = artistinfo.getArtists();
                    for (int i = 0; i < more.size(); i++) {
                        Catalog cata = new Catalog();
                        cata.setName(more.get(i).getName());
                        cata.setPhotourl(more.get(i).getPhotourl());
                        categorylist.add(cata);
                    }

                    if (pTotal > categorylist.size()) {
                        sublist.setPullLoadEnable(true);
                    } else {
                        sublist.setPullLoadEnable(false);
                    }
                    adapter.setCategorylist(categorylist);
                    adapter.notifyDataSetChanged();
                    sublist.stopLoadMore();

                    // The whole list, old pages included, is restamped and written back; true is
                    // passed because the parent record already exists by now.
                    for (int i = 0; i < categorylist.size(); i++) {
                        categorylist.get(i).setCatalogid(subcatagory.getSubcategoryid());
                        categorylist.get(i).setSubcategoryid(categorylist.get(i).getName());
                        categorylist.get(i).setIsupdate(1);
                        categorylist.get(i).setPtotal(0);
                    }
                    // Only measures how long the cache write takes, for the log.
                    long old = System.currentTimeMillis();
                    dbo.addOrupdateSubCategoryList(categorylist, subcatagory, true);
                    long newtime = System.currentTimeMillis();
                    LogX.getInstance().i("time", (newtime - old) + "");

                }
            }
        }

        @Override
        protected boolean handleError(int errorCode) {
            // Ends the load-more footer; the base handler is used only while the screen is in
            // front.
            isreq = false;

            sublist.stopLoadMore();
            if (iscurrent) {
                return super.handleError(errorCode);
            }
            return true;
        }
    };

    private void sendGetArtistInfoRequest(int page) {
        GetartistinfoRequest getinfosq;
        // Pages above 1 go to the appending handler, and page 1 goes to the replacing one.
        if (page > 1) {
            getinfosq = new GetartistinfoRequest(SubCatagoryActivity.this,
                    getArtistInfomorehandler, getGetArtistInfoParams(page));
        } else {
            getinfosq = new GetartistinfoRequest(SubCatagoryActivity.this, getArtistInfohandler,
                    getGetArtistInfoParams(page));
        }

        getinfosq.sendHttpRequest();
    }

    /**
     * Builds the shared query: catalog id, list type, page number and page size.
     */
    private RequestParams getGetArtistInfoParams(int page) {
        RequestParams purchaseParams = new RBTRequestParams();
        purchaseParams.addRequestParam("catlogid", artcatlogid);
        purchaseParams.addRequestParam("type", artinfotype);
        purchaseParams.addRequestParam("page", page);
        purchaseParams.addRequestParam("size", size);
        return purchaseParams;
    }

    /*********************************** 与服务器交互结束 ****************************************/

    /**
     * 获取即将获取列表数据的页数. 当前已显示的列表项数除以每页显示的列表项数所得的整数部分再加一
     * 
     * @return 获取这一页的列表数据需要请求的页数
     */
    protected int getPageRequestNum() {
        // Counts whole pages already shown and asks for the next: 20 items give 2 + 1 = 3, 25 give
        // 3, and 5 give 0, so page 1 is requested.
        int pageCount = adapter.getCount() / 10;
        if (pageCount >= 1) {
            return pageCount + 1;
        } else {
            return 1;
        }
    }

    @Override
    public void onRefresh() {
        // A refresh while busy closes the header at once and shows a toast instead of sending a
        // second request.
        if (!isreq) {
            isreq = true;
            sendGetArtistInfoRequest(1);
        } else {
            sublist.stopRefresh();
            ToastUtils.showCustomeToast(SubCatagoryActivity.this, getResources().getString(
                    R.string.onlinemusic_hasrequest), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onLoadMore() {
        // A load-more while busy is dropped without calling stopLoadMore.
        if (!isreq) {
            isreq = true;
            sendGetArtistInfoRequest(getPageRequestNum());
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the mini-player buttons: opening the full player, previous, play/pause and next.
        switch (v.getId()) {
        case R.id.play_change: {
            Intent intent = new Intent(SubCatagoryActivity.this, PlayerActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        }
            break;
        case R.id.play_pre: {
            PlayerLogic.getInstance().previous();
        }
            break;
        case R.id.song_play: {
            PlayerLogic.getInstance().playOrPause();
        }
            break;
        case R.id.play_next: {
            PlayerLogic.getInstance().next();
        }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onResume() {
        // Re-syncs the widget with the player state and marks the screen as in front for the error
        // handlers.
        musicWidget.playerState();
        iscurrent = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Detaches the widget listener while hidden and makes later errors be treated as handled
        // without the base handler.
        musicWidget.clearListener();
        iscurrent = false;
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        // Calls OnlineRbtAdapter.clearInstance before the base teardown.
        OnlineRbtAdapter.clearInstance();
        super.onDestroy();
    }

}
