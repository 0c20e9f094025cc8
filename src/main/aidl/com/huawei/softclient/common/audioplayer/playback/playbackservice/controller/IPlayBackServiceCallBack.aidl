package com.huawei.softclient.common.audioplayer.playback.playbackservice.controller;

/**
 * 播放服务向调用方通知播放引擎状态的回调
 */
interface IPlayBackServiceCallBack {

    void notifyBuffering(int percent);

    void notifyError(int what, int extra);

    void notifyPaused();

    void notifyPlayComplete();

    void notifyPlaying(int dur);

    void notifyPlayTime(int pos, int dur);

    void notifySeeked();

    void notifySeeking();

    void notifyStoped();
}
