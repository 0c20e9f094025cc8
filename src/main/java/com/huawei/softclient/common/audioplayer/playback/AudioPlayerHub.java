/*
 * Coordinates audio playback by binding to a background playback service and driving it through a
 * remote controller. It keeps one shared hub instance holding the current track, the current
 * playlist name and a shared state object. Playback starts by resolving a data source for the
 * current track (a local file, an asynchronously fetched local path, a fetched remote URL, a
 * cached download or a direct remote URL), handing it to the service and seeking to the track's
 * last play position. Engine events return through an engine-notify object that updates the shared
 * state, starts or stops a one-second timer polling the service for the position, and forwards
 * events to the application callback hub. Listeners for URL, path, download and lyric requests
 * resume playback when a pending request finishes while the hub is still preparing. init must
 * supply a non-null context before most static methods are used, because the instance accessor
 * throws until then.
 */
package com.huawei.softclient.common.audioplayer.playback;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.softclient.common.audioplayer.model.Music;
import com.huawei.softclient.common.audioplayer.palylist.PlayListHub;
import com.huawei.softclient.common.audioplayer.palylist.PlayListImpl;
import com.huawei.softclient.common.audioplayer.permission.PermissionManager;
import com.huawei.softclient.common.audioplayer.playback.ask.AskLocalPath;
import com.huawei.softclient.common.audioplayer.playback.ask.AskLyricFile;
import com.huawei.softclient.common.audioplayer.playback.ask.AskMusicFile;
import com.huawei.softclient.common.audioplayer.playback.ask.AskRemoteUrl;
import com.huawei.softclient.common.audioplayer.playback.callback.AudioPlayerCallbackHub;
import com.huawei.softclient.common.audioplayer.playback.config.AudioPlayerConfig;
import com.huawei.softclient.common.audioplayer.playback.playbackservice.PlayBackService;
import com.huawei.softclient.common.audioplayer.playback.playbackservice.controller.IPlayBackServiceController;
import com.huawei.softclient.common.audioplayer.playback.playerEngine.PlayEngineNotify;
import com.huawei.softclient.common.audioplayer.utils.FileUtils;
import com.huawei.softclient.common.audioplayer.utils.LogUtils;

import java.util.Timer;
import java.util.TimerTask;

public class AudioPlayerHub {

    /**
     * Period in milliseconds for Timer.schedule, so the service is asked for the play position
     * once a second.
     */
    private static final int UPDATE_PLAY_TIME_OFFSET = 1000;

    /**
     * Application-facing callback hub; state changes, progress, lyrics and errors are reported to
     * the app through it.
     */
    private AudioPlayerCallbackHub mCallBack = AudioPlayerCallbackHub.getInstance();

    /**
     * Created eagerly. getInstance hands it out only once a context is set, while release, init
     * and a few listeners reach it through this field directly and so work before init.
     */
    private static AudioPlayerHub mInstance = new AudioPlayerHub();

    /**
     * Remote controller wrapped from the bound service's binder. It is null until
     * onServiceConnected and again after a disconnect, which is why most callers check it before
     * use.
     */
    private IPlayBackServiceController mServiceController;

    /**
     * True from service connection until a disconnect or release; readyPlayer skips the controller
     * call while it is false.
     */
    private static boolean mIsInited = false;

    /**
     * Guards the current track and playlist name, which the app thread, the timer thread and the
     * ask listeners all touch.
     */
    private static final Object mLock = new Object();

    /**
     * Only the name is held, and the list is looked up in PlayListHub on each access; null means a
     * single track was loaded without a playlist.
     */
    private String mCurPlayListName;

    private Music mCurMusic;

    /**
     * Shared playback state whose flags can combine, such as playing plus buffering, which the
     * download listener uses to tell a stalled playback from a fresh prepare.
     */
    private static PlayerHubState mStated = new PlayerHubState();

    /**
     * Recreated on each start, because a cancelled java.util.Timer cannot schedule new tasks.
     */
    private Timer mTimer;

    private MyTimerTask mTimerTask;

    private AudioPlayerConfig mConfig;

    private Context mContext;

    /**
     * Static, so the same connection object is passed to bindService and to unbindService; Android
     * only unbinds a binding made with that same instance.
     */
    private static ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder controller) {
            LogUtils.debug("AudioPlayerHub -- onServiceConnected --");
            getInstance().mServiceController = IPlayBackServiceController.Stub.asInterface(controller);
            try {
                // Hands the engine-notify object to the service so engine events come back to this
                // hub. A RemoteException is only printed, and the hub is still marked initialized
                // below.
                getInstance().mServiceController.init(getInstance().mEngineNotify);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            mIsInited = true;
            mInstance.mCallBack.onAudioPlayerInitSuccess();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtils.debug("AudioPlayerHub -- onServiceDisconnected --");
            getInstance().mServiceController = null;
            mIsInited = false;
            // Rebinds at once so the hub reconnects after the service process goes away; the init
            // flag stays false until the next onServiceConnected.
            bindSerivce();
        }
    };

    /**
     * Receives engine events from the service; each handler updates the shared state and the
     * refresh timer before reporting to the app.
     */
    private PlayEngineNotify mEngineNotify = new PlayEngineNotify() {

        @Override
        protected void onPlaying(int dur) {
            LogUtils.debug("AudioPlayerHub -- mEngineNotify -- onPlaying -- dur  " + dur);
            mStated.setPlaying();
            // The engine reports the real duration once playback starts; it replaces the track's
            // stored duration, which seek then uses as its upper bound.
            getInstance().mCurMusic.setDuration(dur);
            getInstance().mCallBack.onPlaying(getInstance().mCurMusic);
            // Begins polling so that onRefreshTime delivers progress every second while playing.
            getInstance().startUpdateTime();

        }

        @Override
        protected void onPaused() {
            LogUtils.debug("AudioPlayerHub -- mEngineNotify -- onPaused --  ");
            mStated.setPaused();
            getInstance().stopUpdateTime();
            getInstance().mCallBack.onPaused();
        }

        @Override
        protected void onSeeking() {
            // Polling stops during a seek so no stale positions are reported; it restarts when the
            // next onPlaying arrives.
            getInstance().stopUpdateTime();
        }

        @Override
        protected void onSeeked() {

            // in the current implementation ,do nothing here
        }

        @Override
        protected void onStoped() {
            LogUtils.debug("AudioPlayerHub -- mEngineNotify -- onStoped --  ");
            mStated.setStoped();
            getInstance().stopUpdateTime();
            getInstance().mCallBack.onStoped();
        }

        @Override
        protected void onError(int id, int extra) {
            LogUtils.error("AudioPlayerHub -- mEngineNotify -- onError -- id = " + id);
            getInstance().mCallBack.onError(id, extra);
            mStated.setError();
        }

        @Override
        protected void onComplete() {
            LogUtils.debug("AudioPlayerHub -- mEngineNotify -- onComplete -- ");
            getInstance().stopUpdateTime();
            // Three outcomes: a download failure or an earlier error is turned into an engine
            // error; a download still running means the engine hit the end of the partial file;
            // otherwise the track truly finished and the playlist advances.
            if (!AskMusicFile.isDownloadError() && !mStated.hasError()) {
                if (AskMusicFile.isAsking()) {
                    int lastLastPlayTime = getInstance().mCurMusic.getLastPlayTime();
                    getInstance().mCurMusic.setLastPlayTime(lastLastPlayTime);
                    // Re-sets the partial file and waits in playing plus buffering; the download
                    // listener's onReady then seeks back to the stored position to resume.
                    freezeAndResetSource();
                    mStated.setPlaying();
                    mStated.setBuffering();
                    getInstance().mCallBack.onBuffering(0);
                } else {
                    mStated.setComplete();
                    getInstance().mCallBack.onComplete(getInstance().mCurMusic);
                    // false lets the playlist apply its own end-of-list rule; a null next track is
                    // reported as an error inside next.
                    AudioPlayerHub.next(false);
                }
            } else {
                // Routed through this object's own onError so the app callback and the error state
                // are set together.
                onError(8015, -1);
            }
        }

        @Override
        protected void onRefreshTime(int position, int duration) {
            // Replies that arrive after stopUpdateTime are dropped, because the task's flag is set
            // before it is cancelled.
            if (mTimerTask == null || mTimerTask.isCanceled) {
                return;
            }

            // Clamp, e.g. position 185200 with duration 185000 is reported as 185000.
            if (position > duration) {
                position = duration;
            }

            if (mCurMusic != null) {
                mCurMusic.setLastPlayTime(position);
                mCurMusic.setDuration(duration);
            }

            // While downloading, a position past the buffered part means playback has outrun the
            // download; onComplete then takes its partial-file branch to freeze and wait.
            if (AskMusicFile.isAsking() && !AskMusicFile.isBuffered(position)) {

                // download broken
                onComplete();
            } else {
                mCallBack.onProcess(position, duration);
            }

        }

        @Override
        protected void onBuffering(int percent) {
            // Do not care of the 100%
            if (percent < 100) {
                LogUtils.debug("AudioPlayerHub -- mEngineNotify -- onBuffering -- percent = " + percent);
                mCallBack.onBuffering(percent);
            }
        }

    };

    /**
     * Listener for the remote URL request that getDataSource starts when a track needs a fresh
     * URL.
     */
    private static AskRemoteUrl.AskRemoteUrlListener mQueryRemoteUrlCallBack = new AskRemoteUrl.AskRemoteUrlListener() {

        @Override
        public void onError() {
            LogUtils.debug("AskRemoteUrlListener -- onError -- ");
            getInstance().mEngineNotify.notifyError(8009, -1);

        }

        @Override
        public void onReady(Music m, String remoteUrl) {
            LogUtils.debug("AudioPlayerHub -- AskRemoteUrlListener -- onReady ");
            // Resumes only while still preparing; if the state has moved on, such as after a pause
            // or another load, the reply is ignored.
            if (mStated.isPreparing()) {
                LogUtils.debug("AudioPlayerHub -- AskRemoteUrlListener -- isPreparing ");
                // Runs the whole source lookup again from the start.
                playCurMusic();
            }
        }
    };

    /**
     * Listener for the asynchronous local path request started by getDataSource.
     */
    private static AskLocalPath.AskLocalPathListener mAskLocalPathCallBack = new AskLocalPath.AskLocalPathListener() {

        @Override
        public void onError() {
            LogUtils.debug("AskLocalPathListener -- onError -- ");
            getInstance().mEngineNotify.notifyError(8009, -1);

        }

        @Override
        public void onReady(Music m, String localPath) {
            LogUtils.debug("AudioPlayerHub -- AskLocalPathListener -- onReady ");
            // Same rule as the URL listener: a reply is acted on only while the hub is still
            // preparing.
            if (mStated.isPreparing()) {
                LogUtils.debug("AudioPlayerHub -- AskLocalPathListener -- isPreparing ");
                playCurMusic();
            }
        }
    };

    /**
     * Download listener; the hub may be preparing for a first start, playing but stalled while
     * buffering, or in some other state.
     */
    private static AskMusicFile.AskMusicListener mMusicDownloadCallBack = new AskMusicFile.AskMusicListener() {

        @Override
        public void onReady(int pos) {
            LogUtils.debug("AudioPlayerHub -- AskMusicListener -- onReady -- pos = " + pos);
            // While preparing, enough data has arrived to start the track from its stored
            // position.
            if (mStated.isPreparing()) {
                LogUtils.debug("AudioPlayerHub -- AskMusicListener -- onReady -- isPreparing");
                playCurMusic();
            } else {
                // Playing plus buffering means playback was frozen by a stall, so seeking to the
                // reported position resumes the engine.
                if (mStated.hasPlaying() & (mStated.hasBuffering())) {
                    LogUtils.debug("AudioPlayerHub -- AskMusicListener -- onReady -- seek");
                    seek(pos);
                } else {
                    // In other states, such as paused, the progress no longer matters to the
                    // engine, so only the buffering flag is dropped.
                    mStated.clearBuffering();
                }
            }

        }

        @Override
        public void onError() {
            LogUtils.debug("AudioPlayerHub -- AskMusicListener -- onError ");
            if (!mStated.hasBuffering() && !mStated.isPreparing()) {

                // not waiting for the download, only inform the application
                mStated.clearBuffering();
                getInstance().mCallBack.onError(8008, -1);
            } else {
                // waiting for the download, stop the play with an engine error
                getInstance().mEngineNotify.notifyError(8015, -1);
                mStated.clearBuffering();
                mStated.setError();

            }

        }

        @Override
        public void onBuffering(int percent) {
            // Ignored before any track was started and while preparing, since the prepare path
            // handles that waiting itself.
            if (!(mStated.isOriginal()) && !(mStated.isPreparing())) {
                // On the first stall during playback the engine is frozen on the partial file
                // once; later buffering events skip this because the flag is already set.
                if (mStated.hasPlaying() && !(mStated.hasBuffering())) {
                    AudioPlayerHub.freezeAndResetSource();
                }
                mStated.setBuffering();
                // Buffering progress reaches the app only while playback is meant to be running.
                if (mStated.hasPlaying()) {

                    getInstance().mEngineNotify.notifyBuffering(percent);
                }
                LogUtils.debug("AudioPlayerHub -- AskMusicListener -- onWaiting -- isBuffering");
            }
        }
    };

    /**
     * Forwards the lyric request result for the current track to the app.
     */
    private static AskLyricFile.LyricReadyCallback mLyricReadyCallBack = new AskLyricFile.LyricReadyCallback() {

        @Override
        public void onReady(String address) {
            AudioPlayerHub.getInstance().mCallBack.onLyricReady(address);
        }

        @Override
        public void onError() {
            getInstance().mCallBack.onError(8013, -1);
        }
    };

    /**
     * Private; the only instance is the eagerly created static field.
     */
    private AudioPlayerHub() {

    }

    /**
     * Tears down in reverse of init: stop polling, unbind, cancel pending requests and release the
     * controller, then drop the context so getInstance throws until init runs again. The context
     * check lets release be called before init without effect on the service.
     */
    public static void release() {
        LogUtils.debug("AudioPlayerHub -- release -- ");
        mInstance.stopUpdateTime();
        if (mInstance.mContext != null) {
            unBindSerivce();
            stopService();
        }
        mInstance.mConfig = null;
        mInstance.mContext = null;
        // unbindService does not deliver onServiceDisconnected, so the flag is cleared here by
        // hand.
        mIsInited = false;

    }

    /**
     * A null context is reported through the init-failed callback instead of being thrown. Success
     * arrives later and asynchronously through onServiceConnected.
     */
    public static void init(AudioPlayerConfig config, Context context) {
        LogUtils.debug("AudioPlayerHub -- init --");
        if (context == null) {
            mInstance.mCallBack.onAudioPlayerInitFailed(8014, -1);
        } else {
            PermissionManager.checkPermissions(context, config);
            // Config
            mInstance.mContext = context;
            // Context and config must be stored before bindSerivce, since it goes through
            // getInstance, which throws while the context is null.
            mInstance.mConfig = config;

            // Serivce
            bindSerivce();
        }

    }

    /**
     * Returns whether the playback service is connected. The other getters
     * throw a RuntimeException while the AudioPlayer is not initialized.
     * */

    public static boolean isInited() {
        return mIsInited;
    }

    public static Music getCurMusic() {
        // Read under the lock so callers never see a track halfway through a loadMusic switch.
        synchronized (mLock) {
            return getInstance().mCurMusic;
        }
    }

    /**
     * Resolves the stored name on each call; the lock is reentrant, so loadMusic and loadPlayList
     * can call this while already holding it.
     */
    public static PlayListImpl getCurPlayList() {
        synchronized (mLock) {
            if (getInstance().mCurPlayListName == null) {
                return null;
            }
            return PlayListHub.getPlayList(getInstance().mCurPlayListName);
        }
    }

    public static int getPlayerState() {
        // Read without the lock, straight from the shared state object.
        return mStated.getState();
    }

    public static String getCurPlayListName() {
        synchronized (mLock) {
            return getInstance().mCurPlayListName;
        }

    }

    /**
     * BIND_AUTO_CREATE creates the service if needed; starting it as well keeps it running apart
     * from the binding until stopService is called during release.
     */
    private static void bindSerivce() {
        LogUtils.debug("AudioPlayerHub -- bindSerivce --");
        getInstance().mContext.bindService(new Intent(getInstance().mContext.getApplicationContext(),
                PlayBackService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
        getInstance().mContext.startService(new Intent(getInstance().mContext, PlayBackService.class));

    }

    private static void stopService() {
        LogUtils.debug("AudioPlayerHub -- stopService --");
        // Pending download, URL and lyric requests for the current track are cancelled before the
        // controller is released and the service stopped.
        AskMusicFile.cancelAsk(getInstance().mCurMusic, getInstance().mConfig);
        AskRemoteUrl.clearAsk(getInstance().mCurMusic, getInstance().mConfig);
        AskLyricFile.cancelPrepare(getInstance().mCurMusic, getInstance().mConfig);
        if (getInstance().mServiceController != null) {
            try {
                getInstance().mServiceController.release();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        getInstance().mContext.stopService(new Intent(getInstance().mContext, PlayBackService.class));

    }

    private static void unBindSerivce() {
        LogUtils.debug("AudioPlayerHub -- unBindSerivce --");
        // Needs the same connection object that bindSerivce passed in.
        getInstance().mContext.unbindService(mServiceConnection);

    }

    /**
     * Throws a RuntimeException until init stores a context, and again after release clears it.
     */
    private static AudioPlayerHub getInstance() {
        if (mInstance.mContext == null) {
            throw new RuntimeException("Context is null,AudioPlayer Not initialized !");
        }
        return mInstance;
    }

    /**
     * pos -1 keeps the playlist's current selection; any other value is passed to
     * markSelectedMusic, e.g. pos 3 loads whatever markSelectedMusic(3) returns. The name is
     * stored before the lookup, so an unknown name is left set when the exception is thrown.
     */
    public static void loadPlayList(String name, int pos, boolean isStart) {
        synchronized (mLock) {
            getInstance().mCurPlayListName = name;
            PlayListImpl playList = getCurPlayList();
            if (playList == null) {
                throw new RuntimeException("PlayList is null !");
            }
            Music t = null;
            if (pos != -1) {
                t = playList.markSelectedMusic(pos);
            } else {
                t = playList.getSelectedMusic();
            }
            // false keeps the playlist name, so prev and next keep working.
            loadMusic(t, false, isStart);

        }
    }

    /**
     * Switches tracks in order: cancel the old track's requests, reset the engine, reset the new
     * track's position and temp path, announce the change, start lyrics, clear stored sources for
     * remote tracks, then optionally play.
     */
    public static void loadMusic(Music m, boolean isCleanPlayList, boolean isStart) {
        synchronized (mLock) {
            if (m == null) {
                throw new RuntimeException("Music is null !");
            }
            LogUtils.debug("AudioPlayerHub -- loadMusic --");
            // These cancellations use the previous track, so they must run before mCurMusic is
            // replaced below.
            AskMusicFile.cancelAsk(getInstance().mCurMusic, getInstance().mConfig);
            AskRemoteUrl.clearAsk(getInstance().mCurMusic, getInstance().mConfig);
            AskLyricFile.cancelPrepare(getInstance().mCurMusic, getInstance().mConfig);
            // Leaves the state original, so a following play or seek goes through playCurMusic and
            // resolves a source.
            readyPlayer();

            if (isCleanPlayList) {
                // true detaches from any playlist; prev and next then do nothing.
                getInstance().mCurPlayListName = null;
            }
            // Start the new music from the beginning
            if (m != null) {
                m.setLastPlayTime(0);
                // Clearing the temp path forces a new path request for tracks that get their local
                // path asynchronously.
                m.setLocalTempPath(null);
            }
            getInstance().mCurMusic = m;
            getInstance().mCallBack.onChange(m);
            // Prepare Lyric
            AskLyricFile.prepare(m, getInstance().mConfig, mLyricReadyCallBack);

            // With remote URL requests on, non-local tracks lose both the stored URL and local
            // path, so the lookup does not reuse either stored value and requests a new URL.
            if (getInstance().mConfig.isOpenRequestRemoteUrl() && m != null && !m.isLocalMusic()) {
                m.setRemoteUrl(null);
                m.setLocalPath(null);
            }
            // Start
            if (isStart) {
                // Playback may not begin at once; if the source needs a request, it begins from
                // the matching listener's onReady.
                playCurMusic();
            }
        }
    }

    /**
     * Puts the engine back to ready and sets the same source again, so the engine holds the
     * partial file without playing. State ends as prepared from setDataSource; callers then set
     * playing plus buffering themselves.
     */
    private static void freezeAndResetSource() {
        LogUtils.debug("AudioPlayerHub -- freezeAndResetSource  ");
        getInstance().stopUpdateTime();
        try {
            getInstance().mServiceController.ready();
            setDataSource();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * Resets the engine and marks the state original; before the service connects only the timer
     * is stopped and the state is left unchanged.
     */
    private static void readyPlayer() {
        LogUtils.debug("AudioPlayerHub -- readyPlayer --");
        getInstance().stopUpdateTime();
        if (mIsInited) {
            try {
                getInstance().mServiceController.ready();
                mStated.setOriginal();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Retries the lyric request if the last one failed, marks preparing, and plays only when a
     * source is available immediately. When the lookup started a request instead, the state stays
     * preparing, which is what the listeners check before calling back in.
     */
    public static void playCurMusic() {
        LogUtils.debug("AudioPlayerHub -- playCurMusic --");
        if (AskLyricFile.isError()) {
            AskLyricFile.prepare(getCurMusic(), getInstance().mConfig, mLyricReadyCallBack);
        }
        mStated.setPreparing();
        if (setDataSource()) {
            // play starts the engine by seeking to the stored position; the state is now prepared
            // rather than original, so seek does not loop back here.
            play();
        }
    }

    /**
     * Returns true only when a source string came back and the controller accepted it; false
     * leaves the state preparing, either waiting on a request or after getDataSource reported an
     * error.
     */
    private static boolean setDataSource() {
        boolean result = false;
        // Set here as well because freezeAndResetSource calls this method directly.
        mStated.setPreparing();
        synchronized (mLock) {
            String dataSource = getInstance().getDataSource(getInstance().mCurMusic);
            LogUtils.debug("AudioPlayerHub -- playCurMusic -- dataSource = " + dataSource);
            if (dataSource != null) {
                if (getInstance().mServiceController != null) {
                    if (dataSource != null) {
                        try {
                            getInstance().mServiceController.setDataSource(dataSource);
                            mStated.setPrepared();
                            result = true;
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return result;
        }

    }

    /**
     * Picks a source in order: async temp path, existing local file, fetched remote URL, cached
     * download, direct URL. Returns null whenever a request was started, a download must buffer
     * first, or an error was already reported.
     */
    private String getDataSource(Music m) {
        String res = null;
        if (m == null) {
            mEngineNotify.notifyError(8007, -1);
            return res;
        }
        LogUtils.debug("AudioPlayerHub -- getDataSource -- getLocalPath = " + m.getLocalPath());
        // For async-path tracks the first call starts the request and sets a flag so repeat calls
        // start no duplicate; once a temp path is available the flag is cleared and that path is
        // used.
        if (m.isAsyncGetLocalPath()) {
            String localTempPath = m.getLocalTempPath();
            if (localTempPath == null) {
                if (!m.isGetLocalTempPath()) {
                    m.setGetLocalTempPath(true);
                    AskLocalPath.ask(m, getInstance().mConfig, mAskLocalPathCallBack);
                }
            } else {
                m.setGetLocalTempPath(false);
                LogUtils.debug("AudioPlayerHub -- getDataSource -- local temp path:" + localTempPath);
                res = m.getLocalTempPath();
            }
        } else {
            // An existing local file is used only if local play is enabled and no earlier download
            // has failed.
            if (mConfig.isOpenLocalFilePlay()
                    && FileUtils.isFileExist(m.getLocalPath())
                    && !AskMusicFile.isDownloadError()) {
                res = m.getLocalPath();
            } else {
                LogUtils.debug("AudioPlayerHub -- getDataSource -- getRemoteUrl = " + m.getRemoteUrl());
                // With requests enabled and no URL yet, a URL request starts and null is returned;
                // the URL listener resumes playback.
                if (getInstance().mConfig.isOpenRequestRemoteUrl() && m.getRemoteUrl() == null) {
                    // Need get new Remote Url
                    m.setRemoteUrl(null);
                    AskRemoteUrl.ask(m, getInstance().mConfig, mQueryRemoteUrlCallBack);
                } else {
                    // Requests disabled and no stored URL is an error.
                    if (m.getRemoteUrl() == null) {
                        mEngineNotify.notifyError(8009, -1);
                    } else {
                        // When the local cache is on and FileUtils.checkSDUnavailable returns
                        // true, the track is played from a download instead of straight from the
                        // URL.
                        if (mConfig.isOpenLocalCache() && FileUtils.checkSDUnavailable()) {
                            if (AskMusicFile.isDownloadError()) {
                                // After a failed download it is restarted, and any file already on
                                // disk is played meanwhile; without a file, null is returned.
                                AskMusicFile.reAsk(m, mConfig);
                                if (FileUtils.isFileExist(m.getLocalPath())) {
                                    res = m.getLocalPath();
                                }
                            } else {
                                // A new download starts and null is returned; playback begins from
                                // the download listener's onReady once data arrives.
                                AskMusicFile.ask(m, mConfig, mMusicDownloadCallBack);
                            }
                        } else {
                            // Streaming straight from the URL happens only when remote file play
                            // is enabled.
                            if (mConfig.isOpenRemoteFilePlay()) {
                                res = m.getRemoteUrl();
                            } else {
                                mEngineNotify.notifyError(8009, -1);
                            }

                        }
                    }

                }
            }
        }
        return res;
    }

    public static void play() {
        LogUtils.debug("AudioPlayerHub -- play");
        // Does nothing while no track is loaded.
        if (getCurMusic() != null) {
            seek(getCurMusic().getLastPlayTime());
        }
    }

    public static void pause() {
        LogUtils.debug("AudioPlayerHub -- pause");
        // Three cases: nothing started, preparing or an error resets the engine so the next play
        // resolves a source again; idle states just become paused; active playback calls the
        // controller.
        if (mStated.isOriginal() || mStated.isPreparing() || mStated.hasError()) {
            readyPlayer();
            getInstance().mCallBack.onPaused();
        } else if (mStated.hasComplete() || mStated.hasStoped() || mStated.hasBuffering() || mStated.hasPaused()) {
            mStated.setPaused();
            getInstance().mCallBack.onPaused();
        } else {
            // With no controller, nothing changes and no callback is sent.
            if (getInstance().mServiceController != null) {
                try {
                    getInstance().mServiceController.pause();
                    mStated.setPaused();
                    getInstance().mCallBack.onPaused();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public static void prev() {
        LogUtils.debug("AudioPlayerHub -- prev");
        // Only works with a playlist; a null from getPrevMusic makes loadMusic throw.
        PlayListImpl pl = getCurPlayList();
        if (pl != null) {
            loadMusic(pl.getPrevMusic(true), false, true);
        }
    }

    /**
     * isForce goes to the playlist; onComplete passes false. A null next track is reported through
     * the engine-notify error path instead of loading.
     */
    public static void next(boolean isForce) {
        LogUtils.debug("AudioPlayerHub -- next");
        PlayListImpl pl = getCurPlayList();
        if (pl != null) {
            Music m = pl.getNextMusic(isForce);
            if (m == null) {
                getInstance().mEngineNotify.notifyError(8012, -1);
            } else {
                loadMusic(m, false, true);
            }

        }
    }

    public static void stop() {
        LogUtils.debug("AudioPlayerHub -- stop");
        // Position is reset first so a later play starts from the beginning.
        if (getCurMusic() != null) {
            getCurMusic().setLastPlayTime(0);
        }
        // Only active playback reaches the controller; every listed state is just marked stopped
        // and reported.
        if (mStated.isOriginal() || mStated.isPreparing() || mStated.hasError() || mStated.hasComplete()
                || mStated.hasStoped() || mStated.hasBuffering() || mStated.hasPaused()) {
            mStated.setStoped();
            getInstance().mCallBack.onStoped();
        } else {
            if (getInstance().mServiceController != null) {
                try {
                    getInstance().mServiceController.stop();
                    mStated.setStoped();
                    getInstance().mCallBack.onStoped();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Clamps the target to the track's duration and raises values below -1 to 0, e.g. with
     * duration 200000, pos 250000 becomes 200000 and pos -5 becomes 0. The clamped value is stored
     * as the last play time before any branch runs.
     */
    public static void seek(int pos) {
        LogUtils.debug("AudioPlayerHub -- seek -- pos " + pos);
        Music c = getCurMusic();
        if (c != null) {
            getInstance().stopUpdateTime();

            if (pos > c.getDuration()) {
                pos = c.getDuration();
            }
            if (pos < -1) {
                pos = 0;
            }
            getInstance().mCurMusic.setLastPlayTime(pos);
            // From the original state the stored position is used later: playCurMusic calls play,
            // which seeks there.
            if (mStated.isOriginal()) {
                LogUtils.debug("AudioPlayerHub -- seek -- isOriginal");
                playCurMusic();
            } else {
                // A failed URL request restarts the whole source lookup.
                if (AskRemoteUrl.isError()) {
                    // Need get new Remote Url
                    playCurMusic();
                } else {
                    // Download still running
                    if (AskMusicFile.isAsking() && !AskMusicFile.isDownloadError()) {
                        LogUtils.debug("AudioPlayerHub -- seek -- isAsking ");
                        // Target beyond the downloaded part: freeze on the partial file and wait
                        // in playing plus buffering; the download listener seeks again once data
                        // arrives.
                        if (!AskMusicFile.isBuffered(pos)) {
                            LogUtils.debug("AudioPlayerHub -- seek -- not Buffered  ");
                            freezeAndResetSource();
                            mStated.setPlaying();
                            mStated.setBuffering();
                            return;
                        } else {
                            LogUtils.debug("AudioPlayerHub -- seek -- isBuffered ");
                            mStated.clearBuffering();
                        }

                    }
                    // Download interrupted
                    if (AskMusicFile.isDownloadError()) {
                        LogUtils.debug("AudioPlayerHub -- seek -- download error ");
                        // After a failure with an unbuffered target, buffering 0 is reported and
                        // the source lookup runs again, which restarts the download through
                        // getDataSource.
                        if (!AskMusicFile.isBuffered(pos)) {
                            LogUtils.debug("AudioPlayerHub -- seek -- download error -- not Buffered");
                            mStated.setPlaying();
                            mStated.setBuffering();
                            getInstance().mCallBack.onBuffering(0);
                            playCurMusic();
                            return;
                        } else {
                            LogUtils.debug("AudioPlayerHub -- seek -- download error -- isBuffered");
                            mStated.clearBuffering();
                            // Buffered target: play from the partial file while the download is
                            // restarted.
                            AskMusicFile.reAsk(getCurMusic(), getInstance().mConfig);

                        }
                    }

                    // Without a controller nothing is sent, but the stored position set above is
                    // used at the next start.
                    if (getInstance().mServiceController != null) {
                        try {
                            getInstance().mServiceController.seek(pos);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }

                }

            }
        }

    }

    public static void setVolume(int value) {
        // Sets the system-wide music stream volume and shows the system volume UI; value is a
        // stream volume index.
        AudioManager audioManager = (AudioManager) getInstance().mContext.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, AudioManager.FLAG_SHOW_UI);

    }

    public static int getVolume() {
        AudioManager audioManager = (AudioManager) getInstance().mContext.getSystemService(Context.AUDIO_SERVICE);
        // Reads the music stream index, not a percentage.
        int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        return current;

    }

    // private
    private void startUpdateTime() {
        // Any earlier timer is stopped first so only one polls at a time; delay 0 asks for a
        // position immediately.
        stopUpdateTime();
        mTimer = new Timer();
        mTimerTask = new MyTimerTask();
        mTimer.schedule(mTimerTask, 0, UPDATE_PLAY_TIME_OFFSET);

    }

    private void stopUpdateTime() {
        if (mTimerTask != null) {
            // The flag is set before cancel so a run already underway, or a late onRefreshTime
            // reply, is ignored.
            mTimerTask.isCanceled = true;
            mTimerTask.cancel();
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Public entry so outside code can stop position polling.
     */
    public static void stopUpdateTimePublic() {
        getInstance().stopUpdateTime();
    }

    private void updateTime() {
        // Only requests a refresh; the position arrives asynchronously through onRefreshTime.
        if (getInstance().mServiceController != null) {
            try {
                getInstance().mServiceController.refreshTime();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Runs on the Timer's thread; the flag is read both here and in onRefreshTime.
     */
    private class MyTimerTask extends TimerTask {
        private boolean isCanceled;

        @Override
        public void run() {
            if (!isCanceled) {
                updateTime();
            }

        }
    }

    public static void delCurPlaylist() {
        synchronized (mLock) {
            // stop runs while the track is still set, so its position is reset and onStoped fires
            // before the track and playlist are cleared and the engine returns to original.
            stop();
            getInstance().mCurMusic = null;
            getInstance().mCurPlayListName = null;
            readyPlayer();
        }
    }
}
