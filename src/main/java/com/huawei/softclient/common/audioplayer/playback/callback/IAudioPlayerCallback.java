/*
 * Base class for listeners of player state. Public methods such as playing, error or process
 * package their arguments and post them through a private notifier, and its handleMsg later calls
 * the matching protected abstract hook. Subclasses implement only the hooks, so events reach them
 * through the notifier rather than inside the caller's call. Two-int events travel as a
 * PairOfNumber, buffering as a single Integer, and a Music or lyric path as it is.
 */
package com.huawei.softclient.common.audioplayer.playback.callback;

import com.huawei.softclient.common.audioplayer.model.Music;
import com.huawei.softclient.common.audioplayer.utils.INotify;

/**
 * AudioPlayer运行状态监听回调
 */
public abstract class IAudioPlayerCallback
{

    /**
     * These ids tie each public method to its hook in handleMsg; they are private, so only this
     * class posts and reads them.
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
     * Created with each listener, so every instance posts through its own notifier.
     */
    private INotify mNotify = new INotify()
    {
        @SuppressWarnings("unchecked")
        @Override
        protected void handleMsg(int id, Object data)
        {
            // Each id maps back to the hook for the public method that posted it, and an unknown
            // id is ignored. For example, error(1, 2) posts ID_ERROR with a pair holding 1 and 2,
            // and this switch calls onError(1, 2).
            switch (id)
            {
                case ID_PLAY:
                    onPlaying((Music) data);
                    break;
                case ID_PAUSE:
                    onPaused();
                    break;
                case ID_ERROR:
                    PairOfNumber p = (PairOfNumber) data;
                    onError(p.p, p.d);
                    break;
                case ID_CHANGE:
                    onChange((Music) data);
                    break;
                case ID_COMPLETE:
                    onComplete((Music) data);
                    break;
                case ID_PROCESS:
                    PairOfNumber time = (PairOfNumber) data;
                    onProcess(time.p, time.d);
                    break;
                case ID_BUFFER:
                    // Unboxes the Integer that buffer boxed from its int argument.
                    onBuffering((Integer) data);
                    break;
                case ID_INIT_SUCCESS:
                    onAudioPlayerInitSuccess();
                    break;
                case ID_INIT_FAILED:
                    PairOfNumber error = (PairOfNumber) data;
                    onAudioPlayerInitFailed(error.p, error.d);
                    break;
                case ID_LYRIC:
                    onLyricReady((String) data);
                    break;
                case ID_STOP:
                    onStoped();
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * Packs two ints into the one Object payload the notifier carries; p is the first argument and
     * d the second.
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
     * The values arrive at onAudioPlayerInitFailed as what and extra, in the same order.
     */
    public void initFailed(int p, int reason)
    {
        mNotify.notifyAsync(ID_INIT_FAILED, new PairOfNumber(p, reason));
    }

    /**
     * The public methods are the posting side; the on-prefixed hooks are reached only through
     * handleMsg.
     */
    public void initSucess()
    {
        mNotify.notifyAsync(ID_INIT_SUCCESS, null);
    }

    public void buffer(int p)
    {
        mNotify.notifyAsync(ID_BUFFER, p);
    }

    public void lyricReady(String path)
    {
        mNotify.notifyAsync(ID_LYRIC, path);
    }

    public void paused()
    {
        mNotify.notifyAsync(ID_PAUSE, null);
    }

    public void stop()
    {
        mNotify.notifyAsync(ID_STOP, null);
    }

    public void playing(Music m)
    {
        mNotify.notifyAsync(ID_PLAY, m);
    }

    public void error(int p, int reason)
    {
        mNotify.notifyAsync(ID_ERROR, new PairOfNumber(p, reason));
    }

    public void change(Music m)
    {
        mNotify.notifyAsync(ID_CHANGE, m);
    }

    public void complete(Music m)
    {
        mNotify.notifyAsync(ID_COMPLETE, m);
    }

    /**
     * Sends position and duration together, so the hook gets both from one event.
     */
    public void process(int p, int duration)
    {
        mNotify.notifyAsync(ID_PROCESS, new PairOfNumber(p, duration));
    }

    protected abstract void onPaused();

    protected abstract void onPlaying(Music m);

    protected abstract void onStoped();

    /**
     * 播放状态改变
     */
    protected abstract void onChange(Music m);

    /**
     * Called with the values given to process, position first, then duration.
     */
    protected abstract void onProcess(int p, int duration);

    protected abstract void onComplete(Music m);

    protected abstract void onBuffering(int percent);

    protected abstract void onLyricReady(String path);

    /**
     * 错误状态回调
     */
    protected abstract void onError(int what, int extra);

    protected abstract void onAudioPlayerInitSuccess();

    /**
     * Receives the two values passed to initFailed, in the same order.
     */
    protected abstract void onAudioPlayerInitFailed(int what, int extra);

}
