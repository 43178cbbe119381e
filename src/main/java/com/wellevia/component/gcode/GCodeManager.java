/*
 * Sends two signed requests to a server: listing a player's roles, and verifying a redeem code.
 * Both go through the same steps. Each call first lets DebugConfig switch logging on. It then adds
 * appId, os, a device JSON and a signature to the caller's parameter map and passes the map to
 * GCodeRequests. The asynchronous result comes back through a wrapper listener to the caller's
 * listener. One instance is built on first access through the holder class.
 */
package com.wellevia.component.gcode;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.component.gcode.network.GCodeRequests;
import com.wellevia.component.gcode.utils.DebugConfig;
import com.wellevia.component.gcode.utils.DeviceInfo2;
import com.wellevia.component.gcode.utils.JsonUtil;
import com.wellevia.component.gcode.utils.Logger2;
import com.wellevia.component.gcode.utils.SignUtil;
import com.wellevia.component.gcode.callback.OnRedeemListener;
import com.wellevia.component.gcode.callback.OnRolesListener;
import com.wellevia.component.gcode.model.DeviceRequest;
import com.wellevia.component.gcode.model.RoleBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GCodeManager {

    /**
     * Holder idiom: the class initialiser of this nested class runs on the first getInstance call,
     * so the single instance is built only then.
     */
    private static class InstanceHolder {
        public static final GCodeManager instance = new GCodeManager();
    }

    public static GCodeManager getInstance() {
        return InstanceHolder.instance;
    }

    private GCodeManager() {
    }

    /**
     * Queries roles for the given parameters. A null params map is logged and dropped without
     * calling the listener, so the caller gets no callback at all in that case. The map passed in
     * is modified in place.
     */
    public void getRolesWithServerId(Context context, String url, String appId, String appSign, String pushId, HashMap<String, String> params,
                                     final OnRolesListener callback) {
        // Must run before the request, so that a debug flag it sets is already visible when
        // GCodeRequests.init2 reads it on first use.
        DebugConfig.getInstance().applyDebugTag(context);
        if (params == null) {
            Logger2.logErrorWithTag("wp_log_console", "params null.");
            return;
        }
        Map<String, String> paramsMap = setGeneralParams(context, params, appId, appSign, pushId);
        // The wrapper lets callers pass a null callback; results are then simply discarded.
        GCodeRequests.queryRoles(context, url, paramsMap, new OnRolesListener() {
            @Override
            public void onSuccess(List<RoleBean> list) {
                if (callback != null) {
                    callback.onSuccess(list);
                }
            }

            @Override
            public void onFail(int code, String message) {
                if (callback != null) {
                    callback.onFail(code, message);
                }
            }
        });
    }

    /**
     * Same flow as getRolesWithServerId but for code redemption. Here sign is the app key that
     * SignUtil slices into the signing secret.
     */
    public void redeemCodeVerifyWithRoleId(Context context, String url, String appId, String sign, String pushId, HashMap<String, String> params,
                                           final OnRedeemListener callback) {
        DebugConfig.getInstance().applyDebugTag(context);

        if (params == null) {
            Logger2.logErrorWithTag("wp_log_console", "params null.");
            return;
        }
        Map<String, String> paramsMap = setGeneralParams(context, params, appId, sign, pushId);
        GCodeRequests.redeemCode(context, url, paramsMap, new OnRedeemListener() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFail(int resultCode, String desc) {
                if (callback != null) {
                    callback.onFail(resultCode, desc);
                }
            }
        });
    }

    /**
     * Writes the general fields into the given map and returns that same map. Order matters:
     * appId, os and device go in first, so SignUtil signs them together with the caller's fields.
     * The sign entry is added last and is not part of its own input. An empty app key makes the
     * sign entry null.
     */
    private Map<String, String> setGeneralParams(Context context, Map<String, String> params, String appId, String sign, String pushId) {
        params.put("appId", appId);
        params.put("os", "2");
        params.put("device", getDeviceJson(context, pushId));
        String signStr = SignUtil.signParams(sign, params);
        params.put("sign", signStr);
        Logger2.logDebug("sendRequest setGeneralParams sign=" + params.get("sign"));
        return params;
    }

    /**
     * Builds the object serialised for the device field. An exception while filling it is printed,
     * and the partly filled object is still serialised with its remaining fields at their
     * defaults.
     */
    private String getDeviceJson(Context context, String pushId) {
        String deviceId = DeviceInfo2.getDeviceUuid(context);
        DeviceRequest param = new DeviceRequest();
        try {
            param.setDeviceId(deviceId);
            param.setDeviceName(DeviceInfo2.getDeviceModelName());
            param.setOsVersion(DeviceInfo2.getOsVersion());
            // deviceId and uuid always carry the same value.
            param.setUuid(deviceId);
            param.setDfgaUdid(DeviceInfo2.getDfgaUdid(context));
            param.setDfgaId(DeviceInfo2.getDfgaUdidCompat(context));
            param.setDeviceModel(DeviceInfo2.getDeviceModel());
            // Example: versionName 2.3.1 with versionCode 45 gives 2.3.1-45.
            param.setAppVersion(DeviceInfo2.getVersionName(context) + "-" + DeviceInfo2.getVersionCode(context));
            param.setSdkVersion("1.0.0");
            param.setPackageName(context.getPackageName());
            // The language field holds pushId whenever pushId is non-empty. It falls back to a
            // locale tag such as en-US only when pushId is null or empty.
            param.setLanguage(TextUtils.isEmpty(pushId) ? DeviceInfo2.getLocale() : pushId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String deiceJson = JsonUtil.toJson2(param);
        Logger2.logDebugWithTag("wp_log_console", "deiceJson=" + deiceJson);
        return deiceJson;
    }


}
