/*
 * Persists a per-key counter in the "discarded_key" SharedPreferences file. Every method is
 * synchronized on the class and opens the preferences lazily before use, so callers can increment,
 * read all counts and clear in any order.
 */
package com.wellevia.dfga.sdk.info.stats;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class DiscardedKeyStore {
    private static SharedPreferences prefs = null;

    /**
     * 获取所有的key数据和对应的个数
     * @return key:key值 int:key对应的数量
     */
    public static synchronized Map<String, Integer> getAllCounts(Context context) {
        initPrefs(context);
        // The cast is unchecked; it holds only while every value in this file is an Integer, which
        // is what incrementKey stores.
        return (Map<String, Integer>) prefs.getAll();
    }

    /**
     * 增加key的个数
     * @param key 需要计数的key
     */
    public static synchronized void incrementKey(Context context, String key) {
        initPrefs(context);
        // A missing key starts at 0, so the first increment stores 1. commit writes synchronously
        // before the class lock is released, so concurrent increments are not lost.
        int count = prefs.getInt(key, 0);
        int newCount = count + 1;
        prefs.edit().putInt(key, newCount).commit();
    }

    /**
     * 清理所有历史数据
     */
    public static synchronized void clearAll(Context context) {
        initPrefs(context);
        prefs.edit().clear().commit();
    }

    private static synchronized void initPrefs(Context context) {
        if(prefs == null) {
            prefs = context.getSharedPreferences("discarded_key", Context.MODE_PRIVATE);
        }
    }
}
