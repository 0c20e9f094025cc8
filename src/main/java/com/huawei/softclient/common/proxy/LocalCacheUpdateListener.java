/*
 * Callbacks for local cache changes and before and after server sync.
 */
package com.huawei.softclient.common.proxy;

public interface LocalCacheUpdateListener {

    void onLocalCacheUpdate();

    void onPreSyncWithServer();

    void onPostSyncWithServer();
}
