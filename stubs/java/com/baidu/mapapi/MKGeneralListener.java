// Stand-in for the Baidu Map SDK 2.x (com.baidu.mapapi), which no registry serves: the SDK's state callbacks.
package com.baidu.mapapi;

public interface MKGeneralListener {

    void onGetNetworkState(int iError);

    void onGetPermissionState(int iError);
}
