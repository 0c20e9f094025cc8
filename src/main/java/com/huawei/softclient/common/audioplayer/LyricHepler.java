/*
 * Builds a Lyric from a Music's lyric path and duration, and returns null when the Music is null.
 */
package com.huawei.softclient.common.audioplayer;

import com.huawei.softclient.common.audioplayer.lyric.Lyric;
import com.huawei.softclient.common.audioplayer.model.Music;

/**
 * 歌词处理
 *
 */
public class LyricHepler {

	
	/**
	 * 得到当前音乐的歌词对象
	 * @param m
	 * @return
	 */
	public static Lyric getLyric(Music m) {
		if(m == null) {
			return null;
		}
		return new Lyric(m.getLycPath(),m.getDuration());
	}
	
	
}
