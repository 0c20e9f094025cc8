/*
 * An ImageView that redraws its image with a separate radius for each corner, read in dips from
 * XML attributes without a namespace. The constructor fills the eight-value radius array and takes
 * the first bitmap from android:src. setImageBitmap only stores a new source and marks it stale.
 * The next draw passes that source, the view size and the radii to ImgManager, then shows the
 * result once.
 */
package com.huawei.softclient.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.huawei.softclient.common.util.Dip2Px;
import com.huawei.softclient.common.util.ImgManager;

public class RoundImageView extends ImageView {
    private static final String TAG = "RoundImageView";
    private static final boolean DEBUG = false;
    // x and y radius for each corner: top-left, top-right, bottom-right, bottom-left
    private float[] radiuses = new float[] {0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};

    private float topLeftRadius;

    private float topRightRadius;

    private float bottomRightRadius;

    private float bottomLeftRadius;

    /**
     * Set once draw has converted the current source; setImageBitmap clears it so the next draw
     * rebuilds.
     */
    private boolean bitmapGenerated = false;

    private AttributeSet attributes;

    /**
     * Unrounded source bitmap, kept so a later draw can rebuild at the current size.
     */
    private Bitmap mCachedBitmap;

    public RoundImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        attributes = attrs;
        topLeftRadius = parseRadiusValue(context, "topLeftRadius");
        topRightRadius = parseRadiusValue(context, "topRightRadius");
        bottomRightRadius = parseRadiusValue(context, "bottomRightRadius");
        bottomLeftRadius = parseRadiusValue(context, "bottomLeftRadius");
        radiuses[0] = topLeftRadius;
        radiuses[1] = topLeftRadius;
        radiuses[2] = topRightRadius;
        radiuses[3] = topRightRadius;
        radiuses[4] = bottomRightRadius;
        radiuses[5] = bottomRightRadius;
        radiuses[6] = bottomLeftRadius;
        radiuses[7] = bottomLeftRadius;

        int resourceId =
                attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0);
        // Only a BitmapDrawable source is cached; any other drawable leaves the image as given.
        if (resourceId != 0) {
            Drawable drawable = getContext().getResources().getDrawable(resourceId);
            if (drawable instanceof BitmapDrawable) {
                mCachedBitmap = ((BitmapDrawable) drawable).getBitmap();
            }
        }

    }

    @Override
    public void draw(final Canvas canvas) {
        // Conversion waits for draw, when getWidth and getHeight hold the laid-out size.
        if (!bitmapGenerated && mCachedBitmap != null) {
            bitmapGenerated = true;
            Bitmap cachedBitmap =
                    ImgManager.generateRoundedCornerBitmap(mCachedBitmap, getWidth(), getHeight(), radiuses);
            // Calls the superclass so this class's override does not store the result as the new
            // source and clear the flag.
            super.setImageBitmap(cachedBitmap);
        }

        super.draw(canvas);
    }


    @Override
    public void setImageBitmap(final Bitmap bm) {
        mCachedBitmap = bm;
        bitmapGenerated = false;
        invalidate();
    }


    private float parseRadiusValue(final Context context, String attr) {
        String radiusVal = attributes.getAttributeValue(null, attr);
        // A missing attribute gives 0, a square corner; "8" becomes 8 dip in pixels; text such as
        // "8dp" makes Float.parseFloat throw NumberFormatException in the constructor.
        return radiusVal == null ? 0.0f : Dip2Px.dip2px(context, Float.parseFloat(radiusVal));
    }
}
