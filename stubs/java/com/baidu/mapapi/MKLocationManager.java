// Stand-in for the Baidu Map SDK 2.x (com.baidu.mapapi), which no registry serves: its location manager.
// Locations come from Android's LocationManager (network, else GPS) on the main thread; the last known
// location is handed on at once, and null when no provider is enabled.
package com.baidu.mapapi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class MKLocationManager {

    private final LocationManager systemManager;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Map<LocationListener, android.location.LocationListener> listeners =
            new HashMap<LocationListener, android.location.LocationListener>();

    private long minTimeMillis = 0;

    MKLocationManager(Context context) {
        systemManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * @param maxTime longest time between notices, in seconds (kept for the SDK's signature)
     * @param minTime shortest time between notices, in seconds
     */
    public boolean setNotifyInternal(int maxTime, int minTime) {
        minTimeMillis = minTime * 1000L;
        return true;
    }

    public void requestLocationUpdates(final LocationListener listener) {
        final String provider = systemManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                ? LocationManager.NETWORK_PROVIDER
                : systemManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER : null;
        if (provider == null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onLocationChanged(null);
                }
            });
            return;
        }
        android.location.LocationListener systemListener = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }

            @Override
            public void onStatusChanged(String p, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String p) {
            }

            @Override
            public void onProviderDisabled(String p) {
            }
        };
        synchronized (listeners) {
            listeners.put(listener, systemListener);
        }
        final Location last = systemManager.getLastKnownLocation(provider);
        if (last != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onLocationChanged(last);
                }
            });
        }
        systemManager.requestLocationUpdates(provider, minTimeMillis, 0, systemListener, Looper.getMainLooper());
    }

    public void removeUpdates(LocationListener listener) {
        android.location.LocationListener systemListener;
        synchronized (listeners) {
            systemListener = listeners.remove(listener);
        }
        if (systemListener != null) {
            systemManager.removeUpdates(systemListener);
        }
    }

    void removeAllUpdates() {
        synchronized (listeners) {
            for (android.location.LocationListener systemListener : listeners.values()) {
                systemManager.removeUpdates(systemListener);
            }
            listeners.clear();
        }
    }
}
