/*
 * fromConfig takes the app id and key from the config, the package name from the context, and the
 * app version through DLogUtil, and fixes osType and the SDK version. It fills sign last.
 */
package com.wellevia.android.library.debugsdk.net.json;

import android.content.Context;

import com.wellevia.android.library.debugsdk.BuildInfo;
import com.wellevia.android.library.debugsdk.open.DLogConfig;
import com.wellevia.android.library.debugsdk.util.DLogUtil;

/** Query parameters of GET /debug/api/token; sign covers the other five. */
public class CosKeyJSON {
    private String appId;
    private String packageName;
    private String appVersion;
    private int osType;
    private String debugSdkVersion;
    private String sign;

    public static CosKeyJSON fromConfig(DLogConfig config, Context context) {
        CosKeyJSON json = new CosKeyJSON();
        json.appId = config.getmAppID();
        json.packageName = context.getPackageName();
        json.appVersion = DLogUtil.getAppVersion(config, context);
        // The same fixed OS type that InitJSON sends.
        json.osType = 1;
        json.debugSdkVersion = BuildInfo.VERSION_NAME;
        // Computed over the already filled object, so a field changed after this line leaves the
        // signature stale.
        json.sign = DLogUtil.sign(json, config.getmAppKey());
        return json;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getDebugSdkVersion() {
        return debugSdkVersion;
    }

    public String getSign() {
        return sign;
    }
}
