/*
 * Supplies device configuration for request bodies. getDeviceId creates a device id once and
 * stores it in private SharedPreferences, so later calls and later runs reuse it, while
 * getNetType, isRooted and getRom read the current system state each time. loadConfig only makes
 * sure the id exists before firing its callback.
 */
package com.wellevia.android.library.crashsdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.wellevia.android.library.crashsdk.net.NetCoreAPI;

import java.io.File;
import java.util.UUID;

/**
 * The device's configuration: its id (kept in the SDK's preferences once made), network type, root
 * state and ROM.
 */
public class ConfigLoader {

    private static final String PREFS = "com.platform.crashsdk";
    private static final String KEY_DEVICE_ID = "deviceId";

    public interface ConfigCallback {
        void onConfigLoaded();
    }

    /**
     * The stored device id, or "" before loadConfig made one.
     */
    public static String getConfig(Context context) {
        return prefs(context).getString(KEY_DEVICE_ID, "");
    }

    /**
     * Makes and stores the device id (Android id, or a random one), then calls back.
     */
    public static void loadConfig(Context context, NetCoreAPI.Net net, ConfigCallback callback) {
        getDeviceId(context);
        if (callback != null) {
            callback.onConfigLoaded();
        }
    }

    /**
     * Synchronized so two threads that both find no stored id cannot each store a different one.
     * The Android id is preferred; when it is empty, a random UUID without dashes (32 hex
     * characters) is used. apply stores it asynchronously, while later reads in this process
     * already see it.
     */
    public static synchronized String getDeviceId(Context context) {
        String id = getConfig(context);
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
            }
            prefs(context).edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }

    public static String getNetType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        // Returns "NONE" when offline, "WIFI" for Wi-Fi, and otherwise the system type name, such
        // as "MOBILE".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : info.getTypeName();
    }

    public static boolean isRooted() {
        // Rooted means an su binary exists in one of these four folders; the first hit returns
        // true.
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/"}) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    public static String getRom() {
        return Build.DISPLAY == null ? "" : Build.DISPLAY;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
