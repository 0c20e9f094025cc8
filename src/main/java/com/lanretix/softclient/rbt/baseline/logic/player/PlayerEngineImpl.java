/*
 * Plays a playlist of Music tracks through a MediaPlayer subclass that records its own lifecycle
 * state as a string, and rebuilds that player whenever the selected track differs from the loaded
 * one. Local tracks ("l") are opened straight from their path. Online tracks ("o") are first
 * downloaded into a directory on external storage, and the download listener attaches the partial
 * file to the player once enough bytes have arrived. A handler-posted runnable reports progress
 * each refreshProgressTime ms and, for online tracks, pauses when playback nears the downloaded
 * part. Completion and prepare failures route to next, prev or stop, and most public entry points
 * are synchronized on the engine.
 */
package com.lanretix.softclient.rbt.baseline.logic.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;

import com.huawei.softclient.common.download.DownloadManager;
import com.huawei.softclient.common.download.DownloadStateChangeListener;
import com.huawei.softclient.common.download.data.DownloadItem;
import com.huawei.softclient.common.util.Utils;
import com.huawei.softclient.common.util.log.LogX;
import com.huawei.tep.utils.Logger;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.model.Music;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.util.HashSet;

public class PlayerEngineImpl implements PlayerEngine {

	private static final String LOG_TAG = "PlayerEngineImpl";

	private static final int NEXT_ENABLE = 1000000;// 可以下一曲
	private static final int PRE_ENABLE = 1000001;// 可以上一曲
	private static final int MUSIC_LOADING_FAIL = 1000002;// 歌曲下载失败
	/**
	 * CONNECTION_ERROR is sent to mHandler by onConnError; MUSIC_LOADING goes to PlayerLogic's
	 * state handler when an online load begins.
	 */
	private static final int CONNECTION_ERROR = 1000003;// 连接错误
	private static final int MUSIC_LOADING = 11;// 歌曲下载

	/**
	 * playPrevOrNext compares its flag with the literal 1, which equals PREFLAG; any other value,
	 * NEXTFLAG included, selects the next track.
	 */
	private static final int NEXTFLAG = 2;
	private static final int PREFLAG = 1;

	/**
	 * 在线歌曲下载保存目录
	 */
	private static final String DOWNLOAD_SAVE_ROOT_PATH = new StringBuilder(
			String.valueOf(Environment.getExternalStorageDirectory().getPath()))
			.append("/softclient/download_music").toString();

	/**
	 * Used here only to send the "music.online.frash" and "loading_music" broadcasts.
	 */
	private Context context;
	/**
	 * Null while no track is loaded: build creates a new player for each track, and resetPlayer
	 * stops, releases and nulls it.
	 */
	private InternalMediaPlayer mCurrentMediaPlayer;
	private PlayerStateChangeListener mPlayerStateChangeListener;

	/**
	 * Milliseconds, refreshed from getDuration by the progress runnable.
	 */
	private int totalTime = 0;
	private PlayList mPlaylist = null;

	// 播放方向
	private boolean isNext = true;
	/**
	 * Set by setPlayRange; when forwardFlag is true and startSecond is 0 or more, play() and the
	 * download listener seek to startSecond seconds before starting, and -1 means no start point.
	 */
	private boolean forwardFlag = false;
	private int startSecond = -1;
	/**
	 * Runs the progress runnable and receives the CONNECTION_ERROR and CLEAR_PLAYER_WHAT messages.
	 */
	private Handler mHandler;

	// 当前播放位置
	private int currentTime = 0;

	// 下载进度
	private int downloadPercnet = 0;

	/**
	 * 0 for local or demo tracks, 1 while an online track is loading, 2 once playback has started
	 * from downloaded data, 3 after a connection error.
	 */
	private int onlineMusicLoadState = 0;

	// 过程加载用错误标志
	private boolean loadingerrorFlag = false;

	/**
	 * 播放进度刷新间隔（毫秒）
	 */
	private int refreshProgressTime = 1000;

	// 记录不能播放的歌曲id
	private HashSet<String> errorSet = new HashSet<String>();

	static {
		// Runs once when the class loads, so the download directory exists before any online track
		// is saved; the .nomedia marker keeps the Android media scanner out of it.
		File downloadDir = new File(DOWNLOAD_SAVE_ROOT_PATH);
		if (!downloadDir.exists()) {
			downloadDir.mkdirs();
		}
		try {
			new File(DOWNLOAD_SAVE_ROOT_PATH, ".nomedia")
					.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sent to mHandler one second after an online track plays to within 2 s of its end in
	 * resumePlayOnCompletion.
	 */
	private static final int CLEAR_PLAYER_WHAT = 200;

	/**
	 * 播放时进度显示用任务
	 */
	private Runnable currentTimeRunnable = new Runnable() {

		// Reschedules itself only while the player is STARTED, so it stops by itself after pause,
		// stop or reset. On a tick it also fills in the real duration of a track whose duration is
		// still -1.
		@Override
		public void run() {
			try {
				if (mCurrentMediaPlayer != null
						&& InternalMediaPlayer.STARTED
								.equals(mCurrentMediaPlayer.getPlayerState())) {
					Music me = mPlaylist.getSelectedTrack();
					totalTime = mCurrentMediaPlayer.getDuration();
					if (me != null && me.getDuration().intValue() == -1) {
						me.setDuration(totalTime);
						PlayerLogic.getInstance().setmCurrentMusic(me);
					}
					// The reported position lags by 500 ms and is clamped to 0..totalTime; for
					// example a raw position of 300 reports 0, and 1 800 reports 1 300.
					currentTime = mCurrentMediaPlayer.getCurrentPosition() - 500;
					if (currentTime < 0) {
						currentTime = 0;
					} else if (currentTime > totalTime) {
						currentTime = totalTime;
					}
					if (mPlayerStateChangeListener != null) {
						mPlayerStateChangeListener
								.onTrackProgress(currentTime);
					}
					// For online tracks the loop ends when wavCheckPause has paused to wait for
					// more data; otherwise the next tick is posted.
					if (me != null
							&& "o".equals(me
									.getMusicType())
							&& wavCheckPause()) {
						LogX.getInstance().d(LOG_TAG,
								"play wavCheckPause---true");
					} else {
						mHandler.postDelayed(this, refreshProgressTime);
					}
				} else {
					mHandler.removeCallbacks(this);
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	// 开始播放所需要的最小下载值
	private long ONLINE_PLAY_DOWNLOAD_THRESHOLD = 30 * 1024L;

	/**
	 * 
	 * @param handler
	 * @param context
	 */
	public PlayerEngineImpl(Handler handler, Context context) {
		this.mHandler = handler;
		this.context = context;
	}
	
	/**
	 * <p>
	 * 在线音乐缓冲时，若播放位置接近缓冲位置，暂停播放
	 * <p>
	 * 
	 * @return
	 */
	private boolean wavCheckPause() {
		// Compares the play position and the download progress, both as per mille of the whole
		// track, and pauses when playback is within 6 per mille of the downloaded part. It returns
		// true even without a listener, which stops the runnable, but pauses only when a listener
		// exists.
		boolean result = false;
		LogX.getInstance().i(LOG_TAG,
				"wavCheck > current ---" + mCurrentMediaPlayer.getCurrentPosition());
		// 当前播放位置
		long progress = mCurrentMediaPlayer.getCurrentPosition() * 1000
				/ mCurrentMediaPlayer.getDuration();// 总时间为1000
		LogX.getInstance().d("PlayerEngineImpl", "play progress---" + progress);
		LogX.getInstance().d("PlayerEngineImpl",
				"play downloadPercnet---" + downloadPercnet);

		// 下载进度小于1000（表示未下载完毕）并且当前播放位置已经接近缓冲位置
		if (downloadPercnet < 1000 && progress >= downloadPercnet - 6) {
			mHandler.removeCallbacks(currentTimeRunnable);
			if (mPlayerStateChangeListener != null) {
				mCurrentMediaPlayer.pause();
				// 播放中缓冲用暂停
				mPlayerStateChangeListener.onTrackPause();
				// The app-wide flag and the saved position let play() seek back to this point and
				// restart the download, and let the download listener restart the player.
				RBTApplication.getInstance().setPlayErrorPause(true);
				mCurrentMediaPlayer.currentMusic
						.setLastPlayEndPos(mCurrentMediaPlayer
								.getCurrentPosition());
			}
			result = true;
		}
		return result;
	}


	@Override
	public synchronized void prev() {
		playPrevOrNext(PREFLAG);
	}

	@Override
	public synchronized void next() {
		playPrevOrNext(NEXTFLAG);
	}

	/**
	 * With a single track the player is rebuilt from the selected track before the selection
	 * moves. isNext records the direction so that errorNext and stream-error callbacks skip the
	 * same way.
	 */
	private void playPrevOrNext(int prevOrNextFlag) {
		if (mPlaylist == null || mPlaylist.isEmpty()) {
			return;
		}
		if (mPlaylist.size() == 1) {
			Logger.d(LOG_TAG, "Need to Restart!");
			rebuild();
		}
		if (prevOrNextFlag == 1) {
			isNext = false;
			mPlaylist.selectPrev();
		} else {
			isNext = true;
			mPlaylist.selectNext();
		}
		if (mPlayerStateChangeListener != null) {
			mPlayerStateChangeListener.onTrackProgress(0);
		}
		play();
	}


	@Override
	public synchronized void openPlaylist(PlayList playlist, boolean reset) {
		// A null or empty list clears mPlaylist. Any other list clears the record of failed
		// tracks. With reset and an existing playlist, the tracks are copied into the existing
		// object and its own playback mode is kept; otherwise the passed object is adopted.
		if (playlist == null || playlist.isEmpty()) {
			mPlaylist = null;
		} else {
			errorSet.clear();
			if (reset && mPlaylist != null) {
				LogX.getInstance().d(LOG_TAG, "重置播放列表");
				mPlaylist.setPlaylist(playlist.getPlaylist());
				mPlaylist.setPlaylistPlaybackMode(mPlaylist
						.getPlaylistPlaybackMode());
			} else {
				LogX.getInstance().d(LOG_TAG, "新建播放列表");
				mPlaylist = playlist;
			}
		}
	}


	@Override
	public synchronized void pause() {
		// Acts only on a STARTED player, so pausing an idle or preparing player does nothing and
		// sends no callback.
		if (mCurrentMediaPlayer != null
				&& InternalMediaPlayer.STARTED.equals(mCurrentMediaPlayer
						.getPlayerState())) {
			mCurrentMediaPlayer.pause();
			if (mPlayerStateChangeListener != null) {
				mPlayerStateChangeListener.onTrackPause();
			}
		}
	}


	@Override
	public synchronized void play() {

		// The listener may veto playback by returning false, before any other check.
		if (!mPlayerStateChangeListener.onTrackStart()) {
			return;
		}

		if (mPlaylist == null || mPlaylist.isEmpty()) {
			return;
		}
		Intent mIntent = new Intent("music.online.frash");
		context.sendBroadcast(mIntent);
		// With no player, the selected track is built; otherwise the player is rebuilt only if the
		// loaded track differs, comparing local tracks by path and online tracks by cCode.
		if (mCurrentMediaPlayer == null) {
			LogX.getInstance().d(LOG_TAG,
					"mPlaylist.getSelectedTrack()------"
							+ mPlaylist.getSelectedTrack());
			build(mPlaylist.getSelectedTrack());
		} else {
			Music currentM = mCurrentMediaPlayer.currentMusic;
			Music selectedM = mPlaylist.getSelectedTrack();
			if (mCurrentMediaPlayer != null && currentM != null) {
				if ("l".equals(currentM.getMusicType())
						&& currentM.getPath() != null
						&& selectedM != null
						&& !currentM.getPath().equals(
								selectedM.getPath())) {
					Logger.d(LOG_TAG, "Local music rebuild!");
					rebuild();
				} else if ("o".equals(currentM
						.getMusicType())) {
					if (currentM.getcCode() != null
							&& !currentM.getcCode().equals(
									selectedM.getcCode())) {
						Logger.d(LOG_TAG, "Online music rebuild!");
						rebuild();
					}
				}
			}
		}
		// A freshly built online player stays IDLE until the download listener attaches data, so
		// nothing starts here for it; the listener starts it later.
		if (mCurrentMediaPlayer != null
				&& (InternalMediaPlayer.PREPARED.equals(mCurrentMediaPlayer
						.getPlayerState()) || InternalMediaPlayer.PAUSED
						.equals(mCurrentMediaPlayer.getPlayerState()))) {
			mHandler.removeCallbacks(currentTimeRunnable);
			mHandler.postDelayed(currentTimeRunnable, refreshProgressTime);
			if (forwardFlag && startSecond >= 0) {
				forward(startSecond);
			}
			// Resumes after a buffering pause: it seeks to the saved position in whole seconds (45
			// 300 ms becomes 45 s) and restarts the download before starting.
			if (RBTApplication.getInstance().isPlayErrorPause()) {
				forward((int) (mCurrentMediaPlayer.currentMusic
						.getLastPlayEndPos() / 1000));
				RBTApplication.getInstance().setPlayErrorPause(false);
				playOnlineMusic(mCurrentMediaPlayer.currentMusic);
			}
			mCurrentMediaPlayer.start();
		}
	}


	/**
	 * Requires an open playlist; the index is handed to the playlist's select before play() runs
	 * its usual checks.
	 */
	@Override
	public synchronized void switchTo(int index) {
		// 从指定歌曲开始播放
		mPlaylist.select(index);
		play();
	}


	@Override
	public synchronized void stop() {
		resetPlayer();
		if (mPlayerStateChangeListener != null) {
			mPlayerStateChangeListener.onTrackStop();
		}
	}

	/**
	 * Marks the load as in progress, then looks up a download item by the track's cCode. A new
	 * item saves to DOWNLOAD_SAVE_ROOT_PATH/<cCode>.<extension>; an existing one is resumed.
	 * Either way downloadListener receives its progress, and the item is stored on the music for
	 * resumePlayOnCompletion.
	 */
	private void playOnlineMusic(Music music) {
		loadingerrorFlag = false;
		onlineMusicLoadState = 1;
		PlayerLogic.getInstance()
				.getStateHandler()
				.sendEmptyMessage(MUSIC_LOADING);
		context.sendBroadcast(new Intent("loading_music"));
		LogX.getInstance().i("play test",
				"play online music begin" + music.getcCode());

		DownloadManager downloadManager = RBTApplication.getInstance()
				.getDownloadManager();
		DownloadItem item = downloadManager.getItemByForeignKey(music
				.getcCode());

		if (item == null) {
			// 下载
			LogX.getInstance().d(LOG_TAG, "---下载---");

			item = new DownloadItem();
			item.setForeignKey(music.getcCode());
			item.setUrl(music.getPath());
			StringBuilder sb = new StringBuilder(DOWNLOAD_SAVE_ROOT_PATH)
					.append("/").append(music.getcCode()).append(".")
					.append(Utils.getFileExtension(music.getPath()));
			// 去掉路径中"?"之后的查询参数
			String path = sb.toString();
			// Drops any query string from the saved file name, so ".../abc.mp3?x=1" becomes
			// ".../abc.mp3"; index 0 is left as it is.
			int index = path.lastIndexOf("?");
			if(index > 0){
				path = path.substring(0, index);
			}
			item.setDownloadPath(path);
			downloadManager.addItem(item, downloadListener, false, null);
		} else {
			// 断掉续传
			LogX.getInstance().d(LOG_TAG, "---断掉续传---");

			downloadManager.resumeItem(item, downloadListener, null);
		}
		// 下载信息记录到music中
		music.setDownloadInfo(item);
	}

	/**
	 * A blank path stops playback and reports a stream error. Otherwise a new player is created:
	 * in demo mode online tracks come from app assets and local ones from their path, and outside
	 * demo mode online tracks go through the download. It always returns null, and callers read
	 * mCurrentMediaPlayer instead.
	 */
	private synchronized InternalMediaPlayer build(Music music) {
		if (music != null) {
			String path = music.getPath() == null ? null : music.getPath().trim();
			if (path == null || "".equals(path)) {
				LogX.getInstance().d(LOG_TAG, "---path is null---");
				stop();
				if (mPlayerStateChangeListener != null) {
					mPlayerStateChangeListener.onTrackStreamError(isNext);
					mPlayerStateChangeListener.onTrackChanged(mPlaylist
							.getSelectedTrack());
				}
			} else {
				LogX.getInstance().d(LOG_TAG, "build music--->" + music);
				mCurrentMediaPlayer = new InternalMediaPlayer();
				mCurrentMediaPlayer.currentMusic = music;
				try {
					if (RBTApplication.getInstance().getSystemConfig()
							.isLocalDemo()) {
						onlineMusicLoadState = 0;

						if ("o".equals(music.getMusicType())) {
							AssetFileDescriptor fileDescriptor = RBTApplication
									.getInstance().getAssets().openFd(path);
							mCurrentMediaPlayer
									.setDataSource(
											fileDescriptor.getFileDescriptor(),
											fileDescriptor.getStartOffset(),
											fileDescriptor.getLength());
						} else {
							mCurrentMediaPlayer.setDataSource(path);
							// setDataSource(String) swallows failures and resets to IDLE, so the
							// state check is the only sign of a failure.
							if (!InternalMediaPlayer.INITIALIZED.equals(mCurrentMediaPlayer.getPlayerState())) {
								notificationMsg();
							}
						}
					} else {
						if ("l".equals(music.getMusicType())) {
							onlineMusicLoadState = 0;

							mCurrentMediaPlayer.setDataSource(path);
							if (!InternalMediaPlayer.INITIALIZED.equals(mCurrentMediaPlayer.getPlayerState())) {
								notificationMsg();
							}
						} else {
							playOnlineMusic(music);
						}
					}
					mCurrentMediaPlayer
							.setOnCompletionListener(playerCompletionListener);
					if (mPlayerStateChangeListener != null) {
						mPlayerStateChangeListener.onTrackChanged(music);
					}
					// Only a player that has data is prepared here, so online players are prepared
					// later by the download listener. A failed prepare calls errorNext, which may
					// move on to another track.
					if (InternalMediaPlayer.INITIALIZED
							.equals(mCurrentMediaPlayer.getPlayerState())) {
						mCurrentMediaPlayer.prepare();
					}
				} catch (IllegalArgumentException e) {
					notificationMsg();
					e.printStackTrace();
				} catch (IllegalStateException e) {
					notificationMsg();
					e.printStackTrace();
				} catch (IOException e) {
					notificationMsg();
					e.printStackTrace();
				} catch (Exception e) {
					notificationMsg();
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * <p>
	 * 通知页面当前播放有问题
	 * <p>
	 */
	private void notificationMsg() {
		if (mPlayerStateChangeListener != null) {
			mPlayerStateChangeListener.onTrackStreamError(isNext);
		}
	}

	/**
	 * <p>
	 * 当歌曲不能播放时 去掉不能播放的歌曲，先判断是上一曲还是下一曲
	 * <p>
	 */
	private void errorNext() {
		// In a list with more than one track, the failing track's id is added to errorSet and
		// playback keeps going in the same direction while fewer distinct ids have failed than
		// there are tracks. For example, with 3 tracks the third distinct failure makes the size
		// 3, which is not below 3, so playback stops; a repeated id counts once. A single-track
		// list stops at once.
		LogX.getInstance().d(LOG_TAG, "---errorNext---");

		notificationMsg();
		if (mPlaylist.getAllTracks().length > 1) {
			errorSet.add(mPlaylist.getSelectedTrack().get_id());
			LogX.getInstance().d(LOG_TAG, "---errorSet---" + errorSet.size());
			if (isNext) {
				if (errorSet.size() < mPlaylist.size()) {
					next();
				} else {
					stop();
				}
			} else {
				if (errorSet.size() < mPlaylist.size()) {
					prev();
				} else {
					stop();
				}
			}
		} else {
			stop();
		}
	}


	@Override
	public PlayList getPlaylist() {
		return mPlaylist;
	}


	/**
	 * True only in the STARTED state; PREPARED or PAUSED count as not playing.
	 */
	@Override
	public synchronized boolean isPlaying() {
		return mCurrentMediaPlayer != null
				&& InternalMediaPlayer.STARTED.equals(mCurrentMediaPlayer
						.getPlayerState());
	}


	@Override
	public synchronized void setPlayStateChangeListener(
			PlayerStateChangeListener playerEngineListener) {
		mPlayerStateChangeListener = playerEngineListener;
	}


	@Override
	public synchronized void setPlaybackMode(PlayList.PlaylistPlaybackMode aMode) {
		mPlaylist.setPlaylistPlaybackMode(aMode);
	}


	@Override
	public synchronized PlayList.PlaylistPlaybackMode getPlaybackMode() {
		return mPlaylist.getPlaylistPlaybackMode();
	}


	@Override
	public synchronized void forward(int seconds) {
		if (mCurrentMediaPlayer != null) {
			mCurrentMediaPlayer.seekTo(seconds * 1000);// 毫秒
		}
	}


	@Override
	public synchronized void rewind(int time) {
		if (mCurrentMediaPlayer != null) {
			mCurrentMediaPlayer.seekTo(mCurrentMediaPlayer.getCurrentPosition()
					- time);
		}
	}


	@Override
	public synchronized void resetPlayer() {
		LogX.getInstance().d(LOG_TAG, "重置播放器");

		currentTime = 0;// 毫秒
		totalTime = 0;// 毫秒
		downloadPercnet = 0;// 千分比
		if (mPlayerStateChangeListener != null) {
			mPlayerStateChangeListener.onTrackProgress(0);
			mPlayerStateChangeListener.onTrackDownloading(0);
			mPlayerStateChangeListener.onTrackStop();
		}
		if (mCurrentMediaPlayer != null) {
			try {
				mCurrentMediaPlayer.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} finally {
				mCurrentMediaPlayer.release();
				mCurrentMediaPlayer = null;
			}
		}

	}


	@Override
	public synchronized int getPlayProgress() {
		return currentTime;
	}

	/**
	 * Attached to each newly built player in build.
	 */
	private class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {
		@Override
		public void onCompletion(MediaPlayer mp) {
			dealOncompletion();
		}
	}

	@Override
	public synchronized Music getCurrentMusic() {
		Music music = null;
		if (mCurrentMediaPlayer != null) {
			music = mCurrentMediaPlayer.currentMusic;
		} else if (mPlaylist != null && !mPlaylist.isEmpty()) {
			music = mPlaylist.getSelectedTrack();
		}
		return music;
	}


	/**
	 * Pauses the outgoing track's download first, so it does not keep downloading, then resets and
	 * builds the selected track; it needs a non-null playlist.
	 */
	private void rebuild() {

		LogX.getInstance().d(LOG_TAG, "MediaPlayer---" + mCurrentMediaPlayer);

		if (mCurrentMediaPlayer != null) {
			pauseDownloadMusic(mCurrentMediaPlayer.currentMusic);
		}

		resetPlayer();
		LogX.getInstance().d(LOG_TAG,
				"mPlaylist selceted --->" + mPlaylist.getSelectedTrack());
		build(mPlaylist.getSelectedTrack());

	}


	/**
	 * <p>
	 * 暂停下载
	 * <p>
	 * 
	 * @param music
	 */
	private void pauseDownloadMusic(Music music) {
		// Does nothing for a track without a cCode or with no matching download item.
		if (music != null && music.getcCode() != null) {
			LogX.getInstance().d(LOG_TAG, "暂停下载" + music.getcCode());

			DownloadManager downloadManager = RBTApplication.getInstance()
					.getDownloadManager();
			DownloadItem item = downloadManager.getItemByForeignKey(music
					.getcCode());
			if (item != null) {
				LogX.getInstance().d(LOG_TAG,
						"pauseDownloadMusic---" + music.getcCode());

				downloadManager.pauseItem(item);
			}
		}
	}


	@Override
	public void setPlayRange(boolean isForward, int startTime) {
		forwardFlag = isForward;
		startSecond = startTime;
	}

	/**
	 * An online track that ends more than 1 s before its duration, for example at 120 000 of 200
	 * 000 ms, has run out of downloaded data and goes to resumePlayOnCompletion. Repeat mode or a
	 * single-track list replays only from the last second, and everything else advances.
	 */
	private void dealOncompletion() {
		LogX.getInstance().d(LOG_TAG, "---onCompletion---");
		mCurrentMediaPlayer.currentMusic
				.setLastPlayEndPos(mCurrentMediaPlayer.getCurrentPosition());// 记录当前位置
		if (mPlaylist != null && !mPlaylist.isEmpty()) {
			if (mPlaylist.getSelectedTrack() != null && "o".equals(mPlaylist.getSelectedTrack().getMusicType())
					&& mCurrentMediaPlayer.getCurrentPosition() + 1000 < mCurrentMediaPlayer.getDuration()) {
				resumePlayOnCompletion();
			} else if (mPlaylist.getPlaylistPlaybackMode() == PlayList.PlaylistPlaybackMode.REPEAT
					|| (mPlaylist.getPlaylist() != null && mPlaylist.size() == 1
							)) {
				if (mCurrentMediaPlayer.getCurrentPosition() + 1000 > mCurrentMediaPlayer
						.getDuration()) {
					mCurrentMediaPlayer.pause();
					play();
				}
			} else {
				LogX.getInstance().d(LOG_TAG, "---onCompletion next---");
				next();
			}
		}
	}

	/**
	 * Three cases. After a download error, with playback near the downloaded part, it pauses and
	 * marks a play-error pause. With more than 2 s left, it reopens the file at the current
	 * position if more bytes exist than when the source was attached, and resets the player
	 * otherwise. Near the end, it reports full progress and sends CLEAR_PLAYER_WHAT a second
	 * later.
	 */
	private void resumePlayOnCompletion() {
		LogX.getInstance().i(LOG_TAG,
				"resumePlayOnCompletion > current ---" + mCurrentMediaPlayer.getCurrentPosition());
		long progress = mCurrentMediaPlayer.getCurrentPosition() * 1000
				/ mCurrentMediaPlayer.getDuration();// 总时间为1000
		LogX.getInstance().d("PlayerEngineImpl", "play progress---" + progress);
		Music currentMusic = mCurrentMediaPlayer.currentMusic;

		// 下载出错且播放位置已接近缓冲位置时暂停
		if ((downloadPercnet < 1000 && progress >= downloadPercnet - 6)
				&& loadingerrorFlag) {
			mHandler.removeCallbacks(currentTimeRunnable);

			if (mPlayerStateChangeListener != null) {
				mCurrentMediaPlayer.pause();
				mPlayerStateChangeListener.onTrackPause();
				RBTApplication.getInstance().setPlayErrorPause(true);
				mCurrentMediaPlayer.currentMusic
						.setLastPlayEndPos(mCurrentMediaPlayer
								.getCurrentPosition());

			}
		} else if (mCurrentMediaPlayer.getCurrentPosition() + 2000 < mCurrentMediaPlayer
				.getDuration()) {

			// lastPlayLength is the downloaded size recorded when the download listener attached
			// the file, so growth beyond it means the reopened file has new data.
			if (currentMusic.getDownloadInfo().getDownloadedSize() > currentMusic
					.getLastPlayLength()) {
				LogX.getInstance().i(LOG_TAG,
						"download size > play size, resume");
				mCurrentMediaPlayer.resume(mCurrentMediaPlayer
						.getCurrentPosition());
				mHandler.removeCallbacks(currentTimeRunnable);
				mHandler.postDelayed(currentTimeRunnable, refreshProgressTime);
			} else {
				resetPlayer();
			}
		} else {
			mHandler.removeCallbacks(currentTimeRunnable);
			if (mPlayerStateChangeListener != null) {
				mPlayerStateChangeListener.onTrackProgress(mCurrentMediaPlayer
						.getDuration());
				mHandler.sendEmptyMessageDelayed(CLEAR_PLAYER_WHAT, 1000);
			}
		}
	}


	@Override
	public int getOnlineMusicLoadState() {
		return onlineMusicLoadState;
	}

	private PlayerCompletionListener playerCompletionListener = new PlayerCompletionListener();

	/**
	 * MediaPlayer offers no state getter, so this subclass records a state string after each call
	 * that succeeds, and a failed call leaves the previous state. The engine compares these
	 * strings with equals.
	 */
	private class InternalMediaPlayer extends MediaPlayer {

		/**
		 * Set only by setDataSource(String); resume reopens it, and the download listener compares
		 * it with the download path to tell whether that file is already attached.
		 */
		private String path;
		public Music currentMusic;
		private String playerState = IDLE;

		public static final String IDLE = "Idle";
		public static final String INITIALIZED = "Initialized";
		public static final String PREPARING = "Preparing";
		public static final String PREPARED = "Prepared";
		public static final String STARTED = "Started";
		public static final String PAUSED = "Paused";
		public static final String STOPPED = "Stopped";

		public InternalMediaPlayer() {

		}

		public String getPath() {
			return path;
		}

		public String getPlayerState() {
			return playerState;
		}

		/**
		 * A failure resets the player to IDLE instead of throwing, so callers must check for
		 * INITIALIZED afterwards.
		 */
		@Override
		public void setDataSource(String path) {
			try {
				super.setDataSource(path);
				this.path = path;
				playerState = InternalMediaPlayer.INITIALIZED;
			} catch (IllegalArgumentException e) {
				reset();
				e.printStackTrace();
			} catch (IllegalStateException e) {
				reset();
				e.printStackTrace();
			} catch (IOException e) {
				reset();
				e.printStackTrace();
			}
		}

		@Override
		public void setDataSource(FileDescriptor fd, long offset, long length) {
			try {
				super.setDataSource(fd, offset, length);
				playerState = InternalMediaPlayer.INITIALIZED;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {

				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		public void start(int offset) {
			LogX.getInstance().i(LOG_TAG, "start:" + offset);

			try {
				prepare();// 同步
				seekTo(offset);
				start();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Reopens the same path from scratch and seeks to offset, so data written to the file
		 * since the last prepare becomes playable. A failed prepare inside it triggers errorNext.
		 */
		public void resume(int offset) {
			try {
				LogX.getInstance().i(LOG_TAG, "resume:" + offset);
				reset();
				setDataSource(path);
				prepare();
				seekTo(offset);

				start();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void seekTo(int msec) {
			try {
				super.seekTo(msec);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void prepare() {
			try {
				super.prepare();
				playerState = InternalMediaPlayer.PREPARED;
			} catch (IllegalStateException e) {
				LogX.getInstance().d(LOG_TAG, "---prepare---IllegalStateException ");

				e.printStackTrace();
				reset();
				errorNext();
			} catch (IOException e) {
				LogX.getInstance().d(LOG_TAG, "---prepare---IOException ");

				e.printStackTrace();
				reset();
				errorNext();
			}
		}

		@Override
		public void prepareAsync() {
			try {
				super.prepareAsync();
				playerState = InternalMediaPlayer.PREPARING;
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void reset() {
			super.reset();
			playerState = InternalMediaPlayer.IDLE;
		}

		@Override
		public void start() {
			try {
				super.start();
				playerState = InternalMediaPlayer.STARTED;
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void pause() {
			try {
				super.pause();
				playerState = InternalMediaPlayer.PAUSED;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void stop() throws IllegalStateException {
			try {
				super.stop();
				playerState = InternalMediaPlayer.STOPPED;
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public int getOnlineDownloadPercent() {
		return downloadPercnet;
	}

	private DownloadStateChangeListener downloadListener = new DownloadStateChangeListener() {

		@Override
		public void onFirstProcess(DownloadItem downloadItem) {
		}

		@Override
		public void onProgress(DownloadItem downloadItem) {
			LogX.getInstance().d(LOG_TAG, "---onProgress---");
			onProgressOrComplete(downloadItem);
		}

		// Ignored when no player exists or the item's state is 2, which the code treats as paused.
		private void onProgressOrComplete(DownloadItem downloadItem) {
			if (mCurrentMediaPlayer == null) {
				LogX.getInstance().i(LOG_TAG, "player is null");
				return;
			}
			// 2：下载已暂停
			if (2 == downloadItem.getState().intValue()) {
				LogX.getInstance().i(LOG_TAG,
						"PAUSED download arrived, return!");
				return;
			}

			// To recover from a buffering pause, it clears the flag, and a PAUSED player restarts
			// only once at least 2 x 30 KiB (61 440 bytes) are on disk and the player already has
			// this file.
			if (RBTApplication.getInstance().isPlayErrorPause()) {
				onlineMusicLoadState = 2;
				RBTApplication.getInstance().setPlayErrorPause(false);
				if (downloadItem.getDownloadedSize() >= 2 * ONLINE_PLAY_DOWNLOAD_THRESHOLD
						&& mCurrentMediaPlayer.getPath() != null
						&& mCurrentMediaPlayer.getPath().equals(
								downloadItem.getDownloadPath())) {
					try {
						if (InternalMediaPlayer.PAUSED
								.equals(mCurrentMediaPlayer.getPlayerState())) {
							mCurrentMediaPlayer.start();
							onlineMusicLoadState = 2;
						}
					} catch (Exception e) {
						e.printStackTrace();
						LogX.getInstance().e(LOG_TAG,
								"\u64ad\u653e\u5f02\u5e38" + e.getMessage());
					}

				}
			}
			// The first time at least 30 KiB (30 720 bytes) are on disk and the player has not yet
			// attached this file, the file is attached; later events find the paths equal and only
			// update the percentage.
			if (downloadItem.getDownloadedSize() >= ONLINE_PLAY_DOWNLOAD_THRESHOLD
					&& (mCurrentMediaPlayer.getPath() == null || !mCurrentMediaPlayer
							.getPath().equals(downloadItem.getDownloadPath()))) {
				LogX.getInstance().i(LOG_TAG,
						"first download arrived, start playing");
				try {
					LogX.getInstance().d(LOG_TAG, "\u8bbe\u7f6edataSource");
					if (InternalMediaPlayer.IDLE
							.equals(mCurrentMediaPlayer.getPlayerState())) {
						mCurrentMediaPlayer.setDataSource(downloadItem
								.getDownloadPath());
					} else {
						LogX.getInstance().d(LOG_TAG,
								"\u8c03\u7528reset"
										+ mCurrentMediaPlayer.getPlayerState());
						if (InternalMediaPlayer.STARTED
								.equals(mCurrentMediaPlayer.getPlayerState())) {
							mCurrentMediaPlayer.stop();
						}
						mCurrentMediaPlayer.reset();
						mCurrentMediaPlayer.setDataSource(downloadItem
								.getDownloadPath());
					}

					// Records the byte count at attach time, which resumePlayOnCompletion compares
					// against to decide whether reopening will reveal new data.
					mCurrentMediaPlayer.currentMusic
							.setLastPlayLength(downloadItem.getDownloadedSize());// 记录已下载长度
					if (InternalMediaPlayer.INITIALIZED
							.equals(mCurrentMediaPlayer.getPlayerState())) {
						mCurrentMediaPlayer.prepare();
					}
					if (InternalMediaPlayer.PREPARED
							.equals(mCurrentMediaPlayer.getPlayerState())) {
						if (forwardFlag && startSecond >= 0) { // 试听选定的一段，同play()
							forward(startSecond);
						}
						mCurrentMediaPlayer.start();
						onlineMusicLoadState = 2;// 加载完毕

					}
					mHandler.removeCallbacks(currentTimeRunnable);
					mHandler.postDelayed(currentTimeRunnable,
							refreshProgressTime);
				} catch (IllegalArgumentException e) {
					LogX.getInstance().e(LOG_TAG,
							"\u64ad\u653e\u8def\u5f84\u53c2\u6570\u4e0d\u5408\u6cd5" + e.getStackTrace());
				} catch (IllegalStateException e) {
					e.printStackTrace();
					LogX.getInstance().e(LOG_TAG,
							"\u64ad\u653e\u72b6\u6001\u4e0d\u5408\u6cd5" + e.getStackTrace());
				} catch (Exception e) {
					e.printStackTrace();
					LogX.getInstance().e(LOG_TAG,
							"\u64ad\u653e\u5f02\u5e38" + e.getMessage());
				}
			}
			// 下载进度提示
			if (mPlayerStateChangeListener != null
					&& downloadItem.getTotalSize() > 0) {
				// Per mille, so 1 536 000 of 4 096 000 bytes gives 375. A finished download gives
				// 1000, which turns off the near-buffer pause checks.
				int percent = (int) (downloadItem.getDownloadedSize() * 1000 / downloadItem
						.getTotalSize());
				LogX.getInstance().d(LOG_TAG, "update download percent:" + percent);

				downloadPercnet = percent;
				mPlayerStateChangeListener.onTrackDownloading(percent);
			}
		}

		@Override
		public void onWait(DownloadItem downloadItem) {
		}

		@Override
		public void onPause(DownloadItem downloadItem) {
			LogX.getInstance().d(LOG_TAG, "---onPause---");
		}

		@Override
		public void onComplete(DownloadItem downloadItem) {
			LogX.getInstance().d(LOG_TAG, "---onFinish---");
			// Handled like progress, so a download that completes before the threshold still gets
			// attached and reaches 1000 per mille.
			onProgressOrComplete(downloadItem);
		}

		@Override
		public void onConnError(DownloadItem downloadItem, int code,
				String message) {
			LogX.getInstance().e(LOG_TAG,
					"---onConnError---" + downloadItem.toString() + " code:" + code + "message:" + message);
			mHandler.sendEmptyMessage(CONNECTION_ERROR);
			onlineMusicLoadState = 3;
			loadingerrorFlag = true;
			if (mCurrentMediaPlayer != null) {
				pauseDownloadMusic(mCurrentMediaPlayer.currentMusic);
			}
			resetPlayer();
			if (mPlayerStateChangeListener != null) {
				mPlayerStateChangeListener.onTrackStreamError(false);
			}
		}

		@Override
		public void onCancel(DownloadItem downloadItem) {
		}
	};
}
