// Stands in for China Mobile's cmmusic SDK (com.cmsc.cmmusic), which no registry serves; written from this
// project's callers (RBTApplication, MyWireLessPageAdapter, WirelessRbtPinnedAdapter, MyRentalActivity).
package com.cmsc.cmmusic.common.data;

/**
 * The result of an SDK call: "000000" is success.
 */
public class Result {
    private final String resCode;

    private final String resMsg;

    public Result(String resCode, String resMsg) {
        this.resCode = resCode;
        this.resMsg = resMsg;
    }

    public String getResCode() {
        return resCode;
    }

    public String getResMsg() {
        return resMsg;
    }
}
