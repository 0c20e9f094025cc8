/*
 * Background service that keeps the history_music table in step with files on the device. On
 * creation it starts a HandlerThread, registers an observer on the external audio media URI and
 * queues one sync at once. Each media change restarts a 10-second delay, so a burst of changes
 * leads to a single sync. syncHistory runs on the worker thread and deletes every local ('l')
 * history row whose file no longer exists.
 */
package com.lanretix.softclient.rbt.baseline.service;

import android.app.Service;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;

import com.huawei.softclient.common.util.log.LogX;
import com.lanretix.softclient.rbt.baseline.global.RBTDatabaseFacade;

import java.io.File;

/**
 * 媒体库同步服务: 手机媒体库变化(歌曲被删除、存储卡拔出)后, 把播放历史中文件已不存在的本地歌曲删掉
 */
public class MediaSyncSeivice extends Service {

    private static final String TAG = "MediaSyncSeivice";

    /**
     * Debounce delay in milliseconds, counted from the last media change.
     */
    private static final int ELAPSE_TIME = 10000;

    private static final int MSG_SYNC = 0;

    private HandlerThread mThread;

    private Handler mHandler;

    private ContentObserver mObserver;

    @Override
    public void onCreate() {
        super.onCreate();
        mThread = new HandlerThread(TAG);
        mThread.start();
        // Bound to the worker thread's looper, so file checks and database deletes stay off the
        // main thread. Any message triggers a sync.
        mHandler = new Handler(mThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                syncHistory();
            }
        };
        // Passing mHandler makes onChange run on the worker thread as well.
        mObserver = new ContentObserver(mHandler) {
            @Override
            public void onChange(boolean selfChange) {
                // Removing the pending message before posting again restarts the delay. For
                // example, changes at 0 s and 3 s lead to one sync at 13 s.
                mHandler.removeMessages(MSG_SYNC);
                mHandler.sendEmptyMessageDelayed(MSG_SYNC, ELAPSE_TIME);
            }
        };
        // true also delivers changes for URIs below this one.
        getContentResolver().registerContentObserver(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, true, mObserver);
        // The first pass catches files that were removed while the service was not running.
        mHandler.sendEmptyMessage(MSG_SYNC);
    }

    @Override
    public void onDestroy() {
        // Unregistered before the thread quits, so no further changes get queued to the stopped
        // looper.
        getContentResolver().unregisterContentObserver(mObserver);
        mThread.quit();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void syncHistory() {
        Cursor c = RBTDatabaseFacade.getInstance().rawQuery(
                "select path from history_music where musicType = 'l'", null);
        int count = 0;
        try {
            while (c.moveToNext()) {
                String path = c.getString(0);
                if (path != null && !new File(path).exists()) {
                    // delete returns the number of rows removed. One call removes every row with
                    // that path, so later rows with the same path add 0.
                    count += RBTDatabaseFacade.getInstance().delete("history_music", "path = ?", new String[] {path});
                }
            }
        } finally {
            // Closing in finally releases the cursor even when a delete throws.
            c.close();
        }
        LogX.getInstance().i(TAG, "removed missing local music from history: " + count);
    }
}
