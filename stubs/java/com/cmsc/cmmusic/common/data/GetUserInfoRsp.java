// Stands in for China Mobile's cmmusic SDK (com.cmsc.cmmusic), which no registry serves; written from this
// project's callers (RBTApplication, MyWireLessPageAdapter, WirelessRbtPinnedAdapter, MyRentalActivity).
package com.cmsc.cmmusic.common.data;

/**
 * The answer of UserManagerInterface.getUserInfo.
 */
public class GetUserInfoRsp extends Result {
    private final UserInfo userInfo;

    public GetUserInfoRsp(String resCode, String resMsg, UserInfo userInfo) {
        super(resCode, resMsg);
        this.userInfo = userInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
