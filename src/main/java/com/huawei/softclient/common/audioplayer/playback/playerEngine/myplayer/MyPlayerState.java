/*
 * Holds one player state as a bit mask in which each state constant also contains the bits of the
 * states it builds on. has* checks whether all bits of a state are present, while is* checks for
 * exact equality. Every setter replaces the whole mask rather than adding bits. getPlayerState
 * returns a fresh object starting at 0, where every check returns false.
 */
package com.huawei.softclient.common.audioplayer.playback.playerEngine.myplayer;

/**
 * 比MediaPlayer执行速度快，当MediaPlayer状态没转换好前，先带回控制的状态
 * 
 */
public class MyPlayerState {

    /**
     * Values: IDEL 1, INITIALIZED 3, PREPARING 7, PREPARED 11, STARTED 27, PAUSED 43, STOPPED 67,
     * SEEKING 139, SEEKED 267.
     */
    public static final int IDEL = 1 << 0;

    public static final int INITIALIZED = IDEL | 1 << 1;

    public static final int PREPARING = IDEL | INITIALIZED | 1 << 2;

    public static final int PREPARED = IDEL | INITIALIZED | 1 << 3;

    public static final int STARTED = IDEL | INITIALIZED | PREPARED | 1 << 4;

    public static final int PAUSED = IDEL | INITIALIZED | PREPARED | 1 << 5;

    public static final int STOPPED = IDEL | INITIALIZED | 1 << 6;

    public static final int SEEKING = IDEL | INITIALIZED | PREPARED | 1 << 7;

    public static final int SEEKED = IDEL | INITIALIZED | PREPARED | 1 << 8;

    /**
     * 0 means no state has been set yet.
     */
    private int mState = 0;

    public static MyPlayerState getPlayerState() {
        return new MyPlayerState();
    }

    private MyPlayerState() {
    }

    public boolean hasIdel() {
        // True for any set state, since every constant includes bit 0.
        return (mState & IDEL) == IDEL;
    }

    public boolean hasInitialized() {
        // True in every set state except IDEL, because all others include bits 0 and 1.
        return (mState & INITIALIZED) == INITIALIZED;
    }

    public boolean hasPaused() {
        return (mState & PAUSED) == PAUSED;
    }

    public boolean hasPrepared() {
        // True for PREPARED, STARTED, PAUSED, SEEKING and SEEKED. For example, STARTED is 27, and
        // 27 & 11 gives 11.
        return (mState & PREPARED) == PREPARED;
    }

    public boolean hasPreparing() {
        // True only in PREPARING, since no other constant has bit 2. With STARTED, 27 & 7 is 3,
        // not 7.
        return (mState & PREPARING) == PREPARING;
    }

    public boolean hasSeeked() {
        return (mState & SEEKED) == SEEKED;
    }

    public boolean hasSeeking() {
        return (mState & SEEKING) == SEEKING;
    }

    public boolean hasStarted() {
        // Bit 4 appears only in STARTED, so this matches isStarted.
        return (mState & STARTED) == STARTED;
    }

    public boolean hasStoped() {
        return (mState & STOPPED) == STOPPED;
    }

    /**
     * Exact match; IDEL alone, unlike hasIdel.
     */
    public boolean isIdel() {
        return mState == IDEL;
    }

    public boolean isInitialized() {
        return mState == INITIALIZED;
    }

    public boolean isPaused() {
        return mState == PAUSED;
    }

    public boolean isPrepared() {
        return mState == PREPARED;
    }

    public boolean isPreparing() {
        return mState == PREPARING;
    }

    public boolean isSeeked() {
        return mState == SEEKED;
    }

    public boolean isSeeking() {
        return mState == SEEKING;
    }

    public boolean isStarted() {
        return mState == STARTED;
    }

    public boolean isStoped() {
        return mState == STOPPED;
    }

    /**
     * Overwrites the mask, so the previous state's bits are discarded.
     */
    public void setIdel() {
        mState = IDEL;
    }

    public void setInitianlized() {
        mState = INITIALIZED;
    }

    public void setPaused() {
        mState = PAUSED;
    }

    public void setPrepared() {
        mState = PREPARED;
    }

    public void setPreparing() {
        mState = PREPARING;
    }

    public void setSeeked() {
        mState = SEEKED;
    }

    public void setSeeking() {
        mState = SEEKING;
    }

    public void setStarted() {
        mState = STARTED;
    }

    public void setStoped() {
        mState = STOPPED;
    }

}
