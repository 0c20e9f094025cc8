/*
 * Checks PlayList track selection on plain Music objects. Normal mode steps in list order and
 * wraps at both ends. Shuffle keeps the selected song, visits every song once per round, and
 * restores list order when switched back to normal.
 */
package com.lanretix.softclient.rbt.baseline.logic.player;

import static org.junit.Assert.assertEquals;

import com.lanretix.softclient.rbt.baseline.model.Music;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class PlayListTest {

    /**
     * Titles run from song0 to song(size-1), so each title shows its index.
     */
    private static PlayList playList(int size) {
        ArrayList<Music> musics = new ArrayList<Music>();
        for (int i = 0; i < size; i++) {
            Music music = new Music();
            music.setTitle("song" + i);
            musics.add(music);
        }
        PlayList playList = new PlayList();
        playList.setPlaylist(musics);
        return playList;
    }

    @Test
    public void normalModeGoesInListOrderAndWrapsAround() {
        PlayList list = playList(3);
        // From the last of three songs, next wraps to song0 and prev goes back to song2.
        list.select(2);
        list.selectNext();
        assertEquals("song0", list.getSelectedTrack().getTitle());
        list.selectPrev();
        assertEquals("song2", list.getSelectedTrack().getTitle());
    }

    @Test
    public void shuffleKeepsTheCurrentSongAndPlaysEachSongOncePerRound() {
        PlayList list = playList(20);
        list.select(7);
        list.setPlaylistPlaybackMode(PlayList.PlaylistPlaybackMode.SHUFFLE);
        assertEquals("song7", list.getSelectedTrack().getTitle());

        Set<String> played = new HashSet<String>();
        // Twenty next steps over twenty songs give twenty distinct titles and end on song7 again.
        // One shuffle round is therefore a full pass that starts at the current song.
        for (int i = 0; i < 20; i++) {
            played.add(list.getSelectedTrack().getTitle());
            list.selectNext();
        }
        assertEquals(20, played.size());
        assertEquals("song7", list.getSelectedTrack().getTitle());

        list.setPlaylistPlaybackMode(PlayList.PlaylistPlaybackMode.NORMAL);
        // Back in normal mode, the song after song7 is song8, in list order.
        list.selectNext();
        assertEquals("song8", list.getSelectedTrack().getTitle());
    }
}
