package com.wellevia.activity.manager;

import android.content.Context;

/**
 * Keeps the application context for the SDK's parts that outlive a page.
 */
public class AppContextManager {
    private Context context;

    private static class Holder {
        private static final AppContextManager INSTANCE = new AppContextManager();
    }

    public static AppContextManager getInstance() {
        return Holder.INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
