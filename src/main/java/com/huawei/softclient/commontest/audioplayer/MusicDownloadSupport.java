/*
 * Downloads a track's audio file through the application's DownloadManager and passes the result
 * on to the player's callback. startDownload reuses or creates a download item keyed by the track
 * name. If the item is in state 4 it reports completion at once; if it exists in another state it
 * is resumed; otherwise it is added. Unlike the lyric support, cancel pauses the current item
 * through the manager, and the listener also reports file size and progress. Each callback call is
 * skipped when the callback is null.
 */
package com.huawei.softclient.commontest.audioplayer;

import android.os.Environment;
import android.util.Log;

import com.huawei.softclient.application.SoftClientApplication;
import com.huawei.softclient.common.audioplayer.extrasupport.IDownloadMusicSupport;
import com.huawei.softclient.common.audioplayer.extrasupport.callback.IDownloadSupportCallback;
import com.huawei.softclient.common.audioplayer.model.Music;
import com.huawei.softclient.common.download.DownloadManager;
import com.huawei.softclient.common.download.DownloadStateChangeListener;
import com.huawei.softclient.common.download.data.DownloadItem;
import com.huawei.softclient.common.util.Utils;

/**
 * 音乐下载相关接口实现
 */
public class MusicDownloadSupport implements IDownloadMusicSupport {
    private static final String TAG = MusicDownloadSupport.class.getSimpleName();

    /**
     * The item from the latest startDownload; cancel pauses this item, whichever track is passed
     * to it.
     */
    private DownloadItem mCurDownloadItem;

    @Override
    public void cancel(Music music) {
        // If cancel is called before any download has started, it only logs.
        if (mCurDownloadItem != null) {
            DownloadManager mDownloadManager = SoftClientApplication.getInstance().getDownloadManager();
            mDownloadManager.pauseItem(mCurDownloadItem);
        }
        Log.d(TAG, "cancel !");
    }

    @Override
    public void startDownload(Music music, final IDownloadSupportCallback callback) {
        Log.d(TAG, "startDownload music = " + ((MusicInfo) music).getName());
        MusicInfo m = ((MusicInfo) music);

        DownloadManager mDownloadManager = SoftClientApplication.getInstance().getDownloadManager();
        // A new listener is built on each call, and it closes over this call's callback.
        DownloadStateChangeListener Listener = new DownloadStateChangeListener() {
            @Override
            public void onCancel(DownloadItem downloadItem) {
            }

            @Override
            public void onComplete(DownloadItem downloadItem) {
                Log.d(TAG, "o onComplete ");
                if (callback != null) {
                    callback.onComplete(downloadItem.getDownloadPath());
                }
            }

            @Override
            public void onConnError(DownloadItem downloadItem, int arg1, String msg) {
                Log.d(TAG, "o onConnError " + msg);
                if (callback != null) {
                    callback.onError(arg1, msg);
                }
            }

            @Override
            public void onFirstProcess(DownloadItem downloadItem) {
                if (callback != null) {
                    // The first call passes null as the first argument, with the target path and
                    // the total size reported by the item.
                    callback.onFileInfo(null, downloadItem.getDownloadPath(), downloadItem.getTotalSize());
                }
            }

            @Override
            public void onPause(DownloadItem downloadItem) {
            }

            @Override
            public void onProgress(DownloadItem downloadItem) {
                Log.d(TAG, "o onProgress ");
                if (callback != null) {
                    // Every progress event repeats the file information before reporting the
                    // downloaded byte count, so the callback has the total even if it missed
                    // onFirstProcess.
                    callback.onFileInfo(null, downloadItem.getDownloadPath(), downloadItem.getTotalSize());
                    callback.onProgress(downloadItem.getDownloadedSize());
                }
            }

            @Override
            public void onWait(DownloadItem downloadItem) {
            }
        };

        // Keyed by the bare track name, so asking for the same name again finds the existing item
        // instead of adding a duplicate.
        mCurDownloadItem = mDownloadManager.getItemByForeignKey(m.getName());
        if (mCurDownloadItem == null) {
            mCurDownloadItem = new DownloadItem();
            mCurDownloadItem.setForeignKey(m.getName());
            mCurDownloadItem.setUrl(m.getRemoteUrl());
            // The file goes into a "test" folder on external storage, named after the track, with
            // the extension that Utils.getFileExtension takes from the remote URL.
            mCurDownloadItem.setDownloadPath(Environment.getExternalStorageDirectory().getPath() + "/test/"
                    + m.getName() + "." + Utils.getFileExtension(m.getRemoteUrl()));
            mCurDownloadItem.setDownloadType(3);
            mDownloadManager.addItem(mCurDownloadItem, Listener, false, null);
        } else {
            // For an item in state 4 onComplete is called directly with the stored path, so no new
            // request is made.
            if (mCurDownloadItem.getState() == 4) {
                Listener.onComplete(mCurDownloadItem);
            } else {
                mDownloadManager.resumeItem(mCurDownloadItem, Listener, null);
            }
        }

    }
}
