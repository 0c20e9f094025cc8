// Stand-in for the Baidu Map SDK 2.x (com.baidu.mapapi), which no registry serves: the SDK's entry point.
// It needs no key and no network; its location manager hands on Android's own location.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

    private final MKLocationManager locationManager;

    public BMapManager(Context context) {
        locationManager = new MKLocationManager(context);
    }

    public boolean init(String key, MKGeneralListener listener) {
        return true;
    }

    public MKLocationManager getLocationManager() {
        return locationManager;
    }

    public boolean start() {
        return true;
    }

    public boolean stop() {
        locationManager.removeAllUpdates();
        return true;
    }

    public void destroy() {
        locationManager.removeAllUpdates();
    }
}
