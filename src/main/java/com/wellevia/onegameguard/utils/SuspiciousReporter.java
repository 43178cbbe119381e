/*
 * Uploads guard events through DfgaPlatform as event type 15, named either
 * "meetSuspiciousCriteria" or "protectiveCrash". The JSON form of the map is built only for the
 * debug log.
 */
package com.wellevia.onegameguard.utils;

import com.wellevia.dfga.sdk.DfgaPlatform;
import com.wellevia.onegameguard.UserInfoConfig;
import com.wellevia.onegameguard.utils.json.JsonUtils;

import java.util.Map;

public class SuspiciousReporter {
    public static void reportSuspiciousCriteria(Map<String, String> context) {
        UserInfoConfig userInfo = ConfigLoader.loadUserInfo(AppContext.getContext());
        // Writes the user level and ids into the caller's map, so the caller sees these keys after
        // the call returns.
        context.put("level", userInfo.getLevel());
        context.put("userid", userInfo.getUserId());
        context.put("serverid", userInfo.getServerId());
        context.put("roleid", userInfo.getRoldId());

        final String content = JsonUtils.toJson(context);
        DebugLog.log("meetSuspiciousCriteria: " + content);
        DfgaPlatform.getInstance().uploadEvent(
                AppContext.getContext(), 15, "meetSuspiciousCriteria", context);
    }

    /**
     * The map is uploaded as given, without the user fields that reportSuspiciousCriteria adds.
     */
    public static void reportProtectiveCrash(Map<String, String> context) {
        final String content = JsonUtils.toJson(context);
        DebugLog.log("protectiveCrash: " + content);
        DfgaPlatform.getInstance().uploadEvent(
                AppContext.getContext(), 15, "protectiveCrash", context);
    }
}
