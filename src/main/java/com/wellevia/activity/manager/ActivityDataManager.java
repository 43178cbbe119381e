/*
 * Turns each public call into a platform request through the private request helper. That helper
 * checks the config's signature map, picks an app id and hands the path, parameters, channel id
 * and media id to ActivityDataLoader. Each call wraps its caller's listener in an
 * OnActivityDataListener that maps the raw success flag and reply text onto the caller's callback.
 * The type-based calls add the player's ids through typeParams, and failures become a code and a
 * message through failCode and failMessage. showListByTypesAndExtend instead opens the returned
 * page in the SDK's web view or reports failure to ActivityListManager.
 */
package com.wellevia.activity.manager;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.core.ActivityListManager;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.models.GameUserInfoHolder;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity platform's lists: the game's activities, one activity, activities and awards by
 * type for the player's role, and the list page of some types shown in a web view. Requests are
 * signed with the app key of the given app id (the first signature pair when none is given).
 */
public class ActivityDataManager {
    /**
     * Base of every platform request; request appends the endpoint path to it with no separator,
     * so each path starts with a slash.
     */
    public static final String PLATFORM_HOST = "https://act.vendor.example";

    private static class Holder {
        private static final ActivityDataManager INSTANCE = new ActivityDataManager();
    }

    public static ActivityDataManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The app id is passed through as given. The listener may be null, in which case the result is
     * dropped.
     */
    public void fetchList(ActivityConfig config, Context context, String appId, final ActivitySDK.OnActivityListListener listener) {
        request(config, context, "/activity/list", appId, new HashMap<String, String>(), new ActivitySDK.OnActivityDataListener() {
            @Override
            public void onActivityData(boolean success, String data) {
                if (listener != null) {
                    listener.onActivityList(success, data);
                }
            }
        });
    }

    public void fetchDetail(ActivityConfig config, Context context, String activityId, String appId,
                            final ActivitySDK.OnActivityDetailListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("activityId", activityId == null ? "" : activityId);
        request(config, context, "/activity/detail", appId, params, new ActivitySDK.OnActivityDataListener() {
            @Override
            public void onActivityData(boolean success, String data) {
                if (listener != null) {
                    listener.onActivityDetail(success, data);
                }
            }
        });
    }

    public void fetchListByTypes(ActivityConfig config, Activity activity, List<Integer> types,
                                 final ActivitySDK.OnActivityListByTypeListener listener) {
        // A null app id makes request use the first signature entry. On failure the reply is split
        // into a code and a message, so a reply with message "expired" reaches onFail with
        // "expired" as its message.
        request(config, activity, "/activity/listByTypes", null, typeParams(activity, types), new ActivitySDK.OnActivityDataListener() {
            @Override
            public void onActivityData(boolean success, String data) {
                if (listener == null) {
                    return;
                }
                if (success) {
                    listener.onSuccess(data);
                } else {
                    listener.onFail(failCode(data), failMessage(data));
                }
            }
        });
    }

    public void fetchAwardsList(ActivityConfig config, Activity activity, List<Integer> types,
                                final ActivitySDK.OnActivityAwardsListListener listener) {
        request(config, activity, "/activity/awards", null, typeParams(activity, types), new ActivitySDK.OnActivityDataListener() {
            @Override
            public void onActivityData(boolean success, String data) {
                if (listener == null) {
                    return;
                }
                if (success) {
                    listener.onSuccess(data);
                } else {
                    listener.onFail(failCode(data), failMessage(data));
                }
            }
        });
    }

    public void showListByTypes(ActivityConfig config, Activity activity, List<Integer> types) {
        showListByTypesAndExtend(config, activity, types, null);
    }

    /**
     * Fetches the list page of the types (result.pageUrl), adds the extend entries to its query
     * and shows it; the stored list listener hears whether it could be shown.
     */
    public void showListByTypesAndExtend(ActivityConfig config, final Activity activity, List<Integer> types,
                                         final Map<String, String> extend) {
        request(config, activity, "/activity/listByTypes", null, typeParams(activity, types), new ActivitySDK.OnActivityDataListener() {
            @Override
            public void onActivityData(boolean success, String data) {
                String pageUrl = null;
                try {
                    // Any parse failure, such as a reply that is not JSON or has no result object,
                    // is swallowed and leaves pageUrl null; optString gives "" when pageUrl is
                    // missing.
                    pageUrl = success ? new JSONObject(data).getJSONObject("result").optString("pageUrl") : null;
                } catch (Exception ignored) {
                    // no page in the reply
                }
                if (TextUtils.isEmpty(pageUrl)) {
                    // A successful request without a page still fails, with "no list page";
                    // failCode makes the code -1 when the reply carries no non-zero code.
                    ActivityListManager.getInstance().fail(failCode(data), success ? "no list page" : failMessage(data));
                    return;
                }
                Uri.Builder uri = Uri.parse(pageUrl).buildUpon();
                if (extend != null) {
                    for (Map.Entry<String, String> entry : extend.entrySet()) {
                        // Each entry is appended after the page's own query, so a page list?t=1
                        // with extend {lang=en} opens list?t=1&lang=en; a key already present is
                        // added again, not replaced.
                        uri.appendQueryParameter(entry.getKey(), entry.getValue());
                    }
                }
                ActivitySDK.getInstance().showWebViewWithUrl(activity, uri.build().toString());
            }
        });
    }

    private static HashMap<String, String> typeParams(Context context, List<Integer> types) {
        HashMap<String, String> params = new HashMap<>();
        // Types are joined with commas, so [2, 5] becomes "2,5"; a null list sends an empty
        // string.
        params.put("types", types == null ? "" : TextUtils.join(",", types));
        // The holder returns a blank GameUserInfo when the game has set none, so user is never
        // null here; ActivityDataLoader.putIfSet decides which ids are sent.
        GameUserInfo user = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);
        ActivityDataLoader.putIfSet(params, "userId", user.getUid());
        ActivityDataLoader.putIfSet(params, "roleId", user.getRoleId());
        ActivityDataLoader.putIfSet(params, "serverId", user.getServiceId());
        return params;
    }

    private static void request(ActivityConfig config, Context context, String path, String appId,
                                HashMap<String, String> params, ActivitySDK.OnActivityDataListener listener) {
        // Without signature pairs nothing is sent, and the listener is called at once, on the
        // calling thread, with a failure JSON of code -1.
        if (config == null || config.mSignatureInfo == null || config.mSignatureInfo.isEmpty()) {
            listener.onActivityData(false, failJson(-1, "init the SDK with appId and appKey first"));
            return;
        }
        if (TextUtils.isEmpty(appId)) {
            // Takes the first key in the map's iteration order, so which pair that is depends on
            // the map type held in the config.
            appId = config.mSignatureInfo.keySet().iterator().next();
        }
        // The app key is the config's value for the chosen app id. The two true flags sit where
        // ForumDataLoader's matching load names needEncrypt and isGet.
        ActivityDataLoader.getInstance().load(context, PLATFORM_HOST + path, appId, config.mSignatureInfo.get(appId), params,
                true, true, config.mChannelId, config.mMediaId, listener);
    }

    private static String failJson(int code, String message) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("message", message);
        } catch (Exception ignored) {
            // plain values
        }
        return json.toString();
    }

    private static int failCode(String data) {
        int code = ActivityDataLoader.codeOf(data);
        // Zero is mapped to -1, so a failure never reaches a listener with code 0.
        return code == 0 ? -1 : code;
    }

    private static String failMessage(String data) {
        try {
            // Uses the reply's message field; a reply without one, or one that is not JSON, comes
            // back whole, so plain text "timeout" stays "timeout".
            return new JSONObject(data).optString("message", data);
        } catch (Exception e) {
            return data;
        }
    }
}
