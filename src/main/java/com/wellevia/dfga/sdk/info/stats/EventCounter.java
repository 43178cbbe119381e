/*
 * Keeps running event totals as ints in a private SharedPreferences file: generated, saved to
 * database and uploaded events, plus an API-call count. Each writer reads the current value, adds
 * to it and commits synchronously under the class lock, so concurrent increments are not lost.
 * Readers return 0 for a counter never written. The preferences handle is opened from the first
 * Context passed and reused after that.
 */
package com.wellevia.dfga.sdk.info.stats;

import android.content.Context;
import android.content.SharedPreferences;

public class EventCounter {

    private static SharedPreferences prefs = null;

    /**
     * No method of this class writes this key, so the value is 0 unless something else stores it
     * in the same file.
     */
    public static synchronized int getCalledApiCount(Context context) {
        initPrefs(context);

        return prefs.getInt("key_called_sdk_api_SDK_TYPE_GAME", 0);
    }

    /**
     * 对已上传的事件进行计数
     * @param count 需要增加的事件数量
     */
    public static synchronized void addUploadedEvents(Context context, int count) {
        // count is added as given, so a negative value lowers the total, and int addition wraps
        // past Integer.MAX_VALUE.
        initPrefs(context);

        String key = "key_events_uploaded_events_SDK_TYPE_GAME";
        int eventsUploaded = prefs.getInt(key, 0);
        eventsUploaded += count;
        prefs.edit().putInt(key, eventsUploaded).commit();
    }


    /**
     * 对生成的事件进行计数
     */
    public static synchronized void incrementGenerated(Context context) {
        initPrefs(context);

        // Must match the key in getGeneratedCount, or the reader sees 0.
        String key = "key_generated_events_SDK_TYPE_GAME";
        int eventsGenerated = prefs.getInt(key, 0);
        eventsGenerated += 1;
        prefs.edit().putInt(key, eventsGenerated).commit();
    }

    public static synchronized int getGeneratedCount(Context context) {
        initPrefs(context);

        String key = "key_generated_events_SDK_TYPE_GAME";
        int eventsGenerated = prefs.getInt(key, 0);
        return eventsGenerated;
    }

    //用于计数的统计，增加保存数据库数量
    public static synchronized void incrementSavedToDb(Context context) {
        initPrefs(context);

        String key = "key_saved_to_db_SDK_TYPE_GAME";
        int eventsSavedToDb = prefs.getInt(key, 0);
        eventsSavedToDb += 1;
        prefs.edit().putInt(key, eventsSavedToDb).commit();
    }

    public static synchronized int getSavedToDbCount(Context context) {
        initPrefs(context);

        String key = "key_saved_to_db_SDK_TYPE_GAME";
        return prefs.getInt(key, 0);
    }

    public static synchronized int getUploadedCount(Context context) {
        initPrefs(context);

        String key = "key_events_uploaded_events_SDK_TYPE_GAME";
        return prefs.getInt(key, 0);
    }

    /**
     * Only the first Context matters; later calls ignore their argument.
     */
    private static synchronized void initPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("generated_keys_SDK_TYPE_GAME", Context.MODE_PRIVATE);
        }
    }
}
