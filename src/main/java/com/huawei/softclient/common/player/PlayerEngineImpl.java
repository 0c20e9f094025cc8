/*
 * Plays a PlayList of tracks through an Android MediaPlayer subclass and reports state, progress
 * and errors to a PlayerStateChangeListener. Tracks of music type 1 are played from their local
 * path. Other tracks are downloaded by DownloadManager into a folder on external storage, and the
 * download callback starts playback once enough bytes exist. The inner player records its own
 * lifecycle state as a string, and engine methods check that state before they start, pause or
 * prepare. A Handler-posted runnable polls the position, while completion and download callbacks
 * choose between resuming a growing file, moving to another track, or stopping.
 */
package com.huawei.softclient.common.player;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;

import com.huawei.softclient.application.SoftClientApplication;
import com.huawei.softclient.common.download.DownloadManager;
import com.huawei.softclient.common.download.DownloadStateChangeListener;
import com.huawei.softclient.common.download.data.DownloadItem;
import com.huawei.softclient.common.model.Music;
import com.huawei.softclient.common.util.Utils;
import com.huawei.softclient.common.util.log.LogX;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.util.HashSet;

public class PlayerEngineImpl implements PlayerEngine {
    /**
     * Receives every track event. play() calls onTrackStart on it without a null check, so it must
     * be set before the first play().
     */
    private PlayerStateChangeListener mPlayerStateChangeListener;

    /**
     * Target folder for online tracks, created by the static block. Each file is named by the
     * track's cCode plus the extension taken from its URL.
     */
    private static final String DOWNLOAD_SAVE_ROOT_PATH = Environment.getExternalStorageDirectory().getPath()
            + "/softclient/download_music";

    private static final String LOG_TAG = "PlayerEngineImpl";

    /**
     * 总时长
     */
    private int mTotalTime = 0;

    /**
     * Null after openPlaylist is given a null or empty list. Most methods check for that, but
     * setPlaybackMode, getPlaybackMode and switchTo do not.
     */
    private PlayList mPlaylist = null;

    /**
     * Direction of the last navigation. errorNext skips in this same direction, and it is passed
     * to onTrackStreamError.
     */
    private boolean mIsNext = true;

    /**
     * Set by setRebuildFlag only for a one-track playlist of music type 0. It makes play() rebuild
     * the player even though the selected track has not changed, and rebuild clears it.
     */
    private boolean mIsReStart = false;

    /**
     * Together with mStartSecond, this is set by setPlayRange and read in play() before the player
     * starts.
     */
    private boolean mIsForward = false;

    /**
     * The value -1 means no start offset. play() seeks only when the value is 0 or more.
     */
    private int mStartSecond = -1;

    /**
     * 当前播放时长
     */
    private int mCurrentTime = 0;

    /**
     * Download progress on a 0 to mProgressMax scale, written by onProgress and cleared by
     * resetPlayer.
     */
    private int mDownloadPercnet = 0;

    // 0：加载完毕 1：正在加载 2：在线播放 3：在线加载出错
    private int musicLoadingState = 0;

    /**
     * 判断网络情况
     */
    private boolean mIsLoadingerror = false;

    /**
     * Used both to schedule mCurrentTimeRunnable and to send numeric messages to its owner. play()
     * and the polling code use it without a null check.
     */
    private Handler mHandler;

    /**
     * Polling interval in milliseconds. Completion logic also uses it as a margin near the end of
     * a track.
     */
    private int mRefreshProgressTime = 1000;

    /**
     * Scale for the percentages, so 1000 means fully downloaded.
     */
    private int mProgressMax = 1000;

    /**
     * Ids of tracks that failed to prepare since the last non-empty openPlaylist. Because it is a
     * set, a track that fails twice counts once.
     */
    private HashSet<String> mErrorSet = new HashSet<String>();

    private PlayerCompletionListener mPlayerCompletionListener = new PlayerCompletionListener();

    /**
     * The only player instance. resetPlayer sets it to null, and build replaces it.
     */
    private InternalMediaPlayer mCurrentMediaPlayer;

    private Context mContext;

    /**
     * 30 * 1024 = 30720 bytes. An online track is first opened once its download reaches this
     * size.
     */
    private static final long ONLINE_PLAY_DOWNLOAD_THRESHOLD = 30 * 1024;

    static {
        // Runs once when the class loads. It creates the download folder and an empty .nomedia
        // file so the Android media scanner skips the downloaded songs. An existing file is left
        // alone, and an IOException is only printed.
        File downloadDir = new File(DOWNLOAD_SAVE_ROOT_PATH);
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }

        // 防止下载的歌曲在相册中出现
        try {
            new File(DOWNLOAD_SAVE_ROOT_PATH, ".nomedia").createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The handler must be non-null for play() and progress polling.
     */
    public PlayerEngineImpl(Handler handler, Context context) {
        mHandler = handler;
        mContext = context;
    }

    /**
     * Registered on each player created by build. It hands completion to dealOncompletion.
     */
    private class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
            dealOncompletion();
        }

    }

    /**
     * Records a state name after each call that succeeds, and remembers the path given to
     * setDataSource(String). Most overrides catch exceptions and only print them. Callers detect a
     * failure by the state not changing, except that a failed prepare resets the player and
     * triggers errorNext.
     */
    private class InternalMediaPlayer extends MediaPlayer {
        private String playerState;

        private String pathUrl;

        public Music currentMusic;

        /**
         * Plain string names, compared with equals against getPlayerState().
         */
        private class State {
            public static final String IDLE = "Idle";

            public static final String INITIALIZED = "Initialized";

            public static final String PREPARING = "Preparing";

            public static final String PREPARED = "Prepared";

            public static final String STARTED = "Started";

            public static final String PAUSED = "Paused";

            public static final String STOPPED = "Stopped";
        }

        public InternalMediaPlayer() {
            super();
            playerState = State.IDLE;
        }

        /**
         * Set only by setDataSource(String). onProgress compares it with the download path to
         * decide whether a file is already open.
         */
        public String getPath() {
            return pathUrl;
        }

        public String getPlayerState() {
            return playerState;
        }

        /**
         * On failure it resets to Idle, so build sees a state other than Initialized and reports a
         * stream error.
         */
        @Override
        public void setDataSource(String path) {
            try {
                super.setDataSource(path);
                pathUrl = path;
                playerState = State.INITIALIZED;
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

        /**
         * Unlike the String variant, this neither records the path nor resets on failure.
         */
        @Override
        public void setDataSource(FileDescriptor fd, long offset, long length) {
            try {
                super.setDataSource(fd, offset, length);
                playerState = State.INITIALIZED;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Prepares synchronously, then seeks and starts. If prepare fails, it has already reset
         * and called errorNext, and the following calls fail quietly.
         */
        public void start(int offset) {
            LogX.getInstance().i(LOG_TAG, "start:" + offset);
            try {
                prepare();
                seekTo(offset);
                start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * 在播放过的时长基础上继续播放
         * 
         * @param offset
         */
        public void resume(int offset) {
            // Reopens the same file from scratch before seeking to offset, so the player reads the
            // file again with any data downloaded since the previous prepare. If setDataSource
            // fails, the player stays Idle, and prepare then triggers errorNext.
            try {
                LogX.getInstance().i(LOG_TAG, "resume:" + offset);
                this.reset();
                this.setDataSource(pathUrl);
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
                playerState = State.PREPARED;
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
                playerState = State.PREPARING;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void reset() {
            super.reset();
            playerState = State.IDLE;
        }

        @Override
        public void start() {
            try {
                super.start();
                playerState = State.STARTED;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void pause() {
            try {
                super.pause();
                playerState = State.PAUSED;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void stop() {
            try {
                super.stop();
                playerState = State.STOPPED;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public synchronized void prev() {
        // Both prev and next hold the engine lock for the whole navigation, which includes
        // building the new player.
        playPrevOrNext(PREFLAG);
    }

    @Override
    public synchronized void next() {
        playPrevOrNext(NEXTFLAG);
    }

    /**
     * For a playlist of music type 1 the engine does not move the selection. It sends message
     * 1000001 for previous or 1000000 for next to the owner's handler. Otherwise it moves the
     * selection and records the direction. It resets the shown progress to 0 and calls play(),
     * which rebuilds because the selected track now differs from the player's track, or because
     * mIsReStart is set for a one-track list.
     */
    private void playPrevOrNext(int prevOrNextFlag) {
        setRebuildFlag();
        if (mPlaylist != null && !mPlaylist.isEmpty()) {
            if (mPlaylist.getMusicType() == 1) {
                if (mHandler != null) {
                    if (prevOrNextFlag == PREFLAG) {
                        mHandler.sendEmptyMessage(1000001);
                    } else {
                        mHandler.sendEmptyMessage(1000000);
                    }
                }
            } else {
                if (prevOrNextFlag == PREFLAG) {
                    mIsNext = false;
                    mPlaylist.selectPrev();
                } else {
                    mIsNext = true;
                    mPlaylist.selectNext();
                }

                if (mPlayerStateChangeListener != null) {
                    mPlayerStateChangeListener.onTrackProgress(0);
                }

                play();
            }
        }
    }

    @Override
    public synchronized void openPlaylist(PlayList playlist, boolean reset) {
        // 清理异常播放歌曲容器
        if (playlist == null || playlist.isEmpty()) {
            mPlaylist = null;
        } else {
            mErrorSet.clear();

            // With reset, the existing PlayList object receives the new tracks and music type and
            // keeps its own playback mode. Without reset, the passed object replaces it.
            if (reset && mPlaylist != null) {
                LogX.getInstance().d(LOG_TAG, "重置播放列表");
                mPlaylist.setPlaylist(playlist.getPlaylist());
                mPlaylist.setMusicType(playlist.getMusicType());
                mPlaylist.setPlaylistPlaybackMode(mPlaylist.getPlaylistPlaybackMode());
            } else {
                mPlaylist = playlist;
            }
        }
        setRebuildFlag();
    }

    /**
     * 暂停
     */
    @Override
    public synchronized void pause() {
        // Acts only on a Started player. In any other state nothing happens and no pause event is
        // sent.
        if (mCurrentMediaPlayer != null && InternalMediaPlayer.State.STARTED.equals(mCurrentMediaPlayer.getPlayerState())) {
            mCurrentMediaPlayer.pause();

            if (mPlayerStateChangeListener != null) {
                mPlayerStateChangeListener.onTrackPause();
            }
        }
    }

    /**
     * 播放
     */
    @Override
    public synchronized void play() {
        // onTrackStart must return true for anything to happen. A new player is built when none
        // exists. An existing one is rebuilt when a local track's path differs from the selection,
        // when an online track's cCode differs, or when mIsReStart is set. Otherwise the current
        // player is reused as is.
        if (mPlayerStateChangeListener.onTrackStart() && mPlaylist != null && !mPlaylist.isEmpty()) {
            if (mCurrentMediaPlayer == null) {
                build(mPlaylist.getSelectedTrack());
            } else {
                Music currentM = mCurrentMediaPlayer.currentMusic;
                Music selectedM = mPlaylist.getSelectedTrack();
                if (mCurrentMediaPlayer != null && currentM != null) {
                    if (1 == currentM.getMusicType() && currentM.getPath() != null && !currentM.getPath().equals(selectedM.getPath())) {
                        rebuild();
                    } else if (2 == currentM.getMusicType() && currentM.getcCode() != null
                            && !currentM.getcCode().equals(selectedM.getcCode())) {
                        rebuild();
                    } else if (mIsReStart) {
                        rebuild();
                    }
                }
            }

            // A local track is Prepared right after build, so it starts here. A freshly built
            // online track is still Idle while it downloads, so onProgress starts it later. A
            // Paused player resumes from here.
            if (mCurrentMediaPlayer != null
                    && (InternalMediaPlayer.State.PREPARED.equals(mCurrentMediaPlayer.getPlayerState()) || InternalMediaPlayer.State.PAUSED
                            .equals(mCurrentMediaPlayer.getPlayerState()))) {
                mHandler.removeCallbacks(mCurrentTimeRunnable);
                mHandler.postDelayed(mCurrentTimeRunnable, mRefreshProgressTime);

                // Seeks to the setPlayRange start second before start, so a track can begin at a
                // chosen point.
                if (mIsForward && mStartSecond >= 0) {
                    forward(mStartSecond);
                }

                mCurrentMediaPlayer.start();
            }
        }
    }

    @Override
    public synchronized void switchTo(int index) {
        // The index is passed straight to the playlist, then play() rebuilds if the selected track
        // changed.
        mPlaylist.select(index);
        play();
    }

    /**
     * 重置播放器状态
     */
    @Override
    public synchronized void stop() {
        // resetPlayer already sends onTrackStop, so the listener receives it twice on this path.
        resetPlayer();

        if (mPlayerStateChangeListener != null) {
            mPlayerStateChangeListener.onTrackStop();
        }
    }

    /**
     * Marks the track as loading and tells PlayerLogic (message 1000003) and broadcast receivers
     * ("loading_music"). It then creates a download keyed by cCode, or resumes the existing one.
     * Progress arrives in mDownloadListener, which opens and starts the file. The item is stored
     * on the Music so resumePlayOnCompletion can read the downloaded size.
     */
    private void playOnlineMusic(Music music) {
        mIsLoadingerror = false;
        musicLoadingState = 1;
        PlayerLogic.getInstance().getStateHandler().sendEmptyMessage(1000003);

        mContext.sendBroadcast(new Intent("loading_music"));
        LogX.getInstance().i("play test", "play online music begin" + music.getcCode());

        DownloadManager downloadManager = SoftClientApplication.getInstance().getDownloadManager();
        DownloadItem item = downloadManager.getItemByForeignKey(music.getcCode());

        if (item == null) {
            LogX.getInstance().d(LOG_TAG, "---下载---");

            item = new DownloadItem();
            item.setForeignKey(music.getcCode());
            item.setUrl(music.getPath());
            // The file name is the cCode, a dot, and the extension Utils extracts from the track
            // URL, inside DOWNLOAD_SAVE_ROOT_PATH.
            item.setDownloadPath(DOWNLOAD_SAVE_ROOT_PATH + "/" + music.getcCode() + "."
                    + Utils.getFileExtension(music.getPath()));

            downloadManager.addItem(item, mDownloadListener, false, "");
        } else {
            LogX.getInstance().d(LOG_TAG, "---断掉续传---");
            downloadManager.resumeItem(item, mDownloadListener, "");
        }

        music.setDownloadInfo(item);
    }

    /**
     * Callers release any earlier player first: play() builds only when none exists, and rebuild
     * calls resetPlayer before it. The return value is always null, and the result is left in
     * mCurrentMediaPlayer.
     */
    private synchronized InternalMediaPlayer build(Music music) {
        if (music != null) {
            // The path is trimmed, so a path of only spaces counts as empty. That stops the engine
            // and reports a stream error and a track change.
            String path = music.getPath() == null ? null : music.getPath().trim();

            if (path == null || "".equals(path)) {
                LogX.getInstance().d(LOG_TAG, "---path is null---");
                stop();

                if (mPlayerStateChangeListener != null) {
                    mPlayerStateChangeListener.onTrackStreamError(mIsNext);
                    mPlayerStateChangeListener.onTrackChanged(mPlaylist.getSelectedTrack());
                }
            } else {
                LogX.getInstance().d(LOG_TAG, "build music--->" + music);
                // The completion listener is attached whether the track is local or online. An
                // online player stays Idle until onProgress sets its source.
                mCurrentMediaPlayer = new InternalMediaPlayer();
                mCurrentMediaPlayer.currentMusic = music;

                try {
                    if (1 == music.getMusicType()) {
                        musicLoadingState = 0;
                        mCurrentMediaPlayer.setDataSource(path);
                        // A failed setDataSource leaves the player Idle. The error is reported
                        // here, and the prepare below is skipped.
                        if (!InternalMediaPlayer.State.INITIALIZED.equals(mCurrentMediaPlayer.getPlayerState())) {
                            notificationMsg();
                        }
                    } else {
                        playOnlineMusic(music);
                    }

                    mCurrentMediaPlayer.setOnCompletionListener(mPlayerCompletionListener);

                    if (mPlayerStateChangeListener != null) {
                        mPlayerStateChangeListener.onTrackChanged(music);
                    }

                    // Only local tracks reach Initialized here. If prepare fails, errorNext may
                    // already have moved to another track.
                    if (InternalMediaPlayer.State.INITIALIZED.equals(mCurrentMediaPlayer.getPlayerState())) {
                        mCurrentMediaPlayer.prepare();
                    }
                } catch (IllegalArgumentException e) {
                    notificationMsg();
                    e.printStackTrace();
                } catch (IllegalStateException e) {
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
     * Reports a stream error along with the last navigation direction.
     */
    private void notificationMsg() {
        if (mPlayerStateChangeListener != null) {
            mPlayerStateChangeListener.onTrackStreamError(mIsNext);
        }
    }

    /**
     * 错误时，选择下一首
     */
    private void errorNext() {
        // Skips past a failing track in the last direction until every track has failed once, then
        // stops. For example, with 3 tracks the first two distinct failures call next() and the
        // third calls stop(). The call nests: next() → play() → rebuild() → build() → prepare()
        // can reach errorNext again before the outer call returns.
        LogX.getInstance().d(LOG_TAG, "---errorNext---");

        notificationMsg();

        // 播放列表歌曲全部都是播放异常，就停止不做任何处理
        if (mPlaylist.getAllTracks().length > 1) {
            mErrorSet.add(mPlaylist.getSelectedTrack().getId());
            LogX.getInstance().d(LOG_TAG, "---errorSet---" + mErrorSet.size());

            if (mIsNext) {
                if (mErrorSet.size() < mPlaylist.size()) {
                    next();

                }
                // 播放列表中的歌曲，全部都是播放异常的，就停止播放
                else {
                    this.stop();
                }
            } else {
                if (mErrorSet.size() < mPlaylist.size()) {
                    prev();

                } else {
                    this.stop();
                }
            }
        } else {
            this.stop();
        }
    }

    @Override
    public PlayList getPlaylist() {
        return mPlaylist;
    }

    @Override
    public synchronized boolean isPlaying() {
        // True only for the recorded Started state, so a player paused by the engine or still Idle
        // while downloading reports false.
        return mCurrentMediaPlayer != null && InternalMediaPlayer.State.STARTED.equals(mCurrentMediaPlayer.getPlayerState());
    }

    /**
     * 设置播放监听器
     * 
     * @param playerEngineListener
     */
    @Override
    public synchronized void setPlayStateChangeListener(PlayerStateChangeListener playerEngineListener) {
        mPlayerStateChangeListener = playerEngineListener;
    }

    /**
     * 设置播放模式
     * 
     * @param aMode
     */
    @Override
    public synchronized void setPlaybackMode(PlayList.PlaylistPlaybackMode aMode) {
        mPlaylist.setPlaylistPlaybackMode(aMode);
    }

    @Override
    public synchronized PlayList.PlaylistPlaybackMode getPlaybackMode() {
        return mPlaylist.getPlaylistPlaybackMode();
    }

    /**
     * 快进
     * 
     * @param seconds
     */
    @Override
    public synchronized void forward(int seconds) {
        if (mCurrentMediaPlayer != null) {
            // Seeks to an absolute position, not a relative one. For example, 15 gives 15000 ms.
            mCurrentMediaPlayer.seekTo(seconds * 1000);
        }
    }

    /**
     * 快退
     * 
     * @param time
     */
    @Override
    public synchronized void rewind(int time) {
        if (mCurrentMediaPlayer != null) {
            // The argument is in milliseconds. For example, a position of 20000 with time 5000
            // seeks to 15000. A negative result is passed on, and any exception from it is
            // swallowed by seekTo.
            mCurrentMediaPlayer.seekTo(mCurrentMediaPlayer.getCurrentPosition() - time);
        }
    }

    /**
     * 重置播放器
     */
    @Override
    public synchronized void resetPlayer() {
        // Clears the counters and tells the listener progress 0, download 0 and stop. It then
        // stops and releases the player. The finally block releases it and sets it to null even if
        // stop throws.
        LogX.getInstance().d(LOG_TAG, "重置播放器");

        mCurrentTime = 0;
        mTotalTime = 0;
        mDownloadPercnet = 0;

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
        // The last position polled by getCurrentTime, in milliseconds. It is not read live from
        // the player.
        return mCurrentTime;
    }

    @Override
    public synchronized Music getCurrentMusic() {
        // Uses the player's own track when a player exists, otherwise the playlist selection,
        // otherwise null.
        return mCurrentMediaPlayer != null ? mCurrentMediaPlayer.currentMusic
                : mPlaylist != null && !mPlaylist.isEmpty() ? mPlaylist.getSelectedTrack() : null;
    }

    /**
     * Posted by play(), onProgress and resumePlayOnCompletion. Each of them first removes any
     * pending copy so only one poll chain runs.
     */
    private Runnable mCurrentTimeRunnable = new Runnable() {
        @Override
        public void run() {
            getCurrentTime();
        }
    };

    /**
     * While the player is Started, it reads the duration once per track (mTotalTime is reset to 0
     * in resetPlayer). It also stores that duration on an online track whose duration is -1,
     * reports the position, and reschedules itself. In any other state the chain ends, so a pause
     * stops polling until something posts it again.
     */
    private void getCurrentTime() {
        try {
            if (mCurrentMediaPlayer != null && InternalMediaPlayer.State.STARTED.equals(mCurrentMediaPlayer.getPlayerState())) {
                Music me = mPlaylist.getSelectedTrack();
                if (mTotalTime == 0) {
                    mTotalTime = mCurrentMediaPlayer.getDuration();
                }

                if (me != null && 2 == me.getMusicType() && me.getDuration() == -1) {
                    me.setDuration(mTotalTime);
                }

                mCurrentTime = mCurrentMediaPlayer.getCurrentPosition();
                if (mPlayerStateChangeListener != null) {
                    mPlayerStateChangeListener.onTrackProgress(mCurrentTime);
                }

                mHandler.postDelayed(mCurrentTimeRunnable, mRefreshProgressTime);
            } else {
                mHandler.removeCallbacks(mCurrentTimeRunnable);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重建播放器
     */
    private void rebuild() {
        // Precondition: mCurrentMediaPlayer is non-null. play() calls this only in the branch
        // where a player exists. The old track's download is paused before the player is released
        // and a player is built for the selection.
        LogX.getInstance().d(LOG_TAG, "MediaPlayer---" + mCurrentMediaPlayer);
        // 判断是否重新播放
        mIsReStart = false;
        // 重新创建时，以前暂停
        pauseDownloadMusic(mCurrentMediaPlayer.currentMusic);

        resetPlayer();

        LogX.getInstance().d(LOG_TAG, "mPlaylist selceted --->" + mPlaylist.getSelectedTrack());
        build(mPlaylist.getSelectedTrack());
    }

    /***
     * 重建时 暂停下载
     */
    private void pauseDownloadMusic(Music music) {
        // Does nothing for a track without a cCode or one with no download item.
        if (music != null && music.getcCode() != null) {
            LogX.getInstance().d(LOG_TAG, "暂停下载" + music.getcCode());

            DownloadManager downloadManager = SoftClientApplication.getInstance().getDownloadManager();
            DownloadItem item = downloadManager.getItemByForeignKey(music.getcCode());
            if (item != null) {
                LogX.getInstance().d(LOG_TAG, "pauseDownloadMusic---" + music.getcCode());
                downloadManager.pauseItem(item);
            }

        }
    }

    private static final int PREFLAG = 1;

    private static final int NEXTFLAG = 2;

    /**
     * Recomputed before every navigation and whenever a playlist is opened. An empty or null
     * playlist always clears the flag.
     */
    private void setRebuildFlag() {
        // 设置播放标志
        if (mPlaylist != null && !mPlaylist.isEmpty()) {
            if (mPlaylist.size() == 1 && mPlaylist.getMusicType() == 0) {
                mIsReStart = true;
            } else {
                mIsReStart = false;
            }
        } else {
            mIsReStart = false;
        }
    }

    @Override
    public void setPlayRange(boolean isForward, int startTime) {
        mIsForward = isForward;
        mStartSecond = startTime;
    }

    private void dealOncompletion() {
        LogX.getInstance().d(LOG_TAG, "---onCompletion---");
        // Saves the end position on the track before any branch runs, including the branch for
        // online tracks.
        mCurrentMediaPlayer.currentMusic.setLastPlayEndPos(mCurrentMediaPlayer.getCurrentPosition());
        if (mPlaylist != null && !mPlaylist.isEmpty()) {
            // For a playlist of music type 1, completion can come from reaching the end of a
            // partly downloaded file, so resumePlayOnCompletion decides whether this is the real
            // end.
            if (mPlaylist.getMusicType() == 1) {
                resumePlayOnCompletion();
            } else {
                if (mPlaylist.getPlaylistPlaybackMode() == PlayList.PlaylistPlaybackMode.REPEAT) {
                    // In REPEAT mode it repeats only when the position is within one polling
                    // interval of the duration. For example, 199500 + 1000 > 200000 repeats.
                    // Pausing first sets the recorded state to Paused so play() calls start on the
                    // same player.
                    if (mCurrentMediaPlayer.getCurrentPosition() + mRefreshProgressTime > mCurrentMediaPlayer.getDuration()) {
                        mCurrentMediaPlayer.pause();
                        play();
                    }
                } else {
                    LogX.getInstance().d(LOG_TAG, "---onCompletion next---");
                    next();
                }
            }
        }
    }

    /**
     * Treats completion as the end of the data downloaded so far, unless the track really ended.
     */
    private void resumePlayOnCompletion() {

        LogX.getInstance().i(LOG_TAG, "resumePlayOnCompletion > current ---" + mCurrentMediaPlayer.getCurrentPosition());

        // Per-mille of the track already played. For example, position 60000 with duration 200000
        // gives 300, on the same scale as mDownloadPercnet.
        long progress = (mCurrentMediaPlayer.getCurrentPosition() * mProgressMax) / mCurrentMediaPlayer.getDuration();

        LogX.getInstance().d(LOG_TAG, "play progress---" + progress);

        // The track continues when more than 2000 ms remain and one of these holds: the download
        // is complete, playback is more than 6 per-mille behind the download, or no load error has
        // occurred.
        if (mCurrentMediaPlayer.getCurrentPosition() + mRefreshProgressTime * 2 < mCurrentMediaPlayer.getDuration()
                && (mDownloadPercnet >= mProgressMax || progress < mDownloadPercnet - 6 || !mIsLoadingerror)) {
            // getLastPlayLength holds the byte count at the time the file was last opened. A
            // larger downloaded size means new data exists, so the file is reopened at the current
            // position. Otherwise the player is reset.
            if (mCurrentMediaPlayer.currentMusic.getDownloadInfo().getDownloadedSize() > mCurrentMediaPlayer.currentMusic.getLastPlayLength()) {
                LogX.getInstance().i(LOG_TAG, "download size > play size, resume");
                mCurrentMediaPlayer.resume(mCurrentMediaPlayer.getCurrentPosition());
                mHandler.removeCallbacks(mCurrentTimeRunnable);
                mHandler.postDelayed(mCurrentTimeRunnable, mRefreshProgressTime);
            } else {
                // 播放异常
                resetPlayer();
            }
        } else {
            mHandler.removeCallbacks(mCurrentTimeRunnable);

            if (mPlayerStateChangeListener != null) {
                // 缓存未完成、播放进度已到缓冲区域且加载出错
                if (mDownloadPercnet < mProgressMax && progress >= mDownloadPercnet - 6 && mIsLoadingerror) {
                    mCurrentMediaPlayer.pause();
                    mPlayerStateChangeListener.onTrackPause();

                    mCurrentMediaPlayer.currentMusic.setLastPlayEndPos(mCurrentMediaPlayer.getCurrentPosition());
                } else {
                    mPlayerStateChangeListener.onTrackProgress(mCurrentMediaPlayer.getDuration());
                    mHandler.sendEmptyMessageDelayed(1000004, mRefreshProgressTime);
                }
            }
        }
    }

    /**
     * Callbacks for the current online track's download. They are not synchronized with the engine
     * methods.
     */
    private DownloadStateChangeListener mDownloadListener = new DownloadStateChangeListener() {
        @Override
        public void onProgress(DownloadItem downloadItem) {
            // A callback arriving after resetPlayer is ignored, including its percent update.
            if (mCurrentMediaPlayer == null) {
                LogX.getInstance().i(LOG_TAG, "player is null");
                return;
            }

            // An item whose state is 2 is skipped entirely, and its percent is not reported
            // either.
            if (2 == downloadItem.getState()) {
                LogX.getInstance().i(LOG_TAG, "PAUSED download arrived, return!");
                return;
            }
            // 播放异常暂停后收到下载进度，恢复在线播放状态
            if (AppMusicPlay.getInstance(null).ismIsPlayErrorPause()) {
                musicLoadingState = 2;
                AppMusicPlay.getInstance(null).setmIsPlayErrorPause(false);
            }

            // 开始播放
            if (downloadItem.getDownloadedSize() >= ONLINE_PLAY_DOWNLOAD_THRESHOLD) {
                if (mCurrentMediaPlayer.getPath() == null || !mCurrentMediaPlayer.getPath().equals(downloadItem.getDownloadPath())) {
                    LogX.getInstance().i(LOG_TAG, "first download arrived, start playing");

                    try {
                        LogX.getInstance().d(LOG_TAG, "设置dataSource");
                        // setDataSource is valid only from Idle, so a player in any other state is
                        // stopped if started, then reset first.
                        if (InternalMediaPlayer.State.IDLE.equals(mCurrentMediaPlayer.getPlayerState())) {
                            mCurrentMediaPlayer.setDataSource(downloadItem.getDownloadPath());

                        } else {
                            LogX.getInstance().d(LOG_TAG, "调用reset" + mCurrentMediaPlayer.getPlayerState());
                            if (InternalMediaPlayer.State.STARTED.equals(mCurrentMediaPlayer.getPlayerState())) {
                                mCurrentMediaPlayer.stop();
                            }
                            mCurrentMediaPlayer.reset();
                            mCurrentMediaPlayer.setDataSource(downloadItem.getDownloadPath());

                        }

                        // Records the bytes available when this file was opened, for the
                        // comparison in resumePlayOnCompletion.
                        mCurrentMediaPlayer.currentMusic.setLastPlayLength(downloadItem.getDownloadedSize());

                        if (InternalMediaPlayer.State.INITIALIZED.equals(mCurrentMediaPlayer.getPlayerState())) {
                            mCurrentMediaPlayer.prepare();
                        }

                        // A failed prepare has already reset the player and called errorNext, so
                        // start is skipped and the loading state is not set to online play.
                        if (InternalMediaPlayer.State.PREPARED.equals(mCurrentMediaPlayer.getPlayerState())) {
                            mCurrentMediaPlayer.start();
                            musicLoadingState = 2;
                        }

                        mHandler.removeCallbacks(mCurrentTimeRunnable);
                        mHandler.postDelayed(mCurrentTimeRunnable, mRefreshProgressTime);
                    } catch (IllegalArgumentException e) {
                        LogX.getInstance().e(LOG_TAG, "播放路径参数不合法" + e.getStackTrace());
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        LogX.getInstance().e(LOG_TAG, "播放状态不合法" + e.getStackTrace());
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogX.getInstance().e(LOG_TAG, "播放异常" + e.getMessage());
                    }
                }
            }

            // 更新下载进度
            if (mPlayerStateChangeListener != null && downloadItem.getTotalSize() > 0) {
                // For example, 1500000 of 3000000 bytes gives 500. Items with an unknown total
                // size of 0 or less are not reported.
                int percent = (int) (downloadItem.getDownloadedSize() * mProgressMax / downloadItem.getTotalSize());
                LogX.getInstance().d(LOG_TAG, "update download percent:" + percent);
                mDownloadPercnet = percent;
                mPlayerStateChangeListener.onTrackDownloading(percent);
            }
        }

        @Override
        public void onConnError(DownloadItem downloadItem, int code, String message) {
            // Sends message 1000002, marks the load as failed, and reports a stream error with
            // false for the direction. resumePlayOnCompletion uses the error flag to pause instead
            // of resuming.
            LogX.getInstance().e(LOG_TAG, "---onConnError---" + downloadItem.toString() + " code:" + code + "message:" + message);
            mHandler.sendEmptyMessage(1000002);

            musicLoadingState = 3;
            // 网络异常
            mIsLoadingerror = true;
            if (mPlayerStateChangeListener != null) {
                mPlayerStateChangeListener.onTrackStreamError(false);
            }
        }

        @Override
        public void onFirstProcess(DownloadItem downloadItem) {

        }

        @Override
        public void onComplete(DownloadItem downloadItem) {
            LogX.getInstance().d(LOG_TAG, "---onFinish---");
        }

        @Override
        public void onWait(DownloadItem downloadItem) {

        }

        @Override
        public void onPause(DownloadItem downloadItem) {
            LogX.getInstance().d(LOG_TAG, "---onPause---");
        }

        @Override
        public void onCancel(DownloadItem downloadItem) {

        }
    };

    @Override
    public int getOnlineMusicLoadState() {
        // 0：加载完毕 1：正在加载 2：在线播放 3：在线加载出错
        return musicLoadingState;
    }

    @Override
    public int getOnlineDownloadPercent() {
        // Per-mille, from 0 to mProgressMax, and 0 after resetPlayer.
        return mDownloadPercnet;
    }

}
