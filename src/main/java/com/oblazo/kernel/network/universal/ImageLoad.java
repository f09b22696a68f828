/*
 * Wraps the universal-image-loader singleton so that every call first makes sure it is initialised
 * with the application context, then loads through shared option presets. The options helper turns
 * placeholder resource ids into loading, empty-uri and failure images, and each display method
 * adds its own settings on top.
 */
package com.oblazo.kernel.network.universal;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.oblazo.kernel.application.GBApplication;

/**
 * 图片加载 (universal-image-loader)。地址可以是 http://、file://、assets:// 等。
 * 第一次使用时以 GBApplication 初始化 ImageLoader；图片在内存与磁盘中缓存。
 * 占位图的资源 id 为 0 时不显示占位图。
 */
public class ImageLoad {

	private ImageLoad() {
	}

	/**
	 * Synchronized so that only one caller initialises the singleton; later calls find isInited
	 * true and skip init.
	 */
	public static synchronized ImageLoader getImageLoader() {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(GBApplication.Instance()));
		}
		return loader;
	}

	/** 显示图片，加载中、地址为空与加载失败时都显示 defaultRes */
	public static void disPlay(String uri, ImageView imageView, int defaultRes) {
		disPlay(uri, imageView, defaultRes, defaultRes);
	}

	/** 显示图片，加载中与地址为空时显示 loadingRes，加载失败时显示 failRes */
	public static void disPlay(String uri, ImageView imageView, int loadingRes, int failRes) {
		getImageLoader().displayImage(uri, imageView, options(loadingRes, failRes).build());
	}

	public static void disPlay(String uri, ImageAware imageAware, int defaultRes) {
		getImageLoader().displayImage(uri, imageAware, options(defaultRes, defaultRes).build());
	}

	/** 按原图大小显示 (不缩小，ARGB_8888)，用于查看大图 */
	public static void disPlayOriginalBitmap(String uri, ImageView imageView, int loadingRes, int failRes) {
		// ImageScaleType.NONE keeps full resolution and ARGB_8888 uses four bytes per pixel, so
		// large images use the most memory on this path.
		DisplayImageOptions options = options(loadingRes, failRes).imageScaleType(ImageScaleType.NONE)
				.bitmapConfig(Bitmap.Config.ARGB_8888).build();
		getImageLoader().displayImage(uri, imageView, options);
	}

	/** 同步加载图片，失败返回 null */
	public static Bitmap getBitmapByPath(String uri) {
		// loadImageSync blocks the calling thread until the image is loaded and decoded.
		return getImageLoader().loadImageSync(uri);
	}

	/** 暂停加载 (如列表快速滑动时) */
	public static void pause() {
		getImageLoader().pause();
	}

	public static void resume() {
		getImageLoader().resume();
	}

	private static DisplayImageOptions.Builder options(int loadingRes, int failRes) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true);
		// The loading image also serves for an empty uri, and an id of 0 skips that placeholder.
		// For example, loadingRes 0 with a nonzero failRes shows nothing while loading but shows
		// the fail image on error.
		if (loadingRes != 0) {
			builder.showImageOnLoading(loadingRes).showImageForEmptyUri(loadingRes);
		}
		if (failRes != 0) {
			builder.showImageOnFail(failRes);
		}
		return builder;
	}
}
