/*
 * Play orders a list can follow: sequential, looping, shuffled, single-song repeat.
 */
package com.huawei.softclient.common.audioplayer.palylist;

public enum PlayMode
{
    // 列表正序播放
    PLAY_LIST_ORDER,
    // 列表循环播放
    PLAY_LIST_REPEAT,
    /**
     * 列表随机模式
     */
    PLAY_LIST_SHUFFLE,
    // 单曲循环播放
    SONG_REPEAT
}
