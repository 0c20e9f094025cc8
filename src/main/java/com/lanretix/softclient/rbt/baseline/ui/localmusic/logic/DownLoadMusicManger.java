/*
 * Lazily creates one shared music download manager and builds its download requests. A supplied
 * request creator's result is preferred, with a MusicDownloadRequest as the fallback. Pausing all
 * items lists the items whose state is 1 and pauses each of them.
 */
package com.lanretix.softclient.rbt.baseline.ui.localmusic.logic;

import android.content.Context;

import com.huawei.softclient.common.download.DownloadManager;
import com.huawei.softclient.common.download.DownloadRequest;
import com.huawei.softclient.common.download.IDownloadRequestCreater;
import com.huawei.softclient.common.download.data.DownloadItem;

import java.util.List;

public class DownLoadMusicManger extends DownloadManager {
    
    /**
     * Created on the first getInstance_2 call and never cleared here.
     */
    private static DownLoadMusicManger instance = null;
    
    /**
     * 获取实例
     * 
     * @param context
     * @return instance
     * 
     */
    public static DownloadManager getInstance(final Context context) {
        // Delegates so that both entry points hand back the same shared object.
        return getInstance_2(context);
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; the context from the
     * first call is kept, and later contexts are ignored.
     */
    public synchronized static DownLoadMusicManger getInstance_2(final Context context) {
        
        if (instance == null) {
            
            instance = new DownLoadMusicManger(context);
            
        }
        return instance;
    }
    
    public DownLoadMusicManger(final Context context) {
        super(context);
    }
    
    /**
     * 
     * <创建下载请求>
     * @param item
     * @param sercurity
     * @param currentPath
     * @return
     */
    @Override
    protected DownloadRequest creatDownloadRequest(final DownloadItem item, final String sercurity,
            final String currentPath) {
        
        // Passing a null creator sends this overload straight to the default MusicDownloadRequest.
        return creatDownloadRequest(item, sercurity, currentPath, null);
    }
    
    /**
     * 
     * <创建下载请求>
     * @param item
     * @param sercurity
     * @param currentPath
     * @param downloadRequestCreater
     * @return
     */
    @Override
    protected DownloadRequest creatDownloadRequest(final DownloadItem item, final String sercurity,
            final String currentPath, final IDownloadRequestCreater downloadRequestCreater) {
        
        if (downloadRequestCreater != null) {
            
            final DownloadRequest tmpDownloadRequest =
                    downloadRequestCreater.createDownloadRequest(item, sercurity, currentPath);
            
            // A creator that returns null falls through to the default request instead of
            // returning null.
            if (tmpDownloadRequest != null) {
                
                return tmpDownloadRequest;
            }
        }
        
        // The context is not declared here, so it comes from DownloadManager; this manager is
        // passed to the request.
        return new MusicDownloadRequest(context, item.getUrl(), currentPath, this, sercurity);
    }
    
    /**
     * 暂停全部
     * @return
     */
    
    @Override
    public int pauseAllItems() {
        
        final DownloadItem running = new DownloadItem();
        // This item is a query template: the proxy lists stored items matching state 1.
        running.setState(1);
        final List<DownloadItem> mulitems = getDownloadItemProxy().list(running);
        // A null list counts as zero paused items.
        if (mulitems == null) {
            return 0;
        }
        
        for (final DownloadItem item : mulitems) {
            
            pauseItem(item);
        }
        
        // This counts every listed item, whether or not pauseItem took effect.
        return mulitems.size();
    }
}
