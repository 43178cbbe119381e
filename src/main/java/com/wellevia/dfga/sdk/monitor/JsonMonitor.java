/*
 * Turns the counts gathered by BaseMonitor into grouped error reports. flushAll groups every
 * pending JSON key by its method and taskId fields and sums the counts per group. It builds up to
 * 50 nested JSON parameter summaries per group and reports a group through reportNetworkError only
 * when its total exceeds 25. Every pending entry is removed by the end of a flush, whether
 * reported or not, so counts never carry over.
 */
package com.wellevia.dfga.sdk.monitor;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.dfga.sdk.net.JsonUtils;
import com.wellevia.dfga.sdk.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class JsonMonitor extends BaseMonitor {

    public JsonMonitor(Context context) {
        super(context);
    }

    private Map<String, String> collectParams(String key) {
        Map<String, String> param = new HashMap<>();
        // Only these fields are copied into each summary; method and taskId are carried by the
        // group key instead.
        List<String> pkeys = Arrays.asList("accessType", "adid", "afid", "appId", "channel", "domain", "errorCode",
                "errorMessage", "eventKey", "gameServerName", "netDelay", "netErrorCode", "netLib", "netLibVersion",
                "responseCode", "taskVersion", "type", "url", "userId");
        for (String pkey : pkeys) {
            putIfPresent(param, key, pkey);
        }
        return param;
    }

    /**
     * Fields whose value is missing or empty are left out rather than stored as empty strings.
     */
    private void putIfPresent(Map<String, String> param, String key, String pkey) {
        final String val = JsonUtils.getValue(key, pkey);
        // 过滤掉空值
        if (!TextUtils.isEmpty(val)) {
            param.put(pkey, val);
        }
    }

    private ConcurrentHashMap<String, List<String>> groupByMethod() {
        ConcurrentHashMap<String, List<String>> methodKeys = new ConcurrentHashMap<>();
        for (Map.Entry<String, Integer> entry : pendingCounts.entrySet()) {
            String key = entry.getKey();
            String method = JsonUtils.getValue(key, "method");
            String taskId = JsonUtils.getValue(key, "taskId");
            // Keys with the same method and taskId share one group. For example, three distinct
            // maps with method "login" and taskId "7" all go under "login-7".
            String methodKey = method + "-" + taskId;
            //查找key为method-taskId的list
            if (methodKeys.containsKey(methodKey)) {
                List<String> list = methodKeys.get(methodKey);
                assert list != null;
                // Collections.singletonList is immutable, so the list is copied before each add
                // instead of being appended in place.
                List<String> entries = new ArrayList<>(list);
                entries.add(key);
                methodKeys.put(methodKey, entries);
            } else {
                methodKeys.put(methodKey, Collections.singletonList(key));
            }
        }
        return methodKeys;
    }

    /**
     * Holds the lock recordEvent takes, as dispose calls this directly.
     */
    @Override
    public synchronized void flushAll() {
        ConcurrentHashMap<String, List<String>> methodKeys = groupByMethod();
        for (Map.Entry<String, List<String>> entry : methodKeys.entrySet()) {
            String methodKey = entry.getKey();
            List<String> keys = entry.getValue();
            Logger.v("dfga monitor json methodKey = " + methodKey + ", keys = " + keys.toString());
            Map<String, String> extra = new HashMap<>();
            int index = 0;
            int count = 0;
            for (String key : keys) {
                // The key came from groupByMethod under the same lock and is removed only below,
                // so the lookup finds it.
                int c = pendingCounts.get(key);
                count += c;
                index++;
                // Entries after the 50th still add to count and are still removed, but get no
                // "p-n" entry in extra.
                if (index <= 50) {
                    Map<String, String> tmpParam = collectParams(key);
                    tmpParam.put("count", String.valueOf(c));
                    //JSON字符串嵌套
                    extra.put("p-" + index, JsonUtils.toJson(tmpParam));
                }
                pendingCounts.remove(key);
            }
            //累计次数大于25时上报
            if (count > 25) {
                Logger.e("dfga error invoked frequently, key = " + methodKey + ", count = " + count);
                reportNetworkError(methodKey, count, extra);
            }
        }
        Logger.v("dfga monitor json size = " + pendingCounts.size());
        //释放缓存
        if (pendingCounts.size() > 0) {
            pendingCounts.clear();
        }
    }
}
