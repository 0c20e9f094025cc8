/*
 * Holds the audio player's feature switches as bits in one int, together with the helper objects
 * that some features need. A caller gets an empty config from newConfig(), then enables features
 * through the open methods. Each open method stores its helper, if it takes one, and ORs that
 * feature's bit into the mask. Readers then test bits with the isOpen methods and fetch helpers
 * with the getters. No method shown here clears a bit or a helper once it is set.
 */
package com.huawei.softclient.common.audioplayer.playback.config;

import com.huawei.softclient.common.audioplayer.extrasupport.IDownloadLyricSupport;
import com.huawei.softclient.common.audioplayer.extrasupport.IDownloadMusicSupport;
import com.huawei.softclient.common.audioplayer.extrasupport.IGetLocalPathSupport;
import com.huawei.softclient.common.audioplayer.extrasupport.IGetRemoteUrlSupport;

/**
 * 配置音乐播放器的功能
 */
public class AudioPlayerConfig {

    /**
     * The flags are distinct single bits (1, 2, 4, 8, 16, 32), so features combine without
     * clashing. For example, openLocalCache followed by openLyricDownload gives 1 | 8 = 9.
     */
    public static int CONFIG_OPEN_LOCAL_CACHE = (1 << 0);
    public static int CONFIG_OPEN_LOCAL_FILE_PLAY = (1 << 1);
    public static int CONFIG_OPEN_REMOTE_FILE_PLAY = (1 << 2);
    public static int CONFIG_OPEN_LYRIC_DOWNLOAD = (1 << 3);
    public static int CONFIG_OPEN_ALWARYS_ASK_FOR_REMOTE_URL = (1 << 4); // true: 播放一首歌就向服务器获取歌曲的下载路径/ false：以在playerModel中定义的getRemoteUrl()为准
    public static int CONFIG_OPEN_ASK_LOCAL_PATH = (1 << 5);

    /**
     * Starts at 0, with every feature off. It only grows through |= in the open methods.
     */
    private int mConfig;
    private IDownloadLyricSupport mDownloadLyricSupport;
    private IDownloadMusicSupport mDownLoadSupport;
    private IGetRemoteUrlSupport mGetRemoteUrlSupport;
    private IGetLocalPathSupport mGetLocalPathSupport;

    /**
     * The constructor is private, so this factory is the only way to get an instance. Each call
     * returns a fresh config with no features enabled.
     */
    public static AudioPlayerConfig newConfig() {
        return new AudioPlayerConfig();
    }

    
    private AudioPlayerConfig() {
        mConfig = 0;
    }

    /**
     * Each getter throws a RuntimeException until the matching open method has stored a helper.
     * Callers should check the matching isOpen flag, or enable the feature, before asking for its
     * helper.
     */
    public IGetLocalPathSupport getAskLocalPathSupport() {

        if (mGetLocalPathSupport == null) {
            throw new RuntimeException("GetLocalPathSupport is null !");
        }

        return mGetLocalPathSupport;

    }

    public IGetRemoteUrlSupport getAskRemoteUrlSupport() {

        if (mGetRemoteUrlSupport == null) {
            throw new RuntimeException("GetRemoteUrlSupport is null !");
        }

        return mGetRemoteUrlSupport;
    }

    public IDownloadLyricSupport getLyricDownloadSupport() {

        if (mDownloadLyricSupport == null) {
            throw new RuntimeException("DownloadLyricSupport is null !");
        }

        return mDownloadLyricSupport;
    }

    public IDownloadMusicSupport getMusicLocalCacheSupport() {

        if (mDownLoadSupport == null) {
            throw new RuntimeException("DownloadSupport is null !");
        }

        return mDownLoadSupport;
    }

    /**
     * A feature reads as on only when its whole bit is present in the mask. With mConfig = 9, the
     * lyric check gives 9 & 8 = 8 and returns true, while the remote check gives 9 & 4 = 0 and
     * returns false.
     */
    public boolean isOpenAskLocalPath() {
        return (mConfig & CONFIG_OPEN_ASK_LOCAL_PATH) == CONFIG_OPEN_ASK_LOCAL_PATH;
    }

    public boolean isOpenLocalCache() {
        return (mConfig & CONFIG_OPEN_LOCAL_CACHE) == CONFIG_OPEN_LOCAL_CACHE;
    }

    public boolean isOpenLocalFilePlay() {
        return (mConfig & CONFIG_OPEN_LOCAL_FILE_PLAY) == CONFIG_OPEN_LOCAL_FILE_PLAY;
    }

    public boolean isOpenLyricDownload() {
        return (mConfig & CONFIG_OPEN_LYRIC_DOWNLOAD) == CONFIG_OPEN_LYRIC_DOWNLOAD;
    }

    public boolean isOpenRemoteFilePlay() {
        return (mConfig & CONFIG_OPEN_REMOTE_FILE_PLAY) == CONFIG_OPEN_REMOTE_FILE_PLAY;
    }

    /**
     *
     * @return true——每次播放歌曲的时候向服务器请求音乐下载路径 <br/>
     * false——在playerModel中定义为准
     */
    public boolean isOpenRequestRemoteUrl() {
        return (mConfig & CONFIG_OPEN_ALWARYS_ASK_FOR_REMOTE_URL) == CONFIG_OPEN_ALWARYS_ASK_FOR_REMOTE_URL;
    }

    /**
     * A null helper is rejected before either field is written, so a failed call leaves the config
     * unchanged. On success the method always returns true.
     */
    public boolean openAskLocalPath(IGetLocalPathSupport getLocalPathSupport) {
        if (getLocalPathSupport == null) {
            throw new RuntimeException("GetRemoteUrlSupport is null !");
        }

        mGetLocalPathSupport = getLocalPathSupport;
        mConfig |= CONFIG_OPEN_ASK_LOCAL_PATH;

        return true;
    }
    
    public boolean openInquiryRemoteUrlIfNotExist(IGetRemoteUrlSupport getRemoteUrlSupport) {

        if (getRemoteUrlSupport == null) {
            throw new RuntimeException("GetRemoteUrlSupport is null !");
        }

        mGetRemoteUrlSupport = getRemoteUrlSupport;
        mConfig |= CONFIG_OPEN_ALWARYS_ASK_FOR_REMOTE_URL;

        return true;
    }
    
    public boolean openLocalCache(IDownloadMusicSupport downloadSupport) {

        if (downloadSupport == null) {
            throw new RuntimeException("DownloadSupport is null !");
        }

        mDownLoadSupport = downloadSupport;
        mConfig |= CONFIG_OPEN_LOCAL_CACHE;

        return true;
    }

    /**
     * This feature needs no helper; it only sets its bit.
     */
    public boolean openLocalFilePlay() {

        mConfig |= CONFIG_OPEN_LOCAL_FILE_PLAY;

        return true;
    }

    public boolean openLyricDownload(IDownloadLyricSupport downloadLyric) {

        if (downloadLyric == null) {
            throw new RuntimeException("DownloadLyricSupport is null !");
        }

        mDownloadLyricSupport = downloadLyric;

        mConfig |= CONFIG_OPEN_LYRIC_DOWNLOAD;

        return true;
    }

    public boolean openRemoteFilePlay() {

        mConfig |= CONFIG_OPEN_REMOTE_FILE_PLAY;

        return true;
    }

}
