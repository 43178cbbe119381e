package com.wellevia.onegameguard.utils;

import android.content.Context;

/**
 * The application context that init hands in, for the classes that have none of their own.
 */
public class AppContext {
    private static volatile Context context;

    public static void init(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }

    public static Context get() {
        return context;
    }

    public static Context getContext() {
        return context;
    }
}
