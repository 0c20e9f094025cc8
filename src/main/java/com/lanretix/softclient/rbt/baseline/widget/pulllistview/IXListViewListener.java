package com.lanretix.softclient.rbt.baseline.widget.pulllistview;

/**
 * XListView的下拉刷新、上拉加载更多回调
 */
public interface IXListViewListener {

	/**
	 * 下拉松开后刷新, 完成后调用XListView.stopRefresh()
	 */
	void onRefresh();

	/**
	 * 上拉或点击底部后加载下一页, 完成后调用XListView.stopLoadMore()
	 */
	void onLoadMore();
}
