package com.huawei.softclient.common.widget;

public interface PullActionListener {
	/** Called when this header begins pulling */
	public void onPull(PullDownRefreshLayout source);
	/** Called when this header is entering the releasing state */
	public void onRelease(PullDownRefreshLayout source);
	/** Called when this header is in refreshing state */
	public void onRefresh(PullDownRefreshLayout source);
	/** Called when this header is entering the canceling state */
	public void onCancel(PullDownRefreshLayout source);
	/** Called when this header's refresh is finished */
	public void onRefreshComplete(PullDownRefreshLayout source);
}
