// Stands in for China Mobile's cmmusic SDK (com.cmsc.cmmusic), which no registry serves; written from this
// project's callers (RBTApplication, MyWireLessPageAdapter, WirelessRbtPinnedAdapter, MyRentalActivity).
package com.cmsc.cmmusic.common.data;

/**
 * The result of a full-song purchase: the URL to download the song from.
 */
public class DownloadResult extends Result {
    private final String downUrl;

    public DownloadResult(String resCode, String resMsg, String downUrl) {
        super(resCode, resMsg);
        this.downUrl = downUrl;
    }

    public String getDownUrl() {
        return downUrl;
    }
}
