// Stand-in for xUtils 2 BitmapDisplayConfig: the images shown while loading and on failure, and the decode config.
package com.lidroid.xutils.bitmap;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class BitmapDisplayConfig {

    public Drawable loadingDrawable;
    public Drawable loadFailedDrawable;
    public Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
}
