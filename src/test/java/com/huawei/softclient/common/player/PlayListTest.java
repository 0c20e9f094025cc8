/*
 * Tests PlayList navigation over three distinct Music objects. list() sets the playlist and the
 * mode, and assertSame compares tracks by identity.
 */
package com.huawei.softclient.common.player;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.huawei.softclient.common.model.Music;

import java.util.Arrays;

import org.junit.Test;

public class PlayListTest
{
    private final Music a = new Music();
    private final Music b = new Music();
    private final Music c = new Music();

    private PlayList list(PlayList.PlaylistPlaybackMode mode)
    {
        PlayList list = new PlayList();
        list.setPlaylist(Arrays.asList(a, b, c));
        list.setPlaylistPlaybackMode(mode);
        return list;
    }

    @Test
    public void normalModeWrapsAroundBothWays()
    {
        PlayList list = list(PlayList.PlaylistPlaybackMode.NORMAL);
        // The selection starts on a, so going back from the first track lands on the last one, and
        // going forward from c returns to a.
        list.selectPrev();
        assertSame(c, list.getSelectedTrack());
        list.selectNext();
        assertSame(a, list.getSelectedTrack());
    }

    @Test
    public void shuffleNeverStaysOnTheSameTrack()
    {
        PlayList list = list(PlayList.PlaylistPlaybackMode.SHUFFLE);
        // Fifty random steps make a repeated track very likely to show up if shuffle allowed one.
        for (int i = 0; i < 50; i++)
        {
            Music before = list.getSelectedTrack();
            list.selectNext();
            assertNotSame(before, list.getSelectedTrack());
        }
    }
}
