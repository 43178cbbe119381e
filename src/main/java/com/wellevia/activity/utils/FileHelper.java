package com.wellevia.activity.utils;

import android.util.Base64;

import com.wellevia.jsbridge.JsCallback;

import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;

/**
 * Paths between pages ("file://...") and the file system, and failure replies to a page.
 */
public class FileHelper {
    private static final String FILE_SCHEME = "file://";

    public interface Base64Callback {
        void onSuccess(String base64);
    }

    public static String getLocalPath(String path) {
        return path != null && path.startsWith(FILE_SCHEME) ? path.substring(FILE_SCHEME.length()) : path;
    }

    public static String getFilePath(String localPath) {
        return localPath == null || localPath.startsWith(FILE_SCHEME) ? localPath : FILE_SCHEME + localPath;
    }

    /**
     * Reads the file on a worker thread and answers there; an unreadable file gives "".
     */
    public static void toBase64(final String path, final Base64Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String base64 = "";
                try {
                    base64 = Base64.encodeToString(Files.readAllBytes(new File(getLocalPath(path)).toPath()), Base64.NO_WRAP);
                } catch (Exception e) {
                    Logger.e("toBase64 " + e.getMessage());
                }
                // The callback is always called once, on the worker thread, with "" when reading
                // failed; callers must switch threads before touching views.
                callback.onSuccess(base64);
            }
        }, "wp_file_base64").start();
    }

    public static void callbackFail(int code, String message, JsCallback callback) {
        if (callback == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("message", message);
        } catch (Exception e) {
            Logger.e("callbackFail " + e.getMessage());
        }
        // Example reply: {"code":1,"message":"x"}; a null message leaves the "message" key out,
        // because JSONObject.put removes a key given null.
        callback.onResult(json.toString());
    }
}
