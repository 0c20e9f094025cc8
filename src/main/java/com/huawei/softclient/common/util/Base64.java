/*
 * Thin wrapper over android.util.Base64: encoding uses NO_WRAP, so output has no line breaks, and
 * decoding uses DEFAULT flags.
 */
package com.huawei.softclient.common.util;

/**
 * Base64编码(不换行)
 */
public final class Base64 {
    private Base64() {
    }

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String str) {
        return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
    }
}
