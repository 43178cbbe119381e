/*
 * Bridges engine action requests to ActivitySDK calls and turns each SDK answer back into a result
 * payload. Each request arrives as a JSON string carrying an id and a "value" field. Most public
 * methods follow the same order: parse "value" into a URL, flags, parameters or a type list; call
 * the matching ActivitySDK method; then, in its listener, wrap the returned data with the request
 * id and a result code and hand it to the callback under actionName. Parse errors are printed and
 * swallowed, so the SDK call still goes out with the defaults or partial values collected so far.
 * Methods without a Context argument use UnityPlayer.currentActivity.
 */
package com.wellevia.activity.engine.tool;

import android.content.Context;
import android.text.TextUtils;

import com.unity3d.player.UnityPlayer;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.bean.open.SocialForumShareImgInfo;
import com.wellevia.activity.engine.OnActivitySDKCallback;
import com.wellevia.activity.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless: every member is static and the only field is the log prefix, so each call depends
 * only on its arguments and the ActivitySDK singleton.
 */
public class ActivityPlatformTool {

    /**
     * Prefix added to most log lines; the trailing space separates it from the message text.
     */
    private static final String TAG = "ActivityAgent ";

    /**
     * 获取活动数据
     */
    public static void getActivityData(Context context, String jsActionId, String actionName, String jsonStr, OnActivitySDKCallback.OnActivityDataCallback onActivityDataCallback) {
        // These defaults apply when the payload omits a key or fails to parse: no params, a null
        // URL, a GET request and encryption on.
        Map<String, String> params = new HashMap<>();
        String url = null;
        boolean isGet = true;
        boolean needEncrypt = true;
        try {
            // jsonStr is the whole request, and its "value" field is itself a JSON string holding
            // the request details, so it is parsed a second time below.
            JSONObject jsonObject = new JSONObject(jsonStr);
            String value = jsonObject.optString("value");
            if (!TextUtils.isEmpty(value)) {
                JSONObject valueJsonObject = new JSONObject(value);
                // optString gives an empty string rather than null when "url" is absent. url stays
                // null only if jsonStr or value fails to parse, or if value is empty.
                url = valueJsonObject.optString("url");
                if(valueJsonObject.has("encrypt")) {
                    // A value that getBoolean cannot read as a boolean throws and jumps to the
                    // outer catch, which skips reading method and params.
                    needEncrypt = valueJsonObject.getBoolean("encrypt");
                }
                if (valueJsonObject.has("method")) {
                    // The match is exact and case-sensitive: "GET" gives a GET request, while
                    // "POST", "get" or any other string gives a non-GET one.
                    isGet = "GET".equals(valueJsonObject.getString("method"));
                }
                if (valueJsonObject.has("params")) {
                    // This inner catch means a bad params object loses only params. The url,
                    // encrypt and method values already read are kept, and entries added before
                    // the failure stay in the map.
                    try {
                        JSONObject paramsJson = valueJsonObject.getJSONObject("params");
                        Iterator<String> paramsIterator = paramsJson.keys();
                        while (paramsIterator.hasNext()) {
                            String key = paramsIterator.next();
                            String value1 = paramsJson.getString(key);
                            // Pairs with an empty key or an empty value are dropped rather than
                            // sent; for example, {"a":"1","b":""} yields only a=1.
                            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value1)) {
                                params.put(key, paramsJson.getString(key));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even after a parse failure, passing whatever was collected; the SDK reports its
        // answer through the listener.
        ActivitySDK.getInstance().getActivityData(context, url, jsActionId, params, needEncrypt, isGet, new ActivitySDK.OnActivityDataListener() {
            @Override
            public void onActivityData(boolean success, String data) {
                Logger.d(TAG + "getActivityData success=" + success + ", data=" + data);
                // With no callback, the result is only logged.
                if (onActivityDataCallback != null) {
                    // Maps the boolean outcome to code 0 for success and -1 for failure, with no
                    // message, and tags the payload with the id parsed from the original request
                    // jsonStr.
                    String payloadResult = PayloadTool.generateResultPayload(PayloadTool.parseIdFromPayload(jsonStr), data, success ? 0 : -1, null);
                    Logger.d(TAG + "getActivityData onActivityData name=" + actionName + ", payloadResult=" + payloadResult);
                    // The result is delivered under actionName, not jsActionId.
                    onActivityDataCallback.onActivityData(actionName, payloadResult);
                }
            }
        });
    }


    /**
     * 获取活动列表
     */
    public static void getActivityList(Context context, String jsActionId, String actionName, String jsonStr, OnActivitySDKCallback.OnActivityDataCallback onActivityDataCallback) {
        // Nothing is read from jsonStr before this call; it is used only to recover the request id
        // for the result payload.
        ActivitySDK.getInstance().getActivityList(context, jsActionId, new ActivitySDK.OnActivityListListener() {
            @Override
            public void onActivityList(boolean success, String data) {
                Logger.d(TAG + "getActivityList success=" + success + ", data=" + data);
                if (onActivityDataCallback != null) {
                    // Uses the same 0/-1 mapping as getActivityData.
                    String payloadResult = PayloadTool.generateResultPayload(PayloadTool.parseIdFromPayload(jsonStr), data, success ? 0 : -1, null);
                    Logger.d(TAG + "getActivityList onActivityList name=" + actionName + ", payloadResult=" + payloadResult);
                    onActivityDataCallback.onActivityData(actionName, payloadResult);
                }
            }
        });
    }

    /**
     * 获取单个活动信息
     */
    public static void getActivityDetail(Context context, String jsActionId, String actionName, String jsonStr, OnActivitySDKCallback.OnActivityDataCallback onActivityDataCallback) {
        // Stays null if jsonStr or value cannot be parsed, or if value is empty; an absent
        // "activityId" key gives an empty string instead.
        String activityID = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String value = jsonObject.optString("value");
            if (!TextUtils.isEmpty(value)) {
                JSONObject valueJsonObject = new JSONObject(value);
                activityID = valueJsonObject.optString("activityId");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The request is sent even when no activity id could be read.
        ActivitySDK.getInstance().getActivityDetail(context, jsActionId, activityID, new ActivitySDK.OnActivityDetailListener() {
            @Override
            public void onActivityDetail(boolean success, String data) {
                Logger.d(TAG + "getActivityDetail success=" + success + ", data=" + data);
                if (onActivityDataCallback != null) {
                    String payloadResult = PayloadTool.generateResultPayload(PayloadTool.parseIdFromPayload(jsonStr), data, success ? 0 : -1, null);
                    Logger.d(TAG + "getActivityDetail onActivityDetail name=" + actionName + ", payloadResult=" + payloadResult);
                    onActivityDataCallback.onActivityData(actionName, payloadResult);
                }
            }
        });
    }

    /**
     * 获取活动列表页
     */
    public static void showActivityListByTypes(String jsActionId, String actionName, String jsonStr, OnActivitySDKCallback.OnActivityDataCallback onActivityDataCallback) {
        // Here "value" is a JSON array of integer types rather than an object; for example,
        // "[1,3]" becomes [1, 3].
        List<Integer> typeList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String value = jsonObject.optString("value");
            if (!TextUtils.isEmpty(value)) {
                JSONArray valueJsonArray = new JSONArray(value);
                for (int i = 0; i < valueJsonArray.length(); i++) {
                    // getInt throws on an entry it cannot read as an integer, which ends the loop.
                    // Types added before that entry are still sent, so "[1,"x",3]" yields [1].
                    typeList.add(valueJsonArray.getInt(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Uses the current Unity activity rather than a Context argument; if parsing failed, an
        // empty or partial list is passed as is.
        ActivitySDK.getInstance().showActivityListByTypes(UnityPlayer.currentActivity, typeList, new ActivitySDK.OnShowActivityListByTypeListener() {
            @Override
            public void onSuccess() {
                Logger.d(TAG + "showActivityListByTypes success");
                if (onActivityDataCallback != null) {
                    // Success carries no data, so only the request id goes into the result
                    // payload.
                    String payloadResult = PayloadTool.generateResultPayload(PayloadTool.parseIdFromPayload(jsonStr), null);
                    Logger.d(TAG + "showActivityListByTypes onSuccess name=" + actionName + ", payloadResult=" + payloadResult);
                    onActivityDataCallback.onActivityData(actionName, payloadResult);
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                Logger.d(TAG + "showActivityListByTypes onFail code=" + errorCode + ", msg=" + msg);
                if (onActivityDataCallback != null) {
                    // Failure passes the SDK's own error code and message through unchanged,
                    // unlike the 0/-1 mapping used with the boolean-style listeners.
                    String payloadResult = PayloadTool.generateResultPayload(PayloadTool.parseIdFromPayload(jsonStr), null, errorCode, msg);
                    Logger.d(TAG + "showActivityListByTypes onFail name=" + actionName + ", payloadResult=" + payloadResult);
                    onActivityDataCallback.onActivityData(actionName, payloadResult);
                }
            }
        });
    }

    /**
     * 获取活动列表页
     */
    public static void showActivityListByTypesAndExtend(String actionName, String jsonStr, OnActivitySDKCallback.OnActivityDataCallback onActivityDataCallback) {
        // Both collections are filled from a "value" object that holds a "typeList" JSON array
        // string and an "extendDic" JSON object string.
        List<Integer> typeList = new ArrayList<>();
        Map<String, String> extendDic = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String value = jsonObject.optString("value");
            if (!TextUtils.isEmpty(value)) {
                JSONObject valueJsonObject = new JSONObject(value);
                // If "typeList" is absent, optString yields an empty string, which cannot be
                // parsed as an array. The exception lands in the catch, so extendDic is then left
                // empty as well.
                JSONArray typeListJsonArray = new JSONArray(valueJsonObject.optString("typeList"));
                for (int i = 0; i < typeListJsonArray.length(); i++) {
                    typeList.add(typeListJsonArray.getInt(i));
                }
                // Read only after every typeList entry has parsed. A missing or malformed
                // "extendDic" leaves the map empty but keeps typeList.
                JSONObject jsonObjExtendDic = new JSONObject(valueJsonObject.optString("extendDic"));
                Iterator<String> paramsIterator = jsonObjExtendDic.keys();
                while (paramsIterator.hasNext()) {
                    String key = paramsIterator.next();
                    extendDic.put(key, jsonObjExtendDic.getString(key));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.d("showActivityListByTypesAndExtend typeList=" + typeList);
        Logger.d("showActivityListByTypesAndExtend extendMap=" + extendDic);
        ActivitySDK.getInstance().showActivityListByTypesAndExtend(UnityPlayer.currentActivity, typeList, extendDic, new ActivitySDK.OnShowActivityListByTypeListener() {
            @Override
            public void onSuccess() {
                Logger.d(TAG + "showActivityListByTypesAndExtend success");
                if (onActivityDataCallback != null) {
                    String payloadResult = PayloadTool.generateResultPayload(PayloadTool.parseIdFromPayload(jsonStr), null);
                    Logger.d(TAG + "showActivityListByTypesAndExtend onSuccess name=" + actionName + ", payloadResult=" + payloadResult);
                    onActivityDataCallback.onActivityData(actionName, payloadResult);
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                Logger.d(TAG + "showActivityListByTypesAndExtend onFail code=" + errorCode + ", msg=" + msg);
                if (onActivityDataCallback != null) {
                    String payloadResult = PayloadTool.generateResultPayload(PayloadTool.parseIdFromPayload(jsonStr), null, errorCode, msg);
                    Logger.d(TAG + "showActivityListByTypesAndExtend onFail name=" + actionName + ", payloadResult=" + payloadResult);
                    onActivityDataCallback.onActivityData(actionName, payloadResult);
                }
            }
        });
    }


    /**
     * 获取活动列表
     */
    public static void getActivityListByTypes(String actionName, String jsonStr, OnActivitySDKCallback.OnActivityDataCallback onActivityDataCallback) {
        // Parses "value" the same way as showActivityListByTypes: a JSON array of integers,
        // stopping at the first unreadable entry.
        List<Integer> typeList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String value = jsonObject.optString("value");
            if (!TextUtils.isEmpty(value)) {
                JSONArray valueJsonArray = new JSONArray(value);
                for (int i = 0; i < valueJsonArray.length(); i++) {
                    typeList.add(valueJsonArray.getInt(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ActivitySDK.getInstance().getActivityListByTypes(UnityPlayer.currentActivity, typeList, new ActivitySDK.OnActivityListByTypeListener() {
            @Override
            public void onSuccess(String data) {
                Logger.d(TAG + "getActivityListByTypes success");
                if (onActivityDataCallback != null) {
                    // Success hands the SDK data to the two-argument payload builder; failure uses
                    // the four-argument form with the SDK error code and message.
                    String payloadResult = PayloadTool.generateResultPayload(PayloadTool.parseIdFromPayload(jsonStr), data);
                    Logger.d(TAG + "getActivityListByTypes onSuccess name=" + actionName + ", payloadResult=" + payloadResult);
                    onActivityDataCallback.onActivityData(actionName, payloadResult);
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                Logger.d(TAG + "getActivityListByTypes onFail code=" + errorCode + ", msg=" + msg);
                if (onActivityDataCallback != null) {
                    String payloadResult = PayloadTool.generateResultPayload(PayloadTool.parseIdFromPayload(jsonStr), null, errorCode, msg);
                    Logger.d(TAG + "getActivityListByTypes onFail name=" + actionName + ", payloadResult=" + payloadResult);
                    onActivityDataCallback.onActivityData(actionName, payloadResult);
                }
            }
        });
    }

    /**
     * 获得活动发放的奖励列表
     */
    public static void getActivityAwardsList(String actionName, String jsonStr, OnActivitySDKCallback.OnActivityDataCallback onActivityDataCallback) {
        // The integers parsed from the "value" array are passed to the SDK as the query list;
        // parsing stops at the first entry that is not an integer.
        List<Integer> typeList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String value = jsonObject.optString("value");
            if (!TextUtils.isEmpty(value)) {
                JSONArray valueJsonArray = new JSONArray(value);
                for (int i = 0; i < valueJsonArray.length(); i++) {
                    typeList.add(valueJsonArray.getInt(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ActivitySDK.getInstance().getActivityAwardsList(UnityPlayer.currentActivity, typeList, new ActivitySDK.OnActivityAwardsListListener() {
            @Override
            public void onSuccess(String data) {
                Logger.d(TAG + "getActivityAwardsList success");
                if (onActivityDataCallback != null) {
                    String payloadResult = PayloadTool.generateResultPayload(PayloadTool.parseIdFromPayload(jsonStr), data);
                    Logger.d(TAG + "getActivityAwardsList onSuccess name=" + actionName + ", payloadResult=" + payloadResult);
                    onActivityDataCallback.onActivityData(actionName, payloadResult);
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                Logger.d(TAG + "getActivityAwardsList onFail code=" + errorCode + ", msg=" + msg);
                if (onActivityDataCallback != null) {
                    String payloadResult = PayloadTool.generateResultPayload(PayloadTool.parseIdFromPayload(jsonStr), null, errorCode, msg);
                    Logger.d(TAG + "getActivityAwardsList onFail name=" + actionName + ", payloadResult=" + payloadResult);
                    onActivityDataCallback.onActivityData(actionName, payloadResult);
                }
            }
        });
    }


    /**
     * 拉取社交活动数据
     */
    public static void getSocialForumData(String jsActionId, String actionName, String jsonStr, OnActivitySDKCallback.OnActivityDataCallback onActivityDataCallback) {
        // Parsing matches getActivityData except that there is no "encrypt" key; method and params
        // follow the same rules.
        Map<String, String> params = new HashMap<>();
        String url = null;
        boolean isGet = true;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String value = jsonObject.optString("value");
            if (!TextUtils.isEmpty(value)) {
                JSONObject valueJsonObject = new JSONObject(value);
                url = valueJsonObject.optString("url");
                if (valueJsonObject.has("method")) {
                    isGet = "GET".equals(valueJsonObject.getString("method"));
                }
                if (valueJsonObject.has("params")) {
                    try {
                        JSONObject paramsJson = valueJsonObject.getJSONObject("params");
                        Iterator<String> paramsIterator = paramsJson.keys();
                        while (paramsIterator.hasNext()) {
                            String key = paramsIterator.next();
                            String value1 = paramsJson.getString(key);
                            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value1)) {
                                params.put(key, paramsJson.getString(key));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Takes the application context of the current Unity activity, so a Unity activity must be
        // present when this runs.
        ActivitySDK.getInstance().getSocialForumData(UnityPlayer.currentActivity.getApplicationContext(), url, jsActionId, params, isGet, new ActivitySDK.OnActivityDataListener() {
            @Override
            public void onActivityData(boolean success, String data) {
                Logger.d(TAG + "getSocialForumData success=" + success + ", data=" + data);
                if (onActivityDataCallback != null) {
                    // Result mapping matches getActivityData: 0 on success, -1 on failure, and no
                    // message.
                    String payloadResult = PayloadTool.generateResultPayload(PayloadTool.parseIdFromPayload(jsonStr), data, success ? 0 : -1, null);
                    Logger.d(TAG + "getSocialForumData onActivityData name=" + actionName + ", payloadResult=" + payloadResult);
                    onActivityDataCallback.onActivityData(actionName, payloadResult);
                }
            }
        });
    }

    /**
     * 截图分享社区
     */
    public static void graphicClippingAndShareSocialForumWithUrl(String jsonStr,
                                                                 byte[] fileBytes,
                                                                 int length,
                                                                 OnActivitySDKCallback.OnCommonCallback listener) {
        // The image source is chosen by length. A positive length sends the byte array; zero or a
        // negative value reads a file path from jsonStr instead, so length 0 uses the path even
        // when fileBytes is filled.
        SocialForumShareImgInfo.Builder builder = new SocialForumShareImgInfo.Builder();
        if(length > 0) {
            builder.setFileBytes(fileBytes);
        } else {
            builder.setFilePath(PayloadTool.parseFilePathFromPayload(jsonStr));
        }

        // The share URL is also read from jsonStr. Only a failure is reported back, since onFail
        // is the only listener method overridden here.
        ActivitySDK.getInstance().graphicClippingAndShareSocialForumWithUrl(
                UnityPlayer.currentActivity,
                PayloadTool.parseUrlFromPayload(jsonStr),
                builder.build(),
                new ActivitySDK.IOnOpenShareCommunityWithUrlListener() {
                    @Override
                    public void onFail(int errorCode, String msg) {
                        Logger.d(TAG, "graphicClippingAndShareSocialForumWithUrl onFail code=" + errorCode + ", msg=" + msg);
                        if (listener != null) {
                            // Failure data is an empty string rather than null, sent alongside the
                            // SDK error code and message.
                            String payloadResult = PayloadTool.generateResultPayload(PayloadTool.parseIdFromPayload(jsonStr), "", errorCode, msg);
                            Logger.d(TAG + "graphicClippingAndShareSocialForumWithUrl onFail payloadResult=" + payloadResult);
                            listener.onResult(payloadResult);
                        }
                    }
                }
        );
    }

}
