/*
 * Signals a ListenerCallBack once the MediaPlayer reports that preparation has finished; the
 * player itself is not passed along.
 */
package com.huawei.softclient.common.audioplayer.playback.playerEngine.player.listeners;

import android.media.MediaPlayer;

import com.huawei.softclient.common.audioplayer.playback.playerEngine.player.listeners.callback.ListenerCallBack;

/**
 * 播放器准备监听器
 * <p>
 * 
 */
public class PreparedListener implements MediaPlayer.OnPreparedListener
{
    private ListenerCallBack mCallBack;
    
    /**
     * 
     * 构造函数
     * @param callBack ListenerCallBack
     */
    public PreparedListener(ListenerCallBack callBack)
    {
        mCallBack = callBack;
    }
    
    @Override
    public void onPrepared(MediaPlayer mp)
    {
        // With a null callback the prepared event is silently dropped, so nothing downstream
        // learns that the player is ready.
        if (mCallBack != null)
        {
            mCallBack.onPrepared();
        }
    }
    
}
