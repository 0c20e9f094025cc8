/*
 * Supplies the app's single download manager, built on the library DownloadManager. Its only
 * change to the library behaviour is the request factory, which creates RBTDownloadRequest objects
 * with fixed connect and read timeouts. The instance keeps the Context from the first getInstance
 * call; contexts passed later are ignored.
 */
package com.lanretix.softclient.rbt.baseline.global;

import android.content.Context;

import com.huawei.softclient.common.download.DownloadManager;
import com.huawei.softclient.common.download.DownloadRequest;
import com.huawei.softclient.common.download.data.DownloadItem;
import com.lanretix.softclient.rbt.baseline.logic.request.RBTDownloadRequest;

/**
 * 下载管理
 *
 */
public class ApplicationDownloadManager extends DownloadManager {
    private static ApplicationDownloadManager instance;

    /**
     * Same singleton as getInstance_2, typed as the library DownloadManager.
     */
    public static DownloadManager getInstance(Context context) {
        return getInstance_2(context);
    }

    protected ApplicationDownloadManager(Context context) {
        super(context);
    }

    /**
     * Synchronized lazy creation; only the first caller's context is kept, so passing an
     * application context avoids holding a short-lived one.
     */
    public synchronized static ApplicationDownloadManager getInstance_2(
            Context context) {
        if (null == instance) {
            instance = new ApplicationDownloadManager(context);
        }
        return instance;
    }

    /** 
     * @Description : generate DownloadRequest object.
     * @param downloadItem
     * @param sercurity
     * @param currentPath
     * @return
     */
    @Override
    protected DownloadRequest creatDownloadRequest(DownloadItem downloadItem,
            String sercurity, String currentPath) {
        // context is the inherited field set by the superclass constructor; this manager is passed
        // in, and the security string goes through unchanged.
        DownloadRequest request = new RBTDownloadRequest(context,
        		downloadItem.getUrl(), currentPath, this, sercurity);
        
        // The timeouts are applied to every request this manager creates, before the library
        // starts it.
        request.setConnectTimeout(30000);
        request.setReadTimeout(15000);
        return request;
    }
}
