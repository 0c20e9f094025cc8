/*
 * Keeps one static Lyric and the path it was built from. getInstance builds a new one when none
 * exists, when the path differs, or when the current one reports no lyric; otherwise it returns
 * the same object. Callers holding an earlier instance keep that old object after a rebuild.
 */
package com.huawei.softclient.common.player;

import android.content.Context;

/**
 * 播放器歌词：按歌词文件路径缓存解析结果的
 * {@link com.huawei.softclient.common.audioplayer.lyric.Lyric}
 */
public class Lyric extends com.huawei.softclient.common.audioplayer.lyric.Lyric {

    private static Lyric sInstance;

    private static String sPath;

    private Lyric(String lyricPath) {
        super(lyricPath, 0);
    }

    /**
     * 取得歌词文件的歌词；同一文件只解析一次，文件尚无歌词时重新读取
     */
    public static synchronized Lyric getInstance(Context context, String lyricPath) {
        if (sInstance == null || !lyricPath.equals(sPath) || !sInstance.hasLyric()) {
            sInstance = new Lyric(lyricPath);
            sPath = lyricPath;
        }
        return sInstance;
    }
}
