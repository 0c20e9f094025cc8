/*
 * Defines integer codes for network outcomes and a check that tells whether a code means a network
 * failure.
 */
package com.huawei.softclient.common.global;

/**
 * 网络错误码
 */
public final class NetWorkErrorCodes {

    public static final int OK = 0; //无网络问题
    public static final int NO_NETWORK = 500; //无网络

    public static final int CONNECTION_REFUSED = 501;

    public static final int CONNECTION_REFUSED_FIVE_ZERO_TWO = 502;

    public static final int NETWORK_TIMEOUT_ERROR = 2000;

    public static final int OTHER_ERROR = 502;

    /**
     * 判断是否是网络错误码
     */
    public static boolean isNetWorkError(int code) {

        // True only for 500, 501, 502 and 2000; OK (0) and any other code give false, so 404
        // returns false.
        if (code == NetWorkErrorCodes.NO_NETWORK || code == NetWorkErrorCodes.CONNECTION_REFUSED
                || code == NetWorkErrorCodes.CONNECTION_REFUSED_FIVE_ZERO_TWO
                || code == NetWorkErrorCodes.NETWORK_TIMEOUT_ERROR) {
            return true;
        } else {
            return false;
        }

    }

    private NetWorkErrorCodes() {

    }
}
