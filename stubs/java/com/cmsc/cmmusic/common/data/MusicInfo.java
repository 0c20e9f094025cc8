// Stands in for China Mobile's cmmusic SDK (com.cmsc.cmmusic), which no registry serves; written from this
// project's callers (RBTApplication, MyWireLessPageAdapter, WirelessRbtPinnedAdapter, MyRentalActivity).
package com.cmsc.cmmusic.common.data;

/**
 * A song of a chart: price in fen, the validity of its ring-back tone and the tone's listening URL.
 */
public class MusicInfo {
    private final String musicId;

    private final String songName;

    private final String singerName;

    private final String price;

    private final String crbtValidity;

    private final String crbtListenDir;

    public MusicInfo(String musicId, String songName, String singerName, String price, String crbtValidity,
            String crbtListenDir) {
        this.musicId = musicId;
        this.songName = songName;
        this.singerName = singerName;
        this.price = price;
        this.crbtValidity = crbtValidity;
        this.crbtListenDir = crbtListenDir;
    }

    public String getMusicId() {
        return musicId;
    }

    public String getSongName() {
        return songName;
    }

    public String getSingerName() {
        return singerName;
    }

    public String getPrice() {
        return price;
    }

    public String getCrbtValidity() {
        return crbtValidity;
    }

    public String getCrbtListenDir() {
        return crbtListenDir;
    }
}
