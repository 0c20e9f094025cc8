/*
 * Turns a lyric download callback into a single completion for the player. The object from
 * getDownLoadCallback receives download events, and only onError and onComplete are posted through
 * notifyAsync. handleMsg then records the lyric file path on the Music and calls the subclass's
 * onComplete or onError. File-info and progress events are ignored. The isCancel flag stops
 * anything further from reaching the subclass; it is set by the first result handled, by onCancel
 * or by cancel.
 */
package com.huawei.softclient.common.audioplayer.playback.ask.askers;

import com.huawei.softclient.common.audioplayer.extrasupport.callback.IDownloadSupportCallback;
import com.huawei.softclient.common.audioplayer.model.Music;
import com.huawei.softclient.common.audioplayer.utils.INotify;

/**
 * AudioPlayer内部获取歌词异步(下载完成/错误)回调
 */
public abstract class LyricAsker
{
    private static final int MSG_ERROR = 1;

    private static final int MSG_COMPLETE = 2;

    private Music mMusic;
    
    private MyDownloadCallback mDownloadCallback;
    
    private class MyDownloadCallback extends INotify implements IDownloadSupportCallback
    {
        private boolean isCancel;

        @Override
        public void onFileInfo(String filename, String path, long size)
        {
            
        }

        @Override
        public void onProgress(long downloadSize)
        {
            
        }

        @Override
        public void onCancel()
        {
            // A cancel from the downloader only sets the flag, so messages already posted stay
            // queued but are discarded in handleMsg.
            isCancel = true;
        }

        @Override
        public void onError(int errorPasue, String errorMsg)
        {
            notifyAsync(MSG_ERROR, null);
        }

        @Override
        public void onComplete(String filePath)
        {
            notifyAsync(MSG_COMPLETE, filePath);
        }

        @Override
        protected void handleMsg(int id, Object data)
        {
            // Keeps delivery to one outcome: if an error and a completion are both posted, only
            // the first one handled calls the subclass.
            if (!isCancel)
            {
                switch (id)
                {
                    case MSG_ERROR:
                        isCancel = true;
                        LyricAsker.this.onError();
                        break;
                    case MSG_COMPLETE:
                        isCancel = true;
                        // The lyric path is stored on the Music before onComplete, so the subclass
                        // can read it from getMusic.
                        mMusic.setLycPath((String) data);
                        LyricAsker.this.onComplete((String) data);
                        break; 
                }
            }
        }
    }
    

    public LyricAsker(Music music)
    {
        this.mMusic = music;
        mDownloadCallback = new MyDownloadCallback();
    }
    
    public void cancel()
    {
        // Unlike onCancel, this also removes messages already posted, not just future deliveries.
        mDownloadCallback.isCancel = true;
        mDownloadCallback.removeCallbacksAndMessages();
    }
    
    public IDownloadSupportCallback getDownLoadCallback()
    {
        return mDownloadCallback;
    }

    public Music getMusic()
    {
        return mMusic;
    }

    public abstract void onComplete(String path);
    
    public abstract void onError();
    
    
}
