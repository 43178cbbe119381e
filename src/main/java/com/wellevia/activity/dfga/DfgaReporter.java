/*
 * Singleton that builds analytics event parameter maps and passes them to a pluggable
 * IDfgaInterface delegate. Each report method puts its own keys plus an sdkVersion field into a
 * map and calls uploadEvent. uploadEvent forwards the map to the delegate and then logs each
 * entry. Until setDelegate is called the delegate is null, so initAppInfo and uploadEvent return
 * silently and every event is dropped; setDelegate therefore has to be called before reporting.
 */
package com.wellevia.activity.dfga;

import android.content.Context;

import com.wellevia.activity.utils.Logger;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class DfgaReporter implements IDfgaInterface {

    private IDfgaInterface delegate;

    /**
     * Volatile together with the synchronized second check in getInstance, so that only one
     * instance is created even when several threads race on the first call.
     */
    private static volatile DfgaReporter instance;

    public static DfgaReporter getInstance() {
        if (instance == null) {
            synchronized (DfgaReporter.class) {
                if (instance == null) {
                    instance = new DfgaReporter();
                }
            }
        }
        return instance;
    }

    private DfgaReporter() {
    }

    /**
     * A null argument is replaced with a DefaultDfgaInterface, so once this has been called the
     * delegate is never null.
     */
    public void setDelegate(IDfgaInterface delegate) {
        if (delegate == null) {
            delegate = new DefaultDfgaInterface();
        }
        this.delegate = delegate;
    }

    public void reportStartOpenWebUrl(String url, String type) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("url", url);
        params.put("type", type);
        params.put("sdkVersion", "1.15.0");
        uploadEvent("startOpenWebUrlASDK", params);
    }

    public void reportErrorOpenWebUrl(String url, String type, String errorInfo) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("url", url);
        params.put("type", type);
        params.put("error", errorInfo);
        params.put("sdkVersion", "1.15.0");
        uploadEvent("errorOpenWebUrlASDK", params);
    }

    /**
     * The value key is added only when extra is non-null, and then holds extra's JSON text.
     */
    public void reportCustomizeWebUrl(String action, JSONObject extra) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("event", action);
        params.put("sdkVersion", "1.15.0");
        if (extra != null) {
            params.put("value", extra.toString());
        }
        uploadEvent("customizeWebUrlASDK", params);
    }

    public void reportFinishOpenWebUrl(String url, String type) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("url", url);
        params.put("type", type);
        params.put("sdkVersion", "1.15.0");
        uploadEvent("finishOpenWebUrlASDK", params);
    }

    /**
     * The caller's JSONObject is changed in place by adding sdkVersion. A null params throws
     * inside the try block, so an empty map is uploaded under the event name.
     */
    public void reportCustomEvent(String event, JSONObject params) {
        HashMap<String, Object> map = new HashMap<>();
        try {
            params.put("sdkVersion", "1.15.0");
            Iterator<String> keys = params.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = params.opt(key);
                // Nested objects are stored as their JSON text; every other value goes through
                // optString, so numbers and booleans become strings.
                if (value instanceof JSONObject) {
                    map.put(key, params.optJSONObject(key).toString());
                } else {
                    map.put(key, params.optString(key));
                }
            }
        } catch (Exception e) {
            // Any failure while copying is only logged; the entries copied so far are still
            // uploaded below.
            Logger.d("dfga customReportASDK e = " + e.getMessage());
        }
        uploadEvent(event, map);
    }


    /**
     * 代理方法
     */

    @Override
    public void initAppInfo(Context context, String version) {
        if (null == delegate) {
            return;
        }
        delegate.initAppInfo(context, version);
        Logger.i("dfga taskVersion = " + version);
    }

    @Override
    public void uploadEvent(String eventKey, HashMap params) {
        if (null == delegate) {
            return;
        }
        delegate.uploadEvent(eventKey, params);
        Logger.d("dfga eventKey = " + eventKey);
        for (Object key : params.keySet()) {
            Logger.v("key = " + key.toString() + ", value = " + params.get(key));
        }
    }
}
