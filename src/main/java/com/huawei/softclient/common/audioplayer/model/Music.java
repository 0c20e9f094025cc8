/*
 * Abstract song model for the audio player. Subclasses implement the remote URL, local path, lyric
 * URL and lyric path accessors, while this class stores two path-mode flags, the duration and the
 * last play time. The flags tell the playback engine whether the local path is fetched
 * asynchronously and whether to use the temporary download path instead of the final one.
 */
package com.huawei.softclient.common.audioplayer.model;

/**
 * 类描述: 歌曲抽象类。 <br/>
 * 注意: 本类使用者需要实现其中的关于路径属性的各个方法。内部提供了两种方式，一种是同步获取的方式。 <br/>
 * 另外一种是异步获取的方式。异步获取的方式需要调用者额外的设置{@link #setAsyncGetLocalPath(boolean)}
 * 和{@link #setGetLocalTempPath(boolean)} 两个属性。 <br/>
 * 以便播放引擎内部正确的使用本地路径或者本地临时路径等相关的属性。<br/>
 */
public abstract class Music
{

    /**
     * When true, the engine is expected to read getLocalTempPath rather than getLocalPath.
     */
    private boolean isGetLocalTempPath;

    /**
     * Marks that the local path is obtained asynchronously instead of by a direct synchronous
     * getter call.
     */
    private boolean asyncGetLocalPath;

    private int mDuration;

    private int mLastPlayTime;

    public abstract boolean isLocalMusic();

    public abstract void setIsLocal(boolean isLocaled);

    // 网络播放的远程URL
    public abstract String getRemoteUrl();

    public abstract void setRemoteUrl(String remoteUrl);

    // 缓存的本地文件路径，一般指正式下载的路径，缓存路径或者文件直接播放路径
    public abstract String getLocalPath();

    public abstract void setLocalPath(String localPath);

    // 缓存用的临时路径，在下载的过程中有效
    public String getLocalTempPath(){return null;}

    /**
     * The default setter discards its argument and the matching getter returns null, so a
     * temporary path survives only in a subclass that overrides both.
     */
    public void setLocalTempPath(String localTemp){return;}

    public abstract String getLycUrl();

    public abstract void setLycUrl(String lycUrlPath);

    public abstract String getLycPath();

    public abstract void setLycPath(String lycPath);

    public boolean isGetLocalTempPath()
    {
        return isGetLocalTempPath;
    }

    public void setGetLocalTempPath(boolean isGetLocalTempPath)
    {
        this.isGetLocalTempPath = isGetLocalTempPath;
    }

    public boolean isAsyncGetLocalPath()
    {
        return asyncGetLocalPath;
    }

    public void setAsyncGetLocalPath(boolean asyncGetLocalPath)
    {
        this.asyncGetLocalPath = asyncGetLocalPath;
    }

    public int getDuration()
    {
        return mDuration;
    }

    public void setDuration(int mDuration)
    {
        this.mDuration = mDuration;
    }

    public int getLastPlayTime()
    {
        return mLastPlayTime;
    }

    public void setLastPlayTime(int mLastPlayTime)
    {
        this.mLastPlayTime = mLastPlayTime;
    }

}
