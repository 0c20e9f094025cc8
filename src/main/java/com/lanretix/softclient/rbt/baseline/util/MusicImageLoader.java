/*
 * Shows network images through the shared ImageLoader, starting from options that cache in memory
 * and on disk, which callers may extend before display.
 */
package com.lanretix.softclient.rbt.baseline.util;

import android.widget.ImageView;

import com.lanretix.softclient.rbt.baseline.global.ApplicationImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 网络图片显示: 默认内存和磁盘缓存, 调用方可在默认选项上再定制(如圆形显示).
 */
public class MusicImageLoader {

	public static DisplayImageOptions.Builder getDefaultDisplayImageOptionsBuilder() {
		// A new builder on each call, so a caller's extra options never leak into other callers.
		return new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc();
	}

	public static void displayImage(String url, ImageView imageView, DisplayImageOptions.Builder builder) {
		// ApplicationImageLoader负责ImageLoader的初始化配置
		ApplicationImageLoader.getInstance();
		// build() runs on every call, so one builder can be reused for several views.
		ImageLoader.getInstance().displayImage(url, imageView, builder.build());
	}
}
