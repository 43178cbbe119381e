package com.wellevia.activity.manager;

import android.app.Activity;
import android.content.Context;

import com.wellevia.permission.newapi.PermissionUtil;

/**
 * App-wide setup of the SDK and its runtime permissions (the microphone for voice).
 */
public class AppInitManager {
    private Context context;

    private static class Holder {
        private static final AppInitManager INSTANCE = new AppInitManager();
    }

    public static AppInitManager getInstance() {
        return Holder.INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public void requestPermission(Activity activity, PermissionUtil.PermissionCallback callback) {
        PermissionUtil.request(activity, new String[]{android.Manifest.permission.RECORD_AUDIO}, callback);
    }
}
