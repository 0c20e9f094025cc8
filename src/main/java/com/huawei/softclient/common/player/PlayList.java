/*
 * Holds a copied list of Music, a selected index, a type code and a playback mode, and moves the
 * selection on next and previous requests. setPlaylist and select keep the index inside the list.
 * selectNext and selectPrev wrap around, or in SHUFFLE mode jump through selectRandom. getPlaylist
 * hands out the internal list itself, so changes made through it are not re-checked.
 */
package com.huawei.softclient.common.player;

import com.huawei.softclient.common.model.Music;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 播放列表：歌曲列表、当前选中的歌曲、歌曲类型（0：本地列表 1：在线单曲）和播放模式
 */
public class PlayList implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 播放模式，值与保存的播放模式一致
     */
    public enum PlaylistPlaybackMode {
        // 顺序播放
        NORMAL(1),
        // 单曲循环
        REPEAT(2),
        // 随机播放
        SHUFFLE(3);

        /**
         * Numeric code of the mode, read through getValue.
         */
        private final int value;

        private PlaylistPlaybackMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private List<Music> mPlaylist = new ArrayList<Music>();

    /**
     * Index into mPlaylist of the current track, or -1 for none; getSelectedTrack returns null in
     * that case.
     */
    private int mSelected = -1;

    private int mMusicType;

    private PlaylistPlaybackMode mPlaybackMode = PlaylistPlaybackMode.NORMAL;

    /**
     * Source of the SHUFFLE picks; Random is Serializable, so it is written out with the playlist.
     */
    private Random mRandom = new Random();

    public List<Music> getPlaylist() {
        return mPlaylist;
    }

    /**
     * 设置歌曲列表，选中位置保持不变（超出范围时选第一首）
     */
    public void setPlaylist(List<Music> playlist) {
        // The copy keeps later changes to the caller's list out of this playlist. With selection 7
        // and a new 5-item list the index becomes 0; with an empty list it becomes -1.
        mPlaylist = new ArrayList<Music>(playlist);
        if (mSelected < 0 || mSelected >= mPlaylist.size()) {
            mSelected = mPlaylist.isEmpty() ? -1 : 0;
        }
    }

    public Music[] getAllTracks() {
        return mPlaylist.toArray(new Music[mPlaylist.size()]);
    }

    public int size() {
        return mPlaylist.size();
    }

    public boolean isEmpty() {
        return mPlaylist.isEmpty();
    }

    public int getMusicType() {
        return mMusicType;
    }

    public void setMusicType(int musicType) {
        mMusicType = musicType;
    }

    public PlaylistPlaybackMode getPlaylistPlaybackMode() {
        return mPlaybackMode;
    }

    public void setPlaylistPlaybackMode(PlaylistPlaybackMode mode) {
        mPlaybackMode = mode;
    }

    public void select(int index) {
        if (index >= 0 && index < mPlaylist.size()) {
            mSelected = index;
        }
    }

    public Music getSelectedTrack() {
        return mSelected < 0 ? null : mPlaylist.get(mSelected);
    }

    /**
     * 下一首：随机模式随机选另一首，否则顺序选下一首，到末尾回到第一首
     */
    public void selectNext() {
        if (!isEmpty()) {
            if (mPlaybackMode == PlaylistPlaybackMode.SHUFFLE) {
                selectRandom();
            } else {
                // Wraps past the end: with size 4 and selection 3, (3 + 1) % 4 = 0.
                mSelected = (mSelected + 1) % mPlaylist.size();
            }
        }
    }

    /**
     * 上一首：随机模式随机选另一首，否则顺序选上一首，到开头回到最后一首
     */
    public void selectPrev() {
        if (!isEmpty()) {
            if (mPlaybackMode == PlaylistPlaybackMode.SHUFFLE) {
                selectRandom();
            } else {
                // Adding the size keeps the left operand non-negative, since Java's % keeps its
                // sign: with selection 0 and size 4, (0 - 1 + 4) % 4 = 3.
                mSelected = (mSelected - 1 + mPlaylist.size()) % mPlaylist.size();
            }
        }
    }

    private void selectRandom() {
        if (mPlaylist.size() > 1) {
            // Draws from size - 1 slots and shifts picks at or above the current index up by one,
            // so the current track is skipped. With size 5 and selection 2, nextInt(4) gives 0..3,
            // which map to 0, 1, 3, 4. A single-track list leaves the selection as it is.
            int index = mRandom.nextInt(mPlaylist.size() - 1);
            mSelected = index >= mSelected ? index + 1 : index;
        }
    }
}
