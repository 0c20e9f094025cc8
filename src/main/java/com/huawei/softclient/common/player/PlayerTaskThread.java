/*
 * Runnable that carries one playback request, chosen by mType, and executes it on a shared fixed
 * thread pool against the engine from AppMusicPlay. Each constructor stores the request's data and
 * makes sure the pool exists. setType then picks the branch, and startPlayerTask queues the
 * object. Most loading branches report through PlayerLogic's state handler with numeric codes
 * before calling loadPlaylist. loadPlaylist re-registers the engine listener, then either opens
 * the list fresh or toggles the track that is already playing.
 */
package com.huawei.softclient.common.player;

import android.os.Handler;
import android.util.Log;

import com.huawei.softclient.common.model.Music;
import com.huawei.softclient.common.util.log.LogX;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PlayerTaskThread implements Runnable {

    private static final String LOG_TAG = "---PlayerTaskThread---";

    /**
     * Separate from the per-request objects PlayerLogic builds; this one has type 0 and no request
     * data.
     */
    private static PlayerTaskThread instance;

    /**
     * Pool size; up to three queued tasks can run at the same time, so two quick requests may
     * reach the engine in either order.
     */
    private static final int MAX_PLAY_COUNT = 3;

    /**
     * Selects the branch in run(): 0 local list, 1 online track, 2 play/pause, 3 previous, 4 next,
     * 5 range playback.
     */
    private int mType = 0;

    private ArrayList<Music> mMusicList;

    private int mPostion;

    private Music mMusic;

    private boolean mIsforward;

    private int mStartSecond;

    // 启动多线程池
    private static ExecutorService sThreadPool = null;

    /**
     * Compared with the int read by PlayerLogic.getPlayMode. Any other value, including -1 for
     * nothing saved, falls to NORMAL.
     */
    private static final int NORMAL = 1;

    private static final int REPEAT = 2;

    private static final int SHUFFLE = 3;

    public static synchronized PlayerTaskThread getInstance() {
        if (instance == null) {
            instance = new PlayerTaskThread();
        }
        return instance;
    }

    public PlayerTaskThread() {
        initPool();
    }

    public PlayerTaskThread(Music me) {
        this.mMusic = me;
        initPool();
    }

    public PlayerTaskThread(Music me, boolean forward, int startSec, int endSec) {
        this.mMusic = me;
        this.mIsforward = forward;
        this.mStartSecond = startSec;
        initPool();
    }

    public PlayerTaskThread(ArrayList<Music> list, int postion) {
        this.mMusicList = list;
        mPostion = postion;
        initPool();
    }

    public int getType() {
        return mType;
    }

    /**
     * 下一首
     */
    public void next() {
        if (getPlayerEngine() != null) {
            getPlayerEngine().next();
            // Checked after next() has run; a missing playlist is reported as code 1000000.
            if (getPlayerEngine().getPlaylist() == null) {
                PlayerLogic.getInstance().getStateHandler().sendEmptyMessage(1000000);
            }
        }
    }

    /**
     * 播放本地列表中的第num个音乐
     */
    public void playLocalMusicByList(ArrayList<Music> list, int num) {
        Handler stateHandler = PlayerLogic.getInstance().getStateHandler();
        // A null or empty list sends 1000005 and loads nothing. Otherwise 1000006 is sent, and the
        // list is wrapped as music type 0 with no range (-1).
        if (list != null && list.size() > 0) {
            PlayList playlist = new PlayList();
            playlist.setPlaylist(list);
            stateHandler.sendEmptyMessage(1000006);
            playlist.setMusicType(0);
            loadPlaylist(playlist, num, false, -1);
        } else {
            stateHandler.sendEmptyMessage(1000005);
        }
    }

    /**
     * 播放在线音乐
     */
    public void playOnlineMusic(Music me) {

        Handler stateHandler = PlayerLogic.getInstance().getStateHandler();

        // A null track or a null or whitespace-only path sends 1000007. A valid track becomes
        // PlayerLogic's current music before the one-item type 1 list is loaded.
        if (me == null || me.getPath() == null || "".equals(me.getPath().trim())) {
            stateHandler.sendEmptyMessage(1000007);
        } else {
            ArrayList<Music> list = new ArrayList<Music>();
            list.add(me);
            PlayerLogic.getInstance().setmCurrentMusic(me);
            stateHandler.sendEmptyMessage(1000006);

            PlayList playlist = new PlayList();
            playlist.setPlaylist(list);
            playlist.setMusicType(1);
            loadPlaylist(playlist, 0, false, -1);
        }
    }

    /**
     * 播放或暂停
     */
    public void playorPause() {

        if (getPlayerEngine() != null) {
            // Without a playlist there is nothing to toggle, so the online detail music is loaded.
            // When that is also null, code 1000005 is sent.
            if (getPlayerEngine().getPlaylist() == null) {
                Music onlineMe = PlayerLogic.getInstance().getOnlineDetailMe();
                Handler stateHandler = PlayerLogic.getInstance().getStateHandler();
                if (onlineMe != null) {
                    playOnlineMusic(onlineMe);
                } else {
                    stateHandler.sendEmptyMessage(1000005);
                }
            } else {
                if (getPlayerEngine().isPlaying()) {
                    getPlayerEngine().pause();
                } else {
                    getPlayerEngine().play();
                }
            }
        }
    }

    /**
     * 播放音乐
     */
    public void playRangeRing(Music me, boolean forward, int startSecond) {

        Handler stateHandler = PlayerLogic.getInstance().getStateHandler();

        // Unlike playOnlineMusic, the path is not trimmed, so a path of spaces passes. The current
        // music in PlayerLogic is also left unchanged.
        if (me == null || me.getPath() == null || "".equals(me.getPath())) {
            stateHandler.sendEmptyMessage(1000007);
        } else {
            stateHandler.sendEmptyMessage(1000006);
            ArrayList<Music> list = new ArrayList<Music>();
            list.add(me);

            PlayList playlist = new PlayList();
            playlist.setPlaylist(list);
            playlist.setMusicType(1);
            loadPlaylist(playlist, 0, forward, startSecond);
        }
    }

    /**
     * 上一首
     */
    public void previous() {
        if (getPlayerEngine() != null) {
            getPlayerEngine().prev();
            if (getPlayerEngine().getPlaylist() == null) {
                // Same check as next(), reported as code 1000001.
                PlayerLogic.getInstance().getStateHandler().sendEmptyMessage(1000001);
            }
        }

    }

    @Override
    public void run() {
        // A type outside 0..5 makes the task do nothing.
        switch (mType) {
            case 0:
                playLocalMusicByList(mMusicList, mPostion);
                break;
            case 1:
                playOnlineMusic(mMusic);
                break;
            case 2:
                playorPause();
                break;
            case 3:
                previous();
                break;
            case 4:
                next();
                break;
            case 5:
                playRangeRing(mMusic, mIsforward, mStartSecond);
                break;
        }
    }

    public void setType(int type) {
        this.mType = type;
    }

    public void startPlayerTask() {
        // The constructors have already created the pool, so this queues the task and returns
        // without waiting for it.
        if (sThreadPool != null) {
            sThreadPool.execute(this);
        }
    }

    /**
     * 获取PlayerEngine
     */
    private PlayerEngine getPlayerEngine() {
        return AppMusicPlay.getInstance(null).getApplicationPlayerEngine();
    }

    /**
     * Every constructor calls this, so the static pool exists before any startPlayerTask. It is
     * created once and never shut down here.
     */
    private void initPool() {
        if (sThreadPool == null) {
            sThreadPool = Executors.newFixedThreadPool(MAX_PLAY_COUNT);
        }
    }

    private void loadPlaylist(PlayList playlist, int num, boolean forward, int startSecond) {
        Log.i(LOG_TAG, "PlayerActivity.loadPlaylist");
        if (playlist == null) {
            return;
        }

        // Attaching the listener before opening lets the open's own callbacks reach PlayerLogic's
        // UI handler.
        PlayerLogic.getInstance().setPlayerStateLister();

        // && binds tighter than ||, so this is true when the engine has no playlist, has no
        // current music, or holds a single-item local (type 0) list. In that case the new list is
        // opened without autostart, entry num is selected and played.
        if (getPlayerEngine().getPlaylist() == null || getPlayerEngine().getCurrentMusic() == null || (getPlayerEngine().getPlaylist() != null)
                && (getPlayerEngine().getPlaylist().getMusicType() == 0) && (getPlayerEngine().getPlaylist().size() == 1)) {
            getPlayerEngine().openPlaylist(playlist, false);
            // 修改列表播放情况
            getPlayerEngine().getPlaylist().select(num);
            // Must precede play() so the range applies to the track about to start.
            getPlayerEngine().setPlayRange(forward, startSecond);
            getPlayerEngine().play();
        } else {

            getPlayerEngine().openPlaylist(playlist, true);
            // num must be a valid index here; it is not range-checked.
            Music selectedMusic = (Music) playlist.getPlaylist().get(num);
            // Read after openPlaylist(playlist, true), so it is whatever the engine reports once
            // the new list is open.
            Music playingMusic = getPlayerEngine().getCurrentMusic();

            // 同一首歌按路径比较
            if (
                    (1 == selectedMusic.getMusicType()) && (selectedMusic.getPath() != null) && (selectedMusic.getPath()
                            .equals(playingMusic.getPath()))) {
                // 是否播放
                if (!getPlayerEngine().isPlaying()) {
                    // 开始播放
                    getPlayerEngine().setPlayRange(forward, startSecond);
                    // A track with music type 1 counts as the same track when its path matches.
                    // Selecting it again while it plays pauses it, and selecting it while paused
                    // resumes it with the given range.
                    getPlayerEngine().play();
                } else if (getPlayerEngine().isPlaying()) {
                    getPlayerEngine().pause();
                }
            } else if (
                    (2 == selectedMusic.getMusicType())
                            && (selectedMusic.getcCode() != null) && (selectedMusic.getcCode().equals(playingMusic.getcCode()))) {
                // A type 2 track counts as the same one by equal cCode, with the same play/pause
                // toggle as the path case above.
                if (!getPlayerEngine().isPlaying()) {
                    getPlayerEngine().setPlayRange(forward, startSecond);
                    getPlayerEngine().play();
                } else if (getPlayerEngine().isPlaying()) {
                    getPlayerEngine().pause();
                }

            } else {
                // A different track: select entry num and start it from the requested range.
                getPlayerEngine().getPlaylist().select(num);
                getPlayerEngine().setPlayRange(forward, startSecond);
                getPlayerEngine().play();
            }

        }

    }

    // 设置播放模式
    private void setPlayMode() {
        // Reads the saved int and applies it to the engine. For example, 3 selects SHUFFLE, while
        // -1 (nothing saved) selects NORMAL.
        int playMode = PlayerLogic.getInstance().getPlayMode();

        LogX.getInstance().d(LOG_TAG, "---player mode---" + playMode);

        switch (playMode) {
            case NORMAL:
                getPlayerEngine().setPlaybackMode(PlayList.PlaylistPlaybackMode.NORMAL);
                break;
            case REPEAT:
                getPlayerEngine().setPlaybackMode(PlayList.PlaylistPlaybackMode.REPEAT);
                break;
            case SHUFFLE:
                getPlayerEngine().setPlaybackMode(PlayList.PlaylistPlaybackMode.SHUFFLE);
                break;
            default:
                getPlayerEngine().setPlaybackMode(PlayList.PlaylistPlaybackMode.NORMAL);
                break;
        }

    }

}
