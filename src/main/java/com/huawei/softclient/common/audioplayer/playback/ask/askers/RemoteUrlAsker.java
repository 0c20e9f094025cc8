/*
 * Turns a remote URL lookup into a single result. The callback from getCallback posts onError or
 * onUrlready through notifyAsync. handleMsg then writes the URL onto the Music and calls the
 * subclass's onReady or onError. The first outcome handled sets isCancel, as does cancel, which
 * also clears pending messages, so the subclass hears at most one result.
 */
package com.huawei.softclient.common.audioplayer.playback.ask.askers;

import com.huawei.softclient.common.audioplayer.extrasupport.callback.IGetRemoteUrlSurportCallBack;
import com.huawei.softclient.common.audioplayer.model.Music;
import com.huawei.softclient.common.audioplayer.utils.INotify;

/**
 * 获取播放音乐URL结果回调
 */
public abstract class RemoteUrlAsker
{
    private static final int MSG_ERROR = 1;

    private static final int MSG_COMPLETE = 2;

    private Music mMusic;

    private MyCallback mCallback;

    private class MyCallback extends INotify implements IGetRemoteUrlSurportCallBack
    {
        private boolean isCancel;

        @Override
        public void onError()
        {
            notifyAsync(MSG_ERROR, null);
        }

        @Override
        public void onUrlready(String url)
        {
            notifyAsync(MSG_COMPLETE, url);
        }

        @Override
        protected void handleMsg(int id, Object data)
        {
            // Messages that arrive after a result or after cancel are ignored rather than reported
            // again.
            if (!isCancel)
            {
                switch (id)
                {
                    case MSG_ERROR:
                        isCancel = true;
                        RemoteUrlAsker.this.onError();
                        break;
                    case MSG_COMPLETE:
                        isCancel = true;
                        // The URL is stored before onReady, so getMusic already reflects it when
                        // the subclass runs.
                        mMusic.setRemoteUrl((String) data);
                        RemoteUrlAsker.this.onReady((String) data);
                        break;
                }
            }
        }
    }

    public RemoteUrlAsker(Music music)
    {
        this.mMusic = music;
        mCallback = new MyCallback();
    }

    /**
     * Can be called at any time; after it, neither onReady nor onError runs for this asker.
     */
    public void cancel()
    {
        mCallback.isCancel = true;
        mCallback.removeCallbacksAndMessages();
    }

    public IGetRemoteUrlSurportCallBack getCallback()
    {
        return mCallback;
    }

    public Music getMusic()
    {
        return mMusic;
    }

    public abstract void onReady(String path);

    public abstract void onError();

}
