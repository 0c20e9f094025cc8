/*
 * Runs an Android background service that owns a player engine and carries out actions named in
 * start intents. "stop" ends the service; any other action runs on a static pool of three threads.
 * Each of those actions first makes the engine use the playlist held by AppMusicPlay. Engine
 * callbacks are passed on to the UI listener that AppMusicPlay hands out. A call-state listener
 * pauses playback during calls and resumes it afterwards. onCreate builds the engine and shares it
 * with AppMusicPlay, and onDestroy undoes both.
 */
package com.huawei.softclient.common.player;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.huawei.softclient.common.model.Music;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PlayerService extends Service implements Runnable {

	private static final String TAG="PlayerService";
	/**
	 * Sizes the static pool shared by every instance, so at most three actions run at once and
	 * later ones wait in its queue.
	 */
	private static final int MAX_PLAY_COUNT = 3;

	private PlayerEngine mPlayerEngine;

	private String mAction;

	private PlayerStateChangeListener mUIEngineListener;

	// 执行后台线程
	private Thread mPlayThread;

	private TelephonyManager mTelephonyManager;

	private PhoneStateListener mPhoneStateListener;

	/**
	 * Set to false only when the call listener pauses active playback, so leaving a call resumes
	 * only playback that a call interrupted.
	 */
	private boolean mIsPlaying = true;

	private Handler mHandler;

	// 启动多线程池
	private static ExecutorService sThreadPool = Executors
			.newFixedThreadPool(MAX_PLAY_COUNT);

	@Override
	public IBinder onBind(Intent intent) {
		// Binding returns no binder, so commands reach this service only through start intents.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mHandler = PlayerLogic.getInstance().getmStateHandler();
		mPlayerEngine = new PlayerEngineImpl(mHandler, this);
		// mServiceEngineListener is a field initializer, so it already exists when onCreate hands
		// it to the engine.
		mPlayerEngine
				.setPlayStateChangeListener(mServiceEngineListener);
		mTelephonyManager = (TelephonyManager) this
				.getSystemService(Service.TELEPHONY_SERVICE);
		doPhoneState();
		mUIEngineListener = AppMusicPlay.getInstance(this)
				.fetchUIPlayerStateListener();
		AppMusicPlay.getInstance(this).setServicePlayerEngine(
				mPlayerEngine);

	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "Player Service onDestroy");
		AppMusicPlay.getInstance(this).setServicePlayerEngine(
				null);
		AppMusicPlay.getInstance(this).getApplicationPlayerEngine()
				.openPlaylist(null, false);
		mPlayerEngine.stop();
		mPlayerEngine = null;
		// Unregistering here stops call-state callbacks from reaching the engine after it has been
		// stopped and set to null.
		mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}

	@Override
	@SuppressWarnings("deprecation")
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (intent != null) {
			// A missing action becomes "", which matches no branch in runAction, so such an intent
			// only syncs the playlist.
			final String action = intent.getAction() == null ? "" : intent.getAction();
			mAction = action;
			if (action.equals("stop")) {
				// stopSelfResult stops the service only if startId belongs to the most recent
				// start request.
				this.stopSelfResult(startId);
			} else {
				mPlayThread = new Thread(new Runnable() {
					public void run() {
						runAction(action);
					}
				});
				// The pool runs this Thread's run method on a pool thread, and mPlayThread keeps
				// only the latest one.
				sThreadPool.execute(mPlayThread);
			}
		}
	}

	/**
	 * Reads mAction, which holds the most recent intent's action rather than the action of any
	 * particular request.
	 */
	public void run() {
		runAction(mAction);
	}

	private void runAction(String action) {
		updatePlaylist();
		if (action.equals("bind_listener")) {
			mUIEngineListener = AppMusicPlay.getInstance(this)
					.fetchUIPlayerStateListener();
		} else if (action.equals("play")) {
			mPlayerEngine.play();
		} else if (action.equals("next")) {
			mPlayerEngine.next();
		} else if (action.equals("prev")) {
			mPlayerEngine.prev();
		}
	}

	private void doPhoneState() {
		mPhoneStateListener = new PhoneStateListener() {
			@Override
			public void onCallStateChanged(final int state, String incomingNumber) {
				if(state == TelephonyManager.CALL_STATE_IDLE) {
					if(mPlayerEngine!=null&&!mIsPlaying){
						mPlayerEngine.play();
						mIsPlaying = true;
					}
				}else{
					if(mPlayerEngine!=null){
						if(mPlayerEngine.isPlaying()){
							mIsPlaying = false;
							mPlayerEngine.pause();
						}
					}
				}
			}
		};

		mTelephonyManager.listen(mPhoneStateListener,
				PhoneStateListener.LISTEN_CALL_STATE);
	}

	/**
	 * Each callback forwards to mUIEngineListener when it is set, and onTrackStart reports true
	 * when no UI listener exists.
	 */
	private PlayerStateChangeListener mServiceEngineListener = new PlayerStateChangeListener() {

		public void onTrackChanged(Music playlistEntry) {
			if (mUIEngineListener != null) {
				mUIEngineListener.onTrackChanged(playlistEntry);
			}
		}

		public void onTrackProgress(long progress) {
			if (mUIEngineListener != null) {
				mUIEngineListener.onTrackProgress(progress);
			}
		}

		public boolean onTrackStart() {
			return mUIEngineListener == null || mUIEngineListener.onTrackStart();
		}

		public void onTrackStop() {
			if (mUIEngineListener != null) {
				mUIEngineListener.onTrackStop();
			}
		}

		public void onTrackPause() {
			if (mUIEngineListener != null) {
				mUIEngineListener.onTrackPause();
			}
		}

		public void onTrackStreamError(boolean toNextTrack) {
			if (mUIEngineListener != null) {
				mUIEngineListener.onTrackStreamError(toNextTrack);
			}

		}

		@Override
		public void onTrackInfoRefreshClear() {
			if (mUIEngineListener != null) {
				mUIEngineListener.onTrackInfoRefreshClear();
			}

		}

		@Override
		public void onTrackBuffering(int bufferingPercent) {
			if (mUIEngineListener != null) {
				mUIEngineListener.onTrackBuffering(bufferingPercent);
			}
		}

		@Override
		public void onTrackDownloading(int downPercent) {
			if (mUIEngineListener != null) {
				mUIEngineListener.onTrackDownloading(downPercent);
			}

		}
	};

	private void updatePlaylist() {
		// The lock stops two pool threads from both seeing a mismatch and both reopening. The
		// comparison checks object identity, so the playlist is reopened only when AppMusicPlay
		// holds a different playlist object.
		synchronized (this) {
			if (mPlayerEngine.getPlaylist() != AppMusicPlay.getInstance(
					PlayerService.this).getPlaylist()) {
				mPlayerEngine.openPlaylist(AppMusicPlay.getInstance(
						PlayerService.this).getPlaylist(), false);
			}
		}
	}
}
