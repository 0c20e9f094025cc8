/*
 * A PureMVC mediator that drives the recommended-signature list screen. It finds the list and
 * loading widgets inside the view passed to it, asks the registered recommend proxy for pages of
 * 10 items, and updates the screen as proxy notifications arrive. A success notification either
 * replaces the list or appends to it, depending on loadMoreFlag, and then shows the loaded view or
 * the retry view. A resume notification reloads data only when the proxy's timestamp is newer,
 * then passes the collected signatures to the adapter. Proxies are looked up by name, and when
 * absent they are created and registered, so later lookups return the same instance.
 */
package com.lanretix.softclient.rbt.baseline.ui.signaturezone.view.mediator;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.softclient.common.proxy.LocalCacheableHttpProxy;
import com.huawei.softclient.common.util.log.LogX;
import com.lanretix.softclient.rbt.baseline.global.AbstractViewMediator;
import com.lanretix.softclient.rbt.baseline.model.RbtCommonResp;
import com.lanretix.softclient.rbt.baseline.ui.signaturezone.model.MySignature;
import com.lanretix.softclient.rbt.baseline.ui.signaturezone.model.MySignatureProxy;
import com.lanretix.softclient.rbt.baseline.ui.signaturezone.model.RecommendSignature;
import com.lanretix.softclient.rbt.baseline.ui.signaturezone.model.RecommendSignatureProxy;
import com.lanretix.softclient.rbt.baseline.ui.signaturezone.view.RecommendSignatureListAdapter;
import com.lanretix.softclient.rbt.baseline.util.ToastUtils;
import com.lanretix.softclient.rbt.baseline.widget.AnimationProLoadingView;
import com.lanretix.softclient.rbt.baseline.widget.pulllistview.IXListViewListener;
import com.lanretix.softclient.rbt.baseline.widget.pulllistview.XListView;
import com.lanretix.softclient.rbt.shanxi.R;

import java.util.ArrayList;
import java.util.List;

import org.puremvc.java.interfaces.INotification;
import org.puremvc.java.patterns.facade.Facade;

/**
 * 推荐彩音列表Mediator
 */
public class RecommendSignatureListViewMediator extends AbstractViewMediator implements IXListViewListener {
	private static final String TAG = "recommendSignatureListViewMediator";
	/**
	 * NAME is the same string as the log tag, and it is the name under which this mediator is
	 * passed to the PureMVC superclass.
	 */
	public static final String NAME = TAG;

	 /** 对消息的关注 */
    private static final String[] NOTIFICATION_INTERESTS = {
    	"recommendSignatureProxy_msg_request_list_data_success",
    	"recommendSignatureProxy_msg_request_list_data_failed",
    	"recommendsignature_activity_on_resume",
    	"MySignatureProxy_msg_request_add_data_success",
    	"MySignatureProxy_msg_request_add_data_failed"
    };

    /**
     * Holds the items shown by the adapter: it is replaced on a first-page load, appended to on
     * load-more, and stays null until data first arrives.
     */
    private List<RecommendSignature> mReDataList;
    /**
     * Created the first time data arrives while the list view has no adapter; after that it is
     * only handed new lists.
     */
    private RecommendSignatureListAdapter mAdapter;
    
    private RelativeLayout mLoadingLayout;
    private TextView mLoadingTextView;
    private AnimationProLoadingView mProgressBar;
    /**
     * The click-to-reload view, shown only by showFailView; mLoadingTextView is the separate
     * waiting-text label.
     */
    private TextView mLoadingTeView;
    
    /** 是否是加载更多 */
    private boolean loadMoreFlag;
    /** 总长度 */
    private int mPtotal;
    /** 当前大小*/
    private int mSize;
    
    /**
     * Pull-to-load list whose load-more and refresh callbacks come back to this mediator.
     */
    private XListView mReListView;
    
    /**
     * 构造
     * 
     * @param viewComponent
     */
    public RecommendSignatureListViewMediator(Object viewComponent) {
        super(NAME, viewComponent);
        // initViews needs viewComponent to be a ViewGroup containing all four ids, otherwise the
        // casts or the later calls on these fields fail.
        initViews();
    }

    private void initViews() {
    	mReListView = (XListView) ((ViewGroup) viewComponent).findViewById(R.id.recommendsignature_listview);
    	mReListView.setXListViewListener(this);
    	
        mLoadingLayout = (RelativeLayout) ((ViewGroup) viewComponent).findViewById(R.id.loading_main_layout);
        mLoadingTeView = (TextView) ((ViewGroup) viewComponent).findViewById(R.id.click_reloading);
        mProgressBar = (AnimationProLoadingView) ((ViewGroup) viewComponent).findViewById(R.id.loading_progress);
        mLoadingTextView = (TextView) ((ViewGroup) viewComponent).findViewById(R.id.loading_txt);
    }
    
    private void showFailView() {
        mReListView.setVisibility(View.GONE);
        mLoadingTeView.setVisibility(View.VISIBLE);
        mLoadingLayout.setVisibility(View.VISIBLE);
        mLoadingTextView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        // Makes the whole loading layout clickable as a retry; each call replaces the previous
        // listener.
        mLoadingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is sent first and the loading view shown immediately; the later
                // success or failure notification swaps it for the loaded or fail view.
                getDataFromServer();
                showLoadingView();
            }
        });
    }
    
    private void showLoadingView() {
    	mReListView.setVisibility(View.GONE);
        mLoadingLayout.setVisibility(View.VISIBLE);
        mLoadingTeView.setVisibility(View.GONE);
        mLoadingTextView.setVisibility(View.VISIBLE);
        mLoadingTextView.setText(R.string.onlinemusic_datawaiting);
        mProgressBar.setVisibility(View.VISIBLE);
    }
    
    private void showLoadedView() {
    	mReListView.setVisibility(View.VISIBLE);
        mLoadingLayout.setVisibility(View.GONE);
        mLoadingTeView.setVisibility(View.GONE);
        mLoadingTextView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
    }

    
    /**
     * 从服务器获取数据
     */
    private void getDataFromServer() {
    	sendRecommendMsRequest();
    }
    
    /**
     * Always asks for page 1 with page size 10, so a retry restarts from the first page.
     */
    private void sendRecommendMsRequest() {
    	RecommendSignatureProxy recommendSignatureProxy = (RecommendSignatureProxy) Facade.getInstance().retrieveProxy("recommendSignatureProxy");
    	if (recommendSignatureProxy == null) {
    		recommendSignatureProxy = new RecommendSignatureProxy(LocalCacheableHttpProxy.SyncStrategy.FULL_SYNC_ONCE_DUR_APP_LIFE_CYCLE);
    		Facade.getInstance().registerProxy(recommendSignatureProxy);
    	}
    	recommendSignatureProxy.requestPageListByPage(1, 10);
    }

    /**
     * Proxy timestamp of the data last shown; it starts at 0, so the first resume reloads whenever
     * the proxy timestamp is positive.
     */
    private long listDataTimeStamp;
    
	private void handleRequestListDataSuccess(INotification notification) {
		RecommendSignatureProxy proxy = (RecommendSignatureProxy) Facade.getInstance().retrieveProxy("recommendSignatureProxy");
		// Unlike the request paths, this lookup has no null check; it relies on the proxy that
		// sent the notification being registered.
		listDataTimeStamp = proxy.getTimeStamp();
		List<RecommendSignature> dataList = (List<RecommendSignature>) notification.getBody();
		LogX.getInstance().d(TAG, "handleRequestListDataSuccess | dataList:"+ dataList);
		LogX.getInstance().d(TAG, "handleRequestListDataSuccess | list:"+ proxy.list(null));
		
		mPtotal = proxy.getmPtotal();
		mSize = proxy.getmSize();
		
		LogX.getInstance().d(TAG, "mPtotal:"+ mPtotal);
		LogX.getInstance().d(TAG, "mSize:"+ mSize);
		// First page: if the total exceeds the page size, pull-to-load is enabled, otherwise the
		// footer is hidden, and the notification body replaces the list.
		if (loadMoreFlag == false) {
			if (mPtotal > mSize) {
				mReListView.setPullLoadEnable(true);
			} else {
				mReListView.setGoneFoot(false);
			}
			mReDataList = ((List<RecommendSignature>) notification.getBody());
		} else {
			// Load-more: items are appended to the existing list, which must already be non-null;
			// a null body appends nothing.
			if (dataList != null) {
				for (int i = 0; i < dataList.size(); i++) {
					mReDataList.add(dataList.get(i));
				}
			}
		}
		if (mReListView.getAdapter() == null) {
			mAdapter = new RecommendSignatureListAdapter(mReListView.getContext(), mReDataList);
			mReListView.setAdapter(mAdapter);
		} else {
			mAdapter.setListData(mReDataList);
		}
		// An empty or null list shows the retry view instead of an empty list.
		if (mReDataList==null || mReDataList.size() == 0) {
            showFailView();
        } else {
        	showLoadedView();
        }
		//已经加载全部数据
		if (loadMoreFlag) {
			// After an append, pull-to-load stays on while items remain; for example, total 25
			// with 20 shown stays enabled, and 25 shown disables it.
			if (mPtotal > mReListView.getAdapter().getCount()) {
				mReListView.setPullLoadEnable(true);
			} else {
				mReListView.setPullLoadEnable(false);
			}
		}
		// Cleared so the next onLoadMore can send a request again.
		loadMoreFlag = false;
	}
	
	private void handleActivityOnResume() {
		RecommendSignatureProxy recommendSignatureProxy = (RecommendSignatureProxy) Facade.getInstance().retrieveProxy("recommendSignatureProxy");
    	if (recommendSignatureProxy == null) {
    		recommendSignatureProxy = new RecommendSignatureProxy(LocalCacheableHttpProxy.SyncStrategy.FULL_SYNC_ONCE_DUR_APP_LIFE_CYCLE);
    		Facade.getInstance().registerProxy(recommendSignatureProxy);
    	}
    	mPtotal = recommendSignatureProxy.getmPtotal();
		mSize = recommendSignatureProxy.getmSize();
		LogX.getInstance().d(TAG, "handleActivityOnResume | mPtotal:"+ mPtotal);
		LogX.getInstance().d(TAG, "handleActivityOnResume | mSize:"+ mSize);
		
		if (mPtotal > mSize) {
			mReListView.setPullLoadEnable(true);
		} else {
			mReListView.setGoneFoot(false);
		}
		// Reloads only when the proxy holds newer data than what was last shown, so resuming
		// without new data keeps the current list and scroll state.
		if (recommendSignatureProxy.getTimeStamp() > listDataTimeStamp) {
			listDataTimeStamp = recommendSignatureProxy.getTimeStamp();
			List<RecommendSignature> dataList = recommendSignatureProxy.list(null);
			// The adapter receives dataList, while mReDataList holds the result of a separate
			// list(null) call on the same proxy.
			mReDataList = recommendSignatureProxy.list(null);
			if (mReListView.getAdapter() == null) {
				mAdapter = new RecommendSignatureListAdapter(mReListView.getContext(), dataList);
				mReListView.setAdapter(mAdapter);
			} else {
				mAdapter.setListData(dataList);
			}
			mAdapter.notifyDataSetChanged();
		}
		//加载收藏数据
		MySignatureProxy collectMySignatureProxy = (MySignatureProxy) Facade.getInstance().retrieveProxy("MySignatureProxy");
		// The collected list comes from MySignatureProxy, created and registered here if absent,
		// and is only applied once an adapter exists.
		if (collectMySignatureProxy == null) {
			collectMySignatureProxy = new MySignatureProxy(LocalCacheableHttpProxy.SyncStrategy.FULL_SYNC_ONCE_DUR_APP_LIFE_CYCLE);
			Facade.getInstance().registerProxy(collectMySignatureProxy);
		}
		List<MySignature> myDataList = new ArrayList<MySignature>();
		myDataList = collectMySignatureProxy.getMySignatureList();
		if (mAdapter != null) {
			mAdapter.setMyCollectListData(myDataList);
			mAdapter.notifyDataSetChanged();
		}
		// Chooses the view from mReDataList, which is unchanged when no reload happened.
		if (mReDataList == null || mReDataList.size() == 0) {
			showFailView();
		} else {
			showLoadedView();
		}
	}
	
	 private List<MySignature> myCollectSignature;
	/**
	 * Shows the saved toast, then re-reads the collected signatures from MySignatureProxy and
	 * refreshes the adapter; mAdapter must already exist.
	 */
	private void handleRequestCollectSuccess(INotification notification) {
		ToastUtils.showCustomeToast(((View) viewComponent).getContext(), R.string.my_caiyin_storied, Toast.LENGTH_SHORT);
		MySignatureProxy proxy = (MySignatureProxy) Facade.getInstance().retrieveProxy("MySignatureProxy");
		if (proxy == null) {
			proxy = new MySignatureProxy(LocalCacheableHttpProxy.SyncStrategy.FULL_SYNC_ONCE_DUR_APP_LIFE_CYCLE);
			Facade.getInstance().registerProxy(proxy);
		}
		List<MySignature> myDataList = new ArrayList<MySignature>();
		myDataList = proxy.getMySignatureList();
		mAdapter.setMyCollectListData(myDataList);
		mAdapter.notifyDataSetChanged();
	}
	/**
     * 处理消息
     * @param notification INotification
     */
	@Override
    public void handleNotification(INotification notification) {
		LogX.getInstance().i(TAG, "handleNotification:"+ notification.getName());
		String notifiName = notification.getName();
		// Dispatches on the notification name; each name must match an entry in
		// NOTIFICATION_INTERESTS or it is never delivered.
		if (notifiName.equals("recommendSignatureProxy_msg_request_list_data_success")) {
			handleRequestListDataSuccess(notification);
		} else if (notifiName.equals("recommendSignatureProxy_msg_request_list_data_failed")) {
			// On failure, a first-page load hides the footer, while a load-more re-enables
			// pull-to-load so the user can try again.
			if (loadMoreFlag == false) {
				mReListView.setGoneFoot(false);
			} else {
				mReListView.setPullLoadEnable(true);
			}
			loadMoreFlag = false;
			// The retry view is shown only when nothing is displayed, so items already loaded stay
			// visible after a failed load-more.
			if (mReDataList==null || mReDataList.size() == 0) {
				showFailView();
			}
			// The notification then goes to the inherited error handling.
			handleRespError(notification);
		} else if (notifiName.equals("recommendsignature_activity_on_resume")) {
			handleActivityOnResume();
		} else if (notifiName.equals("MySignatureProxy_msg_request_add_data_success")) {
			// The adapter's collecting flag is cleared on both add outcomes before the result is
			// handled.
			mAdapter.setCollecting(false);
			handleRequestCollectSuccess(notification);
		} else if (notifiName.equals("MySignatureProxy_msg_request_add_data_failed")) {
			mAdapter.setCollecting(false);
			handleRespError(notification);
		}
    }
	
    /**
     * 返回该Mediator感兴趣的消息名列表
     * @return String[]
     */
	@Override
    public String[] listNotificationInterests() {
        return NOTIFICATION_INTERESTS;
    }

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// While a load-more is pending, further pulls are only logged; the list success and
		// failure handlers clear the flag.
		if (loadMoreFlag) {
			LogX.getInstance().d(TAG, "loading...");
		} else {	
			loadMoreFlag = true;
			// Requests only when fewer items are shown than the total and the computed page is
			// above 1; for example, 10 shown of 25 requests page 2.
			if (! (mPtotal <= mAdapter.getCount() || getPageRequestNum() == 1)) {
				RecommendSignatureProxy recommendSignatureProxy = (RecommendSignatureProxy) Facade.getInstance().retrieveProxy("recommendSignatureProxy");
		    	if (recommendSignatureProxy == null) {
		    		recommendSignatureProxy = new RecommendSignatureProxy(LocalCacheableHttpProxy.SyncStrategy.FULL_SYNC_ONCE_DUR_APP_LIFE_CYCLE);
		    		Facade.getInstance().registerProxy(recommendSignatureProxy);
		    	}
		    	
		    	recommendSignatureProxy.requestPageListByPage(getPageRequestNum(), 10);
			}
		}
	}
	
	 /**
	  * Gets the next page by integer-dividing the shown count by the page size of 10: 20 items
	  * gives 2, then 3; 15 gives 1, then 2; fewer than 10 gives page 1.
	  */
	 protected int getPageRequestNum() {
	        int pageNum = 0;
	        pageNum = mReListView.getAdapter().getCount() / 10;
	        if (pageNum >= 1) {
	            pageNum++;
	        } else {
	            pageNum = 1;
	        }
	        return pageNum;
	    }
	
	@Override
    protected void handleInterfaceErrorCode(INotification notification) {
        notification.getName();
        // The notification body must be an RbtCommonResp; its result code picks a toast string.
        int errorCode = ((RbtCommonResp) notification.getBody()).getResultcode();
        LogX.getInstance().d(TAG, "errorCode:"+ errorCode);

        switch (errorCode) {
        // The first two codes share the general server-error string, and each other listed code
        // has its own string.
        case 300001:
            showToast(R.string.common_server_error, 1);
            break;
        case 300002:
            showToast(R.string.common_server_error, 1);
            break;
        case 312006:
            showToast(R.string.signature_server_error_312006, 1);
            break;
        case 312011:
            showToast(R.string.signature_server_error_312011, 1);
            break;
        case 312029:
            showToast(R.string.signature_server_error_312029, 1);
            break;
        case 312030:
            showToast(R.string.signature_server_error_312030, 1);
            break;
        case 312045:
            showToast(R.string.signature_server_error_312045, 1);
            break;
        // Codes not listed here show no toast.
        default:
            break;
        }   
    }
	

}
