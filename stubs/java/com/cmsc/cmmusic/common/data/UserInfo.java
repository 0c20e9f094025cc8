// Stands in for China Mobile's cmmusic SDK (com.cmsc.cmmusic), which no registry serves; written from this
// project's callers (RBTApplication, MyWireLessPageAdapter, WirelessRbtPinnedAdapter, MyRentalActivity).
package com.cmsc.cmmusic.common.data;

/**
 * A user's Migu membership: memLevel 0 none, 1 normal, 2 high, 3 special (DIY).
 */
public class UserInfo {
    private final String memLevel;

    public UserInfo(String memLevel) {
        this.memLevel = memLevel;
    }

    public String getMemLevel() {
        return memLevel;
    }
}
