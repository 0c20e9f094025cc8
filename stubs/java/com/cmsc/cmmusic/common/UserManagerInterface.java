// Stands in for China Mobile's cmmusic SDK (com.cmsc.cmmusic), which no registry serves; written from this
// project's callers (RBTApplication, MyWireLessPageAdapter, WirelessRbtPinnedAdapter, MyRentalActivity).
package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.data.GetUserInfoRsp;
import com.cmsc.cmmusic.common.data.Result;
import com.cmsc.cmmusic.common.data.UserInfo;

/**
 * Migu music membership. Opening it is billing, which the stand-in does not do: the user is a non-member
 * (level "0") and opening is refused; only a test sets another level ({@link #setMemLevel}).
 */
public class UserManagerInterface {
    private static String memLevel = "0";

    /** The member level that getUserInfo answers; for tests only. */
    public static void setMemLevel(String level) {
        memLevel = level;
    }

    public static GetUserInfoRsp getUserInfo(Context context) {
        return new GetUserInfoRsp("000000", null, new UserInfo(memLevel));
    }

    public static void openMemberByNet(Context context, boolean showDialog, CMMusicCallback<Result> callback) {
        callback.operationResult(new Result("-1", "暂不支持开通咪咕音乐会员"));
    }
}
