package com.huawei.softclient.common.audioplayer.playback.playerEngine.player.listeners.callback;

/**
 * 音频播放器监听器回调
 * <p>
 * 
 */
public interface ListenerCallBack
{
    
    /**
     * 准备完成回调
     */
    void onPrepared();
    
    /**
     * 缓冲进度回调
     * @param percent int
     */
    void onBuffering(int percent);
    
    /**
     * 播放信息回调
     * @param what int
     * @param extra int
     */
    void onInfo(int what, int extra);
    
    /**
     * 错误回调
     * @param what int
     * @param extra int
     */
    void onError(int what, int extra);
    
    /**
     * 播放完成回调
     */
    void onCompletion();
    
    /**
     * 播放进度操作(快进或快退)完成回调
     */
    void onSeekComplete();
}
