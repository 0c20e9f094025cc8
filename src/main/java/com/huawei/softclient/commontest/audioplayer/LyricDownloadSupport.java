/*
 * Downloads a track's lyric file through the application's DownloadManager and reports the result
 * to the player's callback. startDownload clears the cancel flag and then reuses or creates a
 * download item keyed by the track name plus "lyric". If the item is in state 4 it reports
 * completion at once; if it exists in another state it is resumed; otherwise it is added. cancel
 * does not touch the download item. It only sets a flag that keeps later completion and error
 * events from reaching the callback.
 */
package com.huawei.softclient.commontest.audioplayer;

import android.os.Environment;
import android.util.Log;

import com.huawei.softclient.application.SoftClientApplication;
import com.huawei.softclient.common.audioplayer.extrasupport.IDownloadLyricSupport;
import com.huawei.softclient.common.audioplayer.extrasupport.callback.IDownloadSupportCallback;
import com.huawei.softclient.common.audioplayer.model.Music;
import com.huawei.softclient.common.download.DownloadManager;
import com.huawei.softclient.common.download.DownloadStateChangeListener;
import com.huawei.softclient.common.download.data.DownloadItem;
import com.huawei.softclient.common.util.Utils;

/**
 * 歌词下载相关接口实现
 */
public class LyricDownloadSupport implements IDownloadLyricSupport {
    private static final String TAG = LyricDownloadSupport.class.getSimpleName();

    /**
     * Shared between cancel and the listener's callbacks; startDownload resets it on each call.
     */
    private boolean mIsCanceled;

    private DownloadItem mCurDownloadItem;

    @Override
    public void cancel(Music music) {
        mIsCanceled = true;
        Log.d("LyricDownloadSupport", "cancel !");
    }

    @Override
    public void startDownload(Music music, final IDownloadSupportCallback callback) {
        // The Music argument is cast to MusicInfo, so any other Music subtype fails here with a
        // ClassCastException.
        Log.d(TAG, "startDownload music = " + ((MusicInfo) music).getName());
        mIsCanceled = false;
        MusicInfo m = ((MusicInfo) music);
        // With no lyric URL, no download starts, and the callback receives error code -1 with an
        // empty message.
        if (m.getLycUrl() == null) {
            callback.onError(-1, "");
        } else {
            Log.d(TAG, "startDownload lyric = " + m.getLycUrl());

            // Only completion and connection errors reach the callback; first-process and progress
            // events are just logged, and pause, wait and cancel are ignored.
            DownloadStateChangeListener mDownloadListener = new DownloadStateChangeListener() {
                @Override
                public void onCancel(DownloadItem downloadItem) {
                }

                @Override
                public void onComplete(DownloadItem downloadItem) {
                    Log.d(TAG, "o onComplete ");
                    if (!mIsCanceled) {
                        callback.onComplete(downloadItem.getDownloadPath());
                    }
                }

                @Override
                public void onConnError(DownloadItem downloadItem, int arg1, String msg) {
                    Log.d(TAG, "o onConnError " + msg);
                    if (!mIsCanceled) {
                        callback.onError(arg1, msg);
                    }
                }

                @Override
                public void onFirstProcess(DownloadItem downloadItem) {
                    Log.d(TAG, "o nFirstProcess ");
                }

                @Override
                public void onPause(DownloadItem downloadItem) {
                }

                @Override
                public void onProgress(DownloadItem downloadItem) {
                    Log.d(TAG, "o onProgress ");
                }

                @Override
                public void onWait(DownloadItem downloadItem) {
                }
            };

            DownloadManager mDownloadManager = SoftClientApplication.getInstance().getDownloadManager();
            // The key is the track name with "lyric" appended, for example "song" becomes
            // "songlyric". This lets a repeat request find the earlier item and keeps it apart
            // from the music download, which is keyed by the bare name.
            mCurDownloadItem = mDownloadManager.getItemByForeignKey(m.getName() + "lyric");
            if (mCurDownloadItem == null) {
                mCurDownloadItem = new DownloadItem();
                mCurDownloadItem.setForeignKey(m.getName() + "lyric");
                mCurDownloadItem.setUrl(m.getLycUrl());
                // The file goes into a "test" folder on external storage, named after the key,
                // with the extension that Utils.getFileExtension takes from the lyric URL.
                mCurDownloadItem.setDownloadPath(Environment.getExternalStorageDirectory().getPath() + "/test/"
                        + m.getName() + "lyric." + Utils.getFileExtension(m.getLycUrl()));
                mCurDownloadItem.setDownloadType(3);
                mDownloadManager.addItem(mCurDownloadItem, mDownloadListener, false, null);
            } else {
                // For an item in state 4 the listener's onComplete is called directly, so the
                // callback gets the stored path without a new request, unless cancel has already
                // set the flag.
                if (mCurDownloadItem.getState() == 4) {
                    mDownloadListener.onComplete(mCurDownloadItem);
                } else {
                    mDownloadManager.resumeItem(mCurDownloadItem, mDownloadListener, null);
                }
            }

        }

    }

}
