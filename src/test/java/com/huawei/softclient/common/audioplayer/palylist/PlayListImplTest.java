/*
 * Checks how PlayListImpl moves through a three-song list in each play mode, and what happens
 * after songs are removed. Every test gets a fresh list from the list helper, with positions 0 to
 * 2 holding a, b and c and position 1 (b) selected. Each test then calls getNextMusic or
 * getPrevMusic and compares the returned objects by identity. The boolean argument is false for
 * automatic advance and true where the user asks for the next song.
 */
package com.huawei.softclient.common.audioplayer.palylist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.huawei.softclient.common.audioplayer.TestMusic;
import com.huawei.softclient.common.audioplayer.model.Music;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class PlayListImplTest
{
    /**
     * assertSame compares references, so the expected results must be these exact instances and
     * not equal copies.
     */
    private final Music a = new TestMusic("a");
    private final Music b = new TestMusic("b");
    private final Music c = new TestMusic("c");

    /**
     * Every test starts from the same state: order [a, b, c], the given mode, and b at position 1
     * selected.
     */
    private PlayListImpl list(PlayMode mode)
    {
        PlayListImpl list = new PlayListImpl("test");
        list.addMusics(Arrays.asList(a, b, c));
        list.setPlayMode(mode);
        list.markSelectedMusic(1);
        return list;
    }

    @Test
    public void orderStopsAtTheEndUnlessTheUserAsksForNext()
    {
        // Trace: from b the next song is c. At the end of the list, with false, order mode gives
        // null. With true it wraps to a.
        PlayListImpl list = list(PlayMode.PLAY_LIST_ORDER);
        assertSame(c, list.getNextMusic(false));
        assertNull(list.getNextMusic(false));
        assertSame(a, list.getNextMusic(true));
    }

    @Test
    public void listRepeatWrapsAndSongRepeatStays()
    {
        // Trace: b to c, then c wraps to a. From a, getPrevMusic wraps backwards to c.
        PlayListImpl list = list(PlayMode.PLAY_LIST_REPEAT);
        assertSame(c, list.getNextMusic(false));
        assertSame(a, list.getNextMusic(false));
        assertSame(c, list.getPrevMusic(false));

        // Song repeat hands back the selected song again, and the selected position stays at 1.
        list = list(PlayMode.SONG_REPEAT);
        assertSame(b, list.getNextMusic(false));
        assertEquals(1, list.getSelectedPos());
    }

    @Test
    public void removingAnEarlierSongKeepsTheSelectedSong()
    {
        // Removing position 0 moves b from index 1 to index 0. The selection still names b, and
        // the next song is c, so the selected index moved with the shift.
        PlayListImpl list = list(PlayMode.PLAY_LIST_REPEAT);
        list.removeMusic(0);
        assertSame(b, list.getSelectedMusic());
        assertSame(c, list.getNextMusic(false));
    }

    @Test
    public void shuffleSelectsRandomItemsOfTheList()
    {
        // Each shuffle draw must also become the selected song. The test relies on 100 draws being
        // enough for all three songs to turn up.
        PlayListImpl list = list(PlayMode.PLAY_LIST_SHUFFLE);
        Set<Music> seen = new HashSet<Music>();
        for (int i = 0; i < 100; i++)
        {
            Music m = list.getNextMusic(false);
            assertSame(m, list.getSelectedMusic());
            seen.add(m);
        }
        assertTrue(seen.containsAll(Arrays.asList(a, b, c)));

        // After removeAll the list is empty, and shuffle returns null instead of a song.
        list.removeAll();
        assertNull(list.getNextMusic(false));
    }
}
