/*
 * Builds the device and account report as a string map. collect reads user and init settings from
 * ConfigLoader and fills fixed fields. It then adds optional groups that GuardConfig flags turn
 * on: native library and dex counts, social and payment app counts, and detection hits with a
 * thread dump. One instance holds one HashMap that every collect call refills and returns, so keys
 * persist between calls, and callers that add to the returned map change it too.
 */
package com.wellevia.onegameguard.core.report;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.onegameguard.InitConfig;
import com.wellevia.onegameguard.UserInfoConfig;
import com.wellevia.onegameguard.bean.DetectItem;
import com.wellevia.onegameguard.bean.GuardConfig;
import com.wellevia.onegameguard.utils.ApkInfo;
import com.wellevia.onegameguard.utils.AppContext;
import com.wellevia.onegameguard.utils.CheatingChecker;
import com.wellevia.onegameguard.utils.ConfigLoader;
import com.wellevia.onegameguard.utils.DebugLog;
import com.wellevia.onegameguard.utils.DeviceInfo2;
import com.wellevia.onegameguard.utils.ThreadInfoUtils;
import com.wellevia.onegameguard.utils.emulator.EmulatorDetector;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceInfoCollector {

    private HashMap<String, String> params = new HashMap<>();

    private DeviceInfoCollector() {
    }

    /**
     * A static cache: the detect list runs once per process, and later calls reuse these strings
     * even if the GuardConfig changes.
     */
    private static String hitSymbols;

    private static String cheatTypes;

    private void fillCheatInfo(GuardConfig guardConfig) {
        if (hitSymbols == null) {
            List<DetectItem> detectList = guardConfig.getDetectList();
            StringBuilder symbolSB = new StringBuilder();
            StringBuilder typeSB = new StringBuilder();
            // Only items whose execute() returns non-empty text are recorded, with each symbol and
            // its type at matching positions. Hits x and y from items of types 1 and 3 give
            // hit_symbols x,y and types 1,3.
            for (DetectItem detectItem : detectList) {
                String symbol = detectItem.execute();
                if (!TextUtils.isEmpty(symbol)) {
                    symbolSB.append(symbol);
                    symbolSB.append(",");

                    typeSB.append(detectItem.getType());
                    typeSB.append(",");
                }
            }
            // Drops the trailing comma. With no hits, both builders stay empty and empty strings
            // are stored.
            if (symbolSB.length() > 1) {
                symbolSB.deleteCharAt(symbolSB.length() - 1);
            }
            if (typeSB.length() > 1) {
                typeSB.deleteCharAt(typeSB.length() - 1);
            }
            hitSymbols = symbolSB.toString();
            cheatTypes = typeSB.toString();
        }
        params.put("hit_symbols", hitSymbols);
        params.put("types", cheatTypes);
    }

    private static class InstanceHolder {
        private final static DeviceInfoCollector INSTANCE = new DeviceInfoCollector();
    }

    public static synchronized DeviceInfoCollector getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private void putSocialAndPaymentApps() {
        boolean others;
        // 社交应用个数
        int socialApps = 0;
        // Each group adds at most one, however many of its packages are installed, so both counts
        // range from 0 to 3. The single package checked in the social count is checked again as
        // the first payment group, so one install counts in both.
        others = ApkInfo.isPackageInstalled("com.tencent.mobileqq") || ApkInfo.isPackageInstalled("com.tencent.tim");
        if (others) {
            socialApps++;
        }
        others = ApkInfo.isPackageInstalled("com.sina.weibo") || ApkInfo.isPackageInstalled("com.sina.weibog3");
        if (others) {
            socialApps++;
        }
        others = ApkInfo.isPackageInstalled("com.tencent.mm");
        if (others) {
            socialApps++;
        }

        params.put("socialApps", String.valueOf(socialApps));
        DebugLog.log("socialApps=" + socialApps);
        // 支付应用个数
        int paymentApps = 0;
        others = ApkInfo.isPackageInstalled("com.tencent.mm");
        if (others) {
            paymentApps++;
        }
        others = ApkInfo.isPackageInstalled("com.eg.android.AlipayGphone") || ApkInfo.isPackageInstalled("com.eg.android.AlipayGphoneRC");
        if (others) {
            paymentApps++;
        }
        others = ApkInfo.isPackageInstalled("com.ss.android.ugc.aweme") ||
                ApkInfo.isPackageInstalled("com.ss.android.ugc.aweme.lite") ||
                ApkInfo.isPackageInstalled("com.ss.android.ugc.live");
        if (others) {
            paymentApps++;
        }
        params.put("paymentApps", String.valueOf(paymentApps));
        DebugLog.log("paymentApps=" + paymentApps);
    }

    public Map<String, String> collect() {
        Context context = AppContext.getContext();
        GuardConfig guardConfig = ConfigLoader.getGuardConfig(AppContext.getContext());
        UserInfoConfig userInfo = ConfigLoader.getUserInfoConfig(context);
        InitConfig initConfig = ConfigLoader.getInitConfig(context);
        // These fixed fields are overwritten on every call; t is the collection time in
        // milliseconds.
        params.put("userid", userInfo.getUserId());
        params.put("ndid", DeviceInfo2.getDeviceUuid(context));
        params.put("roleid", userInfo.getRoldId());
        params.put("level", userInfo.getLevel());
        params.put("signinfo", DeviceInfo2.getSignatureInfo(context));
        boolean emulator = EmulatorDetector.isEmulator(context);
        params.put("emulator", String.valueOf(emulator));
        // The xposed key holds the result of DeviceInfo2.hasRootAccess.
        params.put("xposed", String.valueOf(DeviceInfo2.hasRootAccess()));
        params.put("os", "Android");
        params.put("t", String.valueOf(System.currentTimeMillis()));
        params.put("appid", String.valueOf(initConfig.getAppId()));
        params.put("serverid", userInfo.getServerId());
        params.put("pn", DeviceInfo2.getPackageName(context));
        params.put("debugged", String.valueOf(CheatingChecker.beDebuggedByOther()));
        params.put("islaunchfromassist", String.valueOf(CheatingChecker.isLaunchFromAssist()));

        // sonum and dexnum are refreshed only while their flags are on. Once written, they stay in
        // the shared map after a flag is turned off.
        if (guardConfig.isSonumCheck()) {
            int nativeLibs = ApkInfo.countNativeLibs(context);
            params.put("sonum", String.valueOf(nativeLibs));
        }
        if (guardConfig.isDexnumCheck()) {
            int dexFiles = ApkInfo.countDexFiles(context);
            params.put("dexnum", String.valueOf(dexFiles));
        }
        params.put("hosts", DeviceInfo2.getLimitedHostsOutput(10));
        //社交,支付应用安装数量
        if (guardConfig.isSocialApps()) {
            putSocialAndPaymentApps();
        }
        // Only the detection step and the thread dump are guarded. An exception there is printed,
        // and the map is still returned, with threads missing or left from an earlier call.
        try {
            if (guardConfig.isDetect()) {
                fillCheatInfo(guardConfig);
                String threads = ThreadInfoUtils.dumpThreads(guardConfig);
                DebugLog.log("threads: " + threads);
                params.put("threads", threads);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // checkEvil runs after the map is filled, and its result is not used here.
        CheatingChecker.checkEvil();
        return params;
    }
}
