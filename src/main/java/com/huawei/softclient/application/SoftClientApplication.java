/*
 * Sets up process-wide services when the Android application starts: logging first, then the
 * static instance, the shared Context built with the test database facade, an HTTP and a download
 * TaskManager (constructed with 5 and 2), the music player singleton, the proxy manager's context
 * and the download manager. Other code reaches these through getInstance, which returns null until
 * onCreate has run. It also holds a play-error-pause flag that other code sets and reads.
 */
package com.huawei.softclient.application;

import android.app.Application;
import android.os.Environment;

import com.huawei.softclient.common.download.DownloadManager;
import com.huawei.softclient.common.global.Context;
import com.huawei.softclient.common.player.AppMusicPlay;
import com.huawei.softclient.common.util.log.AndroidLogAction;
import com.huawei.softclient.common.util.log.LogAction;
import com.huawei.softclient.common.util.log.LogX;
import com.huawei.softclient.commontest.db.TestDatabaseFacade;
import com.huawei.tep.component.net.http.ProxyManager;
import com.huawei.tep.component.task.TaskManager;

public class SoftClientApplication extends Application
{
    /**
     * Assigned only in onCreate, so it is null for any caller that runs before the application is
     * created.
     */
    private static SoftClientApplication instance;
    
    private DownloadManager mDownloadManager;
    
    /**
     * 当前手机是否先后暂停播放 
     */
    private boolean mIsPlayErrorPause = false;
    
	public static SoftClientApplication getInstance()
	{
		return instance;
	}
    
	/**
	 * Joins the external storage root path with a fixed relative folder ending in a slash, so log
	 * file names can be appended directly.
	 */
	private static String getLogFilePath0()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(Environment.getExternalStorageDirectory()
				.getPath());
		sb.append("/huawei/softclient/rbt_mobily/Log/");
		return sb.toString();
	}

    public DownloadManager getDownloadManager()
    {
        return mDownloadManager;
    }
    
    public boolean isPlayErrorPause()
    {
        return mIsPlayErrorPause;
    }
    
    @Override
    public void onCreate()
    {
        super.onCreate();
        // Runs before the instance and the shared Context are set, so logging is configured before
        // any other setup.
        prepareLog();
        instance = this;
        Context.init(this, TestDatabaseFacade.getInstance());
        
        /* HTTP任务管理器 */
        Context.getInstance().setHttpTaskManager(new TaskManager(5));
        AppMusicPlay.getInstance(this);
        // 下载任务管理器
        Context.getInstance().setDownloadTaskManager(new TaskManager(2));
        ProxyManager.setContext(this);
        mDownloadManager = DownloadManager.getInstance(this);
    }

    public void setPlayErrorPause(boolean isPlayErrorPause)
    {
        this.mIsPlayErrorPause = isPlayErrorPause;
    }
    
    private void prepareLog()
    {
		// File writing is switched off before the path and the Android log action are handed to
		// LogX.
		LogX.setAllowWriteLogFile(false);
		LogX.prepareLogPath(getLogFilePath0());
		LogAction logAction = new AndroidLogAction();
		LogX.prepareLogAction(logAction);
    }
}
