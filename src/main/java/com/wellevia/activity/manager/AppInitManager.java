package com.wellevia.activity.manager;

import android.app.Activity;
import android.content.Context;

import com.wellevia.permission.newapi.PermissionUtil;

/**
 * App-wide setup of the SDK and its runtime permissions (the microphone for voice).
 */
public class AppInitManager {

    private static class Holder {
        private static final AppInitManager INSTANCE = new AppInitManager();
    }

    public static AppInitManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Nothing to keep: the permission request gets its activity from the caller.
     */
    public void init(Context context) {
    }

    public void requestPermission(Activity activity, PermissionUtil.PermissionCallback callback) {
        PermissionUtil.request(activity, new String[]{android.Manifest.permission.RECORD_AUDIO}, callback);
    }
}
