// Stand-in for xUtils 2 BitmapUtils: fetches and decodes each url over HttpURLConnection on its own thread, caching nothing.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class BitmapUtils {

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BitmapDisplayConfig displayConfig = new BitmapDisplayConfig();

    public BitmapUtils(Context context) {
        this.context = context;
    }

    public void configDefaultBitmapConfig(Bitmap.Config config) {
        displayConfig.bitmapConfig = config;
    }

    public void configDiskCacheEnabled(boolean enabled) {
        // nothing is ever written to disk here
    }

    @SuppressWarnings("deprecation")
    public void configDefaultLoadingImage(int resId) {
        displayConfig.loadingDrawable = context.getResources().getDrawable(resId);
    }

    @SuppressWarnings("deprecation")
    public void configDefaultLoadFailedImage(int resId) {
        displayConfig.loadFailedDrawable = context.getResources().getDrawable(resId);
    }

    public void configDefaultDisplayConfig(BitmapDisplayConfig config) {
        displayConfig = config;
    }

    public void clearDiskCache() {
        // nothing is ever written to disk here
    }

    public <T extends ImageView> void display(final T container, final String uri, final DefaultBitmapLoadCallBack<T> callBack) {
        final BitmapDisplayConfig config = displayConfig;
        container.setImageDrawable(config.loadingDrawable);
        // Each call starts its own thread here, rather than using xUtils' shared loader pool.
        new Thread(() -> {
            Bitmap bitmap = null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = config.bitmapConfig;
            try (InputStream in = new URL(uri).openStream()) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            } catch (IOException e) {
                e.printStackTrace();
            }
            final Bitmap loaded = bitmap;
            // The result is posted whatever the container shows by then, unlike xUtils, which
            // cancels a container's earlier load when the container is given a new one.
            mainHandler.post(() -> {
                if (loaded != null) {
                    callBack.onLoadCompleted(container, uri, loaded, config, BitmapLoadFrom.URI);
                } else {
                    callBack.onLoadFailed(container, uri, config.loadFailedDrawable);
                }
            });
        }).start();
    }
}
