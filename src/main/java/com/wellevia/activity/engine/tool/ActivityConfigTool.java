/*
 * Fills an ActivityConfig from JSON strings. parseConfigJson writes SDK-wide fields into the given
 * config in place and passes its nested webViewConfig object to parseWebViewConfig.
 * customizeConfig instead applies only the window fields of parseWebViewConfig, to a ParcelUtil
 * clone or a builder default, and returns that. Each key is applied only when present, so absent
 * keys keep existing values.
 */
package com.wellevia.activity.engine.tool;

import android.text.TextUtils;
import android.util.Log;

import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.engine.ActivityAgent;
import com.wellevia.activity.engine.utils.ParcelUtil;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityConfigTool {


    /**
     * When json is null or empty the same config is returned unchanged; otherwise the result is
     * the clone or default config, so callers must use the return value. json here is a flat
     * window-settings object, not the full config JSON.
     */
    public static ActivityConfig customizeConfig(ActivityConfig config, String json){
        if (TextUtils.isEmpty(json)){
            return config;
        }

        ActivityConfig newConfig = null;
        if (config != null){
            newConfig = ParcelUtil.clone(config);
            // Listeners are reassigned from the source by reference so the returned config keeps
            // invoking the same callbacks.
            newConfig.mOnWebCloseListener = config.mOnWebCloseListener;
            newConfig.mOnJsActionListener = config.mOnJsActionListener;
            newConfig.mOnSurveyFinishListener = config.mOnSurveyFinishListener;
            newConfig.mOnSurveyCloseListener = config.mOnSurveyCloseListener;
        }
        // 使用默认的配置
        if (newConfig == null){
            // Used when config is null or the clone came back null, so the window fields are
            // layered over builder defaults.
            newConfig = new ActivityConfig.Builder().build();
        }
        parseWebViewConfig(newConfig, json);
        return newConfig;
    }

    public static void parseConfigJson(ActivityConfig config, String json) {
        if (config == null || TextUtils.isEmpty(json)) {
            Log.d("wp_log_console_wellevia", "parseConfigJson config=" + config + ", json=" + json);
            return;
        }
        try {
            JSONObject object = new JSONObject(json);
            // The signature map is replaced only when both values are non-empty and then holds one
            // entry, e.g. {"appId":"a1","appKey":"k1"} gives {a1=k1}.
            if (object.has("appId") && object.has("appKey")
                    && !TextUtils.isEmpty(object.optString("appId"))&& !TextUtils.isEmpty(object.optString("appKey"))){
                HashMap<String, String> signatureInfo = new HashMap<>();
                signatureInfo.put(object.optString("appId"), object.optString("appKey"));
                config.mSignatureInfo = signatureInfo;
            }
            if (object.has("cosBaseUrl") && !TextUtils.isEmpty(object.optString("cosBaseUrl"))) {
                config.cosDomain = object.optString("cosBaseUrl");
            }
            // optString turns a numeric 3 into "3" before parsing; a non-numeric value such as "x"
            // is caught here, so the previous sdkType stays and later keys still run.
            if (object.has("sdkType") && !TextUtils.isEmpty(object.optString("sdkType"))) {
                try {
                    config.sdkType = Integer.parseInt(object.optString("sdkType"));
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
            if (object.has("momentEnable")) {
                config.momentEnable = object.optBoolean("momentEnable");
            }
            if (object.has("momentBaseUrl") && !TextUtils.isEmpty(object.getString("momentBaseUrl"))) {
                config.momentDomain = object.getString("momentBaseUrl");
            }
            if (object.has("cutOutAdapt")) {
                config.cutOutAdapt = object.optBoolean("cutOutAdapt");
            }
            // A mediaId of "0", or the number 0, which optString renders as "0", counts as unset
            // and keeps the existing id; channelId below follows the same rule.
            if (object.has("mediaId") && !"0".equals(object.optString("mediaId")) && !TextUtils.isEmpty(object.optString("mediaId"))){
                config.mMediaId = object.optString("mediaId");
            }
            if (object.has("channelId") && !"0".equals(object.optString("channelId")) && !TextUtils.isEmpty(object.optString("channelId"))){
                config.mChannelId = object.optString("channelId");
            }
            if (object.has("isSupportDomStorage")){
                config.mIsSupportDomStorage = object.optBoolean("isSupportDomStorage");
            }
            if (object.has("channelType") && !TextUtils.isEmpty(object.optString("channelType"))) {
                try {
                    config.channelType = Integer.parseInt(object.optString("channelType"));
                } catch (Exception e){
                    Log.d("wp_log_console_wellevia","channelType e =" + e.getMessage());
                }
            }
            // Only a non-empty array replaces mWebSecurityDomains. An empty array keeps the old
            // list, and a non-array value is caught locally instead of aborting the remaining
            // keys.
            if (object.has("webSecurityDomains")){
                try {
                    JSONArray webSecurityDomains = object.getJSONArray("webSecurityDomains");
                    if (webSecurityDomains != null && webSecurityDomains.length() > 0){
                        String [] domains = new String[webSecurityDomains.length()];
                        for (int i = 0; i < webSecurityDomains.length(); i++){
                            domains[i] = webSecurityDomains.getString(i);
                        }
                        config.mWebSecurityDomains = domains;
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
            // Entries with an empty name or value are dropped, and mHeaderInfo is replaced only if
            // at least one entry survives, so {} keeps the old headers.
            if (object.has("httpHeader")){
                try {
                    JSONObject httpHeader = object.getJSONObject("httpHeader");
                    Iterator<String> keys = httpHeader.keys();
                    HashMap<String, String> header = new HashMap<>();
                    while(keys.hasNext()){
                        String date = keys.next();
                        String address = httpHeader.getString(date);
                        if (!TextUtils.isEmpty(date) && !TextUtils.isEmpty(address)) {
                            header.put(date, httpHeader.getString(date));
                        }
                    }
                    if (header.size() > 0){
                        config.mHeaderInfo = header;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            // Unlike the keys above, a non-object value here throws to the outer catch. Being the
            // last key, every earlier field has already been applied by then.
            if (object.has("webViewConfig")) {
                JSONObject webViewConfig = object.getJSONObject("webViewConfig");
                parseWebViewConfig(config, webViewConfig.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void parseWebViewConfig (ActivityConfig config, String webViewJson) {
        if (config == null || TextUtils.isEmpty(webViewJson)) {
            Log.d("wp_log_console_wellevia", "parseWebViewConfig config=" + config + ", json=" + webViewJson);
            return;
        }
        try {
            JSONObject object = new JSONObject(webViewJson);
            if (object.has("barStyle")) {
                config.barStyle = object.optInt("barStyle");
            }
            if (object.has("canTouchOutside")) {
                config.canTouchOutside = object.optBoolean("canTouchOutside");
            }
            if (object.has("isSurvey")) {
                config.isSurvey = object.optBoolean("isSurvey");
            }
            if (object.has("bgColorHex") && !TextUtils.isEmpty(object.optString("bgColorHex"))) {
                config.mBgColorHex = object.optString("bgColorHex");
            }
            if (object.has("x")) {
                config.mX = object.optInt("x");
            }
            if (object.has("y")) {
                config.mY = object.optInt("y");
            }
            // A width of 0, including a non-numeric value that optInt reads as 0, means full
            // screen width, e.g. 1080 on a 1080-pixel screen. Any other value, negative included,
            // is stored as is.
            if (object.has("width")) {
                if (object.optInt("width") == 0){
                    config.mWidth = ActivityAgent.getInstance().getScreenWidth();
                } else {
                    config.mWidth = object.optInt("width");
                }
            }
            if (object.has("height")) {
                // Height differs from width: negative values are skipped and keep the old height,
                // 0 means screen height, and positive values are stored directly.
                if(object.optInt("height") >= 0){
                    if ( object.optInt("height") == 0){
                        config.mHeight = ActivityAgent.getInstance().getScreenHeight();
                    } else {
                        config.mHeight = object.optInt("height");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
