// Stand-in for xUtils 2 HttpUtils: downloads a url to a file on its own thread, answering on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Returns nothing and never calls onStart or onLoading, unlike xUtils 2, which returns an
     * HttpHandler and reports progress; only onSuccess or onFailure arrive here.
     */
    public void download(final String url, final String target, final RequestCallBack<File> callBack) {
        new Thread(() -> {
            final File file = new File(target);
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                if (connection.getResponseCode() >= 300) {
                    throw new HttpException(connection.getResponseCode() + " " + connection.getResponseMessage());
                }
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                }
                mainHandler.post(() -> callBack.onSuccess(new ResponseInfo<File>(file)));
            } catch (IOException | HttpException e) {
                final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e.toString());
                mainHandler.post(() -> callBack.onFailure(error, error.getMessage()));
            }
        }).start();
    }
}
