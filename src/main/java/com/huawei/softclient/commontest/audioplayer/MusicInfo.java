/*
 * Music model for the test player, keeping the name, remote URL, local path, lyric path and lyric
 * URL in plain fields set through the setters. It always reports itself as non-local and ignores
 * setIsLocal. The download supports use its name as their key and file name.
 */
package com.huawei.softclient.commontest.audioplayer;

import com.huawei.softclient.common.audioplayer.model.Music;

public class MusicInfo extends Music {

    private String name;

    private String remoteUrl;

    private String localPath;

    private String lyricPath;

    private String lyricUrl;

    /**
     * Always false, whatever has been passed to setIsLocal.
     */
    @Override
    public boolean isLocalMusic() {
        return false;
    }

    @Override
    public void setIsLocal(boolean isLocalMusic) {

    }

    @Override
    public String getLocalPath() {
        return localPath;
    }

    /**
     * Null until setLycUrl is called; LyricDownloadSupport then reports error -1 instead of
     * downloading.
     */
    @Override
    public String getLycUrl() {

        return lyricUrl;
    }

    @Override
    public String getLycPath() {
        return lyricPath;
    }

    @Override
    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    @Override
    public void setLycPath(String lycPath) {
        this.lyricPath = lycPath;
    }

    @Override
    public void setLycUrl(String lycUrl) {
        this.lyricUrl = lycUrl;
    }

    /**
     * Not part of the Music overrides. The download supports cast to this class to read it for
     * their keys and file names.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setRemoteUrl(String url) {
        this.remoteUrl = url;
    }

    @Override
    public String getRemoteUrl() {
        return remoteUrl;
    }
}
