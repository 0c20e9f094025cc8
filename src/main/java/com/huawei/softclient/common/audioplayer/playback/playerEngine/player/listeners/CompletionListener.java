/*
 * Relays the MediaPlayer's end-of-playback event to a ListenerCallBack as an onCompletion call
 * with no arguments.
 */
package com.huawei.softclient.common.audioplayer.playback.playerEngine.player.listeners;

import android.media.MediaPlayer;

import com.huawei.softclient.common.audioplayer.playback.playerEngine.player.listeners.callback.ListenerCallBack;

/**
 * 播放完成监听器
 * <p>
 * 
 */
public class CompletionListener implements MediaPlayer.OnCompletionListener
{
    private ListenerCallBack mCallBack;
    
    /**
     * 构造函数
     * @param callBack ListenerCallBack
     */
    public CompletionListener(ListenerCallBack callBack)
    {
        mCallBack = callBack;
    }
    
    @Override
    public void onCompletion(MediaPlayer mp)
    {
        // The constructor accepts a null callback, and in that case the event does nothing instead
        // of throwing a NullPointerException.
        if (mCallBack != null)
        {
            mCallBack.onCompletion();
        }
    }
    
}
