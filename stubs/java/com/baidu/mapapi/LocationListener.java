// Stand-in for the Baidu Map SDK 2.x (com.baidu.mapapi), which no registry serves: receives locations,
// or null when none can be had.
package com.baidu.mapapi;

import android.location.Location;

public interface LocationListener {

    void onLocationChanged(Location location);
}
