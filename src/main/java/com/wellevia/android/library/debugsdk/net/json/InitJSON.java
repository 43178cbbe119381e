/*
 * Builds the launch body. fill is shared with ManualConfigJSON through a type parameter, so the
 * subclass gets the same fields and signature and keeps its own return type. Fields are set in
 * order, with sign last.
 */
package com.wellevia.android.library.debugsdk.net.json;

import android.content.Context;
import android.os.Build;

import com.wellevia.android.library.debugsdk.BuildInfo;
import com.wellevia.android.library.debugsdk.base.SdkConstants;
import com.wellevia.android.library.debugsdk.open.DLogConfig;
import com.wellevia.android.library.debugsdk.util.DLogUtil;

/**
 * Body of POST /debug/api/launch, signed with the app key. Never null: a failure while filling it
 * leaves the later fields empty and the server refuses the request.
 */
public class InitJSON {
    private String appId;
    private String appVersion;
    private String packageName;
    private int osType;
    private String osVersion;
    private String debugSdkVersion;
    private String deviceId;
    private String deviceType;
    private String deviceModel;
    private String groupId;
    private int engineType;
    private String pluginVersion;
    private String sign;

    public static InitJSON fromConfig(DLogConfig config, Context context) {
        return fill(new InitJSON(), config, context);
    }

    /**
     * T lets a subclass such as ManualConfigJSON pass its own instance and get it back with its
     * type.
     */
    static <T extends InitJSON> T fill(T target, DLogConfig config, Context context) {
        InitJSON json = target;
        try {
            json.appId = config.getmAppID();
            json.osType = 1;
            json.osVersion = Build.VERSION.RELEASE;
            json.debugSdkVersion = BuildInfo.VERSION_NAME;
            // cachedUserAgent is not declared in Device; it is reached through Device's superclass
            // ConfigConstants.
            json.deviceId = SdkConstants.Device.cachedUserAgent;
            json.deviceType = SdkConstants.Device.DEVICE_BRAND;
            json.deviceModel = SdkConstants.Device.DEVICE_MODEL;
            json.groupId = config.getmGroupID();
            json.engineType = config.getmEngineType();
            json.pluginVersion = config.getmPluginVersion();
            // The context-based fields come after the config-based ones. A null context throws
            // here, which leaves packageName, appVersion and sign unset.
            json.packageName = context.getPackageName();
            json.appVersion = DLogUtil.getAppVersion(config, context);
            json.sign = DLogUtil.sign(json, config.getmAppKey());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return target;
    }
}
