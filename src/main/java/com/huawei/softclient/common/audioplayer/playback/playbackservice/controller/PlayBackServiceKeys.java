/*
 * Abstract binder stub for IPlayBackServiceController. Every incoming controller call is declared
 * final and only posts a message code through an INotify, carrying its argument as the payload.
 * The INotify's handleMsg then switches on that code and calls the matching abstract do hook,
 * which a subclass implements. Commands thus reach the subclass through one queue, in the order
 * they were posted.
 */
package com.huawei.softclient.common.audioplayer.playback.playbackservice.controller;

import com.huawei.softclient.common.audioplayer.utils.INotify;

public abstract class PlayBackServiceKeys extends IPlayBackServiceController.Stub {

    /**
     * The codes are numbered out of declaration order, but each one is unique, and that uniqueness
     * is what the switch in handleMsg relies on.
     */
    private static final int MSG_INIT = 0;
    private static final int READY = 1;
    private static final int MSG_PAUSE = 3;
    private static final int MSG_PLAY = 2;
    private static final int MSG_SET_SOURCE = 6;
    private static final int MSG_SEEK = 4;
    private static final int MSG_STOP = 5;
    private static final int MSG_REFRESH_TIME = 7;
    private static final int  MSG_SET_VOLUME = 8;

    /**
     * Written by init on the calling thread, and read only when MSG_INIT is handled. If init is
     * called again before that message is handled, the newer callback is the one passed to doInit.
     */
    private IPlayBackServiceCallBack mCacheEngineNotify;
    private INotify mNotify = new INotify() {

        
        @Override
        protected void handleMsg(int msg, Object obj) {
        	
            switch (msg) {
                case MSG_INIT:
                    doInit(mCacheEngineNotify);
                    break;
                case READY:
                    doReady();
                    break;
                case MSG_PAUSE:
                    doPause();
                    break;
                case MSG_PLAY:
                    doPlay();
                    break;
                // The casts must match the boxed payloads: seek boxes its int to an Integer, and
                // setVolume boxes its float to a Float.
                case MSG_SEEK:
                    doSeek((Integer) obj);
                    break;
                case MSG_SET_SOURCE:
                    doSetDataSource((String) obj);
                    break;
                case MSG_STOP:
                    doStop();
                    break;
                case MSG_REFRESH_TIME:
                    doRefreshTime();
                    break;
                case MSG_SET_VOLUME:
                    doSetVolume((Float) obj);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The callback is stored before the message is posted, so it is already in place when MSG_INIT
     * is dispatched. The message itself carries a null payload.
     */
    @Override
    public final void init(IPlayBackServiceCallBack callBack) {
        mCacheEngineNotify = callBack;
        mNotify.notifyAsync(MSG_INIT, null);
    }

    @Override
    public final void pause() {
        mNotify.notifyAsync(MSG_PAUSE, null);
    }

    @Override
    public final void play() {
        mNotify.notifyAsync(MSG_PLAY, null);
    }

    @Override
    public final void ready() {
        mNotify.notifyAsync(READY, null);
    }

    @Override
    public final void refreshTime() {
        mNotify.notifyAsync(MSG_REFRESH_TIME, null);
    }
    
    @Override
    public final void seek(int time) {
        mNotify.notifyAsync(MSG_SEEK, time);
    }

    @Override
    public final void setDataSource(String source) {
        mNotify.notifyAsync(MSG_SET_SOURCE, source);
    }

    @Override
    public final void setVolume(float volume) {
        mNotify.notifyAsync(MSG_SET_VOLUME, volume);
    }
    
    @Override
    public final void stop() {
        mNotify.notifyAsync(MSG_STOP, null);
    }

    protected abstract void doInit(IPlayBackServiceCallBack callBack);

    protected abstract void doReady();

    protected abstract void doPause();

    protected abstract void doPlay();

    protected abstract void doSetDataSource(String source);

    protected abstract void doSeek(int time);

    protected abstract void doStop();

    public abstract void doRefreshTime();

    public abstract void doSetVolume(float volume);
}
