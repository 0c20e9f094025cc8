/*
 * Callback set through which a download reports each change of a DownloadItem: first progress
 * load, progress, pause, cancel, completion, waiting, and connection errors with a code and
 * description.
 */
package com.huawei.softclient.common.download;

import com.huawei.softclient.common.download.data.DownloadItem;

/**
 *  文件下载状态变化监听. <br/>
 *
 */
public interface DownloadStateChangeListener
{
	/* 下载第一次载入，用来刷新百分比 */
	void onFirstProcess(DownloadItem item);

	void onProgress(DownloadItem item);

	void onPause(DownloadItem item);

	void onCancel(DownloadItem item);

	void onComplete(DownloadItem item);

	void onWait(DownloadItem item);

	void onConnError(DownloadItem item, int connError, String errDesc);
}
