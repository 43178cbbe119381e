/*
 * Assembles the request bodies the SDK sends. fill stamps the shared signed header (app id,
 * timestamp, device id, signature, group id) and the app, device, SDK and engine blocks onto a
 * PostInitJSON or its PostUploadJSON subclass. generatePostUploadJSON then adds one crash read
 * from the CrashFilePaths environment JSON, and generateTraceJSON builds a lighter body with only
 * the signed header and the crash type. Every builder reads CrashCore.sUserStrategy and
 * CrashCore.sContext, so CrashCore must be set up before any of them runs. Json2String turns a
 * built bean into the text that is sent.
 */
package com.wellevia.android.library.crashsdk.net;

import android.content.Context;

import com.wellevia.android.common.moshi.JsonAdapter;
import com.wellevia.android.common.moshi.Moshi;
import com.wellevia.android.library.crashsdk.net.json.AppInfoData;
import com.wellevia.android.library.crashsdk.net.json.CrashAndroidInfoData;
import com.wellevia.android.library.crashsdk.net.json.CrashInfoData;
import com.wellevia.android.library.crashsdk.net.json.DeviceInfoData;
import com.wellevia.android.library.crashsdk.net.json.EngineInfoData;
import com.wellevia.android.library.crashsdk.net.json.ExtraInfoData;
import com.wellevia.android.library.crashsdk.net.json.PostInitJSON;
import com.wellevia.android.library.crashsdk.net.json.PostUploadJSON;
import com.wellevia.android.library.crashsdk.net.json.SDKInfoData;
import com.wellevia.android.library.crashsdk.net.json.TraceInfoData;
import com.wellevia.android.library.crashsdk.net.json.TraceJSON;
import com.wellevia.android.library.crashsdk.net.storage.CrashFilePaths;
import com.wellevia.android.library.crashsdk.sys.CrashCore;
import com.wellevia.android.library.crashsdk.util.ConfigLoader;
import com.wellevia.android.library.crashsdk.util.Md5Utils;

import org.json.JSONObject;

/**
 * Builds the bodies of the start, attach and trace requests. Each is signed with
 * md5(appId + timestamp + appKey), which the server checks with the key it holds for the app.
 */
public final class JSONAPI {

    private JSONAPI() {
    }

    /**
     * The three parts are joined with no separator before hashing: appId "100", timestamp 5 and
     * key "k" hash the text "1005k".
     */
    public static String sign(String appId, long timestamp, String appKey) {
        return Md5Utils.md5(appId + timestamp + appKey);
    }

    public static PostInitJSON generatePostInitJSON(Context context) {
        return fill(new PostInitJSON());
    }

    public static PostUploadJSON generatePostUploadJSON(CrashFilePaths paths) {
        PostUploadJSON json = fill(new PostUploadJSON());
        JSONObject env = paths.getExtraJson();
        ExtraInfoData extra = new ExtraInfoData();
        // For a key missing from the environment file, optString without a default gives "" and
        // optLong gives 0, so absent values are sent as empty or zero rather than null.
        extra.setExtraInfo(env.optString("extraInfo"));
        extra.setExtraFilePath(paths.getUploadKey());
        extra.setExtraFileStatus(paths.getUploadPath());
        CrashInfoData crash = new CrashInfoData();
        crash.setCrashType(paths.getCrashType());
        crash.setCrashTimestamp(env.optLong("crashTimestamp"));
        crash.setProcessUpTime(env.optLong("processUpTime"));
        crash.setLogcat(env.optString("logcat"));
        crash.setCosFileUrl(paths.getExtraKey());
        crash.setGuid(paths.getFileKey());
        crash.setCrashAndroidInfo(CrashAndroidInfoData.generate(env));
        crash.setExtraInfo(extra);
        json.setCrashInfo(crash);
        return json;
    }

    public static TraceJSON generateTraceJSON(int crashType) {
        TraceJSON json = new TraceJSON();
        // One timestamp feeds both the timestamp field and the signature; reading the clock twice
        // could make them differ, and the server's recomputed sign would not match.
        long timestamp = System.currentTimeMillis();
        json.setAppId(CrashCore.sUserStrategy.getAppID());
        json.setTimestamp(timestamp);
        json.setDevMsg(ConfigLoader.getDeviceId(CrashCore.sContext));
        json.setSign(sign(CrashCore.sUserStrategy.getAppID(), timestamp, CrashCore.sUserStrategy.getAppKEY()));
        json.setGroupId(CrashCore.sUserStrategy.getGroupID());
        TraceInfoData info = new TraceInfoData();
        info.setCrashType(crashType);
        json.setCrashInfo(info);
        return json;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static String Json2String(Object bean) {
        // The adapter is looked up from the bean's runtime class, so a PostUploadJSON passed as
        // Object still serializes its crashInfo; the raw types make this unchecked, hence the
        // suppression.
        JsonAdapter adapter = new Moshi.Builder().build().adapter(bean.getClass());
        return adapter.toJson(bean);
    }

    private static <T extends PostInitJSON> T fill(T json) {
        // The same single-timestamp rule as in generateTraceJSON applies; the generic return type
        // lets generatePostUploadJSON keep its PostUploadJSON type.
        long timestamp = System.currentTimeMillis();
        json.setAppId(CrashCore.sUserStrategy.getAppID());
        json.setTimestamp(timestamp);
        json.setDevMsg(ConfigLoader.getDeviceId(CrashCore.sContext));
        json.setSign(sign(CrashCore.sUserStrategy.getAppID(), timestamp, CrashCore.sUserStrategy.getAppKEY()));
        json.setGroupId(CrashCore.sUserStrategy.getGroupID());
        json.setAppInfo(AppInfoData.generate());
        json.setDeviceInfo(DeviceInfoData.generate());
        json.setSdkInfo(SDKInfoData.generate());
        json.setEngineInfo(EngineInfoData.generate());
        return json;
    }
}
