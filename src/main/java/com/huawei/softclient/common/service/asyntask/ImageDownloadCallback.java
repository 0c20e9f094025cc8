/*
 * Callback invoked with the AppIconItem whose icon image has been loaded.
 */
package com.huawei.softclient.common.service.asyntask;

import com.huawei.softclient.common.model.AppIconItem;

public interface ImageDownloadCallback {
    public void imageLoaded(AppIconItem icon);
}
