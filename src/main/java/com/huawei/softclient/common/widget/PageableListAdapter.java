/*
 * Holds the rows of a paged list and works out paging state from them. The view calls
 * handleRefreshSuccess to replace the rows or handleLoadMoreSuccess to append a page. Each of
 * these recomputes the loaded page count and then notifies observers. The server's total item
 * count is kept alongside, so the caller can tell whether more pages remain.
 */
package com.huawei.softclient.common.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.huawei.softclient.common.util.log.LogX;

import java.util.ArrayList;
import java.util.List;

public abstract class PageableListAdapter<E> extends BaseAdapter{
	
	private static final boolean DEBUG = true;

	private static final String TAG = "PageableListAdapter";
	
	protected List<E> mListData = new ArrayList<E>();
	
	/**
	 * Rows at the head of the list that belong to no page; they are subtracted before pages are
	 * counted, and the setter ignores negative values.
	 */
	private int mIgnoredTopItemsCount = 0;
	
	private static final int DEFAULT_ITEM_COUNT_PER_PAGE = 10;
	
	private int mItemCountPerPage = DEFAULT_ITEM_COUNT_PER_PAGE;
	
	private int mLoadedPageCount = 0;
	
	/**
	 * -1 means no total is known yet; a load-more records its total only while this is still -1,
	 * whereas a refresh always overwrites it.
	 */
	private int mTotalItemCount = -1;
	
	private int mTotalPageCount = 0;
	
	/**
	 * The context is not kept; the page size becomes the divisor in updateLoadedPageCount.
	 */
	public PageableListAdapter(Context context, int itemCoutPerPage){
		mItemCountPerPage = itemCoutPerPage;
	}

	@Override
	public int getCount() {
		return mListData == null ? 0 : mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mListData == null ? null : mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}


	/**
	 * @param ignoredTopItemsCount the ignoredTopItemsCount to set
	 */
	public void setIgonredTopItemsCount(int ignoredTopItemsCount) {
		if (ignoredTopItemsCount >= 0) {
			this.mIgnoredTopItemsCount = ignoredTopItemsCount;
		}
	}
	
	/**
	 * @return the amount of items that should be loaded for the next page
	 */
	int getItemCountPerPage(){
		return mItemCountPerPage;
	}
	
	/**
	 * @return the pageCount that user has loaded
	 */
	int getLoadedPageCount(){
		return mLoadedPageCount;
	}
	
	/**
	 * @return total item count the server has
	 */
	int getTotalItemCount(){
		return mTotalItemCount;
	}
	
	/**
	 * @return the total page count
	 */
	int getTotalPageCount(){
		return mTotalPageCount;
	}
	
	void handleLoadMoreSuccess(int totalItemCount, List<E> moreData){
		if (mTotalItemCount == -1){
			mTotalItemCount = totalItemCount;
		}
		if (mListData == null) {
			//不应当发生，以防万一
			mListData = moreData;
		} else {
			mListData.addAll(moreData);
		}
		updateLoadedPageCount();
		notifyDataSetChanged();
	}
	
	/**
	 * this method should be called from a ListView or RefreshableListView
	 * @param newData
	 */
	void handleRefreshSuccess(int totalItemCount, List<E> newData){
		mTotalItemCount = totalItemCount;
		// The caller's list itself is kept rather than copied, so later load-more calls append
		// into that same list.
		mListData = newData;
		updateLoadedPageCount();
		notifyDataSetChanged();
	}
	
	private void updateLoadedPageCount() {
		// Rounds up so that a partial last page counts: with 24 rows, 3 ignored and 10 per page,
		// 21/10 = 2.1 gives 3; with 23 rows it gives exactly 2.
		this.mLoadedPageCount = (int)Math.ceil((mListData.size() - mIgnoredTopItemsCount) / (float)mItemCountPerPage);
		LogX.getInstance().d(TAG, "updateLoadedPageCount:" + mLoadedPageCount + "|" + mListData.size());
	}

	protected abstract void loadMore(View moreBtn, int totalItemCount, int itemCountPerPage, int loadedPageCount);
	
	
}
