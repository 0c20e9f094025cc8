/*
 * Tests GIF playback and decoding. In the first test a Robolectric shadow of Resources returns the
 * hand-written two-frame GIF for any raw resource, so a GifView created in an activity plays it.
 * The test samples the view's background bitmap until two different pixel patterns have been seen.
 * The other tests call GifDecode directly: one compares every pixel of an image written by
 * ImageIO, and the other checks that a truncated stream is reported as a format error.
 */
package com.huawei.softclient.common.util.gif;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowResources;

@RunWith(RobolectricTestRunner.class)
public class GifViewTest
{
    /**
     * 2x2, two frames of 10 ms: red blue / blue red, then all green (written by hand, LZW code size 2).
     */
    private static final byte[] TWO_FRAMES = {71, 73, 70, 56, 57, 97, 2, 0, 2, 0, -127, 0, 0,
        -1, 0, 0, 0, 0, -1, 0, -1, 0, 0, 0, 0,
        33, -7, 4, 0, 1, 0, 0, 0, 44, 0, 0, 0, 0, 2, 0, 2, 0, 0, 2, 3, 68, 2, 5, 0,
        33, -7, 4, 0, 1, 0, 0, 0, 44, 0, 0, 0, 0, 2, 0, 2, 0, 0, 2, 2, -108, 85, 0, 59};

    /**
     * Colours are opaque ARGB ints, compared as hex strings just as the sampled pixels are.
     */
    private static final int RED = 0xffff0000;

    private static final int BLUE = 0xff0000ff;

    private static final int GREEN = 0xff00ff00;

    /** Serves the test's GIF as the raw resource that GifView opens. */
    @Implements(Resources.class)
    public static class ShadowGifResources extends ShadowResources
    {
        @Implementation
        protected InputStream openRawResource(int id)
        {
            // Ignores the id, so every raw resource the view opens is this GIF; a new stream each
            // call means every open reads from the start.
            return new ByteArrayInputStream(TWO_FRAMES);
        }
    }

    @Test
    @Config(shadows = ShadowGifResources.class)
    public void showsTheDecodedFramesInTurn() throws Exception
    {
        Activity activity = Robolectric.setupActivity(Activity.class);
        GifView view = new GifView(activity);

        Set<String> shown = new LinkedHashSet<String>();
        // At most 100 rounds, and the loop ends as soon as two different frames have been seen.
        for (int i = 0; i < 100 && shown.size() < 2; i++)
        {
            // Lets real time pass between looper runs, so the view can move on to its next frame.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            Drawable background = view.getBackground();
            // Before the first frame is set, the background may not be a bitmap, and that round is
            // skipped.
            if (background instanceof BitmapDrawable)
            {
                Bitmap frame = ((BitmapDrawable) background).getBitmap();
                // The key lists the pixels (0,0), (1,0), (0,1), (1,1); the first frame gives
                // "ffff0000 ff0000ff ff0000ff ffff0000".
                shown.add(Integer.toHexString(frame.getPixel(0, 0)) + " " + Integer.toHexString(frame.getPixel(1, 0))
                        + " " + Integer.toHexString(frame.getPixel(0, 1)) + " " + Integer.toHexString(frame.getPixel(1, 1)));
            }
        }

        String first = Integer.toHexString(RED) + " " + Integer.toHexString(BLUE) + " " + Integer.toHexString(BLUE)
                + " " + Integer.toHexString(RED);
        String green = Integer.toHexString(GREEN);
        // Set equality ignores order but requires exactly these two patterns, so any third pattern
        // fails the test.
        assertEquals(Set.of(first, green + " " + green + " " + green + " " + green), shown);
    }

    @Test
    public void decodesAGifWithGrowingLzwCodes() throws Exception
    {
        // 128x96 in 200 colours: the LZW codes grow from 9 to 12 bits and the full table is cleared
        BufferedImage image = new BufferedImage(128, 96, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 96; y++)
        {
            for (int x = 0; x < 128; x++)
            {
                // The index c lies in 0..199; for x=1, y=1 it is 7 + 13 + 1 = 21, which gives red
                // 21, green 234 and blue 10.
                int c = (x * x * 7 + y * 13 + x * y) % 200;
                image.setRGB(x, y, (c << 16) | ((255 - c) << 8) | (c / 2));
            }
        }
        ByteArrayOutputStream gif = new ByteArrayOutputStream();
        ImageIO.write(image, "gif", gif);

        GifDecode decode = new GifDecode();
        // read must return STATUS_OK before the frame count and the pixels are checked.
        assertEquals(GifDecode.STATUS_OK, decode.read(new ByteArrayInputStream(gif.toByteArray())));
        assertEquals(1, decode.getFrameCount());
        Bitmap frame = decode.getFrame(0);
        for (int y = 0; y < 96; y++)
        {
            for (int x = 0; x < 128; x++)
            {
                // OR-ing 0xff000000 turns the expected value into opaque ARGB like getPixel's
                // result, and the message names the failing pixel as "x,y".
                assertEquals(x + "," + y, 0xff000000 | image.getRGB(x, y), frame.getPixel(x, y));
            }
        }
    }

    @Test
    public void aGifCutOffInItsHeightIsAFormatError()
    {
        byte[] cut = {71, 73, 70, 56, 57, 97, 2, 0};
        // The stream ends inside the header, so read has to report a format error instead of
        // returning a frame.
        assertEquals(GifDecode.STATUS_FORMAT_ERROR, new GifDecode().read(new ByteArrayInputStream(cut)));
    }
}
