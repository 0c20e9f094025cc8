package com.huawei.softclient.common.audioplayer.playback.playbackservice.controller;

import com.huawei.softclient.common.audioplayer.playback.playbackservice.controller.IPlayBackServiceCallBack;

/**
 * 播放服务的控制接口
 */
interface IPlayBackServiceController {

    void init(IPlayBackServiceCallBack callBack);

    void ready();

    void setDataSource(String source);

    void play();

    void pause();

    void seek(int time);

    void stop();

    void refreshTime();

    void setVolume(float volume);

    void release();
}
