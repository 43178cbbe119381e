package com.wellevia.android.library.crashsdk.path;

import android.content.Context;

import java.io.File;

/**
 * Prepares the app-level folder that holds the SDK folder.
 */
public final class BasePathHelper {

    private BasePathHelper() {
    }

    public static void prepare(Context context, String basePath) {
        if (basePath != null) {
            File dir = new File(basePath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
    }
}
