/*
 * Passes MediaPlayer info events, with their what and extra codes, on to a ListenerCallBack.
 */
package com.huawei.softclient.common.audioplayer.playback.playerEngine.player.listeners;

import android.media.MediaPlayer;

import com.huawei.softclient.common.audioplayer.playback.playerEngine.player.listeners.callback.ListenerCallBack;

/**
 * 播放信息监听器
 * <p>
 * 
 */
public class InfoListener implements MediaPlayer.OnInfoListener
{
    private ListenerCallBack mCallBack;
    
    /**
     * 构造函数
     * @param callBack ListenerCallBack
     */
    public InfoListener(ListenerCallBack callBack)
    {
        mCallBack = callBack;
    }
    
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra)
    {
        if (mCallBack != null)
        {
            mCallBack.onInfo(what, extra);
        }
        // Returning false tells MediaPlayer that this listener did not handle the info, even when
        // the callback ran.
        return false;
    }
}
