/*
 * Holds the byte-size bound check used by BitmapUtils and a loader that fetches an image over HTTP
 * and decodes it on a new thread. Results go to the Callback on that loader thread, so a caller
 * that touches UI must switch threads itself.
 */
package com.brimemex.oneshare.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches network images for sharing, off the calling thread.
 */
public final class ImageUtils {
    private ImageUtils() {
    }

    public interface Callback {
        void onBitmapLoaded(Bitmap bitmap);

        void onBitmapFailed(Exception e);
    }

    public static boolean isSizeValid(int length, int maxLength) {
        // Zero fails as well as anything over the bound, so an empty encoding never passes.
        return length > 0 && length <= maxLength;
    }

    /**
     * Downloads and decodes the image; the callback is called on the loader's thread.
     */
    public static void loadImage(final String url, final Callback callback) {
        // Each call starts its own thread; nothing pools or limits concurrent loads.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    // Timeouts are in milliseconds: 10 s to connect, 15 s to read.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(15000);
                    // Any final status other than 200 is reported as a failure.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
                    }
                    Bitmap bitmap;
                    try (InputStream in = connection.getInputStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                    // decodeStream returns null for data it cannot decode rather than throwing.
                    if (bitmap == null) {
                        throw new IOException("not an image: " + url);
                    }
                    callback.onBitmapLoaded(bitmap);
                } catch (Exception e) {
                    LogUtils.log("ImageUtils", "loadImage failed: " + e);
                    callback.onBitmapFailed(e);
                } finally {
                    // Releases the connection on success and failure alike.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }, "OneShareImageLoader").start();
    }
}
