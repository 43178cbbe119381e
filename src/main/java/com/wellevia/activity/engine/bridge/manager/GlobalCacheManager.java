/*
 * Lazily created, process-wide singleton that holds the Unity object name that Unity messages are
 * logged against, plus one Handler. Nested Holder class loading builds the single instance on the
 * first getInstance call.
 */
package com.wellevia.activity.engine.bridge.manager;

import android.os.Handler;
import android.os.Looper;

public class GlobalCacheManager {
    private String mUnityObjectName;

    /**
     * Bound to the main looper, so work posted through getHandler runs on the UI thread, whichever
     * thread posts it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private GlobalCacheManager()
    {
    }

    private static class Holder
    {
        public static final GlobalCacheManager INSTANCE = new GlobalCacheManager();
    }

    public static GlobalCacheManager getInstance()
    {
        return Holder.INSTANCE;
    }

    public String getUnityObjectName()
    {
        return mUnityObjectName;
    }

    public void setUnityObjectName(String mUnityObjectName)
    {
        this.mUnityObjectName = mUnityObjectName;
    }

    public Handler getHandler()
    {
        return mHandler;
    }

}
