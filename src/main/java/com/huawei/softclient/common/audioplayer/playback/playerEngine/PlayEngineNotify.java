/*
 * Relays playback events from the service callback stub to subclass hooks. Each public notify
 * method packs a message code and a payload and hands them to mNotify through notifyAsync. The
 * handleMsg override decodes them and calls the matching abstract on* method. The payload is a
 * boxed Integer for playing and buffering, an Error holder for errors and time updates, or null
 * for the other events.
 */
package com.huawei.softclient.common.audioplayer.playback.playerEngine;

import com.huawei.softclient.common.audioplayer.playback.playbackservice.controller.IPlayBackServiceCallBack;
import com.huawei.softclient.common.audioplayer.utils.INotify;

public abstract class PlayEngineNotify extends IPlayBackServiceCallBack.Stub {
    
    /**
     * Message codes shared by the notify methods and handleMsg; each value must stay distinct and
     * have its own case below.
     */
    private static final int MSG_PLAY = 0;
    
    private static final int MSG_PAUSE = 1;
    
    private static final int MSG_SEEKING = 2;
    
    private static final int MSG_SEEKED = 3;
    
    private static final int MSG_STOPED = 4;
    
    private static final int MSG_ERROR = 5;
    
    private static final int MSG_COMPLETE = 6;
    
    private static final int MSG_UPDATE_TIME = 7;
    
    private static final int MSG_BUFFERING = 8;
    
    /**
     * handleMsg casts obj by message code, so each notify method must pass exactly the payload
     * type its case expects, or the cast throws ClassCastException.
     */
    private INotify mNotify = new INotify() {

        @Override
        protected void handleMsg(int msg, Object obj) {
            switch (msg)
            {
                case MSG_PLAY:
                    // notifyPlaying always boxes its int, so unboxing here cannot hit null.
                    onPlaying((Integer)obj);
                    break;
                case MSG_PAUSE:
                    onPaused();
                    break;
                case MSG_SEEKING:
                    onSeeking();
                    break;
                case MSG_STOPED:
                    onStoped();
                    break;
                case MSG_UPDATE_TIME:
                    // The Error holder is reused as a plain pair: id carries the position and
                    // extra the duration, so notifyPlayTime(3000, 180000) reaches
                    // onRefreshTime(3000, 180000).
                    Error error1 = (Error)obj;
                    onRefreshTime(error1.id, error1.extra);
                    break;
                case MSG_SEEKED:
                    onSeeked();
                    break;
                case MSG_COMPLETE:
                    onComplete();
                    break;
                case MSG_ERROR:
                    Error error = (Error)obj;
                    onError(error.id, error.extra);
                    break;
                
                case MSG_BUFFERING:
                    onBuffering((Integer)obj);
                    break;
                // Unknown codes are dropped silently.
                default:
                    break;
            }
        }
    };
    
    /**
     * Two-int payload used for both error codes and position/duration pairs.
     */
    private class Error {
        int id;
        
        int extra;
        
        public Error(int id, int extra) {
            this.id = id;
            this.extra = extra;
        }
    }
    
    public void notifyBuffering(int percent) {
        mNotify.notifyAsync(MSG_BUFFERING, percent);
    }
    
    /**
     * 播放过程中的错误
     */
    public void notifyError(int what, int extra) {
        // what and extra keep their order: what becomes id and arrives as onError's first
        // argument.
        mNotify.notifyAsync(MSG_ERROR, new Error(what, extra));
    }
    
    /**
     * 暂停
     */
    public void notifyPaused() {
        mNotify.notifyAsync(MSG_PAUSE, null);
    }
    
    /**
     * 播放完毕
     */
    public void notifyPlayComplete() {
        mNotify.notifyAsync(MSG_COMPLETE, null);
    }
    
    /**
     * 开始播放
     */
    public void notifyPlaying(int dur) {
        mNotify.notifyAsync(MSG_PLAY, dur);
    }
    
    /**
     * 播放时间
     */
    public void notifyPlayTime(int pos, int dur) {
        // pos is stored in id and dur in extra, matching the unpacking in the MSG_UPDATE_TIME
        // case.
        mNotify.notifyAsync(MSG_UPDATE_TIME, new Error(pos, dur));
    }
    
    /**
     * 跳转播放点完毕
     */
    public void notifySeeked() {
        mNotify.notifyAsync(MSG_SEEKED, null);
    }
    
    /**
     * 跳转播放点
     */
    public void notifySeeking() {
        mNotify.notifyAsync(MSG_SEEKING, null);
    }
    
    /**
     * 结束播放
     */
    public void notifyStoped() {
        mNotify.notifyAsync(MSG_STOPED, null);
    }
    
    /**
     * Hooks called only from handleMsg, once per notify call, with the values unpacked there.
     */
    protected abstract void onBuffering(int percent);
    
    protected abstract void onComplete();
    
    protected abstract void onPaused();
    
    protected abstract void onError(int error0, int error1);
    
    protected abstract void onPlaying(int dur);
    
    protected abstract void onRefreshTime(int pos, int dur);
    
    protected abstract void onSeeked();
    
    protected abstract void onSeeking();
    
    protected abstract void onStoped();
}
