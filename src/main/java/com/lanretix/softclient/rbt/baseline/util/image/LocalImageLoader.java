/*
 * Shows a local drawable resource on any view, taking the decoded bitmap from LocalBitmapCache
 * when it can and falling back to the resource id when no bitmap comes back. An ImageView gets it
 * as its image; any other view gets it as its background.
 */
package com.lanretix.softclient.rbt.baseline.util.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.lanretix.softclient.rbt.baseline.cache.image.LocalBitmapCache;

/**
 * 显示本地图片资源: 位图经LocalBitmapCache缓存, ImageView显示为图片, 其它控件显示为背景.
 */
public class LocalImageLoader {

	/**
	 * Created eagerly with a private constructor, so getInstance always returns this one object.
	 */
	private static final LocalImageLoader INSTANCE = new LocalImageLoader();

	public static LocalImageLoader getInstance() {
		return INSTANCE;
	}

	@SuppressWarnings("deprecation")
	public void displayImage(View view, int resId) {
		// The view's own context is used to resolve and decode the resource.
		Bitmap bitmap = LocalBitmapCache.getInstance().getBitmap(view.getContext(), resId);
		if (view instanceof ImageView) {
			if (bitmap != null) {
				((ImageView) view).setImageBitmap(bitmap);
			} else {
				((ImageView) view).setImageResource(resId);
			}
		} else if (bitmap != null) {
			// setBackgroundDrawable is deprecated, hence the suppression above; the drawable wraps
			// the cached bitmap with the view's resources.
			view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bitmap));
		} else {
			// 非位图资源(如xml drawable)无法解码, 直接使用资源
			view.setBackgroundResource(resId);
		}
	}

	private LocalImageLoader() {
	}
}
