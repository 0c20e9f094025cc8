/*
 * Static facade over one MyPlayer and one remote callback. init stores the callback and builds the
 * player with this class's listener, and later commands are forwarded to that player. The player's
 * events come back through the listener, and each is passed to the stored callback. init must run
 * before the command methods, because until then mPlayer is null and every forwarding call throws
 * NullPointerException. exit drops the callback, so later events and time refreshes reach no one,
 * and it calls exit on the player but keeps the reference.
 */
package com.huawei.softclient.common.audioplayer.playback.playerEngine;

import android.os.RemoteException;

import com.huawei.softclient.common.audioplayer.playback.playbackservice.controller.IPlayBackServiceCallBack;
import com.huawei.softclient.common.audioplayer.playback.playerEngine.myplayer.MyPlayListener;
import com.huawei.softclient.common.audioplayer.playback.playerEngine.myplayer.MyPlayer;
import com.huawei.softclient.common.audioplayer.utils.LogUtils;

public class PlayerEngine {

    /**
     * Created eagerly; the private constructor makes this the only instance.
     */
    private static PlayerEngine mInstance = new PlayerEngine();

    /**
     * Null until init; each init call replaces it with a new player.
     */
    private MyPlayer mPlayer;

    /**
     * Handed to every MyPlayer that init builds; it turns player events into calls on the static
     * mMsgSender.
     */
    private MyPlayListener mPlayListener = new MyPlayListener() {

        @Override
        public void onBuffering(int percent) {
            // Each callback skips sending when no callback is set and prints a RemoteException
            // instead of rethrowing it, so a failed remote call does not propagate back into the
            // player.
            try {
                if (mMsgSender != null) {
                    mMsgSender.notifyBuffering(percent);
                }
            } catch (RemoteException e) {
                
                e.printStackTrace();
            }
        }
        
        @Override
        public void onComplete() {
            try {
                if (mMsgSender != null) {
                    mMsgSender.notifyPlayComplete();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        
        @Override
        public void onError(int what, int extra) {
            try {
                if (mMsgSender != null) {
                    mMsgSender.notifyError(what, extra);
                }
            } catch (RemoteException e) {
                
                e.printStackTrace();
            }
        }
        
        @Override
        public void onPause() {
            try {
                if (mMsgSender != null) {
                    mMsgSender.notifyPaused();
                }
            } catch (RemoteException e) {
                
                e.printStackTrace();
            }
        }
        
        @Override
        public void onPreparing() {
        }
        
        @Override
        public void onSeekComplete() {
            try {
                if (mMsgSender != null) {
                    mMsgSender.notifySeeked();
                }
            } catch (RemoteException e) {
                
                e.printStackTrace();
            }
        }
        
        @Override
        public void onSeeking(int pos) {
            try {
                if (mMsgSender != null) {
                    mMsgSender.notifySeeking();
                }
            } catch (RemoteException e) {
                
                e.printStackTrace();
            }
        }
        
        @Override
        public void onStarted(int dur) {
            try {
                if (mMsgSender != null) {
                    mMsgSender.notifyPlaying(dur);
                }
            } catch (RemoteException e) {
                
                e.printStackTrace();
            }
        }
        
        @Override
        public void onStop() {
            LogUtils.debug("PlayerEngine -- onStop ");
            try {
                if (mMsgSender != null) {
                    mMsgSender.notifyStoped();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        
    };
    
    /**
     * Static, so exit can clear it without the instance; read both by the listener and by
     * refreshTime.
     */
    private static IPlayBackServiceCallBack mMsgSender;
    
    private PlayerEngine() {
    }
    
    public static void exit() {
        LogUtils.debug("PlayerEngine -- exit ");
        if (mMsgSender != null) {
            mMsgSender = null;
        }
        // mPlayer is not cleared, so command calls after exit still reach the same player.
        if (mInstance.mPlayer != null) {
            mInstance.mPlayer.exit();
        }
    }
    
    /**
     * 获取总时长
     * 
     * @return
     */
    public static int getDuration() {
        return mInstance.mPlayer.getDuration();
    }
    
    /**
     * 获取播放时间
     * 
     * @return
     */
    public static int getPlayTime() {
        return mInstance.mPlayer.getCurrentPosition();
    }
    
    /**
     * Each call overwrites both the callback and mPlayer, so only the newest player receives the
     * static commands.
     */
    public static PlayerEngine init(IPlayBackServiceCallBack sender) {
        mMsgSender = sender;
        mInstance.mPlayer = new MyPlayer(mInstance.mPlayListener);
        return mInstance;
    }
    
    /**
     * 暂停播放
     */
    public static void pause() {
        mInstance.mPlayer.pause();
    }
    
    /**
     * 开始播放
     */
    public static void play() {
        mInstance.mPlayer.start();
    }
    
    /**
     * 准备下一个播放
     */
    public static void ready() {
        mInstance.mPlayer.ready();
    }
    
    /**
     * 刷新播放时间
     */
    public static void refreshTime() {
        try {
            if (mMsgSender != null) {
                // Reads position and duration from the player at call time and sends them as one
                // pair; the sender branch requires init to have created mPlayer.
                mMsgSender.notifyPlayTime(getPlayTime(), getDuration());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 跳转播放点
     * 
     * @param pos
     */
    public static void seek(int pos) {
        mInstance.mPlayer.seek(pos);
    }
    
    /**
     * 设置播放文件
     * 
     * @param path
     */
    public static void setDataSource(String path) {
        mInstance.mPlayer.setDataSource(path);
    }
    
    /**
     * 设置音量
     * 
     * @param volume
     */
    public static void setVolume(float volume) {
        mInstance.mPlayer.setVolume(volume);
    }
    
    /**
     * 结束播放
     */
    public static void stop() {
        mInstance.mPlayer.stop();
    }
}
