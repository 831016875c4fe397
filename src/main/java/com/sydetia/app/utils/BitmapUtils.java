/*
 * Routes picture loading to the Universal Image Loader singleton and keeps no state of its own
 * beyond the shared options and listener. initImageLoader configures that singleton with defaults
 * and has to run before the displayImage calls.
 */
package com.sydetia.app.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Loads pictures through Universal Image Loader.
 */
public class BitmapUtils {

	/**
	 * Shared options that keep loaded pictures in both the memory cache and the disk cache.
	 */
	public static DisplayImageOptions DEFAULT_OPTIONS = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();
	/**
	 * A listener whose callbacks do nothing, for calls that need one.
	 */
	public static ImageLoadingListener DEFAULT_LODING_LISTENER = new SimpleImageLoadingListener();

	private static BitmapUtils bitmapUtils = new BitmapUtils();

	public static BitmapUtils getInstance() {
		return bitmapUtils;
	}

	public void initImageLoader(Context context) {
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
	}

	public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(uri, imageView, options);
	}

	public void displayImage(String uri, ImageView imageView, DisplayImageOptions options,
			ImageLoadingListener listener) {
		ImageLoader.getInstance().displayImage(uri, imageView, options, listener);
	}
}
