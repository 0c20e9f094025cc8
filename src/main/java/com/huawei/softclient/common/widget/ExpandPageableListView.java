/*
 * A paged ExpandableListView whose footer is either a load-more button or a loading view, both
 * inflated from layouts named by required XML attributes. A button click calls loadMore, which
 * asks the MoreDataLoader for the next page and swaps the button for the loading view.
 * handleLoadMoreSuccess passes the page to the PageableListAdapter and puts the button back only
 * while fewer items are loaded than the total; handleLoadMoreFailed and cancelLoadMore put it back
 * unconditionally. handleRefreshSuccess clears both footers before applying a first page.
 */
package com.huawei.softclient.common.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.List;

public class ExpandPageableListView<E> extends ExpandableListView {
    public static final String TAG = "ExpandPageableListView";

    private static final String LOADING_MORE_VIEW_ATTR_NAME = "moreLoadingView";

    private static final String DEFAULT_MORE_VIEW_ATTR_NAME = "moreDefaultView";

    private PageableListView.MoreDataLoader mMoreDataLoader;

    /**
     * Set by both setAdapter and setPageableAdapter, and must be set before loadMore or any handle
     * method runs.
     */
    private PageableListAdapter<E> mAdapter;

    // 加载更多按钮(显示在列表尾部)
    private View mMoreBtn;

    // 加载中提示(显示在列表尾部)
    private View mMoreLoadingView;

    // 加载更多按钮布局id
    private int mMoreDefaultResId;

    // 加载中提示布局id
    private int mMoreLoadingResId;

    /**
     * This constructor inflates no footer views and sets no button listener, so the paging methods
     * rely on the attribute constructors.
     */
    public ExpandPageableListView(Context context) {
        super(context);
        setDivider(new ColorDrawable(0));
    }

    public ExpandPageableListView(Context context, AttributeSet attrs) {
        // Delegates to the three-argument constructor, so attrs must be non-null and carry both
        // footer attributes.
        this(context, attrs, android.R.attr.listViewStyle);
        setDivider(new ColorDrawable(0));
    }

    public ExpandPageableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // attrs is used with no null check; a 0 resource id means the attribute is missing and
        // construction throws.
        mMoreDefaultResId = attrs.getAttributeResourceValue(null, DEFAULT_MORE_VIEW_ATTR_NAME, 0);
        if (mMoreDefaultResId == 0) {
            throw new IllegalArgumentException("defaultMoreView attribute unspecified.");
        }

        mMoreLoadingResId = attrs.getAttributeResourceValue(null, LOADING_MORE_VIEW_ATTR_NAME, 0);
        if (mMoreLoadingResId == 0) {
            throw new IllegalArgumentException("moreLoadingView attribute unspecified.");
        }
        setDivider(new ColorDrawable(0));
        // Footer views must exist before addEventListeners attaches the click handler to the
        // button.
        initViews();
        addEventListeners();
    }

    public void cancelLoadMore() {
        handleLoadMoreFailed();
    }

    public PageableListAdapter<E> getBodyAdapter() {
        return mAdapter;
    }

    public void handleLoadMoreFailed() {
        removeFooterView(mMoreLoadingView);
        addFooterView(mMoreBtn);
    }

    public void handleLoadMoreSuccess(int totalItemCount, List<E> moreData) {
        if (moreData == null) {
            throw new IllegalArgumentException("more data can not be null");
        }

        removeFooterView(mMoreLoadingView);

        mAdapter.handleLoadMoreSuccess(totalItemCount, moreData);

        // Counts are checked after the adapter has merged the page; with a total of 45, 40 loaded
        // re-adds the button, while 45 of 45 leaves no footer.
        if (mAdapter.getCount() < mAdapter.getTotalItemCount()) {
            addFooterView(mMoreBtn);
        }
    }

    /**
     * 刷新成功
     * 
     * @param totalItemCount
     *            总条数
     * @param newData
     *            第一页数据
     */
    public void handleRefreshSuccess(int totalItemCount, List<E> newData) {
        if (newData == null) {
            throw new IllegalArgumentException("more data can not be null");
        }
        removeFooterView(mMoreLoadingView);
        // Both footers are removed first so the button cannot be added twice.
        removeFooterView(mMoreBtn);
        mAdapter.handleRefreshSuccess(totalItemCount, newData);
        if (mAdapter.getCount() < mAdapter.getTotalItemCount()) {
            addFooterView(mMoreBtn);
        } else {
            removeFooterView(mMoreBtn);
        }
    }

    public void loadMore() {
        if (mMoreDataLoader == null) {
            throw new IllegalStateException(
                    "more data loader not specfied, please call setMoreBtnClickListener after ListView been built");
        }

        // Asks for the page after those already loaded: with 2 pages loaded it requests page 3,
        // along with the page size and current total.
        mMoreDataLoader.loadMore(mMoreBtn, mAdapter.getTotalItemCount(), mAdapter.getItemCountPerPage(), mAdapter.getLoadedPageCount() + 1);

        // The footer swap happens after the loader call returns.
        removeFooterView(mMoreBtn);
        addFooterView(mMoreLoadingView);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // Unchecked cast: an adapter that is not a PageableListAdapter throws ClassCastException
        // here.
        mAdapter = (PageableListAdapter<E>) adapter;
    }

    public void setMoreDataLoader(PageableListView.MoreDataLoader loader) {
        mMoreDataLoader = loader;
    }

    public void setPageableAdapter(PageableListAdapter<E> adapter) {
        super.setAdapter(adapter);
        mAdapter = adapter;
    }

    private void addEventListeners() {
        mMoreBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
    }

    private void initViews() {
        mMoreBtn = LayoutInflater.from(getContext()).inflate(mMoreDefaultResId, null);
        mMoreLoadingView = LayoutInflater.from(getContext()).inflate(mMoreLoadingResId, null);
        addFooterView(mMoreBtn);
    }
}
