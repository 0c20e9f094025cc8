/*
 * Notifies a ListenerCallBack when a seek on the MediaPlayer completes, discards the player
 * reference, and does nothing if no callback is set.
 */
package com.huawei.softclient.common.audioplayer.playback.playerEngine.player.listeners;

import android.media.MediaPlayer;

import com.huawei.softclient.common.audioplayer.playback.playerEngine.player.listeners.callback.ListenerCallBack;

/**
 * 播放进度操作(快进或快退)完成监听器
 * <p>
 * 
 */
public class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener
{
    private ListenerCallBack mCallBack;
    
    /**
     * 构造函数
     * @param callBack ListenerCallBack
     */
    public SeekCompleteListener(ListenerCallBack callBack)
    {
        mCallBack = callBack;
    }
    
    @Override
    public void onSeekComplete(MediaPlayer mp)
    {
        if (mCallBack != null)
        {
            // Fires once for each seek completion that MediaPlayer reports.
            mCallBack.onSeekComplete();
        }
    }
    
}
