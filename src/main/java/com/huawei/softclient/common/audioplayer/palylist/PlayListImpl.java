/*
 * Keeps a named playlist of Music items in a MarkList, which tracks one marked current entry.
 * Adding, removing and counting pass straight to that list, while the next and previous methods
 * move its mark according to the play mode and return the newly marked item. The mode starts as
 * list repeat and can be changed at any time through setPlayMode.
 */
package com.huawei.softclient.common.audioplayer.palylist;

import com.huawei.softclient.common.audioplayer.PlayList;
import com.huawei.softclient.common.audioplayer.model.Music;
import com.huawei.softclient.common.audioplayer.utils.MarkList;

import java.util.List;

public class PlayListImpl implements PlayList
{
    private MarkList<Music> mMarkList;

    private PlayMode mPlayMode;

    private String mName;

    public PlayListImpl(String name)
    {
        mMarkList = new MarkList<Music>();
        mPlayMode = PlayMode.PLAY_LIST_REPEAT;
        mName = name;
        reset();
    }

    @Override
    public int addMusic(Music sm)
    {
        // A null song is rejected with -1 rather than an exception, unlike the indexed overload
        // below, which throws.
        return sm == null ? -1 : mMarkList.add(sm);
    }

    @Override
    public int addMusic(Music sm, int index)
    {
        if (null == sm)
        {
            throw new RuntimeException(" param is null !");
        }
        return mMarkList.add(index, sm);
    }

    @Override
    public int addMusics(List<Music> sml)
    {
        // An empty list is rejected as well as null.
        if (null == sml || sml.isEmpty())
        {
            throw new RuntimeException(" param is null or list is empty !");
        }
        return mMarkList.add(sml);
    }

    @Override
    public int getCount()
    {
        return mMarkList.size();
    }

    @Override
    public List<Music> getFullList()
    {
        return mMarkList.getFullList();
    }

    @Override
    public String getName()
    {
        return mName;
    }

    public Music getNextMusic(boolean isClicked)
    {
        Music result = null;
        // Shuffle is checked first, so a click in shuffle mode still picks at random. Otherwise
        // isClicked makes a user action wrap around like list repeat in any mode: in SONG_REPEAT a
        // click moves on, but an automatic advance returns the same marked song.
        if (PlayMode.PLAY_LIST_SHUFFLE == mPlayMode)
        {
            result = getRandomNextMusic();
        }

        else if (isClicked || PlayMode.PLAY_LIST_REPEAT == mPlayMode)
        {
            result = mMarkList.markNext();
            // 已到列表末尾时回到第一首
            if (null == result)
            {
                result = mMarkList.markHead();
            }
        }
        else if (PlayMode.SONG_REPEAT == mPlayMode)
        {
            result = mMarkList.getMarked();
        }
        else if (PlayMode.PLAY_LIST_ORDER == mPlayMode)
        {
            // Order mode has no wrap, so past the last song the caller can get null.
            result = mMarkList.markNext();
        }
        return result;
    }

    @Override
    public PlayMode getPlayMode()
    {
        return mPlayMode;
    }

    public Music getPrevMusic(boolean isClicked)
    {
        Music result = null;
        if (PlayMode.PLAY_LIST_SHUFFLE == mPlayMode)
        {
            // Previous in shuffle mode draws another random song, so there is no backward history
            // to step through.
            result = getRandomNextMusic();
        }

        else if (isClicked || PlayMode.PLAY_LIST_REPEAT == mPlayMode)
        {
            result = mMarkList.markPrev();
            if (null == result)
            {
                // Going back from the first song wraps around to the last one.
                result = mMarkList.markEnd();
            }
        }
        else if (PlayMode.SONG_REPEAT == mPlayMode)
        {
            result = mMarkList.getMarked();
        }
        else if (PlayMode.PLAY_LIST_ORDER == mPlayMode)
        {
            result = mMarkList.markPrev();
        }
        return result;
    }

    @Override
    public Music getSelectedMusic()
    {
        return mMarkList.getMarked();
    }

    @Override
    public int getSelectedPos()
    {
        return mMarkList.getMarkIndex();
    }

    @Override
    public boolean isEmpty()
    {
        return mMarkList.isEmpty();
    }

    public Music markSelectedMusic(int index)
    {
        return mMarkList.mark(index);
    }

    @Override
    public boolean removce(Music sm)
    {
        if (null == sm)
        {
            throw new RuntimeException(" param is null !");
        }
        return mMarkList.remove(sm);
    }

    @Override
    public void removeAll()
    {
        reset();
    }

    @Override
    public Music removeMusic(int index)
    {
        // The bounds check runs here so a bad index fails with the index and the current size in
        // the message.
        if(index >= mMarkList.size() || index < 0)
        {
            throw new IndexOutOfBoundsException(" index =  " + index + "; size = " + mMarkList.size());
        }
        return mMarkList.remove(index);
    }

    @Override
    public void setPlayMode(PlayMode playMode)
    {
        mPlayMode = playMode;
    }

    @Override
    public String toString()
    {
        // The musics line relies on the MarkList's own string form.
        StringBuffer result = new StringBuffer(": \n");
        result.append(" name = " + mName);
        result.append("\n count = " + getCount());
        result.append("\n musics = " + mMarkList);
        return result.toString();
    }

    private Music getRandomNextMusic()
    {
        return mMarkList.markRandom();
    }

    private void reset()
    {
        mMarkList.clear();
    }

}
