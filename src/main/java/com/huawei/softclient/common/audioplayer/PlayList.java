/*
 * Contract for a named, ordered list of Music with a selected position and a play mode. The helper
 * reads the selected position to detect removal of the current track, and it sets play modes
 * through this contract.
 */
package com.huawei.softclient.common.audioplayer;

import com.huawei.softclient.common.audioplayer.model.Music;
import com.huawei.softclient.common.audioplayer.palylist.PlayMode;

import java.util.List;

/**
 * 用于管理歌单中音符,作为中间层，需支持快速添加/删除/移动歌单中音多音符元素的功能; 
 *
 */
public interface PlayList {

	/**
	 * The add methods return an int whose meaning is left to each implementation.
	 */
	public int addMusic(Music music);

	public int addMusic(Music music, int position);

	public int addMusics(List<Music> musics);

	public int getCount();

	public List<Music> getFullList();

	public String getName();

	public PlayMode getPlayMode();

	public Music getSelectedMusic();

	public int getSelectedPos();

	public boolean isEmpty();

	public boolean removce(Music music);

	public void removeAll();

	/**
	 * Removing by position returns the removed Music, while removce by object returns only a
	 * boolean.
	 */
	public Music removeMusic(int position);

	public void setPlayMode(PlayMode mode);

}
