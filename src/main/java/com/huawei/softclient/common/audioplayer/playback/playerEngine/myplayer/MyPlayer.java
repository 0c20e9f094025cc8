/*
 * Wraps an Android MediaPlayer in a small state machine that holds back commands issued while the
 * player is preparing or seeking, then replays them when the player is ready. The usual order is
 * ready() to build a player and attach listeners, then setDataSource to load a path, then start or
 * seek, which trigger prepareAsync through prepare. The phase is tracked in the object returned by
 * MyPlayerState.getPlayerState(). The inner callback stores one pending action for onPrepared and
 * one for onSeekComplete. Results go to the MyPlayListener, and failures are reported as numeric
 * codes.
 */
package com.huawei.softclient.common.audioplayer.playback.playerEngine.myplayer;

import android.media.MediaPlayer;

import com.huawei.softclient.common.audioplayer.playback.playerEngine.player.listeners.BufferingListener;
import com.huawei.softclient.common.audioplayer.playback.playerEngine.player.listeners.CompletionListener;
import com.huawei.softclient.common.audioplayer.playback.playerEngine.player.listeners.ErrorListener;
import com.huawei.softclient.common.audioplayer.playback.playerEngine.player.listeners.InfoListener;
import com.huawei.softclient.common.audioplayer.playback.playerEngine.player.listeners.PreparedListener;
import com.huawei.softclient.common.audioplayer.playback.playerEngine.player.listeners.SeekCompleteListener;
import com.huawei.softclient.common.audioplayer.playback.playerEngine.player.listeners.callback.ListenerCallBack;
import com.huawei.softclient.common.audioplayer.utils.LogUtils;
import com.huawei.softclient.common.util.log.LogX;

import java.io.IOException;

public class MyPlayer {

    private static final String TAG = "MyPlayer";

    private MediaPlayer mPlayer;

    private MyPlayListener mPlayCallback;

    private MyListenerCallBack mListenerCallBack = new MyListenerCallBack();

    private MyPlayerState mState = MyPlayerState.getPlayerState();

    /**
     * -1 means no volume has been set; start() reapplies any other stored value to the player.
     */
    private float mVolume = -1;

    public MyPlayer(MyPlayListener playCallback) {
        mPlayCallback = playCallback;
    }

    /**
     * After release the player reference is null, so ready() is needed before the player is used
     * again.
     */
    public void exit() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Returns 0 until preparation finishes, so callers polling during prepareAsync never query an
     * unprepared player.
     */
    public int getCurrentPosition() {
        return !mState.hasPrepared() ? 0 : mPlayer.getCurrentPosition();
    }

    public int getDuration() {
        return !mState.hasPrepared() ? 0 : mPlayer.getDuration();
    }

    public void pause() {
        LogUtils.debug("MyPlayer -- pause ");
        // While preparing, the pause is stored as PREPARED_PAUSE (1) and onPrepared runs it.
        if (mState.isPreparing()) {
            mListenerCallBack.setPreparedAction(1); // pause
        } else if (mState.isSeeking()) {
            mListenerCallBack.setSeekedAction(1);
        } else {
            if (mState.isPaused() || mState.isStoped() || (!mState.hasPrepared())) {
                return;
            }
            if (mState.isStarted()) {
                try {
                    mState.setPaused();
                    mPlayer.pause();
                    mPlayCallback.onPause();
                } catch (Exception e) {
                    e.printStackTrace();
                    mPlayCallback.onError(8004, -1);
                }
            }
        }

    }

    public void ready() {
        LogUtils.debug("MyPlayer -- ready ");
        if (mPlayer != null) {
            LogX.getInstance().d(TAG, "release start:"+System.currentTimeMillis());
            mPlayer.release();
            LogX.getInstance().d(TAG, "release end:"+System.currentTimeMillis());
        }
        // A new player is created on every call and its listeners are attached before the state
        // returns to idle.
        mPlayer = new MediaPlayer();
        initListeners(mPlayer);
        mState.setIdel();
    }

    public void seek(int pos) {
        LogUtils.debug("MyPlayer -- seek " + pos);
        // When the player is not prepared, prepare runs with PREPARED_SEEK (0) and the position is
        // kept only if prepare succeeded. For example, seek(5000) stores 5000; onPrepared then
        // calls seek(5000), and onSeekComplete's default branch starts playback.
        if (!mState.hasPrepared()) {
            if (prepare(0)) { // seek
                mListenerCallBack.setNextSeekPos(pos);
            }
        } else {
            // The position is clamped to the duration range. With a duration of 180000, 200000
            // becomes 180000 and -10 becomes 0.
            if (pos < 0) {
                pos = 0;
            }
            try {
                if (pos > getDuration()) {
                    pos = getDuration();
                }
                mPlayer.seekTo(pos);
                // The seeking state makes later start or pause calls queue a seeked action instead
                // of acting at once.
                mState.setSeeking();
                mPlayCallback.onSeeking(pos);
            } catch (Exception e) {
                e.printStackTrace();
                mPlayCallback.onError(8006, pos);
            }
        }

    }

    public void setDataSource(String path) {
        LogUtils.debug("MyPlayer -- setDataSource  path = " + path);
        // MediaPlayer accepts a data source only in the idle state, so the player is reset first.
        // An IOException reports 8010 and any other failure reports 8001.
        reset();
        try {
            mPlayer.setDataSource(path);
            mState.setInitianlized();
        } catch (IOException io) {
            io.printStackTrace();
            mPlayCallback.onError(8010, -1);
        } catch (Exception e) {
            e.printStackTrace();
            mPlayCallback.onError(8001, -1);
        }
    }

    public void setVolume(float volume) {
        // The volume is kept even when no player exists yet, so start() can apply it later.
        mVolume = volume;
        if (mPlayer != null) {
            mPlayer.setVolume(mVolume, mVolume);
        }
    }

    public void start() {
        LogUtils.debug("MyPlayer -- start ");
        if (mState.isStarted()) {
            return;
        }
        if (!mState.hasPrepared()) {
            // If a seek is already pending from preparation, start is queued to run after that
            // seek. Setting PREPARED_START here would overwrite PREPARED_SEEK and the stored
            // position would never be used.
            if (mState.isPreparing() && (mListenerCallBack.preparedAction == MyListenerCallBack.PREPARED_SEEK)
                    && (mListenerCallBack.nextSeekPos != -1)) {
                mListenerCallBack.setSeekedAction(2); // start after the pending seek
            } else {
                // Requests preparation with PREPARED_START (3). If preparation is already running,
                // prepare only swaps the pending action.
                prepare(3);
            }
        } else if (mState.isSeeking()) {
            mListenerCallBack.setSeekedAction(2);
        } else {
            try {
                mPlayer.start();
                // The stored volume is reapplied because it may have been set before this player
                // was created.
                if (mVolume != -1) {
                    mPlayer.setVolume(mVolume, mVolume);
                }
                mState.setStarted();
                mPlayCallback.onStarted(getDuration());
            } catch (Exception e) {
                e.printStackTrace();
                mPlayCallback.onError(8003, -1);
            }
        }
    }

    public void stop() {
        LogUtils.debug("MyPlayer -- stop ");
        // The stop is deferred as PREPARED_STOP (2) until onPrepared.
        if (mState.isPreparing()) {
            mListenerCallBack.setPreparedAction(2); // stop
        } else {
            // Stopping is a no-op unless the player is prepared and not already stopped.
            if (mState.hasPrepared() && !mState.isStoped()) {
                try {
                    mPlayer.stop();
                    mState.setStoped();
                    mPlayCallback.onStop();
                } catch (Exception e) {
                    e.printStackTrace();
                    mPlayCallback.onError(8005, -1);
                }
            }
        }

    }

    private void initListeners(MediaPlayer player) {
        player.setOnPreparedListener(new PreparedListener(mListenerCallBack));
        player.setOnInfoListener(new InfoListener(mListenerCallBack));
        player.setOnErrorListener(new ErrorListener(mListenerCallBack));
        player.setOnCompletionListener(new CompletionListener(mListenerCallBack));
        player.setOnSeekCompleteListener(new SeekCompleteListener(mListenerCallBack));
        player.setOnBufferingUpdateListener(new BufferingListener(mListenerCallBack));
    }

    /**
     * Requires an initialized data source, otherwise it reports 8000. A repeated call during
     * preparation only replaces the pending action, so the last caller wins. The boolean tells
     * seek whether to keep the target position.
     */
    private boolean prepare(int action) {
        LogUtils.debug("MyPlayer -- prepare ");
        if (!mState.hasInitialized()) {
            mPlayCallback.onError(8000, -1);
            return false;
        }
        if (mState.isPreparing()) {
            LogUtils.debug("MyPlayer -- isPreparing ");
            mListenerCallBack.setPreparedAction(action);
            return true;
        }
        try {
            mPlayer.prepareAsync();
            // The action is recorded only after prepareAsync has not thrown. onPrepared arrives
            // asynchronously, so it still finds the action.
            mListenerCallBack.setPreparedAction(action);
            mState.setPreparing();
            mPlayCallback.onPreparing();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            mPlayCallback.onError(8002, -1);
            return false;
        }

    }

    /**
     * Failures are swallowed, and if reset throws the state is left unchanged.
     */
    private void reset() {
        LogUtils.debug("MyPlayer -- reset ");
        try {
            mPlayer.reset();
            mState.setIdel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives MediaPlayer events through the listener adapters. It holds the deferred actions and
     * the last error codes.
     */
    private class MyListenerCallBack implements ListenerCallBack {

        private static final int PREPARED_SEEK = 0;

        private static final int PREPARED_PAUSE = 1;

        private static final int PREPARED_STOP = 2;

        private static final int PREPARED_START = 3;

        /**
         * The SEEKED_ constants share values with PREPARED_ ones but are compared only against
         * seekedAction.
         */
        private static final int SEEKED_PAUSE = 1;

        /**
         * Set by onError and reported, then cleared, by onCompletion.
         */
        private int errorId = -1;

        private int errorExtra = -1;

        private int nextSeekPos = -1;

        private int preparedAction = -1;

        private static final int SEEKED_START = 2;

        private int seekedAction = -1;

        @Override
        public void onBuffering(int percent) {
            mPlayCallback.onBuffering(percent);
        }

        @Override
        public void onCompletion() {
            LogUtils.debug("MyPlayer -- onCompletion  ");
            // A completion that arrives while not started, for example after onError has reset the
            // player, is reported as the stored error.
            if (mState.isStarted()) {
                mPlayCallback.onComplete();
            } else {
                mPlayCallback.onError(errorId, errorExtra);
                errorId = -1;
                errorExtra = -1;
            }
        }

        @Override
        public void onError(int what, int extra) {
            LogUtils.debug("MyPlayer -- onError -- what = " + what);
            // The player goes back to idle and the codes are kept; the listener is not notified
            // here.
            reset();
            errorId = what;
            errorExtra = extra;
        }

        @Override
        public void onInfo(int what, int extra) {
        }

        @Override
        public void onPrepared() {
            LogUtils.debug("MyPlayer -- onPrepared -- preparedAction = " + preparedAction);
            // The prepared state is set first so the replayed command acts at once instead of
            // being deferred again. Each branch clears preparedAction before replaying.
            // PREPARED_SEEK without a stored position does nothing.
            mState.setPrepared();
            if ((preparedAction == MyListenerCallBack.PREPARED_SEEK) && (nextSeekPos != -1)) {
                preparedAction = -1;
                seek(nextSeekPos);
                // The position is cleared after the seek so a later preparation does not repeat
                // it.
                nextSeekPos = -1;
            } else if (preparedAction == MyListenerCallBack.PREPARED_PAUSE) {
                preparedAction = -1;
                pause();
            } else if (preparedAction == MyListenerCallBack.PREPARED_STOP) {
                preparedAction = -1;
                stop();
            } else if (preparedAction == MyListenerCallBack.PREPARED_START) {
                preparedAction = -1;
                start();
            }
        }

        @Override
        public void onSeekComplete() {
            LogUtils.debug("MyPlayer -- onSeekComplete -- seekedAction = " + seekedAction);
            // The seeking state is cleared before replaying, so the follow-up pause or start acts
            // directly.
            mState.setSeeked();
            mPlayCallback.onSeekComplete();
            if (seekedAction == MyListenerCallBack.SEEKED_PAUSE) {
                seekedAction = -1;
                pause();
            } else if (seekedAction == MyListenerCallBack.SEEKED_START) {
                seekedAction = -1;
                start();
            } else {
                seekedAction = -1;
                start();
            }
        }

        public void setNextSeekPos(int pos) {
            nextSeekPos = pos;
        }

        public void setPreparedAction(int i) {
            LogUtils.debug("MyPlayer -- setPreparedAction  i = " + i);
            preparedAction = i;
        }

        public void setSeekedAction(int action) {
            seekedAction = action;
        }
    }
}
