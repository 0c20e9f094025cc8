/*
 * Caches bitmaps decoded from drawable resources, keyed by resource id, in two levels. The first
 * level is a byte-bounded LruCache that holds strong references. The second is a 40-entry,
 * access-ordered map of SoftReferences that fills whenever the LruCache drops or replaces an
 * entry. getBitmap checks the hard level, then the soft level, and only then decodes the resource
 * and puts the result back into the hard level. The single instance is built in the static block,
 * which needs RBTApplication.getInstance() to be usable the first time this class is touched.
 */
package com.lanretix.softclient.rbt.baseline.cache.image;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;

import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.ui.musicradar.LogUtil;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

public class LocalBitmapCache {
	private static LocalBitmapCache mBitmapCache = null;

	/**
	 * Byte budget handed to the LruCache constructor when the instance is created;
	 * setMemCacheSizePercent overwrites it with a share of the device memory class.
	 */
	private static int hardCachedSize = 8 * 1024 * 1024; // 8M
	private static final int SOFT_CACHE_CAPACITY = 40;
	/**
	 * The third constructor argument true makes the map access-ordered, so get() moves an entry to
	 * the youngest end; removeEldestEntry then drops the least recently used entry once size()
	 * exceeds 40, i.e. right after the 41st distinct key is put.
	 */
	private static final LinkedHashMap<Integer, SoftReference<Bitmap>> SOFT_BITMAP_CACHE = new LinkedHashMap<Integer, SoftReference<Bitmap>>(
			SOFT_CACHE_CAPACITY, 0.75f, true) {
		@Override
		protected boolean removeEldestEntry(
				Map.Entry<Integer, SoftReference<Bitmap>> eldest) {
			if (size() > SOFT_CACHE_CAPACITY) {
				return true;
			}
			return false;
		}

		public SoftReference<Bitmap> put(Integer key, SoftReference<Bitmap> value) {
			SoftReference<Bitmap> result = super.put(key, value);
			return result;
		}
	};

	static {
		// Static field initializers above run first, so SOFT_BITMAP_CACHE already exists when the
		// instance's LruCache is created and can receive demoted entries.
		if (mBitmapCache == null) {
			mBitmapCache = new LocalBitmapCache();
			// 按应用内存等级的百分比计算缓存大小
			setMemCacheSizePercent(RBTApplication.getInstance(), 0.06f);
		}
	}

	/**
	 * singthon to the class.
	 */
	public static LocalBitmapCache getInstance() {
		return mBitmapCache;
	}

	/**
	 * A null bitmap is not stored and yields false; callers such as getBitmap rely on this when
	 * decoding fails.
	 */
	public boolean putBitmap(final Integer key, final Bitmap bitmap) {
		boolean res = false;
		if (bitmap != null) {
			synchronized (mHardBitmapCache) {
				mHardBitmapCache.put(key, bitmap);
				res = true;
			}
		}
		return res;
	}

	// 获取bitmap逻辑实现
	public Bitmap getBitmap(Context context, Integer drawableId) {
		// Lookup order is hard cache, then soft cache, then decoding; each level is read under its
		// own lock, so the two locks are never held together here.
		Bitmap bitmap = null;
		synchronized (mHardBitmapCache) {
			bitmap = mHardBitmapCache.get(drawableId);
			if (bitmap != null) {
				LogUtil.log("getBitMap", "e", " get from  mHardBitmapCache");
				return bitmap;
			}
		}

		synchronized (SOFT_BITMAP_CACHE) {
			SoftReference<Bitmap> bitmapReference = SOFT_BITMAP_CACHE.get(drawableId);
			if (bitmapReference != null) {
				bitmap = bitmapReference.get();
				if (bitmap != null) {
					LogUtil.log("getBitMap", "e", " get from  mSoftBitmapCache");
					return bitmap;
				} else {
					// A SoftReference whose bitmap was collected is removed, so it does not occupy
					// one of the 40 slots.
					SOFT_BITMAP_CACHE.remove(drawableId);
				}
			}
		}
		// decodeResource returns null for a resource it cannot decode; putBitmap then skips
		// storing, and null is returned to the caller.
		bitmap = BitmapFactory.decodeResource(context.getResources(), drawableId);

		LogUtil.log("getBitMap", "e", " get from  drawable");
		putBitmap(drawableId, bitmap);
		return bitmap;
	}

	/**
	 * Entries are weighed in bytes (row bytes times height), so the budget limits pixel memory
	 * rather than entry count.
	 */
	private final LruCache<Integer, Bitmap> mHardBitmapCache = new LruCache<Integer, Bitmap>(
			hardCachedSize) {
		@Override
		public int sizeOf(Integer key, Bitmap value) {
			// 返回一幅图片所占空间的大小
			return value.getRowBytes() * value.getHeight();
		}

		protected void entryRemoved(boolean evicted, Integer key, Bitmap oldValue,
				Bitmap newValue) {
			// The evicted flag is ignored, so size evictions, replacements by put with the same
			// key, and evictAll all move the old bitmap into the soft map.
			SOFT_BITMAP_CACHE.put(key, new SoftReference<Bitmap>(oldValue));
		}
	};

	/**
	 * Order matters: evictAll pushes every hard entry into the soft map through entryRemoved, so
	 * the soft map must be cleared afterwards to end up empty.
	 */
	public void clearCache() {
		if (mHardBitmapCache != null) {
			mHardBitmapCache.evictAll();
		}
		if (SOFT_BITMAP_CACHE != null) {
			SOFT_BITMAP_CACHE.clear();
		}
	}

	/**
	 * @param context
	 * @param percent
	 *            设定 Lru 大小的百分比
	 */
	private static void setMemCacheSizePercent(Context context, float percent) {
		// Rejects shares outside 5% to 80% of the memory class before anything is changed.
		if (percent < 0.05f || percent > 0.8f) {
			throw new IllegalArgumentException(
					"setMemCacheSizePercent - percent must be "
							+ "between 0.05 and 0.8 (inclusive)");
		}
		// Example: memory class 64 MB and percent 0.06 give round(0.06 × 64 × 1024 × 1024), about
		// 4,026,532 bytes.
		hardCachedSize = Math.round(percent * getMemoryClass(context) * 1024 * 1024);
		LogUtil.log("LocalBitmapCache", "e", "hardCachedSize =" + hardCachedSize);
	}

	private static int getMemoryClass(Context context) {
		return ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
				.getMemoryClass();
	}
}
