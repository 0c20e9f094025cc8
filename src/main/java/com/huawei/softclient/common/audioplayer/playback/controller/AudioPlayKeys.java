/*
 * Static entry point that apps use to drive the audio player. Queries, init, volume, playlist
 * loading and deletion call AudioPlayerHub directly, on the caller's thread. Transport commands
 * (play, pause, stop, seek, prev, next) are posted as integer codes through notifyAsync on one
 * shared instance, and handleMsg maps each code back to the matching AudioPlayerHub call. playList
 * and playMusic do both: they load synchronously first, then post the code that starts playback.
 */
package com.huawei.softclient.common.audioplayer.playback.controller;

import android.content.Context;

import com.huawei.softclient.common.audioplayer.model.Music;
import com.huawei.softclient.common.audioplayer.palylist.PlayListImpl;
import com.huawei.softclient.common.audioplayer.playback.AudioPlayerHub;
import com.huawei.softclient.common.audioplayer.playback.config.AudioPlayerConfig;
import com.huawei.softclient.common.audioplayer.utils.INotify;

/**
 * 音频播放器热键
 */
public class AudioPlayKeys extends INotify {

    /**
     * The message codes must stay unique, because handleMsg tells commands apart by these values
     * alone.
     */
    private static final int PLAY = 0;

    private static final int PAUSE = 1;

    private static final int STOP = 2;

    private static final int SEEK = 3;

    private static final int PREV = 4;

    private static final int NEXT = 5;

    private static final int PLAY_MUSIC = 6;
    private static final int PLAY_LIST = 7;
    private static final int INIT = 8;
    private static final int DEL_PLAY_LIST = 9;
    /**
     * Created eagerly when the class loads. Every static command posts through this single
     * instance, because the constructor is private.
     */
    private static AudioPlayKeys mInstance = new AudioPlayKeys();
    private AudioPlayKeys() {}

  
    public static void delPlayList() {
        AudioPlayerHub.delCurPlaylist();
    }
  
    public static Music getCurMusic() {
        return AudioPlayerHub.getCurMusic();
    }

   
    public static PlayListImpl getCurPlayList() {
        return AudioPlayerHub.getCurPlayList();
    }

   
    public static String getPlayListName() {
        return AudioPlayerHub.getCurPlayListName();
    }

   
    public static int getState() {
        return AudioPlayerHub.getPlayerState();
    }

   
    public static int getVolume() {
        return AudioPlayerHub.getVolume();
    }

   
    public static void init(Context context, AudioPlayerConfig config) {
        AudioPlayerHub.init(config, context);
    }

   
    public static boolean isInited() {
        return AudioPlayerHub.isInited();
    }

    
    /**
     * Only loads the list, with false as the third argument. Unlike playList, it posts no message,
     * so nothing starts playing.
     */
    public static void loadPlayList(String name, int startPosition) {
        AudioPlayerHub.loadPlayList(name, startPosition, false);
    }

    public static void next() {
        mInstance.notifyAsync(NEXT, null);
    }

   
    public static void pause() {
        mInstance.notifyAsync(PAUSE, null);
    }

    
    public static void play() {
        mInstance.notifyAsync(PLAY, null);
    }

  
    /**
     * The load runs before the post. That way PLAY_LIST's playCurMusic sees the newly loaded list
     * as current when the message is handled.
     */
    public static void playList(String name, int startPosition) {
        AudioPlayerHub.loadPlayList(name, startPosition, false);
        mInstance.notifyAsync(PLAY_LIST, null);
    }

    
    public static void playMusic(Music music) {
        AudioPlayerHub.loadMusic(music, true, false);
        mInstance.notifyAsync(PLAY_MUSIC, null);
    }

    public static void prev() {
        mInstance.notifyAsync(PREV, null);
    }

    /**
     * stopUpdateTimePublic runs immediately, before the seek is queued. The int is boxed to an
     * Integer, which handleMsg casts back, so the payload type must stay Integer.
     */
    public static void seek(int time) {
        AudioPlayerHub.stopUpdateTimePublic();
        mInstance.notifyAsync(SEEK, time);
    }

   
    public static void setVolume(int progress) {
        AudioPlayerHub.setVolume(progress);
    }

    public static void stop() {
        mInstance.notifyAsync(STOP, null);
    }

    /**
     * Receives the codes posted by the static methods and runs the matching AudioPlayerHub call.
     * NEXT passes true, while the PREV branch passes no argument. Unknown codes are ignored.
     */
    @Override
    protected void handleMsg(int msg, Object object) {
        switch (msg) {
            case PLAY:
                AudioPlayerHub.play();
                break;
            case PAUSE:
                AudioPlayerHub.pause();
                break;
            case STOP:
                AudioPlayerHub.stop();
                break;
            case SEEK:
                AudioPlayerHub.seek((Integer) object);
                break;
            case PREV:
                AudioPlayerHub.prev();
                break;
            case NEXT:
                AudioPlayerHub.next(true);
                break;
            case PLAY_LIST:
                AudioPlayerHub.playCurMusic();
                break;
            case PLAY_MUSIC:
                AudioPlayerHub.playCurMusic();
                break;
            case INIT:
                InitData data = (InitData) object;
                AudioPlayerHub.init(data.config, data.context);
                break;
            case DEL_PLAY_LIST:
                AudioPlayerHub.delCurPlaylist();
                break;
            default:
                break;
        }
    }

   
    private static class InitData {
        Context context;
        AudioPlayerConfig config;

        public InitData(Context context, AudioPlayerConfig config) {
            this.context = context;
            this.config = config;
        }
    }
}
