package com.lanretix.softclient.rbt.baseline.logic.player;

import com.lanretix.softclient.rbt.baseline.model.Music;

public interface PlayerEngine {

/*
* Play music list
*/
	
    void openPlaylist(PlayList playlist, boolean startPlay);

    void play();

    void pause();

    void next();

    void prev();

    void forward(int seconds);

    void rewind(int seconds);

    void switchTo(int milliseconds);

    void stop();
    
 /*
 * Set play mode (normal, repeat or shuffle)
 */  
    
    void setPlaybackMode(PlayList.PlaylistPlaybackMode mode);


 /*
 * Music State
 */
    
    boolean isPlaying();

    /**
     * get the play track info
     */
    Music getCurrentMusic();

    /**
     * Return the progress of the current playing song.
     */
    int getPlayProgress();

    /**
     * Get the online music percent
     *
     * @return the percent of the load
     */

    int getOnlineDownloadPercent();
    
   /**
     * Get the online music load status
     * 
     */
    int getOnlineMusicLoadState();


    /**
     * Set the play range
     */

    void setPlayRange(boolean istoend, int seconds);
   
      void resetPlayer();
    
    void setPlayStateChangeListener(PlayerStateChangeListener mListener);

    PlayList.PlaylistPlaybackMode getPlaybackMode();

    PlayList getPlaylist();

}
