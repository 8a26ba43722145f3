/*
 * Loads images from URLs into ImageViews through one xUtils BitmapUtils per instance, set to
 * decode RGB_565 bitmaps with the disk cache turned off. Each display call first sets the current
 * default image as both the loading and the failure placeholder. The inner callback puts a loaded
 * bitmap straight into the view and ignores failure and progress.
 */
package com.cyveno.zjwl.driver.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.cyveno.zjwl.driver.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

public class ImageUtil {

	private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(android.R.color.transparent);
	private BitmapUtils bitmapUtils = null;
	private Context mContext = null;
	/**
	 * Used as both the loading and the failure image; a new value takes effect on the next display
	 * call.
	 */
	private int defaultLoadingImage = R.drawable.user;

	public ImageUtil(Context context) {
		this.mContext = context;

		bitmapUtils = new BitmapUtils(mContext);
		// RGB_565 stores two bytes per pixel and no alpha, halving memory compared with ARGB_8888.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.configDiskCacheEnabled(false);
	}

	public int getDefaultLoadingImage() {
		return defaultLoadingImage;
	}

	public void setDefaultLoadingImage(int defaultLoadingImage) {
		this.defaultLoadingImage = defaultLoadingImage;
	}

	private void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
		// Sets the bitmap directly, with no animation.
		imageView.setImageBitmap(bitmap);
	}

	public void display(ImageView container, String url) {
		// Reapplied on every call so that setDefaultLoadingImage changes reach later loads.
		bitmapUtils.configDefaultLoadingImage(defaultLoadingImage);
		bitmapUtils.configDefaultLoadFailedImage(defaultLoadingImage);
		bitmapUtils.display(container, url, new CustomBitmapLoadCallBack());
	}

	public void display(ImageView container, String url, DefaultBitmapLoadCallBack<ImageView> back) {
		bitmapUtils.configDefaultLoadingImage(defaultLoadingImage);
		bitmapUtils.configDefaultLoadFailedImage(defaultLoadingImage);
		// A null callback falls back to the same CustomBitmapLoadCallBack as the two-argument
		// overload.
		if (back == null) {
			bitmapUtils.display(container, url, new CustomBitmapLoadCallBack());
		} else {
			bitmapUtils.display(container, url, back);
		}
	}

	public void fadeInDisplay2(ImageView imageView, Bitmap bitmap) {
		fadeInDisplay(imageView, bitmap);
	}

	public void config(BitmapDisplayConfig displayConfig) {
		bitmapUtils.configDefaultDisplayConfig(displayConfig);
	}
	
	public void clearCache(){
		bitmapUtils.clearDiskCache();
	}

	/**
	 * An inner (non-static) class, because it calls fadeInDisplay on the enclosing instance.
	 */
	public class CustomBitmapLoadCallBack extends DefaultBitmapLoadCallBack<ImageView> {

		@Override
		public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
				BitmapLoadFrom from) {
			fadeInDisplay(container, bitmap);
		}

		/**
		 * Failures and progress updates are ignored by this callback.
		 */
		@Override
		public void onLoadFailed(ImageView container, String uri, Drawable d) {
		}

		@Override
		public void onLoading(ImageView container, String uri, BitmapDisplayConfig config, long total, long current) {
		}

	}
}
