/*
 * Bridges JSON requests from Unity to the ActivitySDK redeem-code check and role lookup, and hands
 * each outcome back as a result-payload string. Each method parses the outer payload and reads the
 * request fields from its nested "value" object using PayloadTool keys. It then calls the SDK with
 * the application context of UnityPlayer.currentActivity. The SDK listener builds a result payload
 * that carries the request's own "id", so Unity can match the reply to its call, and passes it to
 * the supplied callback. The two methods share only the log tag and need no call order.
 */
package com.wellevia.activity.engine.tool;

import static com.wellevia.activity.engine.tool.PayloadTool.*;

import com.unity3d.player.UnityPlayer;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.engine.OnActivitySDKCallback;
import com.wellevia.activity.engine.utils.GsonUtil;
import com.wellevia.activity.redeem.RoleBean;
import com.wellevia.activity.utils.Logger;

import java.util.List;

import org.json.JSONObject;

/**
 * GCode兑换码工具类
 *
 */
public class GCodeTool {
    /**
     * Log tag shared by both methods; the SDK listeners use it too, so their results appear under
     * the same tag.
     */
    private static final String TAG = "wp_ActivityAgent";

    /**
     * 兑换码校验
     */
    public static void redeemCodeVerify(final String parameters, final OnActivitySDKCallback.OnCommonCallback onCommonCallback) {
        Logger.d(TAG, "redeemCodeVerify payload=" + parameters);
        try {
            JSONObject jsonObject = new JSONObject(parameters);
            // optString returns JSON text whether "value" was sent as a nested object or as a
            // string holding JSON, so the parse below accepts both. A missing "value" gives "",
            // which fails to parse; the exception is caught below and the callback is never
            // called.
            String payloadValue = jsonObject.optString(PAYLOAD_VALUE_KEY);
            JSONObject valueObject = new JSONObject(payloadValue);
            String redeemCode = valueObject.optString(PAYLOAD_REDEEM_CODE_KEY);
            String extra = valueObject.optString(PAYLOAD_EXTRA_KEY);
            // A null UnityPlayer.currentActivity throws here, before the SDK is reached. That
            // exception is caught below as well, so no result is delivered.
            ActivitySDK.getInstance().redeemCodeVerify(UnityPlayer.currentActivity.getApplicationContext(), redeemCode, extra,
                new ActivitySDK.OnRedeemListener() {
                    @Override
                    public void onSuccess() {
                        // With a null callback the SDK call still runs, but its result is dropped.
                        if (onCommonCallback != null) {
                            // The id is parsed again from the original request so the reply echoes
                            // it. Example: {"id":"7","value":{"redeemCode":"A1"}} yields
                            // {"id":"7","value":"{\"success\":true}","code":0,"message":""}. The
                            // value is a JSON string nested inside JSON, not an object.
                            final String payloadResult = generateResultPayload(parseIdFromPayload(parameters),
                                generateRedeemJson(true), CODE_SUCCESS, "");
                            Logger.d(TAG, "redeemCodeVerify onSuccess payloadResult=" + payloadResult);
                            onCommonCallback.onResult(payloadResult);
                        }
                    }

                    @Override
                    public void onFail(int code, String message) {
                        if (onCommonCallback != null) {
                            // The failure reply uses the SDK's own code and message rather than
                            // CODE_FAIL, and its value is {"success":false}.
                            final String payloadResult = generateResultPayload(parseIdFromPayload(parameters),
                                generateRedeemJson(false), code, message);
                            Logger.d(TAG, " redeemCodeVerify onFail payloadResult=" + payloadResult);
                            onCommonCallback.onResult(payloadResult);
                        }
                    }
                });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 获取角色信息
     */
    public static void getRolesWithServerId(final String parameters, final OnActivitySDKCallback.OnCommonCallback onCommonCallback) {
        Logger.d(TAG, "getRolesWithServerId payload=" + parameters);
        try {
            JSONObject jsonObject = new JSONObject(parameters);
            String payloadValue = jsonObject.optString(PAYLOAD_VALUE_KEY);
            JSONObject valueObject = new JSONObject(payloadValue);
            // A missing key reaches the SDK as "" rather than null, because optString defaults to
            // an empty string.
            String userId = valueObject.optString(PAYLOAD_USERID_KEY);
            String token = valueObject.optString(PAYLOAD_TOKEN_KEY);
            String serverId = valueObject.optString(PAYLOAD_SERVERID_KEY);
            ActivitySDK.getInstance().getRolesWithServerId(UnityPlayer.currentActivity.getApplicationContext(), userId, token, serverId,
                new ActivitySDK.OnRolesListener() {
                    @Override
                    public void onSuccess(List<RoleBean> list) {
                        if (onCommonCallback != null) {
                            // The role list is serialized through GsonUtil and embedded as a
                            // string value, so Unity must parse it a second time.
                            final String payloadResult = generateResultPayload(parseIdFromPayload(parameters),
                                GsonUtil.getJsonString(list), CODE_SUCCESS, "");
                            Logger.d(TAG, "getRolesWithServerId onSuccess list=" + GsonUtil.getJsonString(list));
                            Logger.d(TAG, "getRolesWithServerId onSuccess payloadResult=" + payloadResult);
                            onCommonCallback.onResult(payloadResult);
                        }
                    }
                    @Override
                    public void onFail(int code, String message) {
                        if (onCommonCallback != null) {
                            // On failure the value is an empty string, and the code and message
                            // come from the SDK.
                            final String payloadResult = generateResultPayload(parseIdFromPayload(parameters),
                                "", code, message);
                            Logger.d(TAG + "getRolesWithServerId onFail payloadResult=" + payloadResult);
                            onCommonCallback.onResult(payloadResult);
                        }
                    }
                });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
