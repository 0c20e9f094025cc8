/*
 * Callbacks for player track events: start, change, pause, stop, stream errors (flagged as local
 * or not), buffering position, playback progress and download progress.
 */
package com.lanretix.softclient.rbt.baseline.logic.player;

import com.lanretix.softclient.rbt.baseline.model.Music;

public interface PlayerStateChangeListener {
    void onTrackInfoRefreshClear();

    void onTrackStreamError(boolean localStream);

    boolean onTrackStart();

    void onTrackChanged(Music music);

    void onTrackStop();

    void onTrackPause();
    
    void onTrackBuffering(int currentPosition);
    
    void onTrackProgress(long progress);

    void onTrackDownloading(int download);

}
