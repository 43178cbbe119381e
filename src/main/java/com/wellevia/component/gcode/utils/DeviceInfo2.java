/*
 * Static helpers that read device and package details for the device JSON built by GCodeManager.
 * Lookups that catch a failure return an empty string or a default instead of throwing. The app's
 * version name and code are cached in static fields after a successful PackageManager query.
 */
package com.wellevia.component.gcode.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.brimemex.framework.base.device.DeviceUtils;

import java.util.Locale;

public class DeviceInfo2 {

    /**
     * An empty string marks the name as not yet read, so an app whose versionName is null or empty
     * is queried again on every call.
     */
    private static String cachedVersionName = "";
    /**
     * The value 1 doubles as the not-yet-read marker, so an app whose real versionCode is 1 is
     * looked up again on every call; the result stays the same.
     */
    private static int cachedVersionCode = 1;

    /**
     * Any Exception from the v2 lookup returns an empty string at once. Only an Error triggers the
     * fallback below, and a failure there also yields an empty string.
     */
    public static String getDeviceUuid(Context context) {
        String udidString = "";
        try {
            udidString = DeviceUtils.getDeviceUUID_v2(context);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } catch (Error error) {
            // Fall back to the older UUID API when the v2 one is unavailable.
            try {
                udidString = DeviceUtils.getDeviceUUID(context);
            } catch (Exception ex) {
                ex.printStackTrace();
                return "";
            } catch (Error ignore) {
                ignore.printStackTrace();
                return "";
            }
        }
        return udidString;
    }

    public static String getDeviceModel() {
        String model = Build.MODEL;
        // Spaces are removed, so Pixel 7 Pro becomes Pixel7Pro; a null model gives unknown.
        String devicesCode = model == null ? "unknown" : model.replaceAll(" ", "");
        return devicesCode;
    }

    /**
     * Returns exactly the same value as getDeviceModel.
     */
    public static String getDeviceModelName() {
        String model = Build.MODEL;
        String devicesCode = model == null ? "unknown" : model.replaceAll(" ", "");
        return devicesCode;
    }

    public static String getOsVersion() {
        String osName = android.os.Build.VERSION.RELEASE;
        return osName;
    }

    /**
     * If the lookup fails, the cache stays empty, so an empty string is returned and the lookup is
     * retried on the next call.
     */
    public static String getVersionName(Context context) {
        if (TextUtils.isEmpty(cachedVersionName)) {
            PackageManager packageManager = null;
            PackageInfo packageInfo = null;
            packageManager = context.getPackageManager();
            try {
                packageInfo = packageManager.getPackageInfo(context.getPackageName(),
                        PackageManager.GET_CONFIGURATIONS);
                if (packageInfo.versionName == null) {
                    cachedVersionName = "";
                } else {
                    cachedVersionName = packageInfo.versionName;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String versionName = cachedVersionName;
        return versionName;
    }

    public static String getDfgaUdid(Context context) {
        String udid = "";
        try {
            udid = DeviceUtils.getDfgaUdid(context);
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        return udid;
    }

    /**
     * Runs the same DeviceUtils lookup as getDfgaUdid, so the two device fields filled from these
     * get the same value.
     */
    public static String getDfgaUdidCompat(Context context) {
        String udid = "";
        try {
            udid = DeviceUtils.getDfgaUdid(context);
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        return udid;
    }

    /**
     * If the lookup fails, the cached value stays 1 and is returned.
     */
    public static int getVersionCode(Context context) {
        if (cachedVersionCode == 1) {
            PackageManager packageManager = null;
            PackageInfo packageInfo = null;
            packageManager = context.getPackageManager();
            try {
                packageInfo = packageManager.getPackageInfo(context.getPackageName(),
                        PackageManager.GET_CONFIGURATIONS);
                cachedVersionCode = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        int versionCode = cachedVersionCode;
        return versionCode;
    }

    /**
     * Joins language and country with a hyphen: en and US give en-US, and a locale with no country
     * gives en-.
     */
    public static String getLocale() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String country = locale.getCountry();
        return language + "-" + country;
    }
}
