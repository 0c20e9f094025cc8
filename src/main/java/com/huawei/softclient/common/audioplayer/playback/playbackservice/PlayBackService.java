/*
 * Android Service that exposes the playback engine to bound clients. onBind hands back a
 * PlayBackServiceKeys binder whose do hooks each log a line and forward to a static PlayerEngine
 * method. Calls to the binder are therefore queued by PlayBackServiceKeys and only then reach
 * PlayerEngine. The engine is shut down through PlayerEngine.exit, either from the binder's
 * release or from onDestroy.
 */
package com.huawei.softclient.common.audioplayer.playback.playbackservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.huawei.softclient.common.audioplayer.playback.playbackservice.controller.IPlayBackServiceCallBack;
import com.huawei.softclient.common.audioplayer.playback.playbackservice.controller.PlayBackServiceKeys;
import com.huawei.softclient.common.audioplayer.playback.playerEngine.PlayerEngine;
import com.huawei.softclient.common.audioplayer.utils.LogUtils;

public class PlayBackService extends Service {

    /**
     * The same binder instance is returned to every onBind. Its init must run first, so that
     * PlayerEngine receives the callback it reports through.
     */
    private PlayBackServiceKeys mController = new PlayBackServiceKeys() {

        @Override
        public void doRefreshTime() {
            PlayerEngine.refreshTime();
        }

        @Override
        public void doSetVolume(float volume) {
            PlayerEngine.setVolume(volume);
        }

        @Override
        public void release() {
            LogUtils.debug("PlayBackService -- release -- ");
            PlayerEngine.exit();
        }

        @Override
        protected void doInit(IPlayBackServiceCallBack cacheEngineNotify) {
            LogUtils.debug("PlayBackService -- doInit " + cacheEngineNotify);
            PlayerEngine.init(cacheEngineNotify);
        };

        @Override
        protected void doPause() {
            LogUtils.debug("PlayBackService -- doPause ");
            PlayerEngine.pause();
        }

        @Override
        protected void doPlay() {
            LogUtils.debug("PlayBackService -- doPlay ");
            PlayerEngine.play();
        }

        @Override
        protected void doReady() {
            LogUtils.debug("PlayBackService -- doReady ");
            PlayerEngine.ready();
        }

        @Override
        protected void doSeek(int time) {
            LogUtils.debug("PlayBackService -- doSeek ");
            PlayerEngine.seek(time);
        }

        @Override
        protected void doSetDataSource(String source) {
            LogUtils.debug("PlayBackService -- doSetDataSource -- source = " + source);
            PlayerEngine.setDataSource(source);
        };

        @Override
        protected void doStop() {
            LogUtils.debug("PlayBackService -- doStop ");
            PlayerEngine.stop();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.debug("PlayBackService -- onBind ");
        return mController;
    }

    @Override
    public void onCreate() {
        LogUtils.debug("PlayBackService -- onCreate ");
        super.onCreate();
        
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.debug("PlayBackService -- onDestroy ");
        PlayerEngine.exit();
    }

    /**
     * Defers to Service.onUnbind, which returns false by default, so onRebind is not requested
     * when clients bind again.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        LogUtils.debug("PlayBackService -- onUnbind ");
        return super.onUnbind(intent);
    }

}
