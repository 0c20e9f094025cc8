/*
 * Minimal Music for tests that holds only a local path. It always reports being local; the remote
 * and lyric getters return null and their setters ignore their arguments.
 */
package com.huawei.softclient.common.audioplayer;

import com.huawei.softclient.common.audioplayer.model.Music;

/** A local music for the tests: only the local path is set. */
public class TestMusic extends Music
{
    private String mLocalPath;

    public TestMusic(String localPath)
    {
        mLocalPath = localPath;
    }

    @Override public boolean isLocalMusic() { return true; }
    @Override public void setIsLocal(boolean isLocaled) { }
    @Override public String getRemoteUrl() { return null; }
    @Override public void setRemoteUrl(String remoteUrl) { }
    @Override public String getLocalPath() { return mLocalPath; }
    @Override public void setLocalPath(String localPath) { mLocalPath = localPath; }
    @Override public String getLycUrl() { return null; }
    @Override public void setLycUrl(String lycUrlPath) { }
    @Override public String getLycPath() { return null; }
    @Override public void setLycPath(String lycPath) { }
    /**
     * Returns the path, so the player test can match callback strings against file paths.
     */
    @Override public String toString() { return mLocalPath; }
}
