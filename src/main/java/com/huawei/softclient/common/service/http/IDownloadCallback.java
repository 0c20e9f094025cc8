/*
 * Listener contract through which a download reports its state changes and progress.
 */
package com.huawei.softclient.common.service.http;

import android.content.Context;

public interface IDownloadCallback {
	public void startDownloadCallback();
	public void waitingCallback();
    public void onProgressChanged(long currentProgress, long maxProgress);
    public void canceledCallback();
    public void pausedCallback();
    /**
     * Success is the only callback handed a Context.
     */
    public void successDownloadCallback(Context context);
}
