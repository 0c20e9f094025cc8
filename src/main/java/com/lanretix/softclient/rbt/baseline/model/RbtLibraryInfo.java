/*
 * Pairs a song name with a singer name as two plain strings, both null until set, with no
 * annotations and no logic.
 */
package com.lanretix.softclient.rbt.baseline.model;

public class RbtLibraryInfo {
    private String songName;
    private String singName;

    public String getSingName() {
        return singName;
    }

    public void setSingName(String singName) {
        this.singName = singName;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }
}
