/*
 * Decodes image files from a path with downsampling and keeps the results in a static,
 * synchronized, weak-keyed map by path. getBitmap reads the bounds alone first, picks an integer
 * sample size from the longer side, decodes the file and caches the result. On OutOfMemoryError it
 * empties the whole cache and returns null, and release recycles every cached bitmap before
 * clearing the map.
 */
package com.lanretix.softclient.rbt.baseline.cache.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 图片加载工具(缓存,管理)
 */
public class BitmapUtil {

    /**
     * 1KB之间的字节
     */
    public final static int KB = 1024;
    /**
     * 1MB之间的字节
     */
    public final static int MB = 1048576;
    /**
     * 12KB
     */
    public final static int BUFFER = 12288;

    /**
     * 缓存已经加载过的图片(图片资源太多会被清空)
     */
    private static Map<String, Bitmap> bitmaps = Collections.synchronizedMap(new WeakHashMap<String, Bitmap>());

    /**
     * 从本地加载图片(如果是缓存内的图,直接分发)
     * 
     * @param path
     *            图片路径
     * @return 图片, 文件不存在或内存不足时为null
     */
    public static Bitmap getBitmap(String path) {
        // Returns null for a null or empty path or a missing file. A cached, unrecycled bitmap is
        // returned without decoding again.
        Bitmap bitmap = null;
        if (null != path && !"".equals(path)) {
            File mFile = new File(path);
            // 若该文件存在
            if (mFile.exists()) {
                bitmap = bitmaps.get(path);
                if (bitmap == null || bitmap.isRecycled()) {
                    BitmapFactory.Options options = null;
                    try {
                        options = new BitmapFactory.Options();
                        // This first pass fills outWidth and outHeight without allocating pixel
                        // memory.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(path, options);
                        options.inJustDecodeBounds = false;
                        options.inPurgeable = true;

                        // 按较长的一边计算缩放比例
                        int be;
                        // Integer division by 1280 for portrait or 800 for landscape. A 3000x4000
                        // image gives 4000/1280 = 3, a 2000x1000 image gives 2000/800 = 2, and
                        // small images get 1. The decoder may round the sample size down to a
                        // power of two.
                        if (options.outHeight >= options.outWidth) {
                            be = options.outHeight / 1280;
                        } else {
                            be = options.outWidth / 800;
                        }
                        if (be < 1) {
                            be = 1;
                        }
                        options.inSampleSize = be;
                        options.inDither = false;
                        options.inTempStorage = new byte[BUFFER];
                        bitmap = BitmapFactory.decodeFile(path, options);
                    } catch (OutOfMemoryError e) {
                        if (null != bitmap) {
                            bitmap.recycle();
                        }
                        // Every cached entry is dropped so memory can be reclaimed before null is
                        // returned.
                        bitmaps.clear();
                        return null;
                    }
                    // A file that fails to decode stores null, so the next call tries again.
                    bitmaps.put(path, bitmap);
                }
            }
        }
        return bitmap;
    }


    /**
     * 释放所有缓存的图片
     */
    private static void release() {
        // Each live cached bitmap is recycled and the map is then cleared, so a view still showing
        // one of them holds a recycled bitmap.
        Collection<Bitmap> c = bitmaps.values();
        Iterator<Bitmap> i = c.iterator();
        Bitmap b = null;
        while (i.hasNext()) {
            b = i.next();
            if (null != b && !b.isRecycled()) {
                b.recycle();
            }
        }
        bitmaps.clear();
    }

}
