/*
 * Callback receiving a loaded bitmap together with the ImageView it targets.
 */
package com.huawei.softclient.common.service.asyntask;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImageCallback {
    public void imageLoaded(Bitmap imageDrawable, ImageView imageView);
}
