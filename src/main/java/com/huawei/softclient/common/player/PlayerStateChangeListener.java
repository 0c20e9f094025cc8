/*
 * Callbacks a playback engine raises for track change, start, progress, stop, pause, stream error,
 * info clearing, buffering and download percent. PlayerLogic forwards most of them to its UI
 * handler.
 */
package com.huawei.softclient.common.player;

import com.huawei.softclient.common.model.Music;

//播放器状态
public interface PlayerStateChangeListener {

	void onTrackChanged(Music m);

	boolean onTrackStart();

	void onTrackProgress(long progress);

	void onTrackStop();

	void onTrackPause();

	void onTrackStreamError(boolean isNext);

	void onTrackInfoRefreshClear();

	void onTrackBuffering(int bufferingPercent);

	void onTrackDownloading(int downPercent);

}
