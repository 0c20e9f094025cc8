/*
 * Shows one category's tone list, filling it from the local cache and from paged search requests.
 * checkrbtdb decides whether a first-page request is needed. Page-1 replies go to
 * rbtSearchreqhandler, which replaces the list; later pages go to moreSearchhandler, which
 * appends. Both handlers tag every item with the category id and write the list back through
 * OnlineCacheOperation. Retry, refresh and load-more send only while isreq is clear.
 */
package com.lanretix.softclient.rbt.baseline.ui.onlinemusic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.softclient.common.util.log.LogX;
import com.huawei.tep.component.net.http.RequestParams;
import com.lanretix.softclient.rbt.baseline.global.CommonResponseHandler;
import com.lanretix.softclient.rbt.baseline.logic.request.RBTRequestParams;
import com.lanretix.softclient.rbt.baseline.logic.request.SearchRequest;
import com.lanretix.softclient.rbt.baseline.model.Catalog;
import com.lanretix.softclient.rbt.baseline.model.SearchResp;
import com.lanretix.softclient.rbt.baseline.model.ToneContent;
import com.lanretix.softclient.rbt.baseline.onlinemusic.database.OnlineCacheOperation;
import com.lanretix.softclient.rbt.baseline.ui.BaseActivity;
import com.lanretix.softclient.rbt.baseline.util.ToastUtils;
import com.lanretix.softclient.rbt.baseline.widget.AnimationProLoadingView;
import com.lanretix.softclient.rbt.baseline.widget.MusicControlWidget;
import com.lanretix.softclient.rbt.baseline.widget.pulllistview.IXListViewListener;
import com.lanretix.softclient.rbt.baseline.widget.pulllistview.XListView;
import com.lanretix.softclient.rbt.shanxi.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OnlineRbtActivity extends BaseActivity implements IXListViewListener{
	private TextView title;
	private Button backButton;
	private Button rightImg;
	private XListView sublist;
	private int size = 10;
	private List<ToneContent> rbtlist;
	private OnlineRbtAdapter adapter;
	private Catalog subcatagory;
	private String catagoryid;
	private String titletext;
	private LinearLayout waitinglay;
	private AnimationProLoadingView waitingpro;
	private TextView waitingtext;
	private Button waitingbut;
	private boolean isreq = false;
	private RelativeLayout miniPlayerLayout;
	private MusicControlWidget musicWidget;
	/**
	 * Total item count from the server or cache; pull-to-load is enabled only while it exceeds the
	 * number of items held.
	 */
	private int pTotal;
	private String searchtype;
	private String searchkey;
	/**
	 * True when the cache already held this category; passed to the cache write after a page-1
	 * reply and required before page-1 errors reach the base handler.
	 */
	private boolean isupdate;
	private OnlineCacheOperation dbo;
	/**
	 * Cleared in onPause and set in onResume, so error replies that arrive while the screen is in
	 * the background skip the base error handling.
	 */
	private boolean iscurrent = true;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.musiconline_subcategory);
		// init must run first because it creates rbtlist and adapter, which the lines below use.
		init();
		dbo = OnlineCacheOperation.getInstance();
		Intent in = getIntent();
		if (in != null){
			catagoryid = in.getStringExtra("catagoryid");
			searchkey = in.getStringExtra("searchkey");
			searchtype = in.getStringExtra("searchtype");
			adapter.setRbtlist(rbtlist);
			sublist.setAdapter(adapter);
			checkrbtdb(catagoryid);
			titletext = in.getStringExtra("titletext");
			title.setText(titletext);
		}

		musicWidget = new MusicControlWidget(this, miniPlayerLayout, musichandler);
	}

	public void backclick(View view){
		finish();
	}

	private void init(){
		title = (TextView) findViewById(R.id.title_txt);
		backButton = (Button) findViewById(R.id.back_img);
		rightImg = (Button) findViewById(R.id.right_img);
		rightImg.setVisibility(View.INVISIBLE);
		sublist = (XListView) findViewById(R.id.sublist);
		waitinglay = (LinearLayout) findViewById(R.id.online_waitinglay);
		waitingpro = (AnimationProLoadingView) findViewById(R.id.online_waitingpro);
		waitingtext = (TextView) findViewById(R.id.online_waitingtext);
		waitingbut = (Button) findViewById(R.id.online_waitingbut);
		waitingbut.setVisibility(View.GONE);
		miniPlayerLayout = (RelativeLayout) findViewById(R.id.music_layout);
		// The waiting layout doubles as a retry button. A tap while it is shown resends page 1, or
		// only shows a toast if a request is already pending.
		waitinglay.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v){
				if (waitinglay.getVisibility() != View.GONE){
					if (!isreq){
						isreq = true;
						waitingpro.setVisibility(View.VISIBLE);
						waitingbut.setVisibility(View.GONE);
						waitingtext.setVisibility(View.VISIBLE);
						waitingtext.setText(getString(R.string.onlinemusic_waiting));
						sendSearchRequest(1);
					} else {
						ToastUtils.showCustomeToast(OnlineRbtActivity.this, getString(R.string.onlinemusic_hasrequest),
								Toast.LENGTH_SHORT);
					}
				}
			}
		});
		sublist.setDivider(null);
		sublist.setPullLoadEnable(false);
		sublist.setXListViewListener(this);
		sublist.setGoneFoot(false);
		// Starts as an empty synchronized list; checkrbtdb and the page-1 handler later point
		// rbtlist at other list objects.
		rbtlist = Collections.synchronizedList(new ArrayList<ToneContent>());
		adapter = new OnlineRbtAdapter(this, false);
		backButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v){
				backclick(v);
			}
		});
	}

	private void checkrbtdb(String catid){
		// A null result means nothing is cached for this category, so a bare Catalog holding only
		// the id is built for the later cache write.
		subcatagory = dbo.getSubCategoryInfo(catid);
		if (subcatagory == null){
			isupdate = false;
			subcatagory = new Catalog();
			subcatagory.setSubcategoryid(catid);
			waitinglay.setVisibility(View.VISIBLE);
			waitingbut.setVisibility(View.GONE);
			sendSearchRequest(1);
		} else {
			isupdate = true;
			rbtlist = dbo.getRbtList(catid);
			pTotal = subcatagory.getPtotal();
			// A cached total of 0 counts as no usable data, so page 1 is requested and the waiting
			// layout shown.
			if (pTotal == 0){
				if (!isreq){
					isreq = true;
					sendSearchRequest(1);
				}
				waitinglay.setVisibility(View.VISIBLE);
			} else {
				LogX.getInstance().i("hs", "数据库获得 ： " + rbtlist.size() + "pTotal = " + pTotal);
				// Example: pTotal 25 with 10 cached rows enables pull-to-load; 10 of 10 disables
				// it.
				if (pTotal > rbtlist.size()){
					sublist.setPullLoadEnable(true);
				} else {
					sublist.setPullLoadEnable(false);
				}
				adapter.setRbtlist(rbtlist);
				adapter.notifyDataSetChanged();
			}
			// Even with cached rows shown, a catalog isupdate value of 0 triggers a page-1
			// request, unless one was already started above.
			if (subcatagory.getIsupdate() == 0&& !isreq){
				isreq = true;
				sendSearchRequest(1);
			}
		}
	}

	private void sendSearchRequest(int page){
		SearchRequest sq;
		// Pages above 1 append through moreSearchhandler; page 1 or lower replaces the list
		// through rbtSearchreqhandler.
		if (page > 1){
			sq = new SearchRequest(this, moreSearchhandler, getSearchParams(page));
		} else {
			sq = new SearchRequest(this, rbtSearchreqhandler, getSearchParams(page));
		}
		sq.sendHttpRequest();
	}

	private RequestParams getSearchParams(int p){
		// The override writes the field itself, so it also applies to every later request.
		if (this.isLocalDemo()){
			searchkey = "11";
		}
		RequestParams purchaseParams = new RBTRequestParams();
		purchaseParams.addRequestParam("type", searchtype);
		purchaseParams.addRequestParam("key", searchkey);
		purchaseParams.addRequestParam("page", p);
		purchaseParams.addRequestParam("size", size);
		return purchaseParams;
	}

	private CommonResponseHandler<OnlineRbtActivity> rbtSearchreqhandler = new CommonResponseHandler<OnlineRbtActivity>(
			this){

		@Override
		protected void handleSuccess(Object data){
			isreq = false;
			if (data != null){
				SearchResp sr = (SearchResp) data;
				if (sr.getContent() != null){
					// A reported total of exactly 1 leaves the previous pTotal in place; any other
					// value replaces it.
					if (1 != sr.getPtotal()){
						pTotal = sr.getPtotal();
						LogX.getInstance().i("hs", "服务器返回 ： " + pTotal);
					}
					List<ToneContent> content = sr.getContent();
					// An empty page keeps whatever is shown, shows the empty-data text only if
					// nothing is listed, and returns before the cache write.
					if (content.size() == 0){
						if (rbtlist.size() == 0){
							waitinglay.setVisibility(View.VISIBLE);
							waitingpro.setVisibility(View.GONE);
							waitingtext.setText(R.string.onlinemusic_hasnulldata);
						} else {
							waitinglay.setVisibility(View.GONE);
						}
						sublist.stopRefresh();
						return;
					}
					// rbtlist now refers to the server's list object, so later load-more replies
					// append to it.
					rbtlist = content;
					if (pTotal > rbtlist.size()){
						sublist.setPullLoadEnable(true);
					} else {
						sublist.setPullLoadEnable(false);
					}
					if (rbtlist.size() == 0){
						waitinglay.setVisibility(View.VISIBLE);
						waitingpro.setVisibility(View.GONE);
						waitingtext.setText(R.string.onlinemusic_hasnulldata);
					} else {
						waitinglay.setVisibility(View.GONE);
					}
					adapter.setRbtlist(rbtlist);
					adapter.notifyDataSetChanged();
					subcatagory.setPtotal(pTotal);
					for (int i = 0; i < rbtlist.size(); i++){
						rbtlist.get(i).setCategoryid(subcatagory.getSubcategoryid());
					}
					dbo.addOrupdateSubCategoryData(rbtlist, subcatagory, isupdate);

				} else if (rbtlist.size() == 0){
					waitinglay.setVisibility(View.VISIBLE);
					waitingpro.setVisibility(View.GONE);
					waitingtext.setText(R.string.onlinemusic_hasnulldata);
				} else {
					waitinglay.setVisibility(View.GONE);
				}
			}
			sublist.stopRefresh();
		}

		@Override
		protected boolean handleError(int errorCode){
			// Any failure swaps the spinner and text for the retry button and releases isreq so a
			// retry or refresh can send again.
			waitingpro.setVisibility(View.GONE);
			waitingtext.setVisibility(View.GONE);
			waitingbut.setVisibility(View.VISIBLE);
			isreq = false;
			sublist.stopRefresh();
			// These three codes also show the rbt-not-exist toast; other codes add nothing here.
			switch (errorCode){
			case 202002:
			case 300002:
			case 302203:
				ToastUtils.showCustomeToast(OnlineRbtActivity.this,
						getString(R.string.myrbt_setting_rbt_not_exist), Toast.LENGTH_SHORT);
				break;
			default:
				break;
			}
			// The base handler runs only when the screen is in the foreground and the category was
			// cached; otherwise true is returned without it.
			if (iscurrent && isupdate){
				return super.handleError(errorCode);
			} else{
				return true;
			}
		}
	};
	private CommonResponseHandler<OnlineRbtActivity> moreSearchhandler = new CommonResponseHandler<OnlineRbtActivity>(
			this){

		@Override
		protected void handleSuccess(Object data){
			isreq = false;
			if (data != null){
				SearchResp sr = (SearchResp) data;
				if (sr.getContent() != null){
					List<ToneContent> moreLise = sr.getContent();
					// Appends the new page in place to whichever list rbtlist currently refers to,
					// then checks pull-to-load again against pTotal.
					for (int i = 0; moreLise != null && i < moreLise.size(); i++){
						rbtlist.add(moreLise.get(i));
					}
					sublist.stopLoadMore();
					if (pTotal > rbtlist.size()){
						sublist.setPullLoadEnable(true);
					} else {
						sublist.setPullLoadEnable(false);
					}
					adapter.setRbtlist(rbtlist);
					adapter.notifyDataSetChanged();
					for (int i = 0; i < rbtlist.size(); i++){
						rbtlist.get(i).setCategoryid(subcatagory.getSubcategoryid());
					}
					// The whole accumulated list, not just the new page, is written with the
					// update flag set.
					dbo.addOrupdateSubCategoryData(rbtlist, subcatagory, true);
				}
			}
		}

		@Override
		protected boolean handleError(int errorCode){
			isreq = false;
			sublist.stopLoadMore();
			if (iscurrent){
				return super.handleError(errorCode);
			} else {
				return true;
			}
		}
	};

	protected int getPageRequestNum(){
		// Works out the next page from the item count, assuming 10 per page: 25 items gives 2 full
		// pages, so page 3 is requested; fewer than 10 gives 0, so page 1.
		int pageCount = adapter.getCount() / 10;
		return pageCount >= 1 ? pageCount + 1 : 1;
	}

	@Override
	public void onRefresh(){
		if (!isreq){
			isreq = true;
			sendSearchRequest(1);
		} else {
			sublist.stopRefresh();
			ToastUtils.showCustomeToast(this, getResources().getString(R.string.onlinemusic_hasrequest),
					Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onLoadMore(){
		// While a request is pending, load-more does nothing, whereas onRefresh also stops the
		// refresh indicator and shows a toast.
		if (!isreq){
			isreq = true;
			sendSearchRequest(getPageRequestNum());
		}
	}

	private Handler musichandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch (msg.what){
			// This handler is given to MusicControlWidget in onCreate; this message only redraws
			// the list rows.
			case 111111:
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onResume(){
		musicWidget.playerState();
		iscurrent = true;
		super.onResume();
	}

	@Override
	protected void onPause(){
		// The widget's listener is cleared while paused, and playerState brings it back in step on
		// resume.
		musicWidget.clearListener();
		iscurrent = false;
		super.onPause();
	}

	@Override
	protected void initViews(){
	}

	@Override
	protected int getActivityLayout(){
		return R.layout.musiconline_subcategory;
	}
}
