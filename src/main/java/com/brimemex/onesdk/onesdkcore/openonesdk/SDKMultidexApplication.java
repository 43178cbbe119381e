/*
 * Application base class whose attachBaseContext sets a static loaded flag while holding the class
 * monitor, then wakes every thread waiting on that monitor. useMutiDex reports whether the API
 * level is below 21, and hasLoadMutiDex returns the flag.
 */
package com.brimemex.onesdk.onesdkcore.openonesdk;

import android.app.Application;
import android.content.Context;
import android.os.Build;

/**
 * 多dex应用：Android 5.0以前渠道类在第二个dex里，加载完成前OneSDK在本类上等待。
 */
public class SDKMultidexApplication extends Application {
    private static boolean loaded;

    public static boolean useMutiDex() {
        return Build.VERSION.SDK_INT < 21;
    }

    public static boolean hasLoadMutiDex() {
        return loaded;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        synchronized (SDKMultidexApplication.class) {
            loaded = true;
            SDKMultidexApplication.class.notifyAll();
        }
    }
}
