/*
 * Holds a song list, playOrder (indexes into that list) and a cursor into playOrder. Next and
 * previous step through playOrder and wrap at both ends, so SHUFFLE follows a shuffled order while
 * the other modes keep list order. calculateOrder rebuilds the order whenever the list or mode
 * changes.
 */
package com.lanretix.softclient.rbt.baseline.logic.player;

import com.lanretix.softclient.rbt.baseline.model.Music;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 播放列表: 歌曲列表、当前选中的歌曲和播放模式. 随机模式下按打乱后的顺序切换上一首/下一首.
 */
public class PlayList {

	/**
	 * 播放模式: 顺序、单曲循环、随机
	 */
	public enum PlaylistPlaybackMode {
		NORMAL, REPEAT, SHUFFLE
	}

	private ArrayList<Music> playlist = new ArrayList<Music>();

	/** 播放顺序, 元素为playlist的下标 */
	private ArrayList<Integer> playOrder = new ArrayList<Integer>();

	/** 当前歌曲在playOrder中的位置 */
	private int selected = 0;

	private PlaylistPlaybackMode playbackMode = PlaylistPlaybackMode.NORMAL;

	public ArrayList<Music> getPlaylist() {
		return playlist;
	}

	/**
	 * 换成新的歌曲列表, 选中第一首
	 */
	public void setPlaylist(ArrayList<Music> playlist) {
		this.playlist = playlist == null ? new ArrayList<Music>() : playlist;
		playOrder.clear();
		selected = 0;
		calculateOrder();
	}

	public Music[] getAllTracks() {
		return playlist.toArray(new Music[playlist.size()]);
	}

	public boolean isEmpty() {
		return playlist.isEmpty();
	}

	public int size() {
		return playlist.size();
	}

	/**
	 * 选中列表中第index首歌
	 */
	public void select(int index) {
		if (index >= 0 && index < playlist.size()) {
			// Converts a list index into its position in playOrder; indexes out of range are
			// ignored.
			selected = playOrder.indexOf(index);
		}
	}

	public void selectNext() {
		if (!isEmpty()) {
			selected = (selected + 1) % playOrder.size();
		}
	}

	public void selectPrev() {
		if (!isEmpty()) {
			// Adding size before the modulo keeps the result non-negative: with 3 songs, 0 becomes
			// (0 - 1 + 3) % 3 = 2.
			selected = (selected - 1 + playOrder.size()) % playOrder.size();
		}
	}

	public Music getSelectedTrack() {
		return isEmpty() ? null : playlist.get(playOrder.get(selected));
	}

	public PlaylistPlaybackMode getPlaylistPlaybackMode() {
		return playbackMode;
	}

	/**
	 * 设置播放模式并重排播放顺序, 当前歌曲不变
	 */
	public void setPlaylistPlaybackMode(PlaylistPlaybackMode mode) {
		playbackMode = mode;
		calculateOrder();
	}

	private void calculateOrder() {
		// Keeps the list index of the selected song so it stays selected after reordering. After
		// setPlaylist clears the order this is 0, the first song.
		int current = playOrder.isEmpty() ? 0 : playOrder.get(selected);
		playOrder.clear();
		for (int i = 0; i < playlist.size(); i++) {
			playOrder.add(i);
		}
		if (playbackMode == PlaylistPlaybackMode.SHUFFLE) {
			Collections.shuffle(playOrder);
		}
		// With 3 songs, current 0 and a shuffled order of [2, 0, 1], selected becomes 1.
		selected = playOrder.isEmpty() ? 0 : playOrder.indexOf(current);
	}
}
