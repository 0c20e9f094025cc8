package com.lanretix.softclient.common.media;

import android.media.MediaPlayer;

public interface IMusicPlayer {
	
	/**
	 * 获得播放时间
	 * 
	 * @param total
	 *            总时间
	 * @param currentTime
	 *            当前时间
	 */
	public abstract void getPlayTime(String total, String currentTime);

	/**
	 * 处理播放状态
	 * 
	 * @param player
	 */
	public abstract void isPlaying(MediaPlayer player);

	/**
	 * 处理电话状态变化
	 * 
	 * @param state
	 *            状态.
	 */
	public abstract void phoneStatuChange(int state);

	/**
	 * 处理拖动位置监听
	 * 
	 * @param progress
	 *            进度.
	 */
	public abstract void seekPlace(int progress);

}
