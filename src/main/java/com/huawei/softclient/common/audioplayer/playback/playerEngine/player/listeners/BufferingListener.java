/*
 * Forwards the MediaPlayer's buffering progress to a ListenerCallBack, and drops the update when
 * no callback was given.
 */
package com.huawei.softclient.common.audioplayer.playback.playerEngine.player.listeners;

import android.media.MediaPlayer;

import com.huawei.softclient.common.audioplayer.playback.playerEngine.player.listeners.callback.ListenerCallBack;

/**
 * 播放缓冲监听器
 * <p>
 * 
 */
public class BufferingListener implements MediaPlayer.OnBufferingUpdateListener
{
    private ListenerCallBack mCallBack;
    
    /**
     * 构造函数
     * @param callBack ListenerCallBack
     */
    public BufferingListener(ListenerCallBack callBack)
    {
        mCallBack = callBack;
    }
    
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent)
    {
        if (mCallBack != null)
        {
            // The percent value is passed through unchanged, but the MediaPlayer argument is not
            // forwarded, so the callback cannot tell which player is buffering.
            mCallBack.onBuffering(percent);
        }
    }
    
}
