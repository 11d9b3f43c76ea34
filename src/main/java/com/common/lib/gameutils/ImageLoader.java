/*
 * Fetches an image over HTTP on a new thread for each call, with no cache, and sets it on the view
 * from the UI thread.
 */
package com.common.lib.gameutils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageLoader {

    /**
     * Downloads url off the main thread and shows it in imageView, unless the activity is finishing by then.
     */
    public static void load(final Activity activity, final String url, final ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        new Thread(() -> {
            final Bitmap bitmap;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // Waits up to 10 s to connect and 15 s to read; a timeout is caught below and only
                // logged.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(15000);
                try (InputStream stream = connection.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(stream);
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                // Every failure ends here with only a log line, including a non-HTTP url such as
                // file:, whose connection fails the cast.
                LogUtils.e("ImageLoader", "load failed " + url + ": " + e);
                return;
            }
            // decodeStream gives null for data that is not an image, so nothing is shown.
            if (bitmap == null) {
                return;
            }
            activity.runOnUiThread(() -> {
                // The screen may be gone by the time the download ends; in that case the image is
                // not set.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    imageView.setImageBitmap(bitmap);
                }
            });
        }).start();
    }
}
