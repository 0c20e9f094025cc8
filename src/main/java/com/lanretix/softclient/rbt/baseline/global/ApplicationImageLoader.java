/*
 * Wraps the Universal Image Loader singleton and configures it once, on the first getInstance
 * call. The configuration uses three worker threads just below normal priority, a 4 MB
 * usage-frequency memory cache, and an unlimited disk cache in the app's own
 * "UniversalImageLoader/Cache" directory with hash-code file names. Each display method passes its
 * own DisplayImageOptions, so caching and placeholders differ per method: memory plus disk by
 * default, memory only for drawables, and variants that show one resource while loading, on an
 * empty URI and on failure.
 */
package com.lanretix.softclient.rbt.baseline.global;

import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;

import java.io.File;

public class ApplicationImageLoader {
    private ImageLoader mImageLoader;
    private DisplayImageOptions mDisplayImageOptions;
    private ImageLoaderConfiguration mLoaderConfig;

    private static ApplicationImageLoader mInstance;
    private static final String DRAWABLE_URI_PREFIX = "drawable://";
    private static final String ASSETS_URI_PREFIX = "assets://";

    /**
     * Synchronized lazy creation; the constructor runs once, so the loader is configured exactly
     * once and before any display call made through this class.
     */
    public static  synchronized ApplicationImageLoader getInstance() {
        if (mInstance == null) {
            mInstance = new ApplicationImageLoader();
        }
        return mInstance;
    }

    private ApplicationImageLoader() {
        File cacheDir = StorageUtils.getOwnCacheDirectory(RBTApplication.getInstance(),
                "UniversalImageLoader/Cache");

        mImageLoader = ImageLoader.getInstance();

        // Thread.NORM_PRIORITY - 1 is 4; the usage-frequency memory cache evicts the least used
        // bitmaps once 4 MB is exceeded, while the disk cache never evicts by size.
        mLoaderConfig = new ImageLoaderConfiguration.Builder(RBTApplication.getInstance())
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .memoryCache(new UsingFreqLimitedMemoryCache(4 * 1024 * 1024))
                .discCache(new UnlimitedDiscCache(cacheDir))
                .discCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .enableLogging()
                .build();

        // The loader must be initialized before displayImage or loadImage are called; doing it in
        // the constructor ties initialization to getInstance.
        mImageLoader.init(mLoaderConfig);
        // Shared default options: cache in memory and on disk, with no placeholder images.
        mDisplayImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory()
                .cacheOnDisc()
                .build();

    }

    /*
     * Default option
     */
    public void displayImage(String url, ImageView imgImageView) {
        mImageLoader.displayImage(url, imgImageView, mDisplayImageOptions);
    }

    /**
     * Builds options on every call with memory caching only, since the drawable is already local
     * and needs no disk copy.
     */
    public void displayDrawableImage(int drawableId, ImageView imgImageView) {
        DisplayImageOptions displayImageOptionsAvatar = new DisplayImageOptions.Builder()
                .cacheInMemory().build();

        mImageLoader.displayImage(DRAWABLE_URI_PREFIX + drawableId,
                imgImageView, displayImageOptionsAvatar);
    }

    /**
     * The same resource id serves as the loading stub, the empty-URI image and the failure image;
     * images are cached in memory but not on disk.
     */
    public void displayImage(String url, ImageView imgImageView, int showInProgress) {

        DisplayImageOptions displayImageOptionsAvatar = new DisplayImageOptions.Builder()
                .cacheInMemory().showStubImage(showInProgress) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(showInProgress) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(showInProgress) // 设置图片加载或解码过程中发生错误显示的图片
                .build();

        mImageLoader.displayImage(url, imgImageView, displayImageOptionsAvatar);
    }

    /**
     * Same placeholders as the three-argument displayImage, plus disk caching, so the file
     * survives clearMemoryCache and restarts.
     */
    public void displayImageWithDiscAndRam(String url, ImageView imgImageView, int showInProgress) {

        DisplayImageOptions displayImageOptionsAvatar = new DisplayImageOptions.Builder()
                .cacheInMemory().cacheOnDisc().showStubImage(showInProgress) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(showInProgress) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(showInProgress) // 设置图片加载或解码过程中发生错误显示的图片
                .build();

        mImageLoader.displayImage(url, imgImageView, displayImageOptionsAvatar);
    }

    /**
     * Builds the same settings as the three-argument displayImage; only the builder call order
     * differs.
     */
    public void displayRamImage(final String url, final ImageView imgImageView,
            int showInProgress) {
        DisplayImageOptions displayImageOptionsAvatar = new DisplayImageOptions.Builder()
                .cacheInMemory().showImageForEmptyUri(showInProgress)
                .showStubImage(showInProgress).showImageOnFail(showInProgress)
                .build();

        mImageLoader.displayImage(url, imgImageView, displayImageOptionsAvatar);
    }

    /**
     * Disk caching only: after the first download each display decodes again from the cached file
     * instead of reusing a memory copy.
     */
    public void displayDiscImage(final String url, final ImageView imgImageView,
            int showInProgress) {
        DisplayImageOptions displayImageOptionsAvatar = new DisplayImageOptions.Builder()
                .cacheOnDisc().showImageForEmptyUri(showInProgress)
                .showStubImage(showInProgress).showImageOnFail(showInProgress)
                .build();

        mImageLoader.displayImage(url, imgImageView, displayImageOptionsAvatar);
    }

    /**
     * No options are passed, so UIL applies the configuration's default options (createSimple) and
     * reports the result only to the listener.
     */
    public void loadImage(String url, final ImageLoadingListener listener) {
        mImageLoader.loadImage(url, listener);
    }

    /**
     * Clears only the memory cache; files in the disk cache directory remain.
     */
    public void clearMemoryCache() {
        mImageLoader.clearMemoryCache();
    }
}
