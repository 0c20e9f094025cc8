// Stands in for China Mobile's cmmusic SDK (com.cmsc.cmmusic), which no registry serves; written from this
// project's callers (RBTApplication, MyWireLessPageAdapter, WirelessRbtPinnedAdapter, MyRentalActivity).
package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.data.DownloadResult;

/**
 * Full-song purchase. It is billing, which the stand-in does not do: every purchase is refused, with no
 * download URL.
 */
public class FullSongManagerInterface {
    public static void getFullSongDownloadUrlByNet(Context context, String musicId, boolean showDialog,
            CMMusicCallback<DownloadResult> callback) {
        callback.operationResult(new DownloadResult("-1", "暂不支持全曲下载购买", null));
    }
}
