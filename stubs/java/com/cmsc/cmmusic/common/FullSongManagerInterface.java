// Stands in for China Mobile's cmmusic SDK (com.cmsc.cmmusic), which no registry serves; written from this
// project's callers (RBTApplication, MyWireLessPageAdapter, WirelessRbtPinnedAdapter, MyRentalActivity).
package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.data.DownloadResult;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;

/**
 * Full-song purchase. It is billing, which the stand-in does not do: every purchase is refused, with no
 * download URL, unless a test has called {@link #setPaid(boolean)}; then it is granted with the song's file on
 * the app's RBT server (its configured rbt_server_host_url).
 */
public class FullSongManagerInterface {
    private static volatile boolean paid;

    /** Only for tests: purchases are granted (true) or refused (false, the default). */
    public static void setPaid(boolean paid) {
        FullSongManagerInterface.paid = paid;
    }

    public static void getFullSongDownloadUrlByNet(Context context, String musicId, boolean showDialog,
            CMMusicCallback<DownloadResult> callback) {
        if (paid) {
            callback.operationResult(new DownloadResult("000000", null,
                    RBTApplication.getInstance().getRbtServerHostUrl() + "audio/" + musicId + ".wav"));
        } else {
            callback.operationResult(new DownloadResult("-1", "暂不支持全曲下载购买", null));
        }
    }
}
