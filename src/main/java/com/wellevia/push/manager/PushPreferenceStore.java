/*
 * Persists push SDK state in three private SharedPreferences files. One file holds the device
 * fields and the system type, one holds the app credentials, user id and push on/off flag, and
 * "push_sp" holds the token, its save time and the last-init token. Each getter opens its file on
 * demand and each setter writes through an Editor, so the state lives only in those files and not
 * in fields. The token methods open their file through the given context, while the rest go
 * through the application context. getDeviceInfo returns null until a device id has been stored,
 * whereas getAppInfo always returns an object.
 */
package com.wellevia.push.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellevia.push.bean.AppInfo;
import com.wellevia.push.bean.DeviceInfo;
import com.wellevia.push.utils.PushLogger;

/**
 * 推送配置存储
 */
public enum PushPreferenceStore {
    /**
     * The single enum constant is the only instance, and it holds no mutable fields, so every
     * caller shares the same stateless accessor.
     */
    INSTANCE;
    /**
     * Name of the file that holds the device fields and the system type; the public keys below are
     * entries in it.
     */
    private static final String PUSH_PREFERENCE_DEVICE_INFO = "push_preference_device_info";
    public static final String PUSH_PREFERENCE_DEVICE_ID = "push_preference_device_id";
    public static final String PUSH_PREFERENCE_DEVICE_NAME = "push_preference_device_name";
    public static final String PUSH_PREFERENCE_RESOLUTION = "push_preference_resolution";
    public static final String PUSH_PREFERENCE_SYS_VERSION = "push_preference_sys_version";
    public static final String PUSH_PREFERENCE_SYSTEM_TYPE = "push_preference_system_type";


    // app info
    private static final String PUSH_PREFERENCE_APP_INFO = "push_preference_app_info";
    /**
     * Entries written by setAppInfo into the app-info file; the user id and the push status flag
     * live in that same file.
     */
    public static final String PUSH_PREFERENCE_APP_ID = "push_preference_app_id";
    public static final String PUSH_PREFERENCE_APP_KEY = "push_preference_app_key";
    public static final String PUSH_PREFERENCE_PACKAGE_NAME = "push_preference_package_name";

    // app_push_user_id
    public static final String PUSH_PREFERENCE_USER_ID = "push_preference_user_id";

    public static final String PREFERENCE_PUSH_STATUS_APP = "preference_push_status_app";

    /**
     * File for the three token entries below; it is opened through the caller's context rather
     * than the application context.
     */
    private static final String PUSH_SP = "push_sp";

    public static final String PUSH_TOKEN = "push_token";
    public static final String PUSH_TOKEN_SET_TIME = "push_token_set_time";
    public static final String PUSH_TOKEN_CLIENT_INITED = "push_token_client_inited";

    /**
     * 获取单例
     */
    public static PushPreferenceStore getInstance() {
        return PushPreferenceStore.INSTANCE;
    }

    /**
     * Only the device id key decides whether a DeviceInfo is built; if it is stored, missing name,
     * version or resolution come back as null. The context is dereferenced without a null check.
     */
    public DeviceInfo getDeviceInfo(Context context) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(
                PUSH_PREFERENCE_DEVICE_INFO, Context.MODE_PRIVATE);
        DeviceInfo deviceInfo = null;
        if (sharedPreferences.contains(PUSH_PREFERENCE_DEVICE_ID)) {
            deviceInfo = new DeviceInfo();
            deviceInfo.setDeviceId(sharedPreferences.getString(PUSH_PREFERENCE_DEVICE_ID, null));
            deviceInfo.setDeviceName(sharedPreferences.getString(PUSH_PREFERENCE_DEVICE_NAME, null));
            deviceInfo.setSysVersion(sharedPreferences.getString(PUSH_PREFERENCE_SYS_VERSION, null));
            deviceInfo.setResolution(sharedPreferences.getString(PUSH_PREFERENCE_RESOLUTION, null));
        }
        return deviceInfo;
    }

    /**
     * A null context yields null, while a missing key yields the empty-string default, so callers
     * can tell the two cases apart.
     */
    public String getSystemType(Context context) {
        String systemType = "";
        if (null == context){
            PushLogger.log("context = NULL");
            return null;
        }
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(
                PUSH_PREFERENCE_DEVICE_INFO, Context.MODE_PRIVATE);
        systemType = sharedPreferences.getString(PUSH_PREFERENCE_SYSTEM_TYPE, systemType);
        return systemType;
    }

    /**
     * Both a null context and a never-written flag give true, so push counts as on until
     * setPushStatus(false) is stored.
     */
    protected boolean isPushEnabled(Context context) {
        if (null == context) {
            PushLogger.log("context = NULL");
            return true;
        }
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(PUSH_PREFERENCE_APP_INFO, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(PREFERENCE_PUSH_STATUS_APP, true);
    }

    /**
     * 获取上次保存的token
     *
     * @param context Context
     */
    protected String getToken(Context context) {
        // Gives "" when saveToken has never run; unlike getUserId, there is no null-context check
        // here.
        SharedPreferences sharedPreferences = context.getSharedPreferences(PUSH_SP, Context.MODE_PRIVATE);
        String s = sharedPreferences.getString(PUSH_TOKEN, "");
        return s;
    }

    /**
     * SDK上次初始化后token
     *
     * @param context Context
     */
    protected String getTokenClientInited(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PUSH_SP, Context.MODE_PRIVATE);
        String s = sharedPreferences.getString(PUSH_TOKEN_CLIENT_INITED, "");
        return s;
    }

    /**
     * -1 means no time was ever written; otherwise this is the System.currentTimeMillis() value
     * that saveToken returned.
     */
    protected long getTokenSetTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PUSH_SP, Context.MODE_PRIVATE);
        long s = sharedPreferences.getLong(PUSH_TOKEN_SET_TIME, -1L);
        return s;
    }


    protected String getUserId(Context context) {
        String userId = "";
        if (null == context) {
            PushLogger.log("context = NULL");
            return userId;
        }
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(
                PUSH_PREFERENCE_APP_INFO, Context.MODE_PRIVATE);
        userId = sharedPreferences.getString(PUSH_PREFERENCE_USER_ID, userId);
        return userId;
    }


    /**
     * apply() updates the in-memory map at once, so getSystemType sees the value immediately,
     * while the disk write happens later.
     */
    public void setSystemType(Context context, String systemType) {

        SharedPreferences.Editor editor = context.getApplicationContext()
                .getSharedPreferences(PUSH_PREFERENCE_DEVICE_INFO, Context.MODE_PRIVATE)
                .edit();

        editor.putString(PUSH_PREFERENCE_SYSTEM_TYPE, systemType);
        editor.apply();
    }

    /**
     * deviceInfo must be non-null. A null device id passed to putString removes that key, and
     * getDeviceInfo would then return null.
     */
    public void setDeviceInfo(Context context, DeviceInfo deviceInfo) {

        SharedPreferences.Editor editor = context.getApplicationContext()
                .getSharedPreferences(PUSH_PREFERENCE_DEVICE_INFO, Context.MODE_PRIVATE)
                .edit();

        editor.putString(PUSH_PREFERENCE_DEVICE_ID, deviceInfo.getDeviceId());
        editor.putString(PUSH_PREFERENCE_DEVICE_NAME, deviceInfo.getDeviceName());
        editor.putString(PUSH_PREFERENCE_SYS_VERSION, deviceInfo.getSysVersion());
        editor.putString(PUSH_PREFERENCE_RESOLUTION, deviceInfo.getResolution());
        editor.apply();
    }

    /**
     * 保存 SDK 上次初始化后token
     *
     * @param context Context
     * @param token   String
     */
    protected void setTokenClientInited(Context context, String token) {
        // Writes only the last-init token; PUSH_TOKEN and its set time keep their values.
        context.getSharedPreferences(PUSH_SP, Context.MODE_PRIVATE)
                .edit()
                .putString(PUSH_TOKEN_CLIENT_INITED, token)
                .apply();
    }

    protected void setUserId(Context context, String userId) {
        PushLogger.log("setUserId = " + userId);
        if (null == context) {
            PushLogger.log("context = NULL");
            return;
        }
        SharedPreferences.Editor editor = context.getApplicationContext()
                .getSharedPreferences(PUSH_PREFERENCE_APP_INFO, Context.MODE_PRIVATE)
                .edit();
        editor.putString(PUSH_PREFERENCE_USER_ID, userId);
        editor.apply();
    }


    /**
     * 保存token并返回存入的时间点
     *
     * @param context Context
     */
    protected long saveToken(Context context, String token) {
        // The time is read once, before both writes, so the value returned equals the one stored
        // under PUSH_TOKEN_SET_TIME.
        long rc = System.currentTimeMillis();
        context.getSharedPreferences(PUSH_SP, Context.MODE_PRIVATE)
                .edit()
                .putString(PUSH_TOKEN, token)
                .apply();
        // Token and time are saved by two separate apply() calls rather than in one edit.
        context.getSharedPreferences(PUSH_SP, Context.MODE_PRIVATE)
                .edit()
                .putLong(PUSH_TOKEN_SET_TIME, rc)
                .apply();
        return rc;
    }

    /**
     * appInfo is dereferenced for logging before the context check, so it must be non-null even
     * when the context is null.
     */
    public void setAppInfo(Context context, AppInfo appInfo) {
        PushLogger.log("setAppInfo = " + appInfo.toString());
        if (null == context) {
            PushLogger.log("context = NULL");
            return;
        }
        SharedPreferences.Editor editor = context.getApplicationContext()
                .getSharedPreferences(PUSH_PREFERENCE_APP_INFO, Context.MODE_PRIVATE)
                .edit();
        editor.putString(PUSH_PREFERENCE_APP_ID, appInfo.getAppClientId());
        editor.putString(PUSH_PREFERENCE_APP_KEY, appInfo.getAppClientSecret());
        editor.putString(PUSH_PREFERENCE_PACKAGE_NAME, appInfo.getPackageName());
        editor.apply();
    }

    /**
     * Always returns a new AppInfo. Without a stored app id its fields keep the AppInfo defaults;
     * with one, a missing secret or package name reads as "".
     */
    public AppInfo getAppInfo(Context context) {
        SharedPreferences sharedPreferences = context.getApplicationContext()
                .getSharedPreferences(PUSH_PREFERENCE_APP_INFO, Context.MODE_PRIVATE);
        AppInfo deviceInfo = null;
        deviceInfo = new AppInfo();
        if (sharedPreferences.contains(PUSH_PREFERENCE_APP_ID)) {
            deviceInfo.setAppClientId(sharedPreferences.getString(PUSH_PREFERENCE_APP_ID, ""));
            deviceInfo.setAppClientSecret(sharedPreferences.getString(PUSH_PREFERENCE_APP_KEY, ""));
            deviceInfo.setPackageName(sharedPreferences.getString(PUSH_PREFERENCE_PACKAGE_NAME, ""));
        }
        return deviceInfo;
    }

    protected void setPushStatus(Context context, boolean status) {
        PushLogger.log("setPushStatus = " + status);
        if (null == context) {
            PushLogger.log("context = NULL");
            return;
        }
        SharedPreferences.Editor editor = context.getApplicationContext()
                .getSharedPreferences(PUSH_PREFERENCE_APP_INFO, Context.MODE_PRIVATE)
                .edit();
        editor.putBoolean(PREFERENCE_PUSH_STATUS_APP, status);
        // commit() writes synchronously and blocks the caller, unlike the apply() calls elsewhere;
        // isPushEnabled reads this flag.
        editor.commit();
    }
}
