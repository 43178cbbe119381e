/*
 * Persists the guard's settings in one private SharedPreferences file. Plain values go through the
 * typed put and get, and the init, user, guard and storage configs are turned into JSON text by
 * JsonUtils and parsed back on read. Reads give null when a config is absent or unparsable, except
 * the guard config, which falls back to a fresh GuardConfig. Every write commits before returning.
 */
package com.wellevia.onegameguard.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellevia.onegameguard.InitConfig;
import com.wellevia.onegameguard.UserInfoConfig;
import com.wellevia.onegameguard.bean.CosInfo;
import com.wellevia.onegameguard.bean.GuardConfig;
import com.wellevia.onegameguard.utils.json.JsonUtils;

/**
 * The guard's store (SharedPreferences): plain values by key, and the init, user, guard and storage
 * configs as JSON. With no guard config stored, a default one is returned.
 */
public class ConfigLoader {
    /**
     * Every key lives in this one file, so renaming it leaves all stored values unread.
     */
    private static final String PREFS = "one_game_guard";
    private static final String KEY_GUARD_CONFIG = "guard_config";
    private static final String KEY_INIT_CONFIG = "init_config";
    private static final String KEY_USER_INFO = "user_info";
    private static final String KEY_COS_INFO = "cos_info";
    private static final String KEY_COS_UPLOAD_TIME = "cos_upload_time";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The stored value, or def when none of def's type is stored under key.
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(Context context, String key, T def) {
        // Reading through getAll avoids the ClassCastException a typed getter such as getLong
        // throws when another type is stored under the key.
        Object value = prefs(context).getAll().get(key);
        // A stored value of def's type is returned, otherwise def; e.g. def 0L with an Integer
        // stored gives 0L. With def null there is nothing to check against, so any stored value
        // comes back.
        return value != null && (def == null || def.getClass().isInstance(value)) ? (T) value : def;
    }

    /**
     * Picks the typed putter by runtime type. Null removes the key, and any other object, Float or
     * Double included, is stored as String.valueOf text, so a later get with a Float default
     * returns that default.
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        // commit writes to disk before returning and blocks the caller, unlike apply.
        editor.commit();
    }

    public static long getLong(Context context, String key, long def) {
        // Boxed so that get can check the stored value against Long; an Integer under the key
        // yields def.
        return get(context, key, Long.valueOf(def));
    }

    public static void putLong(Context context, String key, long value) {
        put(context, key, Long.valueOf(value));
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).commit();
    }

    public static boolean contains(Context context, String key) {
        return prefs(context).contains(key);
    }

    private static <T> T load(Context context, String key, Class<T> type) {
        // A missing key or text that is not JSON of the type gives null.
        return JsonUtils.fromJson(get(context, key, (String) null), type);
    }

    public static GuardConfig getGuardConfig(Context context) {
        GuardConfig config = load(context, KEY_GUARD_CONFIG, GuardConfig.class);
        // Never null: callers get a default GuardConfig when nothing was saved or the saved text
        // did not parse.
        return config == null ? new GuardConfig() : config;
    }

    /**
     * Alias of getGuardConfig; both read the same key.
     */
    public static GuardConfig loadGuardConfig(Context context) {
        return getGuardConfig(context);
    }

    public static void saveGuardConfig(Context context, GuardConfig config) {
        // A null config serializes to the text "null", which parses back to null and so to the
        // default config.
        put(context, KEY_GUARD_CONFIG, JsonUtils.toJson(config));
    }

    public static InitConfig getInitConfig(Context context) {
        // Null until saveInitConfig has run, with no default.
        return load(context, KEY_INIT_CONFIG, InitConfig.class);
    }

    public static void saveInitConfig(Context context, InitConfig config) {
        put(context, KEY_INIT_CONFIG, JsonUtils.toJson(config));
    }

    public static UserInfoConfig getUserInfoConfig(Context context) {
        return load(context, KEY_USER_INFO, UserInfoConfig.class);
    }

    /**
     * Both aliases read the same key as getUserInfoConfig.
     */
    public static UserInfoConfig getUserInfo(Context context) {
        return getUserInfoConfig(context);
    }

    public static UserInfoConfig loadUserInfo(Context context) {
        return getUserInfoConfig(context);
    }

    public static void saveUserInfo(Context context, UserInfoConfig config) {
        put(context, KEY_USER_INFO, JsonUtils.toJson(config));
    }

    public static CosInfo getCosInfo(Context context) {
        return load(context, KEY_COS_INFO, CosInfo.class);
    }

    public static void saveCosInfo(Context context, CosInfo cosInfo) {
        put(context, KEY_COS_INFO, JsonUtils.toJson(cosInfo));
    }

    public static void updateCosUploadTime(Context context) {
        // Stores the wall-clock time in ms; getCosUploadTime returns 0 until this first runs.
        putLong(context, KEY_COS_UPLOAD_TIME, System.currentTimeMillis());
    }

    public static long getCosUploadTime(Context context) {
        return getLong(context, KEY_COS_UPLOAD_TIME, 0L);
    }
}
