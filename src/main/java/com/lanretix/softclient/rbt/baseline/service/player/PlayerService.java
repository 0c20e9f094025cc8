/*
 * Runs music playback as a started service that owns a PlayerEngineImpl, publishes it to the
 * application's playEngin holder, and relays engine events through a local listener to whatever
 * remote listener that holder supplies. Commands arrive as intent actions in onStart; apart from
 * stop, each is handled on a new thread that first brings the engine's playlist in line with the
 * holder's and then plays, skips or rebinds the listener. A phone-state listener pauses playback
 * during calls and resumes it afterwards. The engine's messages come back through a Handler that
 * shows toasts or forwards unknown codes to PlayerLogic's handler, and onDestroy undoes the
 * publishing and registration done in onCreate.
 */
package com.lanretix.softclient.rbt.baseline.service.player;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.huawei.softclient.common.util.log.LogX;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.logic.player.PlayerEngine;
import com.lanretix.softclient.rbt.baseline.logic.player.PlayerEngineImpl;
import com.lanretix.softclient.rbt.baseline.logic.player.PlayerLogic;
import com.lanretix.softclient.rbt.baseline.logic.player.PlayerStateChangeListener;
import com.lanretix.softclient.rbt.baseline.model.Music;
import com.lanretix.softclient.rbt.baseline.util.ToastUtils;
import com.lanretix.softclient.rbt.shanxi.R;

public class PlayerService extends Service
{
    private static final int PLAYING_NOTIFY_ID = 667667;
    private static final String TAG = "PlayerService";
    /**
     * Intent actions read in onStart; any other action, including none, only refreshes the
     * playlist.
     */
    private static final String ACTION_PLAY = "play";
    private static final String ACTION_NEXT = "next";
    private static final String ACTION_PREV = "prev";
    private static final String ACTION_BIND_LISTENER = "bind_listener";
    private static final String ACTION_STOP = "stop";
    /**
     * Handler message codes: CLEAR_PLAYER_WHAT resets the player through the application holder,
     * the four codes below each show a short toast, and handleMessage forwards every other code.
     */
    private static final int CLEAR_PLAYER_WHAT = 200;
    /*
     * request arrive next and pre music
     */
    private static final int NEXT_ENABLE = 1000000;
    private static final int PRE_ENABLE = 1000001;
    /*
     * request music loading error
     */
    private static final int MUSIC_LOADING_FAIL = 1000002;
    private static final int CONNECTION_ERROR = 1000003;
    private NotificationManager mNotificationManager = null;
    private PhoneStateListener mPhoneStateListener;
    private TelephonyManager mTelephonyManager;
    private PlayerEngine mPlayerEngine;
    /*
     * if is playing
     */
    private boolean isPlaying = true;

    /**
     * Listener taken from the application holder; it may be null, so every forwarding call in
     * mLocalEngineListener checks it first.
     */
    private PlayerStateChangeListener mRemoteEngineListener;

    /**
     * Returns null, so clients can only start this service, never bind to it.
     */
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // The engine posts its messages to handler and reports state through mLocalEngineListener;
        // both are field initializers, so they already exist when onCreate runs.
        mPlayerEngine = new PlayerEngineImpl(handler, this);
        mPlayerEngine.setPlayStateChangeListener(mLocalEngineListener);

        mTelephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        // isPlaying remembers whether a call interrupted playback. A non-idle state that finds the
        // engine playing clears it and pauses, and the next idle state resumes and sets it again.
        // If nothing was playing when the call began, the flag stays true and idle starts nothing.
        mPhoneStateListener = new PhoneStateListener()
        {
            @Override
            public void onCallStateChanged(int state, String incomingNumber)
            {
                if (state == TelephonyManager.CALL_STATE_IDLE)
                {
                    if (mPlayerEngine != null && !isPlaying)
                    {
                        mPlayerEngine.play();
                        isPlaying = true;
                    }
                }
                else
                {
                    if (mPlayerEngine != null && mPlayerEngine.isPlaying())
                    {
                        isPlaying = false;
                        mPlayerEngine.pause();
                    }
                }
            }
        };

        // Stays registered until onDestroy switches the listener to LISTEN_NONE.
        mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        mNotificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

        // Publishes the engine so the rest of the app reaches it through playEngin, then picks up
        // whatever listener the holder already has.
        RBTApplication.getInstance().playEngin.setConcretePlayerEngine(mPlayerEngine);
        mRemoteEngineListener = RBTApplication.getInstance().playEngin.fetchPlayerEngineListener();
    }

    /**
     * Forwards each engine callback to mRemoteEngineListener when one is set; stop and pause also
     * cancel the playing notification.
     */
    private PlayerStateChangeListener mLocalEngineListener = new PlayerStateChangeListener()
    {

        @Override
        public void onTrackBuffering(int percent)
        {
            if (mRemoteEngineListener != null)
                mRemoteEngineListener.onTrackBuffering(percent);
        }

        @Override
        public void onTrackChanged(Music playlistEntry)
        {
            if (mRemoteEngineListener != null)
                mRemoteEngineListener.onTrackChanged(playlistEntry);
        }

        @Override
        public void onTrackProgress(long milliseconds)
        {
            if (mRemoteEngineListener != null)
                mRemoteEngineListener.onTrackProgress(milliseconds);
        }

        /**
         * execute while stop action
         */
        @Override
        public void onTrackStop()
        {
            mNotificationManager.cancel(PLAYING_NOTIFY_ID);
            if (mRemoteEngineListener != null)
                mRemoteEngineListener.onTrackStop();
        }

        // Returns the remote listener's answer, or true when no listener is set.
        @Override
        public boolean onTrackStart()
        {
            if (mRemoteEngineListener != null)
                return mRemoteEngineListener.onTrackStart();
            else
                return true;
        }

        @Override
        public void onTrackPause()
        {
            mNotificationManager.cancel(PLAYING_NOTIFY_ID);
            if (mRemoteEngineListener != null)
                mRemoteEngineListener.onTrackPause();
        }

        @Override
        public void onTrackStreamError(boolean isServer)
        {

            if (mRemoteEngineListener != null)
                mRemoteEngineListener.onTrackStreamError(isServer);
        }

        @Override
        public void onTrackInfoRefreshClear()
        {
            if (mRemoteEngineListener != null)
                mRemoteEngineListener.onTrackInfoRefreshClear();
        }

        @Override
        public void onTrackDownloading(int iPresent)
        {
            if (mRemoteEngineListener != null)
                mRemoteEngineListener.onTrackDownloading(iPresent);
        }

    };

    @Override
    public void onStart(Intent intent, int startId) {
      super.onStart(intent, startId);

      // A null intent is ignored and nothing is started or stopped.
      if(null == intent){
    	  return;
      }
      
      // A missing action becomes the empty string so the equals checks below cannot throw.
      final String action = intent.getAction() == null ? "" : intent.getAction();
      if (action.equals(ACTION_STOP)) {
    	    // stopSelfResult stops the service only if startId is the most recent start request;
    	    // onDestroy then releases the engine.
    	    stopSelfResult(startId);
      } else {
        // Each command gets a fresh thread, so several may run at once; updatePlaylist
        // synchronizes on the service so two threads do not reopen the playlist together.
        new Thread() {
          public void run() {
            updatePlaylist();
            if (action.equals(ACTION_BIND_LISTENER)) {
              // Replaces the remote listener with the one the holder returns at this moment.
              mRemoteEngineListener = RBTApplication.getInstance().playEngin.fetchPlayerEngineListener();
            } else if (action.equals(ACTION_PLAY)) {
            	mPlayerEngine.play();
            } else if (action.equals(ACTION_NEXT)) {
              mPlayerEngine.next();
            } else if (action.equals(ACTION_PREV)) {
            	mPlayerEngine.prev();
            }
          };
        }.start();
      }

    }
    
    /**
     * Reopens the engine's playlist only when the holder's playlist is a different object; !=
     * compares references, so a list changed in place is not reopened.
     */
    private void updatePlaylist(){
        synchronized(this){
            if(mPlayerEngine.getPlaylist() != RBTApplication.getInstance().playEngin.fetchPlaylist()){
               mPlayerEngine.openPlaylist(RBTApplication.getInstance().playEngin.fetchPlaylist(), false);
            }
        }
    }

    private void displayNotifcation(Music currentMusic)
    {

    }

    /**
     * Created while the service is constructed, so it is tied to that thread's looper, and
     * handleMessage and its toasts run there.
     */
    private Handler handler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            int what = msg.what;
            // Fetched for every message but used only in the default branch.
            Handler logicHandler = PlayerLogic.getInstance().getHandler();
            switch (what)
            {
                case CLEAR_PLAYER_WHAT:
                    RBTApplication.getInstance().playEngin.getPlayerEngineInterface().resetPlayer();
                    break;
                case NEXT_ENABLE:
                    ToastUtils.showCustomeToast(PlayerService.this, R.string.no_music_next, Toast.LENGTH_SHORT);
                    break;
                case PRE_ENABLE:
                    ToastUtils.showCustomeToast(PlayerService.this, R.string.no_music_pre, Toast.LENGTH_SHORT);
                    break;
                case MUSIC_LOADING_FAIL:
                    ToastUtils.showCustomeToast(PlayerService.this, R.string.music_load_fail, Toast.LENGTH_SHORT);
                    break;
                case CONNECTION_ERROR:
                    ToastUtils.showCustomeToast(PlayerService.this, R.string.network_error_toast, Toast.LENGTH_SHORT);
                    break;
                // Codes the service does not handle are passed on as empty messages, so only the
                // what value reaches PlayerLogic's handler, and they are dropped when it has no
                // handler.
                default:
                    if (logicHandler != null) {
                        logicHandler.sendEmptyMessage(what);
                    }
                    break;
            }

        }
    };

    @Override
    public void onDestroy()
    {
        LogX.getInstance().i(TAG, "Player Service onDestroy");

        // Unpublishes the engine and clears the holder's playlist before stopping this service's
        // engine and dropping the reference.
        RBTApplication.getInstance().playEngin.setConcretePlayerEngine(null);
        RBTApplication.getInstance().playEngin.getPlayerEngineInterface().openPlaylist(null, false);
        mPlayerEngine.stop();
        mPlayerEngine = null;
        // Ends the call-state callbacks registered in onCreate.
        mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);

        super.onDestroy();
    }

}
