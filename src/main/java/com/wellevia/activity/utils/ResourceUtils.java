package com.wellevia.activity.utils;

import android.content.Context;

/**
 * Styles and layouts of the app's resources looked up by name (0 when absent).
 */
public class ResourceUtils {

    public static int getStyleId(Context context, String name) {
        return context.getResources().getIdentifier(name, "style", context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }
}
