/*
 * Upgrade listener that only redeclares four inherited download methods and adds none, so
 * implementers meet the same contract.
 */
package com.huawei.softclient.common.service.http;

import android.content.Context;

public interface IUpgradeCallback extends IDownloadCallback {
    public void onProgressChanged(long currentProgress, long maxProgress);
    public void canceledCallback();
    public void successDownloadCallback(Context context);
    public void startDownloadCallback();
}
