/*
 * Callbacks for local cache list changes and for the start and end of server syncs.
 */
package com.lanretix.softclient.rbt.baseline.service;

public interface LocalCacheUpdateListener {
    /**
     * 本地缓存列表发生变更。
     */
    public void onLocalCacheUpdate();

    /**
     * 向服务器同步本地缓存开始前
     */
    public void onPreSyncWithServer();

    /**
     * 向服务器同步本地缓存结束后
     */
    public void onPostSyncWithServer();
}
