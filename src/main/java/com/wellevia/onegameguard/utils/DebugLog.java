/*
 * Debug logging gated by a flag that is computed once, when the class loads. Messages go to logcat
 * under the "ONE_GUARD" tag only when a marker file exists at the root of mounted external
 * storage.
 */
package com.wellevia.onegameguard.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class DebugLog {

    /**
     * Evaluated a single time. Creating or deleting the marker file later has no effect until the
     * process restarts.
     */
    private static boolean debugEnabled = isDevelopmentMode();

    public static void log(String message) {
        if (debugEnabled) {
            Log.d("ONE_GUARD", message);
        }
    }

    private synchronized static boolean isDevelopmentMode() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            String filePathSd = Environment.getExternalStorageDirectory()
                    .getAbsolutePath()
                    + File.separator
                    + "onesdk_develop.properties";
            File file = new File(filePathSd);
            if (file.exists()) {
                return true;
            }
        }

        return false;
    }
}
