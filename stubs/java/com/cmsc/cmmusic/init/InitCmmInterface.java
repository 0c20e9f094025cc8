// Stands in for China Mobile's cmmusic SDK (com.cmsc.cmmusic), which no registry serves; written from this
// project's callers (RBTApplication, MyWireLessPageAdapter, WirelessRbtPinnedAdapter, MyRentalActivity).
package com.cmsc.cmmusic.init;

import android.content.Context;

import java.util.Hashtable;

/**
 * Start-up of the SDK: the stand-in needs no SIM check, so it always answers code "0" (ready).
 */
public class InitCmmInterface {
    public static Hashtable<String, String> initCmmEnv(Context context) {
        Hashtable<String, String> result = new Hashtable<String, String>();
        result.put("code", "0");
        return result;
    }
}
