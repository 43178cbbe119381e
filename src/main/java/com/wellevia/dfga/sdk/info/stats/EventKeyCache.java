/*
 * Throttles repeated events by remembering the last accepted record per sort category. tryPut
 * looks up the event's key in one of two insertion-ordered maps, chosen by sort ("2" versus
 * everything else). It accepts the event if no record is held or enough time has passed. An
 * accepted record replaces the held one, and the map is then trimmed to one entry. Because each
 * map keeps a single entry, an event whose key differs from the held one is always accepted and
 * evicts it.
 */
package com.wellevia.dfga.sdk.info.stats;

import com.wellevia.dfga.sdk.bean.EventRecord;

import java.util.LinkedHashMap;
import java.util.Map;

public class EventKeyCache {
    //类型"1"及其他类型的事件缓存
    private static LinkedHashMap<String, EventRecord> cacheType1 = new LinkedHashMap<>();
    //类型"2"的事件缓存
    private static LinkedHashMap<String, EventRecord> cacheType2 = new LinkedHashMap<>();

    //按最大数量移除最早加入的缓存项
    private static void trimToSize(LinkedHashMap<String, EventRecord> cache, int maxSize) {
        // Called only right after putCached inserts a value, so the map is not empty on that path.
        if (cache.isEmpty()) {
            throw new IllegalStateException("EventKeyCache.sizeOf() is reporting inconsistent results!");
        }
        while (true) {
            if (cache.size() <= maxSize) {
                break;
            }

            // The first entry of a LinkedHashMap is the oldest by insertion. putCached removes and
            // then re-puts the key, so the newest record sits last and survives trimming.
            final Map.Entry<String, EventRecord> toEvict = cache.entrySet().iterator().next();
            final String key = toEvict.getKey();

            cache.remove(key);
        }
    }

    /**
     * 判断是否要创建这个事件：缓存中不存在，或与缓存事件的间隔超过阈值时创建并更新缓存
     * @return 是否创建
     */
    public synchronized static boolean tryPut(EventRecord value) {
        // Example: sort "1", key "a", cached time "1000" and new time "5000" give a gap of 4000,
        // which is more than 3000, so the event is accepted and stored. A new time of "3500" gives
        // 2500 and is rejected, keeping "1000" as the base for later checks.
        EventRecord cached = getCached(value);
        final boolean shouldPut = cached == null || isIntervalExceeded(cached, value);
        if (shouldPut) {
            putCached(value);
        }
        return shouldPut;
    }

    /**
     * 判断当次事件与缓存事件的时间间隔是否超过阈值
     */
    private static boolean isIntervalExceeded(EventRecord cachevalue, EventRecord value) {
        // 类型"1"的间隔阈值为3秒，其他类型为60秒
        boolean boo1 = "1".equals(value.getSort());
        long dead = boo1 ? 3000L : 60000L;

        long lastEventTime = 0;
        long currentEventTime = 0;
        try {
            lastEventTime = Long.parseLong(cachevalue.getTime());
            currentEventTime = Long.parseLong(value.getTime());
        } catch (Exception e) {
            // Any parse failure leaves currentEventTime at 0 and sets lastEventTime to 0, so the
            // gap is 0 and the event is rejected.
            lastEventTime = 0;
        }

        // 当次事件时间与缓存事件时间的间隔超过阈值
        if ((currentEventTime - lastEventTime) > dead) {
            return true;
        }

        return false;
    }

    /**
     * Not synchronized on its own; tryPut supplies the lock. A null sort throws
     * NullPointerException from the string switch.
     */
    static EventRecord getCached(EventRecord value) {
        if (value == null) {
            return null;
        }

        final EventRecord cached;
        switch (value.getSort()) {
            case "2":
                cached = cacheType2.get(value.getKey());
                break;
            case "1":
                // fall through
            default:
                cached = cacheType1.get(value.getKey());
        }

        return cached;
    }

    private synchronized static void putCached(EventRecord value) {
        final String key = value.getKey();
        final String sort = value.getSort();
        final LinkedHashMap<String, EventRecord> cache = selectCache(value);
        cache.remove(key);
        cache.put(key, value);

        // Every branch gives 1, so each map holds at most one record after trimming.
        final int maxSize;
        switch (sort) {
            case "1":
                maxSize = 1;
                break;
            case "2":
                maxSize = 1;
                break;
            default:
                maxSize = 1;
        }
        trimToSize(cache, maxSize);
    }

    private static LinkedHashMap<String, EventRecord> selectCache(EventRecord value) {
        LinkedHashMap<String, EventRecord> cache;

        switch (value.getSort()) {
            case "2":
                cache = cacheType2;
                break;
            case "1":
                // fall through
            default:
                cache = cacheType1;
        }

        return cache;
    }
}
