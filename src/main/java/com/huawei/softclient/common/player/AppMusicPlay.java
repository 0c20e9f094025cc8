/*
 * Process-wide singleton that gives the UI one PlayerEngine facade over playback run by
 * PlayerService. The inner ApplicationPlayerEngine forwards calls to the service engine once
 * setServicePlayerEngine supplies it. Until then, play, next and prev start PlayerService with a
 * named action instead, and stop always does. The playlist and UI listener are kept here so they
 * survive until the service engine exists, and playlistCheck hands the playlist over before play,
 * next or prev. A flag records whether playback was paused by an error.
 */
package com.huawei.softclient.common.player;

import android.content.Context;
import android.content.Intent;

import com.huawei.softclient.common.model.Music;

public class AppMusicPlay {

	private PlayerStateChangeListener mUIPlayerEngineListener;

	private PlayerEngine mServicePlayerEngine;

	private PlayList mPlaylist;

	private static AppMusicPlay instance;

	private Context mContext;

	private boolean mIsPlayErrorPause = false;

	/**
	 * A null context leaves mContext null, so every later startAction call does nothing.
	 */
	private AppMusicPlay(Context context) {
		if (context != null) {
			mContext = context;
		}
	}

	/**
	 * Only the first call's context is kept and later contexts are ignored; synchronized so that
	 * concurrent first calls create a single instance.
	 */
	public static synchronized AppMusicPlay getInstance(Context context) {
		if (instance == null) {
			instance = new AppMusicPlay(context);
		}
		return instance;
	}

	public PlayerStateChangeListener fetchUIPlayerStateListener() {
		return mUIPlayerEngineListener;
	}

	/**
	 * Creates the facade lazily on first use and returns the same object on every later call.
	 */
	public PlayerEngine getApplicationPlayerEngine() {
		if (mApplicationPlayerEngine == null) {
			mApplicationPlayerEngine = new ApplicationPlayerEngine();
		}
		return mApplicationPlayerEngine;
	}

	public PlayList getPlaylist() {
		return mPlaylist;
	}

	public boolean ismIsPlayErrorPause() {
		return mIsPlayErrorPause;
	}

	private PlayerEngine mApplicationPlayerEngine;

	/**
	 * Forwards calls to the service engine when bound, otherwise starts the
	 * player service with the matching action.
	 */
	private class ApplicationPlayerEngine implements PlayerEngine {

		@Override
		public void forward(int time) {
			if (mServicePlayerEngine != null) {
				mServicePlayerEngine.forward(time);
			}
		}

		@Override
		public Music getCurrentMusic() {
			// Query methods return null, 0 or false while no service engine is set.
			if (mServicePlayerEngine != null)
				return mServicePlayerEngine.getCurrentMusic();
			return null;
		}

		@Override
		public int getOnlineDownloadPercent() {
			if (mServicePlayerEngine != null)
				return mServicePlayerEngine.getOnlineDownloadPercent();
			return 0;
		}

		@Override
		public int getOnlineMusicLoadState() {
			if (mServicePlayerEngine != null)
				return mServicePlayerEngine.getOnlineMusicLoadState();
			return 0;
		}

		/**
		 * The playback mode is read from the cached playlist, not from the service, so it works
		 * before binding and returns null when there is no playlist.
		 */
		@Override
		public PlayList.PlaylistPlaybackMode getPlaybackMode() {
			if (mPlaylist != null)
				return mPlaylist.getPlaylistPlaybackMode();
			return null;
		}

		@Override
		public PlayList getPlaylist() {
			return mPlaylist;
		}

		@Override
		public int getPlayProgress() {
			if (mServicePlayerEngine != null)
				return mServicePlayerEngine.getPlayProgress();
			return 0;
		}

		@Override
		public boolean isPlaying() {
			if (mServicePlayerEngine == null) {
				return false;
			}
			return mServicePlayerEngine.isPlaying();
		}

		@Override
		public void next() {
			if (mServicePlayerEngine != null) {
				playlistCheck();
				mServicePlayerEngine.next();
			} else {
				startAction("next");
			}
		}

		@Override
		public void openPlaylist(PlayList aPlaylist, boolean reset) {
			// The playlist is stored first so it is kept even when unbound; when bound, the field
			// is replaced by whatever the engine then reports.
			mPlaylist = aPlaylist;
			if (mServicePlayerEngine != null) {
				mServicePlayerEngine.openPlaylist(mPlaylist, reset);
				mPlaylist = mServicePlayerEngine.getPlaylist();
			}
		}

		@Override
		public void pause() {
			// Unlike play, pause does nothing when unbound, because no service is started.
			if (mServicePlayerEngine != null)
				mServicePlayerEngine.pause();
		}

		@Override
		public void play() {
			if (mServicePlayerEngine != null) {
				playlistCheck();
				mServicePlayerEngine.play();
			} else {
				startAction("play");
			}
		}

		@Override
		public void prev() {
			if (mServicePlayerEngine != null) {
				playlistCheck();
				mServicePlayerEngine.prev();
			} else {
				startAction("prev");
			}
		}

		@Override
		public void resetPlayer() {
			if (mServicePlayerEngine != null)
				mServicePlayerEngine.resetPlayer();
		}

		@Override
		public void rewind(int time) {
			if (mServicePlayerEngine != null) {
				mServicePlayerEngine.rewind(time);
			}
		}

		@Override
		public void setPlaybackMode(
				PlayList.PlaylistPlaybackMode aPlaylistPlaybackMode) {
			if (mPlaylist != null) {
				mPlaylist.setPlaylistPlaybackMode(aPlaylistPlaybackMode);
			}
		}

		@Override
		public void setPlayRange(boolean isForward, int startTime) {
			if (mServicePlayerEngine != null) {
				mServicePlayerEngine.setPlayRange(isForward, startTime);
			}
		}

		@Override
		public void setPlayStateChangeListener(
				PlayerStateChangeListener playerEngineListener) {
			mUIPlayerEngineListener = playerEngineListener;
			// Fires "bind_listener" whenever an engine exists or the new listener is non-null, so
			// clearing the listener while unbound starts no service.
			if (mServicePlayerEngine != null
					|| mUIPlayerEngineListener != null) {
				startAction("bind_listener");
			}
		}

		@Override
		public void stop() {
			// stop always goes through a service intent, whether or not an engine is bound.
			startAction("stop");
		}

		@Override
		public void switchTo(int index) {
			if (mServicePlayerEngine != null) {
				mServicePlayerEngine.switchTo(index);
			}
		}

		// Hands the cached playlist to the service engine if it has none yet.
		private void playlistCheck() {
			if (mServicePlayerEngine != null
					&& mServicePlayerEngine.getPlaylist() == null
					&& mPlaylist != null) {
				mServicePlayerEngine.openPlaylist(mPlaylist, false);
			}
		}

		private void startAction(String action) {
			// Without a context the action is dropped silently; otherwise PlayerService receives
			// the string as the intent action.
			if (mContext != null) {
				Intent intent = new Intent(mContext, PlayerService.class);
				intent.setAction(action);
				mContext.startService(intent);
			}
		}

	}

	/**
	 * Pairs with ismIsPlayErrorPause; nothing shown here reads the flag.
	 */
	public void setmIsPlayErrorPause(boolean mIsPlayErrorPause) {
		this.mIsPlayErrorPause = mIsPlayErrorPause;
	}

	public void setPlayStateChangeListener(
			PlayerStateChangeListener playerEngineListener) {
		// Routing through the facade both caches the listener and triggers the bind action.
		getApplicationPlayerEngine().setPlayStateChangeListener(
				playerEngineListener);
	}

	public void setServicePlayerEngine(PlayerEngine playerEngine) {
		// Passing null returns the facade to its unbound behaviour.
		mServicePlayerEngine = playerEngine;
	}

}
