/*
 * Events a MyPlayer reports to its owner. PlayerEngine passes an implementation to the MyPlayer
 * constructor and forwards every event except onPreparing to the service callback.
 */
package com.huawei.softclient.common.audioplayer.playback.playerEngine.myplayer;

/**
 * 内核监听器
 * 
 */
public interface MyPlayListener {
    
    /**
     * 缓冲进度
     */
    void onBuffering(int percent);
    
    /**
     * 播放完毕
     */
    void onComplete();
    
    /**
     * 播放出错
     */
    void onError(int what, int extra);
    
    /**
     * View切换成PAUSE状态
     */
    void onPause();
    
    /**
     * 开始准备
     */
    void onPreparing();
    
    /**
     * 拖动播放点完毕
     */
    void onSeekComplete();
    
    /**
     * 拖动播放点
     */
    void onSeeking(int pos);
    
    /**
     * View切换成START状态
     */
    void onStarted(int dur);
    
    /**
     * PlayerEngine forwards this as notifyStoped.
     */
    void onStop();
}
