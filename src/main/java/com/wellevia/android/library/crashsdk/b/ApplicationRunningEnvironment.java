/*
 * Records the SDK version, the host app's version and the OS release through a lazily created
 * singleton. collect fills the three fields from the shared context, and toJson builds a fresh
 * JSONObject from them on every call, with no caching. It carries no crash time, so getCrashTime
 * returns null.
 */
package com.wellevia.android.library.crashsdk.b;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.wellevia.android.library.crashsdk.c.Logger2;
import com.wellevia.android.library.crashsdk.sys.CrashCore;

import org.json.JSONException;
import org.json.JSONObject;

public final class ApplicationRunningEnvironment implements CrashEnvironment {

    public static final class Keys {
        public static String sdkVersionKey = "sdkVersion";
        public static String appVersionKey = "appVersion";
        public static String deviceSystemKey = "deviceSystem";
    }

    private final Logger2 LOG = Logger2.create("CrashSDK.ApplicationRunningEnvironment");

    private String sdkVersion;
    private String appVersion;
    private String deviceSystem;
    private static CrashEnvironment instance = null;

    private ApplicationRunningEnvironment() {
        super();
    }

    /**
     * Synchronized so two threads asking at once still get the same single instance.
     */
    public static synchronized CrashEnvironment getInstance() {
        if (instance == null) {
            instance = new ApplicationRunningEnvironment();
        }
        return instance;
    }

    @Override
    public void collect() {
        final Context context = CrashCore.sContext;
        if (context == null) {
            // Without a context it only warns and returns, leaving earlier values, or nulls on the
            // first call, in place.
            LOG.warn("Current context don't allow be null.");
            return;
        }

        sdkVersion = "2.2.0.0";

        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (pi != null) {
            // Formatted as name then code in parentheses, e.g. "1.4" and 12 give "1.4(12)"; an
            // empty string marks a failed package lookup.
            appVersion = pi.versionName + "(" + pi.versionCode + ")";
        } else {
            appVersion = "";
        }

        deviceSystem = Build.VERSION.RELEASE;

        LOG.debug("/init: " + this.toString());
    }

    @Override
    public boolean isCrashed() {
        // True after any collect that found a context, since that path sets both fields; false
        // before that.
        return appVersion != null && sdkVersion != null;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(Keys.sdkVersionKey, sdkVersion);
            json.put(Keys.appVersionKey, appVersion);
            json.put(Keys.deviceSystemKey, deviceSystem);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LOG.debug("/toJSON: " + json.toString());
        return json;
    }

    @Override
    public String toString() {
        return "\n{" +
                "sdkVersion = " + sdkVersion + '\n' +
                "appVersion = " + appVersion + '\n' +
                "deviceSystem = " + deviceSystem + '}';
    }

    @Override
    public String getCrashTime() {
        return null;
    }
}
