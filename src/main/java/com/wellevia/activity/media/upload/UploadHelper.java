/*
 * Wraps CosAPI's image and video uploads for a page. Each call builds an album bean from an index
 * and the local path and uploads through the application context. It then maps CosAPI's callback,
 * which also carries a uuid and JSON info, onto a smaller one that keeps only the URLs or the
 * failure code and message.
 */
package com.wellevia.activity.media.upload;

import android.app.Activity;

import com.wellevia.activity.cos.callback.ICosUploadParamCallback;
import com.wellevia.activity.cos.callback.ICosUploadVideoParamCallback;
import com.wellevia.activity.open.sub.CosAPI;

/** Uploads a picked medium for a page through CosAPI, under the album path. */
public class UploadHelper {
    public interface UploadCallback {
        void onFail(int code, String msg);

        void onSuccess(String url);
    }

    public interface UploadResultCallback {
        void onFail(int code, String msg);

        void onSuccess(String url, String coverImgUrl);
    }

    /** The index-th image of a pick. */
    public static void upload(Activity activity, int index, String path, final UploadCallback callback) {
        // The index goes to albumBean as a string, and CosAPI gets the application context rather
        // than the activity.
        CosAPI.getInstance().uploadImage(activity.getApplicationContext(), CosAPI.albumBean(String.valueOf(index), path), new ICosUploadParamCallback() {
            @Override
            public void onSuccess(String uuid, String url, String jsonInfo) {
                callback.onSuccess(url);
            }

            @Override
            public void onFail(String uuid, int code, String msg) {
                callback.onFail(code, msg);
            }
        });
    }

    public static void upload(Activity activity, String path, UploadCallback callback) {
        // A single image goes as index 0.
        upload(activity, 0, path, callback);
    }

    /** A video: its URL and its cover's. */
    public static void upload(Activity activity, String path, final UploadResultCallback callback) {
        CosAPI.getInstance().uploadVideo(activity.getApplicationContext(), CosAPI.albumBean("0", path), new ICosUploadVideoParamCallback() {
            @Override
            public void onSuccess(String uuid, String imgUrl, String videoUrl, String jsonInfo) {
                // CosAPI gives the cover first and the video second; the callback takes them the
                // other way round.
                callback.onSuccess(videoUrl, imgUrl);
            }

            @Override
            public void onFail(String uuid, int code, String msg) {
                callback.onFail(code, msg);
            }
        });
    }
}
