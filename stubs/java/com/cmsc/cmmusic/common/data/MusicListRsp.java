// Stands in for China Mobile's cmmusic SDK (com.cmsc.cmmusic), which no registry serves; written from this
// project's callers (RBTApplication, MyWireLessPageAdapter, WirelessRbtPinnedAdapter, MyRentalActivity).
package com.cmsc.cmmusic.common.data;

import java.util.List;

/**
 * The answer of MusicQueryInterface.getMusicsByChartId: a page of a chart's songs (null when the query failed).
 */
public class MusicListRsp extends Result {
    private final List<MusicInfo> musicList;

    public MusicListRsp(String resCode, String resMsg, List<MusicInfo> musicList) {
        super(resCode, resMsg);
        this.musicList = musicList;
    }

    public List<MusicInfo> getMusicList() {
        return musicList;
    }
}
