/*
 * Loads images into ImageViews off the UI thread, backed by two memory caches and a per-image file
 * cache on external storage. Each public load method first records in mImageViews the key the view
 * now expects, then checks a memory cache: the weak map mCache for most loaders, or the
 * size-bounded LRU for loadRemoteBitmap. On a miss it shows a placeholder or default and submits a
 * job to a three-thread pool. The job reads from app assets in local-demo mode, or from a stored
 * file that it downloads and saves when absent, puts the result in the matching cache and posts it
 * to a Handler. The Handler applies the bitmap only if the view's recorded key still matches, and
 * because each Handler is created with the no-argument constructor, load methods must be called on
 * a Looper thread, normally the UI thread.
 */
package com.lanretix.softclient.rbt.baseline.cache.image;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.support.v4.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.huawei.softclient.common.util.log.LogX;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.ui.musicradar.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 多线程图片加载管理类
 */
public enum BitmapManager {
    /**
     * The single enum constant makes one shared instance, so the caches, the pool, the placeholder
     * and the decor views are shared by every caller.
     */
    INSTANCE;

    private static final String LOG_TAG = "--BitmapManager--";
    /**
     * Capacity is in bytes because sizeOf returns bytes, giving 2,097,152. A 256x256 ARGB_8888
     * bitmap takes 1024 row bytes × 256 = 262,144, so about eight such bitmaps fit.
     */
    private static final int LRU_CACHE_SIZE = 1024 * 1024 * 2;
    /**
     * Maps each ImageView to the key of the image last requested for it. Handlers compare against
     * this entry, so a result for an older request on a reused view is dropped. Weak keys let
     * discarded views be collected.
     */
    private Map<ImageView, String> mImageViews = Collections
            .synchronizedMap(new WeakHashMap<ImageView, String>());
    private final LruCache<String, Bitmap> mBitmapCache = new LruCache<String, Bitmap>(LRU_CACHE_SIZE) {

        @Override
        public int sizeOf(String key, Bitmap value) {
            // Row stride times height is the bitmap's pixel memory in bytes, so the cache limit is
            // a byte budget rather than an entry count.
            return (value.getRowBytes() * value.getHeight());
        }

        @Override
        protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
            // Runs for evictions and replacements alike and only logs; the removed bitmap is not
            // recycled.
            LogX.getInstance().i(LOG_TAG, key + " cache removed");
        }

    };
    /**
     * Unbounded cache used by every loader except loadRemoteBitmap. Its keys are freshly built
     * strings that nothing else holds, so an entry can be dropped at any collection and a later
     * lookup may miss and reload.
     */
    private final WeakHashMap<String, Bitmap> mCache = new WeakHashMap<String, Bitmap>();
    /**
     * At most three loads run at once and later jobs wait in the queue. Requests are not
     * de-duplicated, so two requests for the same key both load.
     */
    private final ExecutorService mPool = Executors.newFixedThreadPool(3);

    /**
     * Resource shown on a miss and on failure by the two loadBitmap overloads that take no default
     * id. It stays 0 until setPlaceholder is called.
     */
    private int mPlaceholder;
    /**
     * Optional decor views switched by setGoneOrVisible. Nothing is toggled unless both have been
     * set.
     */
    private ImageView mWhitebgIV;
    private ImageView mShadowIV;

    /**
     * Lets callers seed the LRU that loadRemoteBitmap reads. The key must already have the form
     * setNewURL produces, or it will never be found. Returns false only for a null bitmap.
     */
    public boolean putBitmap2LruCache(String key, Bitmap bitmap) {
        boolean added = false;
        if (null != bitmap) {
            synchronized (mBitmapCache) {
                mBitmapCache.put(key, bitmap);
                added = true;
            }
        }
        return added;
    }

    private String setNewURL(String url, String contentCode) {
        String newURL = contentCode;
        int index = url.lastIndexOf(".");
        if (index >= 0) {
            newURL = contentCode + ".lp";
        }
        return newURL;
    }

    public void setPlaceholder(int bmp) {
        mPlaceholder = bmp;
    }

    /**
     * The singleton holds these two views strongly until this is called again.
     */
    public void setImageViews(ImageView lpWhiteBg, ImageView lpShadow) {
        this.mWhitebgIV = lpWhiteBg;
        this.mShadowIV = lpShadow;
    }

    /**
     * Decor views are shown next to a loaded image and hidden while the placeholder is shown.
     */
    private void setGoneOrVisible(int visible) {
        if (mWhitebgIV != null && mShadowIV != null) {
            LogX.getInstance().d("BitmapManager", "---设置控件是否可见---" + visible);
            mWhitebgIV.setVisibility(visible);
            mShadowIV.setVisibility(visible);
        }
    }

    /**
     * Reads under the map's own lock, because pool threads write to mCache concurrently.
     */
    private Bitmap getBitmapFromCache(String url, String contentCode) {
        url = setNewURL(url, contentCode);
        synchronized (mCache) {
            if (mCache.containsKey(url)) {
                return mCache.get(url);
            }
        }
        return null;
    }

    /**
     * LruCache synchronizes its own get and put, so no extra lock is taken here.
     */
    private Bitmap getBitmapFromLruCache(String url, String contentCode) {
        url = setNewURL(url, contentCode);
        return mBitmapCache.get(url);
    }

    /** 提交加载图片任务 */
    private void queueJob(final String url, final ImageView imageView, final String contentcode) {
        /* Create handler in UI thread. */
        final Handler handler = new Handler() {
            // Runs on the thread that created the handler, so it is safe to touch the view here.
            @Override
            public void handleMessage(Message msg) {
                // Drops the result when the view was given another key after this job was queued,
                // so fast scrolling cannot show a stale image.
                String tag = mImageViews.get(imageView);
                if (tag != null && tag.equals(setNewURL(url, contentcode))) {
                    Bitmap bmp = (Bitmap) msg.obj;
                    if (bmp != null && !bmp.isRecycled()) {
                        setGoneOrVisible(View.VISIBLE);
                        imageView.setImageBitmap(bmp);
                    } else {
                        // A null obj means loading failed. The placeholder is stretched with
                        // FIT_XY and the decor views are hidden.
                        setGoneOrVisible(View.GONE);
                        imageView.setImageResource(mPlaceholder);
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    }
                }
            }
        };
        // Runs on a pool thread and touches no views; it only loads, caches and posts.
        mPool.submit(new Runnable() {
            @Override
            public void run() {
                Context context = RBTApplication.getInstance();
                Bitmap bmp = null;
                // In local-demo mode the url is treated as a path inside the app's assets.
                if (RBTApplication.getInstance().getSystemConfig().isLocalDemo()) {
                    bmp = getImageFromAssetsFile(context, url);
                } else {
                    bmp = downloadBitmap(url, contentcode);
                }

                // obj stays null on failure, and the handler reads that as failure.
                Message message = Message.obtain();
                if (bmp != null && !bmp.isRecycled()) {
                    message.obj = bmp;
                    synchronized (mCache) {
                        // Key is recomputed from the original url, the same way the handler
                        // computes the key it compares against.
                        mCache.put(BitmapManager.this.setNewURL(url, contentcode), bmp);
                    }
                }

                // Sent even on failure, so the handler's placeholder branch can run.
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Unlike the two-argument overload, a cache hit leaves the decor views alone.
     */
    public void loadBitmap(final String url, final ImageView imageView, final String contentcode) {
        String urlnew = setNewURL(url, contentcode);
        // The expected key is recorded before any async work, so responses to earlier requests for
        // this view are ignored.
        mImageViews.put(imageView, urlnew);
        // urlnew is passed as the url and the key is derived again; when the original url contains
        // a dot this yields the same key.
        Bitmap bitmap = getBitmapFromCache(urlnew, contentcode);
        if (bitmap != null && !bitmap.isRecycled()) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(mPlaceholder);
            queueJob(url, imageView, contentcode);
        }
    }

    public void loadBitmap(final String url, final ImageView imageView) {
        int index = url.lastIndexOf("/");
        String contentcode = url.substring(index + 1, url.length());
        String urlnew = setNewURL(url, contentcode);
        mImageViews.put(imageView, urlnew);
        Bitmap bitmap = getBitmapFromCache(urlnew, contentcode);
        if (bitmap != null && !bitmap.isRecycled()) {

            setGoneOrVisible(View.VISIBLE);
            imageView.setImageBitmap(bitmap);
        } else {
            setGoneOrVisible(View.GONE);
            imageView.setImageResource(mPlaceholder);
            queueJob(url, imageView, contentcode);
        }
    }

    /**
     * 将ImageView的默认图设置为渠道自定义图
     * 
     * @param url
     *            图片地址
     * @param imageView
     *            图片控件
     * @param defaultResId
     *            默认图ID
     */
    public void loadBitmap(final String url, final ImageView imageView, final int defaultResId) {
        int index = url.lastIndexOf("/");
        String contentcode = url.substring(index + 1);
        String urlnew = setNewURL(url, contentcode);
        mImageViews.put(imageView, urlnew);
        Bitmap bitmap = getBitmapFromCache(urlnew, contentcode);
        if (bitmap != null && !bitmap.isRecycled()) {
            imageView.setImageBitmap(bitmap);
            imageView.setVisibility(View.VISIBLE);
        } else {
            // A defaultResId of 0 means there is no default image, so the view is made INVISIBLE,
            // keeping its layout space, until a load succeeds.
            if (defaultResId != 0) {
                imageView.setImageResource(defaultResId);
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.INVISIBLE);
            }
            queueJob(url, imageView, contentcode, defaultResId);
        }
    }

    /**
     * 加载用户头像
     * 
     * @param url
     * @param imageView
     * @param defaultResId
     */
    public void loadUserAccountBitmap(final String url, final ImageView imageView,
            final int defaultResId) {
        // On a miss no placeholder is set before queuing; the default resource is applied only if
        // loading fails. Images get a fixed 10-pixel corner radius.
        int index = url.lastIndexOf("/");
        String contentcode = url.substring(index + 1);
        String urlnew = setNewURL(url, contentcode);
        mImageViews.put(imageView, urlnew);
        Bitmap bitmap = getBitmapFromCache(urlnew, contentcode);
        if (bitmap != null && !bitmap.isRecycled()) {
            // A new rounded bitmap is made on every hit, since the cache holds the unrounded
            // original.
            imageView.setImageBitmap(getRoundedCornerBitmap(bitmap, 10.0f));
        } else {
            queueJobOfRound(url, imageView, contentcode, defaultResId, false);
        }
    }

    public void loadBitmapAndRound(final String url, final ImageView imageView, final int defaultResId) {
        int index = url.lastIndexOf("/");
        String contentcode = url.substring(index + 1);
        String urlnew = setNewURL(url, contentcode);
        mImageViews.put(imageView, urlnew);
        Bitmap bitmap = getBitmapFromCache(urlnew, contentcode);
        if (bitmap != null && !bitmap.isRecycled()) {
            imageView.setImageBitmap(getRoundedCornerBitmap(bitmap));
            imageView.setVisibility(View.VISIBLE);
        } else {
            if (defaultResId != 0) {
                // The default resource must be a bitmap drawable, or the cast throws
                // ClassCastException.
                Drawable drawable = imageView.getContext().getResources().getDrawable(defaultResId);
                Bitmap bm = ((BitmapDrawable) drawable).getBitmap();
                imageView.setImageBitmap(getRoundedCornerBitmap(bm));
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.INVISIBLE);
            }
            queueJobOfRound(url, imageView, contentcode, defaultResId, true);
        }
    }

    /**
     * Draws an opaque rounded rectangle as a mask, then draws the source with SRC_IN so that only
     * pixels inside the mask are kept. For a square 100x100 image the radius is 50, which gives a
     * circle. The integer halving drops odd pixels: width 101 also gives 50.
     */
    public Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        Bitmap roundBitmap = null;
        roundBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundBitmap);
        int color = 0xff424242;
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        float roundPx = bitmap.getWidth() / 2;
        paint.setAntiAlias(true);
        // Clears to transparent so the area outside the mask stays transparent in the result.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return roundBitmap;
    }

    /**
     * Same masking as the one-argument version, but with the caller's radius. Any Exception
     * returns the original, unrounded bitmap.
     */
    public Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
        Bitmap roundBitmap = null;
        try {
            roundBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(roundBitmap);
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            final Rect rectp = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            final RectF rectF = new RectF(rectp);
            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            // The default Paint colour is opaque, so the mask is fully opaque inside the rounded
            // rectangle.
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            final Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            canvas.drawBitmap(bitmap, src, rect, paint);
        } catch (Exception e) {
            roundBitmap = bitmap;
        }

        return roundBitmap;
    }

    /**
     * 加载远程图片(使用LRU缓存)
     * 
     * @param url
     * @param imageView
     * @param defaultResId
     */

    public void loadRemoteBitmap(final String url, final ImageView imageView,
            final int defaultResId) {
        // Uses the byte-bounded LRU instead of the weak map, so hits survive garbage collection
        // until they are evicted.
        int index = url.lastIndexOf("/");
        String contentcode = url.substring(index + 1);
        String urlnew = setNewURL(url, contentcode);
        mImageViews.put(imageView, urlnew);
        Bitmap bitmap = getBitmapFromLruCache(urlnew, contentcode);
        if (bitmap != null && !bitmap.isRecycled()) {
            imageView.setImageBitmap(bitmap);
            imageView.setVisibility(View.VISIBLE);
        } else {
            // With a default image, visibility is left as it was.
            if (defaultResId != 0) {
                imageView.setImageResource(defaultResId);
            } else {
                imageView.setVisibility(View.INVISIBLE);
            }
            queueLruJob(url, imageView, contentcode, defaultResId);
        }
    }

    /** 提交加载图片任务 */
    private void queueJob(final String url, final ImageView imageView, final String contentcode,
            final int resId) {
        /* Create handler in UI thread. */
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Same stale-result check as the other handlers: the view's current key must equal
                // this job's key.
                String tag = mImageViews.get(imageView);
                if (tag != null && tag.equals(setNewURL(url, contentcode))) {
                    Bitmap bmp = (Bitmap) msg.obj;
                    if (bmp != null && !bmp.isRecycled()) {
                        imageView.setImageBitmap(bmp);
                    } else {
                        // On failure with resId 0, the view keeps whatever it already shows.
                        if (resId != 0) {
                            imageView.setImageResource(resId);
                        }
                    }
                }
            }
        };
        mPool.submit(new Runnable() {
            @Override
            public void run() {
                RBTApplication application = RBTApplication.getInstance();
                Bitmap bmp = null;
                if (application.getSystemConfig().isLocalDemo()) {
                    bmp = getImageFromAssetsFile(application, url);
                } else {
                    bmp = downloadBitmap(url, contentcode);
                }
                Message message = Message.obtain();
                if (bmp != null && !bmp.isRecycled()) {
                    message.obj = bmp;
                    synchronized (mCache) {
                        mCache.put(BitmapManager.this.setNewURL(url, contentcode), bmp);
                    }
                }

                handler.sendMessage(message);
            }
        });
    }

    /**
     * Rounding happens in the handler on the UI thread, while mCache keeps the unrounded bitmap.
     * isBigRound true uses a radius of half the width; false uses 10 pixels.
     */
    private void queueJobOfRound(final String url, final ImageView imageView, final String contentcode,
            final int resId, final Boolean isBigRound) {
        /* Create handler in UI thread. */
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String tag = mImageViews.get(imageView);
                if (tag != null && tag.equals(setNewURL(url, contentcode))) {
                    Bitmap bmp = (Bitmap) msg.obj;
                    if (bmp != null && !bmp.isRecycled()) {
                        if (isBigRound) {
                            imageView.setImageBitmap(getRoundedCornerBitmap(bmp));
                        } else {
                            imageView.setImageBitmap(getRoundedCornerBitmap(bmp, 10.0f));
                        }
                    } else {
                        if (resId != 0) {
                            // The failure path rounds the default resource the same way, and that
                            // resource must be a bitmap drawable.
                            Drawable drawable = imageView.getContext().getResources().getDrawable(resId);
                            Bitmap bm = ((BitmapDrawable) drawable).getBitmap();
                            if (isBigRound) {
                                imageView.setImageBitmap(getRoundedCornerBitmap(bm));
                            } else {
                                imageView.setImageBitmap(getRoundedCornerBitmap(bm, 10.0f));
                            }
                        }
                    }
                }
            }
        };
        mPool.submit(new Runnable() {
            @Override
            public void run() {
                RBTApplication application = RBTApplication.getInstance();
                Bitmap bmp = null;
                if (application.getSystemConfig().isLocalDemo()) {
                    bmp = getImageFromAssetsFile(application, url);
                } else {
                    bmp = downloadBitmap(url, contentcode);
                }
                Message message = Message.obtain();
                if (bmp != null && !bmp.isRecycled()) {
                    message.obj = bmp;
                    synchronized (mCache) {
                        mCache.put(BitmapManager.this.setNewURL(url, contentcode), bmp);
                    }
                }

                handler.sendMessage(message);
            }
        });
    }

    /**
     * This is the only job that writes to mBitmapCache, and it relies on LruCache's own
     * synchronization instead of a lock.
     */
    private void queueLruJob(final String url, final ImageView imageView, final String contentcode,
            final int resId) {
        /* Create handler in UI thread. */
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String tag = mImageViews.get(imageView);
                if (tag != null && tag.equals(setNewURL(url, contentcode))) {
                    Bitmap bmp = (Bitmap) msg.obj;
                    if (bmp != null && !bmp.isRecycled()) {
                        imageView.setImageBitmap(bmp);
                        imageView.setVisibility(View.VISIBLE);
                    } else {
                        if (resId != 0) {
                            imageView.setImageResource(resId);
                            imageView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        };
        mPool.submit(new Runnable() {
            @Override
            public void run() {
                RBTApplication application = RBTApplication.getInstance();
                Bitmap bmp = null;
                if (application.getSystemConfig().isLocalDemo()) {
                    bmp = getImageFromAssetsFile(application, url);
                } else {
                    bmp = downloadBitmap(url, contentcode);
                }
                Message message = Message.obtain();
                if (bmp != null && !bmp.isRecycled()) {
                    message.obj = bmp;
                    // The put may evict least-recently-used entries to stay within 2 MB. A single
                    // bitmap larger than the whole budget is evicted right away.
                    mBitmapCache.put(BitmapManager.this.setNewURL(url, contentcode), bmp);
                }

                handler.sendMessage(message);
            }
        });
    }

    /**
     * Both factors are long, so the product does not overflow int: 5,000,000 blocks × 4096 bytes =
     * 20,480,000,000 bytes.
     */
    private static long getFreeSD() {
        // 取得SD卡文件路径
        File path = Environment.getExternalStorageDirectory();
        StatFs sf = new StatFs(path.getAbsolutePath());
        // 获取单个数据块的大小(Byte)
        long blockSize = sf.getBlockSize();
        // 空闲的数据块的数量
        long freeBlocks = sf.getAvailableBlocks();
        // 返回SD卡空闲大小
        return (freeBlocks * blockSize); // 单位Byte

    }

    /**
     * The stored file is "<cache dir><contentCode>.lp". It is decoded if present; otherwise the
     * image is downloaded and written there. Without usable storage the image is downloaded
     * without saving. Any exception yields the bitmap obtained so far, usually null.
     */
    private Bitmap downloadBitmap(String url, String contentCode) {
        String fileSl = contentCode + ".lp";
        Bitmap b = null;
        try {
            String sdL = getCachePath();
            LogUtil.log("BitmapManager", "e", "sdL" + sdL);
            if (sdL == null) {
                b = downLoad(url, null);
            } else {
                File fileStore = new File(sdL);
                if (!fileStore.exists()) {
                    // The directory tree is created before the first write.
                    fileStore.mkdirs();
                }

                File file = new File(sdL + fileSl);
                if (file.exists()) {
                    // Stored files are decoded through BitmapUtil, which downsamples large images,
                    // while a freshly downloaded image is returned at full size.
                    b = BitmapUtil.getBitmap(sdL + fileSl);
                } else {
                    b = downLoad(url, file);
                }
            }
        } catch (Exception e) {
        }
        return b;
    }

    /**
     * Decodes straight from the URL's content stream and, when given a file, writes the image as
     * PNG, a lossless format that ignores the quality of 100. A malformed URL or failed read
     * returns null; if only the file write fails, the decoded bitmap is still returned.
     */
    private Bitmap downLoad(String strUrl, File file) {
        Bitmap bitmap = null;
        URL imgUrl = null;
        FileOutputStream fos = null;
        try {
            imgUrl = new URL(strUrl);
            bitmap = BitmapFactory.decodeStream((InputStream) imgUrl.getContent());
            if (file != null && bitmap != null) {
                fos = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
        } catch (MalformedURLException e) {
            LogX.getInstance().d("MalformedURLException", e.getMessage());
        } catch (IOException e) {
            LogX.getInstance().d("IOException", e.getMessage());
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Blocks the calling pool thread, polling every 200 ms while storage is still being checked.
     * Returns the cache directory only when storage is mounted, writable and has more than 20 MiB
     * free; otherwise it returns null and downloadBitmap skips saving to file.
     */
    private String getCachePath() {
        String sdL = null;
        String sdStatus = Environment.getExternalStorageState();
        while (sdStatus.equals(Environment.MEDIA_CHECKING)) {
            try {
                // 等待SD卡检查完成
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            sdStatus = Environment.getExternalStorageState();
        }
        LogUtil.log("BitmapManager", "MEDIA_MOUNTED===", "e");

        if (Environment.MEDIA_MOUNTED.equals(sdStatus)
                && Environment.getExternalStorageDirectory().canWrite()) {
            String cacheRootPath = null;
            cacheRootPath = Environment.getExternalStorageDirectory().getPath();
            // Bytes are converted to whole MiB: 25,165,824 bytes gives 24, which passes; exactly
            // 20 MiB fails the strict check.
            int freeSpace = (int) (getFreeSD() / (1024 * 1024));
            LogUtil.log("BitmapManager", "e", "freeSpace ===" + freeSpace);
            
            if (freeSpace > 20) {
                LogUtil.log("BitmapManager", "e", "freeSpace" + freeSpace);
                sdL = cacheRootPath + "/softclient/image_cache/";
            }
        }
        return sdL;

    }
    
    /**
     * fileName is the request url, used as a path relative to the assets root. An IOException
     * returns null, which the handlers treat as failure.
     */
    private Bitmap getImageFromAssetsFile(Context context, String fileName) {
        Bitmap image = null;
        AssetManager am = context.getResources().getAssets();
        InputStream is;
        try {
            is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }
}
