/*
 * Singleton that turns playback requests into typed PlayerTaskThread jobs run on a shared thread
 * pool, and relays engine callbacks to a UI Handler as numbered messages. A caller sets the UI
 * handler first. Each loaded playlist then calls setPlayerStateLister, which attaches the listener
 * below to the engine so its events reach that handler. The playback mode is cycled on the engine
 * and saved in SharedPreferences under one key. The current and online detail music are held here
 * for PlayerTaskThread to read.
 */
package com.huawei.softclient.common.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.softclient.common.model.Music;

import java.util.ArrayList;

public class PlayerLogic {
    private static final String LOG_TAG = "PlayerLogic";

    /**
     * Created lazily under the synchronized getInstance. Constructing it also builds mStateHandler
     * with the no-argument Handler constructor, which binds to the calling thread's Looper. The
     * first getInstance call must therefore come from a thread that has a Looper, or construction
     * throws.
     */
    private static PlayerLogic instance = null;

    /**
     * Only read and written through isUpdate and setUpdate; nothing here acts on it.
     */
    private boolean misUpdate = false;

    private Music mCurrentMusic;

    /**
     * Fallback track for playOrPause: when the engine has no playlist,
     * PlayerTaskThread.playorPause plays this music as an online track.
     */
    private Music mOnlineDetailMe;

    private Context mContext;

    private long mSeconds;

    private int mProgress = 0;

    // 状态消息目前不做处理
    private Handler mStateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    /**
     * Receives every forwarded engine event. The codes are 1 start, 2 track changed with the Music
     * in obj, and 3 progress with a Long of milliseconds in obj. The rest are 4 stop, 5 pause, 6
     * stream error, 7 info cleared, and 8 download percent in arg1. Each event is dropped while
     * this is null.
     */
    private Handler mUIHandler;

    private View mLoadProgressBar;

    private ProgressBar mProgressBar;

    private TextView mNameTV;

    private ImageView mPlayBtn;

    /**
     * SharedPreferences file that holds the mode under the key "playmode", opened in private mode
     * 0.
     */
    private static final String PLAYMODE_NAME = "player.mode";

    // 播放进度
    private static final int mProgressMax = 1000;

    /**
     * Int forms of the enum values, which savePlayMode stores; the switch in setPlayMode matches
     * the enum constants themselves.
     */
    private static final int NORMAL = PlayList.PlaylistPlaybackMode.NORMAL.getValue();

    private static final int REPEAT = PlayList.PlaylistPlaybackMode.REPEAT.getValue();

    private static final int SHUFFLE = PlayList.PlaylistPlaybackMode.SHUFFLE.getValue();

    /**
     * 播放音乐状态的回调
     */

    private PlayerStateChangeListener mPlayerEngineListener = new PlayerStateChangeListener() {

        // Buffering progress is not forwarded, so the UI gets no message for it.
        @Override
        public void onTrackBuffering(int percent) {

        }

        @Override
        public void onTrackChanged(Music playlistEntry) {
            // 播放列表进行正常的切换
            if (mUIHandler != null) {
                // Message.obtain reuses a pooled message; the new Music travels in obj under code
                // 2.
                Message msg = Message.obtain();
                msg.what = 2;
                msg.obj = playlistEntry;
                mUIHandler.sendMessage(msg);
            }
        }

        @Override
        public void onTrackDownloading(int percent) {
            if (mUIHandler != null) {
                Message message = Message.obtain();
                message.arg1 = percent;
                message.what = 8;
                mUIHandler.sendMessage(message);
            }
        }

        @Override
        public void onTrackInfoRefreshClear() {
            if (mUIHandler != null) {
                mUIHandler.sendEmptyMessage(7);
            }
        }

        @Override
        public void onTrackPause() {
            if (mUIHandler != null) {
                mUIHandler.sendEmptyMessage(5);
            }
        }

        @Override
        public void onTrackProgress(long milliseconds) {
            if (mUIHandler != null) {
                Message msg = Message.obtain();
                msg.what = 3;
                // The long is autoboxed, so the receiver must cast obj to Long.
                msg.obj = milliseconds;
                mUIHandler.sendMessage(msg);
            }
        }

        @Override
        public boolean onTrackStart() {
            if (mUIHandler != null) {
                mUIHandler.sendEmptyMessage(1);
            }
            // Returns true whether or not a UI handler is set.
            return true;
        }

        @Override
        public void onTrackStop() {
            if (mUIHandler != null) {
                mUIHandler.sendEmptyMessage(4);
            }
        }

        @Override
        public void onTrackStreamError(boolean isNext) {
            // The isNext flag is not passed on; the UI only sees code 6.
            if (mUIHandler != null) {
                mUIHandler.sendEmptyMessage(6);
            }
        }

    };

    public static synchronized PlayerLogic getInstance() {
        if (instance == null) {
            instance = new PlayerLogic();
        }
        return instance;
    }

    private PlayerLogic() {

    }

    /**
     * 计算进度
     */
    public int calculateProgress(long position, long duration) {
        // A zero duration yields 0 instead of dividing by zero.
        if (duration == 0) {
            return 0;
        }
        // Scales to 0..1000 in long arithmetic before narrowing. For example, position 30000 with
        // duration 120000 gives 30000*1000/120000 = 250.
        return (int) ((position * mProgressMax) / duration);
    }

    public Music getmCurrentMusic() {
        return mCurrentMusic;
    }

    public Handler getmStateHandler() {
        return mStateHandler;
    }

    public Music getOnlineDetailMe() {
        return mOnlineDetailMe;
    }

    public PlayerEngine getPlayerEngine() {
        // Looked up on every call rather than cached, so it can be null whenever AppMusicPlay has
        // no engine.
        return AppMusicPlay.getInstance(null).getApplicationPlayerEngine();
    }

    private SharedPreferences mSharedPreferences;

    /**
     *  读取播放模式
     */
    public int getPlayMode() {
        // Reopens the preferences on each call and returns -1 when no mode has been saved yet.
        mSharedPreferences = com.huawei.softclient.common.global.Context.getInstance().getApplication()
                .getSharedPreferences(PLAYMODE_NAME, 0);
        int mode = mSharedPreferences.getInt("playmode", -1);
        return mode;
    }

    public Handler getStateHandler() {
        return mStateHandler;
    }

    public Handler getUIHandler() {
        return mUIHandler;
    }

    public boolean isUpdate() {
        return misUpdate;
    }

    /**
     * 下一首
     */
    public void next() {
        // Only queues a type 4 task; the engine's next() runs later on a pool thread, so this
        // returns before the track changes.
        PlayerTaskThread playerTask = new PlayerTaskThread();
        playerTask.setType(4);
        playerTask.startPlayerTask();
    }

    /**
     * 播放本地列表
     *
     * @param Playlist 列表
     * @param num      位置
     */
    public void play(ArrayList<Music> Playlist, int num) {
        // Type 0 task: the list and index are carried to playLocalMusicByList.
        PlayerTaskThread playerTask = new PlayerTaskThread(Playlist, num);
        playerTask.setType(0);
        playerTask.startPlayerTask();
    }

    /**
     * 播放音乐（在线）
     */
    public void play(Music me) {
        // Type 1 task: routed to playOnlineMusic, which rejects a null or blank path.
        PlayerTaskThread playerTask = new PlayerTaskThread(me);
        playerTask.setType(1);
        playerTask.startPlayerTask();
    }

    /**
     * 播放或暂停
     */
    public void playOrPause() {
        // Type 2 task: toggles play and pause, or falls back to the online detail music when the
        // engine has no playlist.
        PlayerTaskThread playerTask = new PlayerTaskThread();
        playerTask.setType(2);
        playerTask.startPlayerTask();
    }

    /**
     * 上一首
     */
    public void previous() {
        // Type 3 task, mirroring next() but calling the engine's prev().
        PlayerTaskThread playerTask = new PlayerTaskThread();
        playerTask.setType(3);
        playerTask.startPlayerTask();
    }

    /**
     * 复位
     */
    public void resetPlayer() {

    }

    // 播放模式
    public void savePlayMode(int playMode) {
        mSharedPreferences = com.huawei.softclient.common.global.Context.getInstance().getApplication()
                .getSharedPreferences(PLAYMODE_NAME, 0);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt("playmode", playMode);
        // commit writes to disk synchronously on the calling thread; its boolean result is
        // ignored.
        editor.commit();
    }

    public void setmCurrentMusic(Music mCurrentMusic) {
        this.mCurrentMusic = mCurrentMusic;
    }

    public void setOnlineDetailMe(Music onlineDetailMe) {
        this.mOnlineDetailMe = onlineDetailMe;
    }

    /**
     * 注册回调
     */
    public void setPlayerStateLister() {
        // Called at the start of each playlist load, so the engine's listener is set again every
        // time.
        if (getPlayerEngine() != null) {
            getPlayerEngine().setPlayStateChangeListener(mPlayerEngineListener);
        }
    }

    //设置播放模式
    public void setPlayMode(ImageView btnLoopMode, int[] playModeSelector) {

        // Cycles the mode NORMAL to SHUFFLE to REPEAT and back to NORMAL, saving each new value.
        // When the engine reports no mode, code 1000005 goes to mStateHandler, which does nothing
        // with it. Nothing happens without an engine.
        if (getInstance().getPlayerEngine() != null) {
            if (getInstance().getPlayerEngine().getPlaybackMode() != null) {
                switch(getInstance().getPlayerEngine().getPlaybackMode()) {
                case NORMAL:
                    getInstance().getPlayerEngine().setPlaybackMode(PlayList.PlaylistPlaybackMode.SHUFFLE);
                    savePlayMode(SHUFFLE);
                    break;
                case REPEAT:
                    getInstance().getPlayerEngine().setPlaybackMode(PlayList.PlaylistPlaybackMode.NORMAL);
                    savePlayMode(NORMAL);
                    break;
                case SHUFFLE:
                    getInstance().getPlayerEngine().setPlaybackMode(PlayList.PlaylistPlaybackMode.REPEAT);
                    savePlayMode(REPEAT);
                default:
                    break;
                }

            } else {
                mStateHandler.sendEmptyMessage(1000005);
            }
        }
    }

    /**
     * Despite the parameter name, this sets the UI handler that receives the listener's codes.
     */
    public void setUIHandler(Handler stateHandler) {
        this.mUIHandler = stateHandler;
    }

    public void setUpdate(boolean isUpdate) {
        this.misUpdate = isUpdate;
    }

    /**
     * 播放音频
     *
     * @param me       音乐对象
     * @param forward  前进还是后退
     * @param startSec 开始的时间
     * @param endSec   结束的时间
     */
    public void play(Music me, boolean forward, int startSec, int endSec) {
        // Type 5 task; the direction flag and start second later go to setPlayRange.
        PlayerTaskThread playerTask = new PlayerTaskThread(me, forward, startSec, endSec);
        playerTask.setType(5);

        playerTask.startPlayerTask();
    }

    /**
     * 解除注册
     */
    public void unregisterListener() {
        // Stops early when AppMusicPlay.getInstance(null) returns null; otherwise passes null as
        // the listener through AppMusicPlay rather than through the engine.
        if (AppMusicPlay.getInstance(null) == null) {
            return;
        }

        AppMusicPlay.getInstance(null).setPlayStateChangeListener(null);
    }
}
