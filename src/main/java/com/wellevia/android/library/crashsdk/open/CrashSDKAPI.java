/*
 * Public entry point of the crash SDK, exposed as the single enum constant INSTANCE.
 * Initialisation checks the context, app id, app key and network object in that order and reports
 * the first missing one through CrashCore's main-thread callback. It then merges the app id and
 * key into a copy of the caller's UserStrategy and hands everything to CrashCore.init. The extra
 * info, extra file, hotfix, tag, role and user methods trim or forward their input to
 * CrashCore.INSTANCE. The test methods delegate to TestAnrAPI, TestJavaAPI and TestNativeAPI.
 */
package com.wellevia.android.library.crashsdk.open;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.android.library.crashsdk.c.Logger2;
import com.wellevia.android.library.crashsdk.util.ExtraFileUtil;
import com.wellevia.android.library.crashsdk.javacrash.test.JavaCrashExample;
import com.wellevia.android.library.crashsdk.nativecrash.NativeCrashExample;
import com.wellevia.android.library.crashsdk.net.NetCoreAPI;
import com.wellevia.android.library.crashsdk.sys.Constant;
import com.wellevia.android.library.crashsdk.sys.CrashCore;

public enum CrashSDKAPI
{

    INSTANCE;

    /**
     * Private, so the logger switch can only be changed from inside this enum; isDebug reads the
     * same Logger2 flag.
     */
    private void setDebug(boolean isDebug) {
        Logger2.setEnabled(isDebug);
    }

    /**
     * 增加上報遊戲崩潰時候想要獲取遊戲的環境信息
     *
     * @param key   新增key對，key長度不能超過50字符，value超過200字符時會被截斷
     * @param value 新增value對
     * @return false or true
     */
    public boolean addExtraInfo(String key, String value) {
        String realKey = key;
        String realValue = value;
        // TextUtils.isEmpty covers both null and "", so a null, empty or over-50-character key is
        // rejected before CrashCore sees it.
        if (TextUtils.isEmpty(realKey) || realKey.length() > 50) {
            return false;
        }
        // A null value passes through untouched. A 250-character value becomes its first 197
        // characters plus "...", exactly 200 characters.
        if (null != value && value.length() > 200) {
            realValue = value.substring(0, 197) + "...";
        }
        return CrashCore.INSTANCE.addExtraInfo(realKey, realValue);
    }

    public String getExtraInfo() {
        return CrashCore.INSTANCE.getExtraInfo();
    }

    public void initCrashSDK(Context context, String appId, String appKey, NetCoreAPI.Net net, UserStrategy userStrategy,
            ICrashInitListener iCrashInitListener)
    {
        if (null == context) {
            CrashCore.INSTANCE.callbackInMainThread(iCrashInitListener, CrashSDKResultCode.RESULT_PARAMS_MISSING,
                    "Context is null");
            return;
        }
        if (TextUtils.isEmpty(appId)) {
            CrashCore.INSTANCE.callbackInMainThread(iCrashInitListener, CrashSDKResultCode.RESULT_PARAMS_MISSING,
                    "appId is null");
            return;
        }
        if (TextUtils.isEmpty(appKey)) {
            CrashCore.INSTANCE
                    .callbackInMainThread(iCrashInitListener, CrashSDKResultCode.RESULT_PARAMS_MISSING,
                            "appKey is null");
            return;
        }
        if (null == net) {
            CrashCore.INSTANCE.callbackInMainThread(iCrashInitListener, CrashSDKResultCode.RESULT_PARAMS_MISSING,
                    "net is null");
            return;
        }
        // newBuilder copies channel, sub-channel, plugin version, engine type, run mode and domain
        // from the caller's strategy but takes appId and appKey from the arguments, so the
        // arguments replace any id or key it held.
        UserStrategy strategy = userStrategy.newBuilder(appId, appKey).build();
        // Passes the application context rather than the caller's context, so an Activity passed
        // in is not what CrashCore receives.
        CrashCore.INSTANCE.init(context.getApplicationContext(), net, strategy, iCrashInitListener);
    }

    public boolean isDebug() {
        return Logger2.isEnabled();
    }

    /**
     * 設置一個額外上報的文件，方便開發人員分析更多的崩潰場景
     *
     * @param extraFilePath 上報其他的文件路徑
     */
    public void reportExtraFile(String extraFilePath) {
        CrashCore core = CrashCore.INSTANCE;
        // The file state is computed when none is recorded yet or when the path changes, so the
        // stored state always matches the stored path.
        if (null == core.extraFileState || !TextUtils.equals(extraFilePath, core.extraFilePath)) {
            core.extraFileState = ExtraFileUtil
                    .checkFileState(extraFilePath, Constant.ExtraFileErrorState.kNormal);
        }
        // The path is stored after the state check even when it is null or unchanged, so the next
        // call compares against this value.
        CrashCore.INSTANCE.extraFilePath = extraFilePath;
    }

    /**
     * 短字符串（超過2048字符時會被截斷），對崩潰信息的佐證信息，開發人員可以更好的分析崩潰原因
     *
     * @param extraInfo
     */
    @Deprecated
    public void reportExtraInfo(String extraInfo) {
        String realInfo = extraInfo;
        // Input up to 2048 characters is kept as is. A 3000-character string becomes its first
        // 2048 characters plus "...", 2051 in total.
        if (null != extraInfo && extraInfo.length() > 2048) {
            realInfo = extraInfo.substring(0, 2048) + "...";
        }
        CrashCore.INSTANCE.reportExtraInfo(realInfo);
    }

    /**
     * 設置熱更新版本號
     *
     * @param versionCode 版本號
     */
    public void setHotfixVersion(String versionCode) {
        CrashCore.INSTANCE.setHotfixVersion(versionCode);
    }

    public void setRoleID(String roleId) {
        CrashCore.INSTANCE.setRoleID(roleId);
    }

    /**
     * 單獨上報一個標籤（標籤值即版本號），便於檢查問題
     *
     * @param versionCode 版本：例如：beta  alpha trunk等
     */
    public void setTagVersion(String versionCode) {
        CrashCore.INSTANCE.setTagVersion(versionCode);
    }

    public void setUserID(String userId) {
        CrashCore.INSTANCE.setUserID(userId);
    }

    public void testANRCrash() {
        TestAnrAPI.crash();
    }

    public void testJavaCrash() {
        TestJavaAPI.crash();
    }

    public void testNativeCrash() {
        TestNativeAPI.crash();
    }

    public void testJavaCrash(JavaCrashExample.JavaCrashType type) {
        TestJavaAPI.crash(type);
    }

    public void testNativeCrash(NativeCrashExample.NativeCrashType type) {
        TestNativeAPI.crash(type);
    }

    /**
     * Builds a default strategy carrying only appId and appKey, so the engine type stays at its
     * default of 16. It then runs the validating overload, which rebuilds the strategy with the
     * same id and key.
     */
    public void initCrashSDK(Context context, String appId, String appKey, NetCoreAPI.Net net,
            ICrashInitListener iCrashInitListener) {
        UserStrategy.Builder builder = new UserStrategy.Builder();
        builder.appid(appId).appkey(appKey).build();
        initCrashSDK(context, appId, appKey, net, builder.build(), iCrashInitListener);
    }

}
