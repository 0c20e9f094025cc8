/*
 * Static facade for the audio player: playlist editing goes to PlayListHub, playback control and
 * state go to AudioPlayKeys, and callback registration goes to AudioPlayerCallbackHub. Most
 * methods forward the call unchanged. The helper adds its own rules in a few places: the main
 * playlist cannot be deleted, deleting the loaded list or removing its selected track also updates
 * the player, and state checks decode the raw int state through PlayerHubState. init hands the
 * context and config to AudioPlayKeys, and isAudioPlayerInited asks AudioPlayKeys whether that has
 * happened.
 */
package com.huawei.softclient.common.audioplayer;

import android.content.Context;

import com.huawei.softclient.common.audioplayer.model.Music;
import com.huawei.softclient.common.audioplayer.palylist.PlayListHub;
import com.huawei.softclient.common.audioplayer.palylist.PlayMode;
import com.huawei.softclient.common.audioplayer.playback.AudioPlayerHub;
import com.huawei.softclient.common.audioplayer.playback.PlayerHubState;
import com.huawei.softclient.common.audioplayer.playback.callback.AudioPlayerCallbackHub;
import com.huawei.softclient.common.audioplayer.playback.callback.IAudioPlayerCallback;
import com.huawei.softclient.common.audioplayer.playback.config.AudioPlayerConfig;
import com.huawei.softclient.common.audioplayer.playback.controller.AudioPlayKeys;
import com.huawei.softclient.common.audioplayer.utils.LogUtils;

import java.util.List;

public class AudioPlayerHelper {

	
	public static int addMuiscs(List<Music> ms, String name) {
		return PlayListHub.addMusics(ms, name);
	}

	public static int addMusic(Music m, int index, String name) {
		return PlayListHub.addMusic(m, index, name);
	}

	public static int addMusic(Music m, String name) {
		return PlayListHub.addMusic(m,name);
	}
	
	public static boolean delPlayList(String name) {
		// A null name or the main list's name returns false, so the main playlist can never be
		// deleted through this method.
		if (name == null || name.equals(PlayListHub.getMainPlayListName()))
			return false;
		// When the list being deleted is the one loaded in the player, the player drops it first,
		// before the hub removes the list.
		if(name.equals(AudioPlayKeys.getPlayListName())){
			AudioPlayKeys.delPlayList();
		}
		return PlayListHub.delPlayList(name);
	}
	
	public static Music getCurrentMusic() {
		return AudioPlayKeys.getCurMusic();
	}
	

	
	public static PlayList getCurrentPlayList() {
		return AudioPlayKeys.getCurPlayList();
	}
	
	public static PlayList getMainPlayList() {
		return PlayListHub.getMainPlayList();
	}
	
	public static String getMainPlayListName() {
		return PlayListHub.NAME_MAIN_PLAY_LIST;
	}
	
	public static PlayList getPlayList(String name) {
		return PlayListHub.getPlayList(name);
	}
	
	public static List<Music> getPlayListAllMusics(String name){
		return PlayListHub.getPlayListFullMusics(name);
	}
	
	public static PlayMode getPlayListPlayMode(String name) {
		PlayList pl = getPlayList(name);
		// Returns null when no playlist has that name.
		return pl != null ? pl.getPlayMode() : null;
	}
	
	public static int getVolume() {
		return AudioPlayKeys.getVolume();
	}
	
	
	public static void init(Context ctx, AudioPlayerConfig pc) {
		AudioPlayKeys.init(ctx, pc);
	}
	

	//----------------------------------------------------------
	//   				   播放状态
	//--------------------------------------------------------
	public static boolean isPlayingState() {
		// A fresh PlayerHubState is built on each call only to decode the int; preparing counts as
		// playing here, so a track that is still loading reports true.
		int s = AudioPlayKeys.getState();
		PlayerHubState  php = new PlayerHubState();
		php.setState(s);
		return php.isPreparing() || php.hasPlaying();
	}
	
	public static boolean isPrepareingState() {
		int s = AudioPlayKeys.getState();
		PlayerHubState  php = new PlayerHubState();
		php.setState(s);
		return php.isPreparing();
	}

	
	/**
	 * 是否开启LOG
	 * @param isopen
	 */
	public static void isOpenLog(boolean isopen) {
		LogUtils.isOpenDebugLog(isopen);
	}

	//-----------------------------------------------------
	//   			播放控制  
	//----------------------------------------------------
	public static void loadPlayList(String name, int position) {
		LogUtils.debug("AudioPlayerHelper -- loadPlayList ");
		AudioPlayKeys.loadPlayList(name, position);  
	}
	
	public static void next() {
		LogUtils.debug("AudioPlayerHelper -- next ");
		AudioPlayKeys.next();
	}
	
	public static void pause() {
		AudioPlayKeys.pause();
	}

	public static void play() {
		LogUtils.debug("AudioPlayerHelper -- play --");
		AudioPlayKeys.play();
	}
	
	public static void playMusic(Music m) {
		LogUtils.debug("AudioPlayerHelper -- playMusic ");
		AudioPlayKeys.playMusic(m);
	}
	
	public static void playPlayList(String name, int index) {
		LogUtils.debug("AudioPlayerHelper -- playPlayList ");
		AudioPlayKeys.playList(name, index);
	}
	
	public static void prev() {
		LogUtils.debug("AudioPlayerHelper -- prev ");
		AudioPlayKeys.prev();
	}
	

	//----------------------------------------------------------
	//   			回调接口 
	//--------------------------------------------------------
	public static void registReceiver(IAudioPlayerCallback cb) {
		AudioPlayerCallbackHub.registCallback(cb);
	}
	
	/**
	 * 释放播放器资源.
	 * 释放前会先移除所有回调.
	 */
	public static void release() {
		removeAllReceiver();
		AudioPlayerHub.release();
	}

	/**
	 * 移除指定的音乐对象. 如果删除的是当期播放列表中当前音乐时
	 * 程序重新播放该播放列表.
	 * @param name
	 * @param index
	 */
	public static Music removceMusic(String name, int index) {
		// A null name returns null without touching any list or the player.
		if (name == null) {
			return null;
		}
		boolean isShouldPlay = false;
		// The selected track counts as removed only if the name matches the loaded list and the
		// index equals its selected position. For example, with list "A" loaded at position 3,
		// removceMusic("A", 3) sets the flag and removceMusic("A", 2) does not.
		if (name.equals(AudioPlayKeys.getPlayListName())) {
			if (AudioPlayKeys.getCurPlayList() != null
					&& index == AudioPlayKeys.getCurPlayList().getSelectedPos()) {
				isShouldPlay = true;
			}
		}
		// The flag is worked out before this call, so the check uses the selected position as it
		// was before the list changed.
		Music m = PlayListHub.removeMusic(name, index);
		if (isShouldPlay) {
			// Restarts the same list with index -1; which track that picks is decided inside
			// AudioPlayKeys.playList.
			playPlayList(name, -1);
		}
		return m;
	}
	
	
	/**
	 * 移除所有回调接口
	 */
	public static void removeAllReceiver() {
		AudioPlayerCallbackHub.removeAll();
	}
	
	/**
	 * 移除指定回调接口
	 * @param cb
	 */
	public static void removeReceiver(IAudioPlayerCallback cb) {
		AudioPlayerCallbackHub.removeCallback(cb);
	}
	
	//---------------------------------------------------------------
	//   seek
 	//--------------------------------------------------------------
	
	public static void seek(int duration) {
		AudioPlayKeys.seek(duration);
	}
	

	
	public static void setPlayListPlayMode(String listName,PlayMode m) {
		PlayList pl = getPlayList(listName);
		// An unknown list name is ignored without an error.
		if (pl != null) {
			pl.setPlayMode(m);
		}
	}
	
	public static void setVolume(int v) {
		AudioPlayKeys.setVolume(v);
	}
	
	public static void stop() {
		AudioPlayKeys.stop();
	}

	/**
	 * 判断播放器是否已经初始化
	 */
	public static boolean isAudioPlayerInited() {
		boolean result = AudioPlayKeys.isInited();
		return result;
	}
	
	
}
