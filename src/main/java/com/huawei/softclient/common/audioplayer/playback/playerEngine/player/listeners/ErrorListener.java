/*
 * Passes MediaPlayer error codes on to a ListenerCallBack and never marks the error as handled.
 */
package com.huawei.softclient.common.audioplayer.playback.playerEngine.player.listeners;

import android.media.MediaPlayer;

import com.huawei.softclient.common.audioplayer.playback.playerEngine.player.listeners.callback.ListenerCallBack;

/**
 * 播放错误监听器
 * <p>
 * 返回false，由播放器随后回调onCompletion，在那里上报错误
 */
public class ErrorListener implements MediaPlayer.OnErrorListener
{
    private ListenerCallBack mCallBack;
    
    /**
     * 构造函数
     * @param callBack ListenerCallBack
     */
    public ErrorListener(ListenerCallBack callBack)
    {
        mCallBack = callBack;
    }
    
    /**
     * Returning false leaves the error unhandled, so MediaPlayer then calls its
     * OnCompletionListener. With a null callback the codes are simply dropped.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra)
    {
        if (mCallBack != null)
        {
            mCallBack.onError(what, extra);
        }
        return false;
    }
}
