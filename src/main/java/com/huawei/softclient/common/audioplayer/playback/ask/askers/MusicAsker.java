/*
 * Tracks a song download for the player and reports it to a subclass. The callback from
 * getDownLoadCallback posts file-info, progress, error and completion events through notifyAsync,
 * and handleMsg applies them to shared state. File info stores the total size and the local path,
 * and progress updates the byte count and calls onProgress. An error or a completion ends delivery
 * by setting isCanceled. cancel also clears queued messages, while restart only clears the flag so
 * the same callback keeps working.
 */
package com.huawei.softclient.common.audioplayer.playback.ask.askers;

import com.huawei.softclient.common.audioplayer.extrasupport.callback.IDownloadSupportCallback;
import com.huawei.softclient.common.audioplayer.model.Music;
import com.huawei.softclient.common.audioplayer.utils.INotify;

/**
 * AudioPlayer内部异步(进度更新/下载完成/错误)回调
 */
public abstract class MusicAsker
{
    private static final int MSG_FILE_INFO = 1;

    private static final int MSG_PROGRESS = 2;

    private static final int MSG_ERROR = 3;

    private static final int MSG_COMPLETE = 4;

    private Music mMusic;
    
    private MyDownloadCallback mDownloadCallback;
    
    /**
     * Last reported downloaded byte count and the total size from the file-info event. Neither is
     * reset by restart, and both feed getDownloadPercent and the getters.
     */
    private long mDownloadSize;

    private long mTotalSize;
    
    private class MyDownloadCallback extends INotify implements IDownloadSupportCallback
    {
        private boolean isCanceled;
        
        public MyDownloadCallback()
        {
            super();
        }

        @Override
        public void onFileInfo(String filename, String localPath, long totalSize)
        {
            // FileInfo carries only what each event knows. The zero download size here and the
            // zero total in onProgress are never read by handleMsg.
            notifyAsync(MSG_FILE_INFO, new FileInfo(localPath, 0, totalSize));
        }

        @Override
        public void onProgress(long downloadSize)
        {
            notifyAsync(MSG_PROGRESS, new FileInfo(null, downloadSize, 0));
        }

        @Override
        public void onCancel()
        {
            isCanceled = true;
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
            // While canceled, any message that arrives also flushes the rest of the queue, so no
            // backlog is kept.
            if (isCanceled)
            {
                removeCallbacksAndMessages();
            }
            else
            {
                switch (id)
                {
                    case MSG_FILE_INFO:
                        FileInfo fileInfo = (FileInfo) data;
                        mTotalSize = fileInfo.totalSize;
                        mMusic.setLocalPath(fileInfo.path);
                        break;
                    case MSG_PROGRESS:
                        FileInfo newProgressInfo = (FileInfo) data;
                        mDownloadSize = newProgressInfo.downloadSize;
                        // The local path comes from the Music as set by the file-info message.
                        // Before that message is handled, it is whatever the Music already held,
                        // and mTotalSize may still be 0.
                        MusicAsker.this.onProgress(mMusic.getLocalPath(), mDownloadSize, mTotalSize);
                        break;
                    case MSG_ERROR:
                        isCanceled = true;
                        MusicAsker.this.onError();
                        break;
                    case MSG_COMPLETE:
                        isCanceled = true;
                        // The completed file path overwrites the local path set from file info, so
                        // the Music ends with the path the downloader reports last.
                        mMusic.setLocalPath((String) data);
                        MusicAsker.this.onComplete((String) data);
                        break; 
                }
            }
        }
    }
    
    /**
     * Value holder that lets one Object payload carry the path and sizes for a posted event.
     */
    private class FileInfo
    {
        private long totalSize;
        
        private long downloadSize;
        
        private String path;
        
        public FileInfo(String p, long d, long t)
        {
            this.path = p;
            this.downloadSize = d;
            this.totalSize = t;
        }
    }

    public MusicAsker(Music music)
    {
        this.mMusic = music;
        mDownloadCallback = new MyDownloadCallback();
    }
    
    public void cancel()
    {
        mDownloadCallback.isCanceled = true;
        mDownloadCallback.removeCallbacksAndMessages();
    }
    
    /**
     * Only clears the flag. Sizes are kept, and messages removed by cancel are not restored.
     */
    public void restart()
    {
        mDownloadCallback.isCanceled = false;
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

    public abstract void onProgress(String localPath, long downloadSize, long totalSize);

    public abstract void onError();
    
    /**
     * Returns a fraction, not a percentage: for example, 2,500,000 of 10,000,000 bytes gives 0.25.
     * A total of 0, before any file info, gives 0 instead of dividing by zero.
     */
    public float getDownloadPercent()
    {
        float res = 0;
        if(mTotalSize == 0)
            res = 0;
        else
            res = (float) mDownloadSize / (float)mTotalSize;
        return res;
    }
    
    public long getTotalSize()
    {
        return mTotalSize;
    }

    public long getDownloadSize()
    {
        return mDownloadSize;
    }
    
}
