/*
 * Download request that prepares the target folder and then hands back a MusicHttpDownloadTask
 * writing to savePath. If no callback is given, the request reports to itself.
 */
package com.lanretix.softclient.rbt.baseline.ui.localmusic.logic;

import android.content.Context;

import com.huawei.softclient.common.download.DownloadRequest;
import com.huawei.softclient.common.download.interfaces.IHttpDownloadCallback;
import com.huawei.softclient.common.util.FilesUtils;
import com.huawei.tep.component.net.http.HttpDownloadTask;
import com.huawei.tep.component.task.ITask;

public class MusicDownloadRequest extends DownloadRequest {
    
    public MusicDownloadRequest(final Context context, final String httpUrl, final String savePath,
            final IHttpDownloadCallback downloadCallback, final String sercurity) {
        
        super(context, httpUrl, savePath, downloadCallback, sercurity);
    }
    
    @Override
    protected ITask createTask() {
        
        HttpDownloadTask httpDownloadTask;
        // 判断是否存在根目录,如不存在，则创建
        final int last = savePath.lastIndexOf("/");
        
        // A path with no slash has no directory part, so no task is created and null is returned.
        if (last < 0) {
            
            return null;
        }
        
        // For "a/b/c.mp3", last is 3 and dir is "a/b".
        final String dir = savePath.substring(0, last);
        
        FilesUtils.createDir(dir);
        httpDownloadTask =
                new MusicHttpDownloadTask(this, downloadCallback == null ? this : downloadCallback);
        httpDownloadTask.setFileName(savePath);
        
        return httpDownloadTask;
    }
    
}
