/*
 * Process-wide registry of play lists: one main list plus any number of named lists. The private
 * constructor creates the main list eagerly, and named lists live in a synchronized map. Each
 * static helper resolves a name (null means the main list), delegates to PlayListImpl, and returns
 * -1, null or false when no list is found. The add helpers differ from the others: they create a
 * missing named list first.
 */
package com.huawei.softclient.common.audioplayer.palylist;

import com.huawei.softclient.common.audioplayer.model.Music;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayListHub
{
    /**
     * Never null once init has run, and it is kept outside the map, so nothing removes or replaces
     * it.
     */
    private PlayListImpl mMainPlaylist;

    /**
     * Wrapped with Collections.synchronizedMap so that single put, get and remove calls from
     * different threads do not corrupt the map.
     */
    private Map<String, PlayListImpl> mOtherPlaylists;

    public static String NAME_MAIN_PLAY_LIST = "main_play_list";

    /**
     * Static fields initialise in textual order, so NAME_MAIN_PLAY_LIST is already set when this
     * constructor runs init.
     */
    private static PlayListHub mInstance = new PlayListHub();

    /**
     * Returns whatever PlayListImpl.addMusic returns, or -1 only if creatPlayList failed and
     * yielded null.
     */
    public static int addMusic(Music sm, String playlistName)
    {
        PlayListImpl target;
        if(null == playlistName)
        {
            target = PlayListHub.getPlayList(NAME_MAIN_PLAY_LIST);
        }
        else
        {
            target = PlayListHub.getPlayList(playlistName);
        }
        
        // Only a non-main name can reach this point, because a null name resolves to the main
        // list, which always exists.
        if (null == target)
        {
            target = PlayListHub.creatPlayList(playlistName);
        }
        return null != target ? target.addMusic(sm) : -1;
    }
    
    public static int addMusic(Music sm, int index, String playlistName)
    {
        PlayListImpl target;
        if(null == playlistName)
        {
            target = PlayListHub.getPlayList(NAME_MAIN_PLAY_LIST);
        }
        else
        {
            target = PlayListHub.getPlayList(playlistName);
        }
        
        if (null == target)
        {
            target = PlayListHub.creatPlayList(playlistName);
        }
        return null != target ? target.addMusic(sm, index) : -1;
    }

    public static int addMusics(List<Music> sml, String playlistName)
    {
        PlayListImpl list;
        if(null == playlistName)
        {
            list = PlayListHub.getPlayList(NAME_MAIN_PLAY_LIST);
        }
        else
        {
            list = PlayListHub.getPlayList(playlistName);
        }
        if (null == list)
        {
            list = PlayListHub.creatPlayList(playlistName);
        }
        return null != list ? list.addMusics(sml) : -1;
    }

    /**
     * Map.put replaces any list already stored under the same name, so calling this twice discards
     * the first list and its songs.
     */
    public static PlayListImpl creatPlayList(String playlistName)
    {
        PlayListImpl pl = new PlayListImpl(playlistName);
        try
        {
            mInstance.mOtherPlaylists.put(playlistName, pl);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            pl = null;
        }
        return pl;
    }

    /**
     * Returns true even when no list has that name. Passing the main list's name leaves the main
     * list untouched, since it is not in the map.
     */
    public static boolean delPlayList(String name)
    {
        boolean ret = false;
        try
        {
            mInstance.mOtherPlaylists.remove(name);
            ret = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return ret;
    }

    public static PlayListHub getInstance()
    {
        return mInstance;
    }

    public static PlayListImpl getMainPlayList()
    {
        return mInstance.mMainPlaylist;
    }

    public static String getMainPlayListName()
    {
        return NAME_MAIN_PLAY_LIST;
    }

    public static PlayListImpl getPlayList(String playlistName)
    {
        PlayListImpl playlist = null;
        // The identity check is a fast path for the constant itself. The equals check catches
        // other strings with the same content.
        if (NAME_MAIN_PLAY_LIST == playlistName
                || (null != playlistName && playlistName.equals(NAME_MAIN_PLAY_LIST)))
        {
            playlist = mInstance.mMainPlaylist;
        }
        else
        {
            playlist = mInstance.mOtherPlaylists.get(playlistName);
        }
        return playlist;
    }

    /**
     * Unlike the add helpers, this one never creates a list. An unknown name yields null rather
     * than an empty list.
     */
    public static List<Music> getPlayListFullMusics(String playlistName)
    {
        PlayListImpl playlist = null;
        if(null == playlistName)
        {
            playlist = getPlayList(NAME_MAIN_PLAY_LIST);
        }
        else
        {
            playlist = getPlayList(playlistName);
        }
        
        return null == playlist? null :playlist.getFullList();
    }
    
    public static Music removeMusic(String playlistName, int index)
    {
        PlayListImpl playlist;
        if(null == playlistName)
        {
            playlist = PlayListHub.getPlayList(NAME_MAIN_PLAY_LIST);
        }
        else
        {
            playlist = PlayListHub.getPlayList(playlistName);
        }
        // Returns null when the list does not exist. Otherwise the list's own removeMusic decides
        // what an out-of-range index does.
        return null == playlist ? null : playlist.removeMusic(index);
    }
    
    public static boolean removeMusic(String playlistName, Music music)
    {
        PlayListImpl playlist;
        if(null == playlistName)
        {
            playlist = PlayListHub.getPlayList(NAME_MAIN_PLAY_LIST);
        }
        else
        {
            playlist = PlayListHub.getPlayList(playlistName);
        }
        return null == playlist ? false : playlist.removce(music);
    }
    
    private PlayListHub()
    {
        init();
    }

    private void init()
    {
        mMainPlaylist = new PlayListImpl(NAME_MAIN_PLAY_LIST);
        mOtherPlaylists = Collections.synchronizedMap(new HashMap<String, PlayListImpl>());
    }

}
