package com.wellevia.activity.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * What the sub-SDKs (voice, storage, moments) share after init: the app context, the app id, the
 * SDK type and a main-thread handler.
 */
public class SdkInitManager {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private String appId;
    private int sdkType;

    private static class Holder {
        private static final SdkInitManager INSTANCE = new SdkInitManager();
    }

    public static SdkInitManager getInstance() {
        return Holder.INSTANCE;
    }

    public void init(Context context, String appId, String appKey, int sdkType, int channelType) {
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.sdkType = sdkType;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * The SDK type the game set (which platform the sub-SDKs serve).
     */
    public int getInitConfig() {
        return sdkType;
    }
}
