/*
 * Extends ListView with a footer that asks for the next page. A click on the inflated more button
 * calls loadMore, which passes the page request to a MoreDataLoader and shows a loading footer in
 * its place. The loader's owner then reports back through handleLoadMoreSuccess,
 * handleRefreshSuccess or handleLoadMoreFailed. These remove the footers, pass the data to the
 * PageableListAdapter, and re-add the more button only while fewer rows are shown than the known
 * total. Both the adapter and the loader must be set before the button is clicked.
 */
package com.huawei.softclient.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import java.util.List;

/**
 * 分页的ListView
 */
public class PageableListView<E> extends ListView {
	
	public static final String TAG = "PageableListView";
	
	/**
	 * 用户定义的MoreView在点击时保持默认状态的XML属性名
	 */
	private static final String DEFAULT_MORE_VIEW_ATTR_NAME = "moreDefaultView";
	
	/**
	 * 用户定义的MoreView在点击时呈现Loading效果的XML属性名
	 */
	private static final String LOADING_MORE_VIEW_ATTR_NAME = "moreLoadingView";
	
	private PageableListAdapter<E> mAdapter;
	
	private MoreDataLoader mMoreDataLoader;
	
	private int mMoreDefaultResId;
	
	private int mMoreLoadingResId;
	
	
	private View mMoreBtn;
	
	private View mMoreLoadingView;
	
	public PageableListView(Context context) {
		super(context);
	}
	
	public PageableListView(Context context, AttributeSet attrs){
		this(context, attrs, android.R.attr.listViewStyle);
	}
	
	public PageableListView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		// Both footer layouts are read as resource attributes with no namespace, and the view
		// refuses to build if either one is missing.
		mMoreDefaultResId = attrs.getAttributeResourceValue(null, DEFAULT_MORE_VIEW_ATTR_NAME, 0);
		if (mMoreDefaultResId == 0){
			throw new IllegalArgumentException("defaultMoreView attribute unspecified.");
		}
		mMoreLoadingResId = attrs.getAttributeResourceValue(null, LOADING_MORE_VIEW_ATTR_NAME, 0);
		if (mMoreLoadingResId == 0){
			throw new IllegalArgumentException("moreLoadingView attribute unspecified.");
		}
		initViews();
		addEventListeners();
	}

	public void cancelLoadMore(){
		handleLoadMoreFailed();
	}
	
	public PageableListAdapter<E> getBodyAdapter() {
		return mAdapter;
	}

	/**
	 * Puts the more button back in place of the loading footer so the user can retry;
	 * cancelLoadMore also goes through here.
	 */
	public void handleLoadMoreFailed(){
		removeFooterView(mMoreLoadingView);
		addFooterView(mMoreBtn);
	}
	
	public void handleLoadMoreSuccess(int totalItemCount, List<E> moreData){
		if (moreData == null){
			//TODO: 另外一种处理方式，同上面的cancelLoadMore
			throw new IllegalArgumentException("more data can not be null");
		} else {
			removeFooterView(mMoreLoadingView);
			removeFooterView(mMoreBtn);
			mAdapter.handleLoadMoreSuccess(totalItemCount,moreData);
			// getCount includes any ignored top rows; for example, with a total of 25 and 20 rows
			// after this page, the button comes back for another page.
			if (mAdapter.getCount() < mAdapter.getTotalItemCount()){
				addFooterView(mMoreBtn);
			} else {
				removeFooterView(mMoreBtn);
			}
		}
	}
	
	/**
	 * @param newData
	 */
	public void handleRefreshSuccess(int totalItemCount, List<E> newData) {
		if (newData == null){
			//TODO: 另外一种处理方式，同上面的cancelLoadMore
			throw new IllegalArgumentException("more data can not be null");
		} else {
			removeFooterView(mMoreLoadingView);
			removeFooterView(mMoreBtn);
			mAdapter.handleRefreshSuccess(totalItemCount, newData);
			if (mAdapter.getCount() < mAdapter.getTotalItemCount()){
				addFooterView(mMoreBtn);
			} else {
				removeFooterView(mMoreBtn);
			}
		}
	}
	
	public void loadMore(){
		if (mMoreDataLoader == null) {
			throw new IllegalStateException("more data loader not specfied, please call setMoreBtnClickListener after ListView been built");
		}
		// The requested page is one past those already loaded, for example 3 after two pages; the
		// footer swap happens only after the loader call returns.
		mMoreDataLoader.loadMore(mMoreBtn, mAdapter.getTotalItemCount(), mAdapter.getItemCountPerPage(), mAdapter.getLoadedPageCount() + 1);
		removeFooterView(mMoreBtn);
		addFooterView(mMoreLoadingView);
	}
	
	/**
	 * Use this overload rather than the inherited ListAdapter one, because only this one records
	 * the adapter that the paging methods read from.
	 */
	public void setAdapter(PageableListAdapter<E> adapter){
		super.setAdapter(adapter);
		mAdapter = adapter;
	}

	public void setMoreDataLoader(MoreDataLoader loader){
		mMoreDataLoader = loader;
	}
	
	public static interface MoreDataLoader {
		/**
		 * 
		 * @param moreBtn 所添加的moreBtn本身
		 * @param totalItemCount 总数
		 * @param itemCountPerPage 一页加载Item数
		 * @param targetPageCount 加载目标页数
		 */
		public void loadMore(View moreBtn, int totalItemCount, int itemCountPerPage, int targetPageCount);
	}
	
	private void addEventListeners() {
		mMoreBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
	}
	
	private void initViews(){
		this.mMoreBtn = LayoutInflater.from(getContext()).inflate(mMoreDefaultResId, null);
		this.mMoreLoadingView = LayoutInflater.from(getContext()).inflate(mMoreLoadingResId, null);
		addFooterView(mMoreBtn);
	}

	
}
