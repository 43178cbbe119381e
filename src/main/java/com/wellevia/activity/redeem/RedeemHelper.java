/*
 * Bridges the activity SDK to GCodeManager for redeem-code checks and role lookups. redeemCode and
 * fetchRoles each build a string parameter map with a Unix timestamp in seconds. Each hands that
 * map and the app credentials to GCodeManager using the application context. The result comes back
 * through an anonymous listener that forwards to the caller's ActivitySDK callback when one was
 * given. Role lists from fetchRoles are copied into this package's RoleBean by convertRoles.
 */
package com.wellevia.activity.redeem;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.component.gcode.GCodeManager;
import com.wellevia.component.gcode.callback.OnRedeemListener;
import com.wellevia.component.gcode.callback.OnRolesListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RedeemHelper {

    /**
     * Copies each field into this package's RoleBean in the same order; null or empty input gives
     * an empty list, never null.
     */
    public static List<RoleBean> convertRoles(List<com.wellevia.component.gcode.model.RoleBean> gCodeRoleHelperList) {
        List<RoleBean> roleBeans = new ArrayList<>();
        if (gCodeRoleHelperList != null && gCodeRoleHelperList.size() > 0) {
            for (com.wellevia.component.gcode.model.RoleBean gCodeRoleHelper : gCodeRoleHelperList) {
                roleBeans.add(new RoleBean(gCodeRoleHelper.getUserId(), gCodeRoleHelper.getRoleId(), gCodeRoleHelper.getRoleName(), gCodeRoleHelper.getServerId(), gCodeRoleHelper.getServerName(), gCodeRoleHelper.getLev(), gCodeRoleHelper.getLastLogin(), gCodeRoleHelper.getGender(), gCodeRoleHelper.getOccupation()));
            }
        }
        return roleBeans;
    }

    public static void redeemCode(final Context context, boolean isDebug, String appId, String appKey, String channelId, String platformId, String redeemCode, String extra, final ActivitySDK.OnRedeemListener callback) {
        // User, token, role and server fields come from the stored game user info, which is used
        // without a null check, so it must be available before redeeming.
        GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);

        HashMap<String, String> params = new HashMap<>();
        // redeemCode and extra are stored even when null, as HashMap accepts null values.
        params.put("redeemCode", redeemCode);
        params.put("extra", extra);
        params.put("userId", gameUserInfo.getUid());
        params.put("token", gameUserInfo.getToken());
        params.put("roleId", gameUserInfo.getRoleId());
        params.put("serverId", gameUserInfo.getServiceId());
        params.put("roleLevel", gameUserInfo.getRoleLevel());
        params.put("roleVipLevel", gameUserInfo.getRoleVip());
        // Here channelId travels as a request parameter and is left out when null or empty;
        // platformId goes to the manager as its own argument.
        if (!TextUtils.isEmpty(channelId)) {
            params.put("channelId", channelId);
        }
        // Milliseconds divided by 1000, truncated to whole seconds.
        params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        GCodeManager.getInstance().redeemCodeVerifyWithRoleId(context.getApplicationContext(), "https://gmapi.vendor.example/gc2/api/redeemCode/verify", appId, appKey, platformId, params, new OnRedeemListener() {
            @Override
            public void onFail(int errorCode, String message) {
                if (callback != null) {
                    callback.onFail(errorCode, message);
                }
            }

            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }


    public static void fetchRoles(final Context context, boolean isDebug, String appId, String appKey, String channelId, String userId, String token, String serverId, final ActivitySDK.OnRolesListener callback) {
        HashMap<String, String> params = new HashMap<>();
        // Unlike redeemCode, user and token come from the arguments, and channelId is passed to
        // the manager directly rather than in the map.
        params.put("userId", userId);
        params.put("token", token);
        // serverId is optional; when null or empty the request is sent without it.
        if (!TextUtils.isEmpty(serverId)) {
            params.put("serverId", serverId);
        }
        params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        GCodeManager.getInstance().getRolesWithServerId(context.getApplicationContext(), "https://gmapi.vendor.example/gc2/api/get/roles", appId, appKey, channelId, params, new OnRolesListener() {
            @Override
            public void onFail(int errorCode, String message) {
                if (callback != null) {
                    callback.onFail(errorCode, message);
                }
            }

            @Override
            public void onSuccess(List<com.wellevia.component.gcode.model.RoleBean> roles) {
                if (callback != null) {
                    // Roles are converted before the callback sees them, so a null list arrives as
                    // an empty one.
                    callback.onSuccess(convertRoles(roles));
                }
            }
        });
    }
}
