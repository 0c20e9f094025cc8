/*
 * Contract for a music playback engine: transport controls, opening a playlist, playback mode,
 * state queries and a single state-change listener. PlayerTaskThread drives it from pool threads,
 * and PlayerLogic registers its listener on it.
 */
package com.huawei.softclient.common.player;

import com.huawei.softclient.common.model.Music;

public interface PlayerEngine {

    // ////////////////////////
    // player control
    // ///////////////////////
    void play();

    void pause();

    void stop();

    void resetPlayer();

    void next();

    void prev();

    void forward(int second);

    void rewind(int second);

    void switchTo(int position);

    boolean isPlaying();

    // ////////////////////////
    // media data control
    // ///////////////////////

    void openPlaylist(PlayList playlist, boolean startPlay);

    void setPlaybackMode(PlayList.PlaylistPlaybackMode mode);

    PlayList.PlaylistPlaybackMode getPlaybackMode();

    PlayList getPlaylist();

    Music getCurrentMusic();

    int getPlayProgress();

    int getOnlineMusicLoadState();

    int getOnlineDownloadPercent();

    void setPlayStateChangeListener(PlayerStateChangeListener playerStateChangeListener);

    /**
     * PlayerTaskThread calls this just before play() with a direction flag and a start second;
     * list and online playback pass false and -1.
     */
    void setPlayRange(boolean isNext, int progress);

}
