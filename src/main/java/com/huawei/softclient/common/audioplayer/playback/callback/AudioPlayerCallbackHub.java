/*
 * Fans player state events out to every registered listener. The on-methods of the single instance
 * wrap their arguments, putting two ints in a PairOfNumber, and call doSomething. doSomething
 * walks the static weak-reference list and calls the matching public method, such as playing or
 * error, on each live listener. Those listener methods post through the listener's own notifier,
 * so the listener's hooks run from its handleMsg rather than inside this loop. Listeners are held
 * weakly, so a collected listener is skipped, but its entry stays in the list until removed.
 */
package com.huawei.softclient.common.audioplayer.playback.callback;

import com.huawei.softclient.common.audioplayer.model.Music;
import com.huawei.softclient.common.audioplayer.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * AudioPlayer运行状态监听回调处理类
 */
public class AudioPlayerCallbackHub extends IAudioPlayerCallback
{

    /**
     * These ids only select a branch in doSomething; they belong to this class and are separate
     * from the constants inside IAudioPlayerCallback.
     */
    private static final int ID_PLAY = 0;

    private static final int ID_PAUSE = 1;

    private static final int ID_STOP = 2;

    private static final int ID_COMPLETE = 3;

    private static final int ID_ERROR = 4;

    private static final int ID_CHANGE = 5;

    private static final int ID_PROCESS = 6;

    private static final int ID_LYRIC = 7;

    private static final int ID_BUFFER = 8;

    private static final int ID_INIT_SUCCESS = 9;

    private static final int ID_INIT_FAILED = 10;

    /**
     * The private constructor and this eager instance make the hub a singleton. Registration is
     * static, so the listener list is shared by all callers.
     */
    private static AudioPlayerCallbackHub mInstance = new AudioPlayerCallbackHub();

    /**
     * Weak references mean the hub never keeps a listener alive. Cleared entries are left in place
     * and ignored by doSomething.
     */
    private static List<WeakReference<IAudioPlayerCallback>> mWeakCallbacks
            = new ArrayList<WeakReference<IAudioPlayerCallback>>();

    public static AudioPlayerCallbackHub getInstance()
    {
        return mInstance;
    }

    /**
     * Any existing entry for the same object is removed first, so a listener registered twice is
     * notified once, and it moves to the end of the notification order.
     */
    public static void registCallback(IAudioPlayerCallback handler)
    {
        LogUtils.debug("AudioPlayerCallbackHub -- registCallback -- begin  " + mWeakCallbacks.size());
        if (handler != null)
        {
            removeCallback(handler);
            mWeakCallbacks.add(new WeakReference<IAudioPlayerCallback>(handler));
            LogUtils.debug("AudioPlayerCallbackHub -- registCallback -- end  " + mWeakCallbacks.size());
        }
    }

    public static void removeAll()
    {
        // Drops every registration at once, including live listeners, so each must register again
        // to hear events.
        LogUtils.debug("AudioPlayerCallbackHub -- removeAll -- begin  " + mWeakCallbacks.size());
        mWeakCallbacks.clear();
        LogUtils.debug("AudioPlayerCallbackHub -- removeAll -- end  " + mWeakCallbacks.size());
    }

    public static void removeCallback(IAudioPlayerCallback handler)
    {
        // Matches by identity, not equals, and removes only the first matching entry.
        if (handler == null || mWeakCallbacks == null)
        {
            return;
        }

        WeakReference<IAudioPlayerCallback> w = null;
        for (int i = 0; i < mWeakCallbacks.size(); i++)
        {
            w = mWeakCallbacks.get(i);
            if (w != null)
            {
                if (handler == w.get())
                {
                    mWeakCallbacks.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Runs on the caller's thread and iterates by index in registration order, skipping null
     * references and collected listeners. An unknown id falls through to the default branch and
     * does nothing.
     */
    private static void doSomething(int id, Object data)
    {
        if (mWeakCallbacks != null)
        {
            WeakReference<IAudioPlayerCallback> w = null;
            IAudioPlayerCallback handler = null;
            for (int i = 0; i < mWeakCallbacks.size(); i++)
            {
                w = mWeakCallbacks.get(i);
                if (w != null)
                {
                    handler = w.get();
                    if (handler != null)
                    {
                        switch (id)
                        {
                            case ID_PLAY:
                                handler.playing((Music) data);
                                break;
                            case ID_PAUSE:
                                handler.paused();
                                break;
                            case ID_ERROR:
                                // p is the first value and d the reason given to onError; each
                                // listener receives them in the same order.
                                PairOfNumber p = (PairOfNumber) data;
                                handler.error(p.p, p.d);
                                break;
                            case ID_CHANGE:
                                LogUtils.debug("AudioPlayerCallbackHub -- doSomething -- onChange -- handler = "
                                        + handler);
                                handler.change((Music) data);
                                break;
                            case ID_COMPLETE:
                                handler.complete((Music) data);
                                break;
                            case ID_PROCESS:
                                PairOfNumber time = (PairOfNumber) data;
                                handler.process(time.p, time.d);
                                break;
                            case ID_BUFFER:
                                // The int boxed by onBuffering is unboxed here for each listener.
                                handler.buffer((Integer) data);
                                break;
                            case ID_INIT_SUCCESS:
                                handler.initSucess();
                                break;
                            case ID_INIT_FAILED:
                                PairOfNumber error = (PairOfNumber) data;
                                handler.initFailed(error.p, error.d);
                                break;
                            case ID_LYRIC:
                                handler.lyricReady((String) data);
                                break;
                            case ID_STOP:
                                handler.stop();
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
    }

    private AudioPlayerCallbackHub()
    {

    }

    /**
     * Carries two ints through the single Object payload of doSomething; p is the first argument
     * and d the second, such as the reason or the duration.
     */
    private class PairOfNumber
    {
        int p;

        int d;

        public PairOfNumber(int p, int d)
        {
            this.p = p;
            this.d = d;
        }
    }

    /**
     * Because the hub extends the callback type, its inherited methods such as error post back to
     * these on-methods through the hub's own notifier. Calling an on-method directly fans out at
     * once.
     */
    @Override
    public void onAudioPlayerInitFailed(int p, int reason)
    {
        doSomething(ID_INIT_FAILED, new PairOfNumber(p, reason));
    }

    @Override
    public void onAudioPlayerInitSuccess()
    {
        doSomething(ID_INIT_SUCCESS, null);
    }

    @Override
    public void onBuffering(int p)
    {
        doSomething(ID_BUFFER, p);
    }

    @Override
    public void onChange(Music m)
    {
        LogUtils.debug("AudioPlayerCallbackHub -- onChange -- begin -- m = " + m);
        // Logs the Music before dispatch; doSomething logs each listener it hands the change to.
        doSomething(ID_CHANGE, m);
    }

    @Override
    public void onComplete(Music m)
    {
        doSomething(ID_COMPLETE, m);
    }

    @Override
    public void onError(int p, int reason)
    {
        doSomething(ID_ERROR, new PairOfNumber(p, reason));
    }

    @Override
    public void onLyricReady(String path)
    {
        doSomething(ID_LYRIC, path);
    }

    @Override
    public void onPaused()
    {
        doSomething(ID_PAUSE, null);
    }

    @Override
    public void onPlaying(Music m)
    {
        doSomething(ID_PLAY, m);
    }

    /**
     * Position and duration travel as one pair, so every listener gets both from one event through
     * process.
     */
    @Override
    public void onProcess(int p, int duration)
    {
        doSomething(ID_PROCESS, new PairOfNumber(p, duration));
    }

    @Override
    public void onStoped()
    {
        doSomething(ID_STOP, null);
    }

}
