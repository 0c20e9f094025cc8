/*
 * Keeps downloaded icon bitmaps as files in a directory under the app's cache dir, one file per
 * URL. getInstance must run first, because it builds the singleton and sets the static directory
 * that every other method uses. format turns each URL into a file name. Reads decode that file,
 * and writes encode the bitmap through ImgManager without ever replacing an existing file.
 */
package com.huawei.softclient.common.service.database;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.huawei.softclient.common.util.ImgManager;
import com.huawei.softclient.common.util.log.LogX;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class CacheManager {
    /**
     * Path marker; format keeps only the part of a URL after it.
     */
    private static final String ICON_URL_SEC = "tpf/share";
    
    /**
     * 识别符
     */
    private static final String TAG = "===CacheManager===";

    /**
     * bitmap cache dir name
     */
    public static final String CAHCE_DIR = "local_icon_cache";

    /**
     * 缓存文件已存在标识
     */
    private static final String REASON_EXISTS = "cache file exists";

    /**
     * 分隔符
     */
    private static final String REASON = " reason:";

    /**
     * applications cache dir
     */
    private static File mApplicationDir;

    /**
     * instance
     */
    private static CacheManager instance;

    /**
     * instance
     * 
     * @param context context
     * @return  {@link CacheManager}
     */
    public static synchronized CacheManager getInstance(Context context) {
        // The Context is only read on the first call; later calls return the existing instance and
        // ignore it.
        if (null == instance) {
            instance = new CacheManager();
            // local cache config
            File cacheFile = context.getCacheDir();

            mApplicationDir = new File(cacheFile.getAbsolutePath() + File.separator + CAHCE_DIR);

            if (!mApplicationDir.exists()) {
                // A failed mkdirs is only logged, so later reads return null and writes fail with
                // an IOException that is turned into false.
                if (!mApplicationDir.mkdirs()) {
                    LogX.getInstance().e(TAG, "make cache dir failed");
                }
            }

        }

        return instance;
    }

    /**
     * constructor
     */
    private CacheManager() {

    }

    /**
     * clear all cache
     */
    public void clearAllCache() {
        // Deletes each entry directly inside the cache directory; the directory itself stays.
        File files[] = mApplicationDir.listFiles();
        LogX.getInstance().i(TAG, "files size:" + files.length);
        for (int i = 0; i < files.length; i++) {
            if (files[i].exists()) {
                files[i].delete();
                LogX.getInstance().d(TAG, "clearAllCache:" + files[i].toString());
            }
        }


    }

    /**
     * 删除指定url的缓存图片
     * 
     * @param iconUrl icon url
     */
    public void delCacheByUrl(String iconUrl) {
        File imgFile = new File(mApplicationDir + File.separator + format(iconUrl));
        if (imgFile.exists()) {
            imgFile.delete();
        }
    }

    /**
     * read cahce image
     * 
     * @param iconUrl icon url
     * @return {@link Bitmap}
     */
    public Bitmap readBitmapCache(String iconUrl) {
        // 忽略options对象
        Bitmap src = null;

        // resolve cache file path
        // find cache by urls

        try {
            // decodeFile returns null for a missing or undecodable file; an OutOfMemoryError is
            // logged and also yields null.
            src = BitmapFactory.decodeFile(mApplicationDir + File.separator + format(iconUrl));
        } catch (OutOfMemoryError e) {
            LogX.getInstance().e(TAG, e.toString());
        }

        return src;
    }

    /**
     * read drawable cache
     * 
     * @param iconUrl icon url
     * @return {@link Drawable}
     */
    public Drawable readDrawableCache(String iconUrl) {
        // The drawable is built even when no bitmap was cached, so callers get a non-null Drawable
        // wrapping a null bitmap.
        return new BitmapDrawable(readBitmapCache(iconUrl));
    }

    /**
     * write app icon cache
     * 
     * @param bm {@link Bitmap}
     * @param iconUrl icon url
     * @return boolean
     */
    public boolean writeBitmapCache(Bitmap bm, String iconUrl) {
        if (null == bm) {
            return false;
        }

        File imgFile = new File(mApplicationDir + File.separator + format(iconUrl));
        // An existing cache entry is never overwritten; the call reports false instead.
        if (imgFile.exists()) {
            LogX.getInstance().i(TAG, "writeCache failed" + imgFile.toString() + REASON + REASON_EXISTS);

            return false;
        }

        FileOutputStream fos = null;
        boolean result = true;
        try {
            byte[] imgIconBuffer;

            // bitmap to bytes
            imgIconBuffer = ImgManager.bitmapToBytes(bm);

            fos = new FileOutputStream(imgFile);
            fos.write(imgIconBuffer);
            fos.flush();

        } catch (IOException e) {
            // A write failure makes the result false; the stream is still closed below.
            result = false;

        } finally {

            try {
                if (null != fos) {
                    fos.close();
                }

            } catch (IOException e) {
                LogX.getInstance().e(TAG, e.toString());
            }

        }

        return result;
    }

    /**
     * write drawable cache
     * 
     * @param drawable {@link Drawable}
     * @param iconUrl icon url
     * @return boolean
     */
    public boolean writeDrawableCache(Drawable drawable, String iconUrl) {
        boolean result = false;

        if (null != drawable) {
            // Only BitmapDrawable is supported; any other Drawable subclass makes this cast throw
            // ClassCastException.
            result = writeBitmapCache(((BitmapDrawable) drawable).getBitmap(), iconUrl);

        }

        return result;
    }
    
    private String format(String url) {
        String result = url;
        if(!TextUtils.isEmpty(result)) {
            if(result.contains(ICON_URL_SEC)) {
                int index = result.indexOf(ICON_URL_SEC);
                String right = null;
                if(index < result.length()) {
                    right = result.substring(index + ICON_URL_SEC.length());
                }
                if(!TextUtils.isEmpty(right)) {
                    result = right.replaceAll("/", "");
                    result = result.replaceAll(":", "");
                    result = result.replace(".", "");
                } else {
                    // When the marker ends the URL, the name is empty and the path resolves to the
                    // cache directory itself.
                    result = right;
                }
            } else {
                result = result.replaceAll("/", "");
                result = result.replaceAll(":", "");
                result = result.replace(".", "");
            }
        }

        return result;
    }

}
