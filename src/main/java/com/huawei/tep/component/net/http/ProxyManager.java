/*
 * Decides whether HTTP traffic should go through a proxy, based on the active network and the
 * preferred APN record, and builds a java.net.Proxy when it should. setContext must be called
 * first; with no context, no proxy is ever used. The answer is cached in static fields and
 * recomputed at most once per second. The host and port read from the APN record are also kept in
 * static fields, which getHttpProxy reads.
 */
package com.huawei.tep.component.net.http;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.softclient.common.util.log.LogX;

import java.net.InetSocketAddress;
import java.net.Proxy;

public class ProxyManager {
    private static final String TAG = "ProxyManager";

    /**
     * Port and host used by getHttpProxy. innerIsNeedProxy overwrites them when the preferred APN
     * supplies both values; otherwise they keep whatever was last stored.
     */
    private static int hostPort = 80;

    private static String hostUrl = "10.0.0.172";

    private static final long INTERVAL = 1000;

    /**
     * Starting at -1 makes the first isNeedProxy call always recompute, since any current time
     * minus -1 exceeds INTERVAL.
     */
    private static long lastTime = -1;

    private static Context context;

    private static boolean needProxy;

    public static synchronized Proxy getHttpProxy() {
        Proxy result = null;
        try {
            if (isNeedProxy()) {
                // Built from whatever host and port the most recent check stored.
                result = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(hostUrl, hostPort));
            }
        } catch (Exception e) {
            LogX.getInstance().e(TAG, "getHttpProxy", e);
            result = null;
        }

        return result;
    }

    public static boolean isNeedProxy() {
        long curren = System.currentTimeMillis();
        // Throttle. Calls at 5000 ms and 5600 ms share one check; a call at 6100 ms recomputes
        // because 6100 - 5000 > 1000.
        if (curren - lastTime > INTERVAL) {
            lastTime = curren;
            needProxy = innerIsNeedProxy();
        }

        return needProxy;
    }

    public static void setContext(Context context) {
        ProxyManager.context = context;
    }

    /**
     * 根据当前网络类型及首选APN判断是否需要代理，并记录代理地址和端口。
     */
    private static boolean innerIsNeedProxy() {
        boolean result = false;
        // Without a context there is no way to query connectivity, so no proxy is used.
        if (context == null) {
            return result;
        }

        ConnectivityManager connectMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNet = connectMgr.getActiveNetworkInfo();
        if (activeNet == null) {
            // 所有的网络完全不可用
            result = false;
        } else {
            String typeName = activeNet.getTypeName();
            // Wi-Fi and any type other than mobile never use a proxy.
            if (typeName.equalsIgnoreCase("WIFI")) {
                result = false;
            } else if (typeName.equalsIgnoreCase("MOBILE")) {
                Cursor c = null;
                try {
                    c = context.getContentResolver().query(
                            Uri.parse("content://telephony/carriers/preferapn"), null, null,
                            null, null);
                    // Only the first row of the preferred-APN query is read; a null or empty
                    // cursor leaves result false.
                    if (c != null && c.moveToFirst()) {
                        String port;
                        String mobilePort = c.getString(10);
                        String proxy = c.getString(9);
                        // Both values must be non-empty. Otherwise false is returned early, and
                        // the finally block still closes the cursor.
                        if (!TextUtils.isEmpty(proxy) && !TextUtils.isEmpty(mobilePort)) {
                            hostUrl = proxy;
                            port = mobilePort;
                        } else {
                            return result;
                        }

                        try {
                            // A non-numeric port such as "abc" makes parseInt throw, so no proxy
                            // is used, even though hostUrl has already been replaced.
                            hostPort = Integer.parseInt(port);
                            result = true;
                        } catch (Exception e) {
                            result = false;
                        }
                    }
                } catch (Exception e) {
                    LogX.getInstance().e(TAG, "innerIsNeedProxy", e);
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
            } else {
                result = false;
            }
        }

        return result;
    }
}
