/*
 * Runs the report cycle. sendEvent2 posts a delayed message to a main-thread Handler, and
 * dispatchAction moves the work to a new thread. If UploadScheduler allows it, the collected
 * device data is written as JSON into the Logger2 log. fetchCosConfig then requests signed upload
 * credentials, stores them and zips the log directory, and uploadFile sends the archive. Both a
 * successful upload and a skipped one end in reportUploadSuccess, which counts the cycle, sends an
 * event and may queue the next cycle after a random number of minutes.
 */
package com.wellevia.onegameguard.core.report;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.one.networksdk.ApiServiceManager;
import com.wellevia.dfga.sdk.DfgaPlatform;
import com.wellevia.onegameguard.InitConfig;
import com.wellevia.onegameguard.UserInfoConfig;
import com.wellevia.onegameguard.bean.CosConfigResult;
import com.wellevia.onegameguard.bean.CosInfo;
import com.wellevia.onegameguard.bean.GuardConfig;
import com.wellevia.onegameguard.core.log.Logger2;
import com.wellevia.onegameguard.service.ConfigService;
import com.wellevia.onegameguard.utils.AppContext;
import com.wellevia.onegameguard.utils.ConfigLoader;
import com.wellevia.onegameguard.utils.DebugLog;
import com.wellevia.onegameguard.utils.DeviceInfo2;
import com.wellevia.onegameguard.utils.RandomUtils;
import com.wellevia.onegameguard.utils.SignUtils;
import com.wellevia.onegameguard.utils.ZipUtils;
import com.wellevia.onegameguard.utils.emulator.EmulatorDetector;
import com.wellevia.onegameguard.utils.emulator.EnvironmentChecker;
import com.wellevia.onegameguard.utils.json.JsonUtils;
import com.wellevia.retrofit2.Call;
import com.wellevia.retrofit2.Callback;
import com.wellevia.retrofit2.Response;
import com.wellevia.cos.api.CosManager;
import com.wellevia.cos.api.CosTaskCallBack;
import com.wellevia.cos.api.request.UploadRequestParam;
import com.wellevia.cos.api.result.UploadResult;
import com.wellevia.cos.config.CosConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class CheatReporter {

    private static Set<CheatAction> pendingActions = new HashSet<>(5);

    /**
     * Bound to the main looper, so dispatchAction starts on the main thread. Each message's what
     * is the action ordinal, which sendEvent2 uses to find a pending duplicate.
     */
    private static Handler actionHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Object action = msg.obj;
            if (action != null && action instanceof CheatAction) {
                dispatchAction((CheatAction) action);
            }
        }
    };

    private static CosConfig buildCosConfig(CosInfo cosInfo) {

        // Changes cosInfo in place before its hosts are copied, so the config receives the
        // shortened hosts.
        normalizeHosts(cosInfo);
        CosConfig cosConfig = new CosConfig();
        cosConfig.setBucket(cosInfo.getBucket());
        cosConfig.setRegion(cosInfo.getRegion());
        cosConfig.setExpiredTime(cosInfo.getExpiredTime());
        cosConfig.setCurrentTime(cosInfo.getCurrentTime());
        cosConfig.setUploadHost(cosInfo.getUploadHost());

        cosConfig.setTmpSecretId(cosInfo.getTmpSecretId());
        cosConfig.setTmpSecretKey(cosInfo.getTmpSecretKey());
        cosConfig.setSessionToken(cosInfo.getSessionToken());
        cosConfig.setCdnHost(cosInfo.getCdnHost());

        return cosConfig;
    }

    /**
     * 发送作弊事件
     *
     * @param action
     */
    public synchronized static void sendEvent2(CheatAction action, long delayMills) {
        // If a message with this ordinal is already queued, the new request and its delay are
        // dropped rather than rescheduled. Because the method is synchronized, two callers cannot
        // both pass this check.
        if (actionHandler.hasMessages(action.ordinal())) {
            return;
        }
        DebugLog.log("sendEvent() action:" + action + ", delay:" + delayMills);
        pendingActions.add(action);
        Message message = actionHandler.obtainMessage(action.ordinal());
        message.obj = action;
        actionHandler.sendMessageDelayed(message, delayMills);
    }

    private static void addBadBehaviorInfo(Map<String, String> data) {
        Context context = AppContext.getContext();
        long timeStamp = 0L;
        timeStamp = ConfigLoader.get(context, "bad_behavior_find_time", Long.valueOf(0L));
        GuardConfig config = ConfigLoader.getGuardConfig(AppContext.getContext());
        String msg = "Do not add device to cheatInfo";
        // Runs only when a bad-behavior time was recorded and more than getPkgsSleepTimeMillis has
        // passed since then. A stored 0 means nothing is pending.
        if (timeStamp != 0 && (System.currentTimeMillis() - timeStamp) > config.getPkgsSleepTimeMillis()) {
            DebugLog.log("Add device info to cheatInfo time=" + timeStamp);
            Random random = new Random();
            List<String> pkgWhiteList = config.getPkgsWhiteList();
            List<String> propBlackList = config.getPropsBlackList();
            // nextInt(100) gives 0 to 99, so a probability of 30 adds the package list for 30 of
            // the 100 possible draws. System properties are added whenever this branch runs.
            int currentProbability = random.nextInt(100);
            if (currentProbability < config.getPkgsProbability()) {
                DebugLog.log("Add pkgs to cheatInfo time=" + timeStamp);
                String pkgs = DeviceInfo2.listPackages(pkgWhiteList);
                data.put("pkgs", pkgs);
            } else {
                DebugLog.log("Do not add pkgs to cheatInfo");
            }
            String props = DeviceInfo2.getSystemProps(propBlackList);
            data.put("getprop", props);
            // Resetting the time to 0 means each recorded finding adds device details to one
            // report only. The value read back here goes into the log message.
            ConfigLoader.put(AppContext.getContext(), "bad_behavior_find_time", Long.valueOf(0L));
            msg = "Set bad_behavior_find_time to 0 actual is " + ConfigLoader.get(AppContext.getContext(), "bad_behavior_find_time", Long.valueOf(-1L));
        }
        DebugLog.log(msg);
    }

    /**
     * Sorts the non-empty keys, joins them as key=value pairs with &, appends a fixed suffix and
     * passes the whole string to SignUtils.sign. For {t=5, oaid=7} the input begins oaid=7&t=5.
     * String.format writes a null value as the text null.
     */
    private static String buildSign(Map<String, String> params) {
        List<String> keys = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (String key : params.keySet()) {
            if (!TextUtils.isEmpty(key)) {
                keys.add(key);
            }
        }
        Collections.sort(keys);
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String param = params.get(key);
            String expr = String.format("%s=%s", key, param);
            sb.append(expr);
            if (i != keys.size() - 1) {
                sb.append("&");
            }
        }
        sb.append("YOUR_SIGN_SECRET");
        return SignUtils.sign(sb.toString());
    }

    public static void fetchCosConfig() {
        final Context context = AppContext.getContext();
        long timeMillis = System.currentTimeMillis();
        InitConfig config = ConfigLoader.getInitConfig(context);
        Map<String, String> params = new HashMap<>();
        params.keySet();
        params.put("oaid", String.valueOf(config.getAppId()));
        params.put("ndid", DeviceInfo2.getDeviceUuid(context));
        params.put("osType", "2");
        params.put("t", String.valueOf(timeMillis));
        // Computed before the sign entry is added, so the signature covers only the four fields
        // above.
        String sign = buildSign(params);
        params.put("sign", sign);
        String url = config.getDomain() + "/newapi/ahe/getCosConfig";
        Call<CosConfigResult> configCall = ApiServiceManager.getInstance()
                .obtainService(ConfigService.class)
                .getCosConfig(url, params);

        configCall.enqueue(new Callback<CosConfigResult>() {
            @Override
            public void onResponse(Call<CosConfigResult> call, Response<CosConfigResult> response) {
                CosConfigResult body = response.body();
                if (body != null && body.isSuccess()) {
                    CosInfo cosInfo = body.getCosInfo();
                    // Saved first because uploadFile reads the credentials back through
                    // ConfigLoader.getCosInfo instead of receiving them as an argument.
                    ConfigLoader.saveCosInfo(context, cosInfo);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String fileName = Logger2.getLogDir();
                            String zipName = fileName + ".zip";
                            ZipUtils.deleteRecursively(new File(zipName));
                            ZipUtils.zipFile(fileName, zipName);
                            uploadFile(zipName);
                        }
                    }).start();
                }
            }

            // A failed request saves nothing, starts no upload and schedules no further cycle.
            @Override
            public void onFailure(Call<CosConfigResult> call, Throwable t) {
            }
        });
    }

    private static void normalizeHosts(CosInfo cosInfo) {
        String bucket = cosInfo.getBucket();
        String str = "https://" + bucket + ".";
        if (cosInfo.getUploadHost() != null && cosInfo.getUploadHost().contains(str)) {
            String host = cosInfo.getUploadHost().replaceFirst(str, "");
            cosInfo.setUploadHost(host);
        }
        if (cosInfo.getCdnHost() != null && cosInfo.getCdnHost().contains(str)) {
            String host = cosInfo.getCdnHost().replaceFirst(str, "");
            cosInfo.setCdnHost(host);
        }
    }

    private static void dispatchAction(CheatAction action) {
        // Only ANTI_CHEATING has work; any other value reaches default and does nothing.
        switch (action) {
            case ANTI_CHEATING:
                new Thread() {
                    @Override
                    public void run() {
                        boolean canUpload = UploadScheduler.getInstance().shouldUpload(AppContext.getContext());
                        if (canUpload) {
                            // collectAndUpload must run first, because it writes the JSON into the
                            // log that the fetchCosConfig callback zips.
                            collectAndUpload();
                            fetchCosConfig();
                        } else {
                            // When the period has not elapsed, the cycle still goes through
                            // reportUploadSuccess with this text in place of a file URL. The
                            // counter is still bumped, and the next cycle can still be queued.
                            reportUploadSuccess("skip to upload to tencent cos sdk!");
                        }
                    }
                }.start();
                break;
            default:
                break;
        }
    }

    private static void reportUploadSuccess(final String accessUrl) {
        new Thread() {
            @Override
            public void run() {
                Context context = AppContext.getContext();
                UploadScheduler.getInstance().incrementUploadedTimes(context);
                EmulatorDetector.saveResult(context, EnvironmentChecker.check(context));
                // Copied into a new map so that adding fileurl leaves the collector's shared map
                // unchanged.
                Map<String, String> info = new HashMap<>(DeviceInfoCollector.getInstance().collect());
                info.put("fileurl", accessUrl);
                DfgaPlatform.getInstance().uploadEvent(context, 15, "kWMAHEUploadAHESDKFileSuccess", info);
                // Another cycle is queued only while the daily count is under the limit and the
                // app is in the foreground. The daily counter is reset inside hasUploadQuota.
                if (UploadScheduler.getInstance().hasUploadQuota(AppContext.getContext())) {
                    int m = RandomUtils.randomInt(RandomUtils.maxDelay);
                    // m counts minutes: m = 3 gives 60 * 1000 * 3 = 180000 ms. The product is
                    // computed in int before it is widened to long.
                    long randomDelay = 60 * 1000 * m;
                    UploadScheduler.getInstance().scheduleUpload(randomDelay);
                }
            }
        }.start();
    }

    private static void collectAndUpload() {
        Map<String, String> params = DeviceInfoCollector.getInstance().collect();
        // The map returned by collect is the collector's own map, so the pkgs and getprop entries
        // added here stay in later collect results.
        addBadBehaviorInfo(params);
        String s = JsonUtils.toJson(params);
        // Nothing is sent here; the data reaches the server only inside the zipped log that
        // fetchCosConfig uploads.
        Logger2.debug(s);
    }

    public static void uploadFile(String fileUrl) {
        final Context context = AppContext.getContext();
        UserInfoConfig userInfoConfig = ConfigLoader.getUserInfoConfig(context);
        CosInfo cosInfo = ConfigLoader.getCosInfo(context);
        CosConfig cosConfig = buildCosConfig(cosInfo);
        InitConfig config = ConfigLoader.getInitConfig(context);
        int businessId = config.getAppId();
        String format = String.format("/%s/2/**", businessId);
        UploadRequestParam requestParam = new UploadRequestParam.Builder(userInfoConfig.getUserId(), format)
                .setBusinessFolder(String.valueOf(15)).build();
        CosManager.getInstance().uploadOuterConfigFile(context, requestParam, fileUrl, cosConfig, new CosTaskCallBack<UploadResult>() {
            @Override
            public void onSuccess(UploadResult result) {
                DebugLog.log("文件上传成功，地址为：" + result.accessUrl);
                // Recording the upload time is what lets UploadScheduler.shouldUpload refuse
                // another upload until getCosPeriod seconds have passed.
                ConfigLoader.updateCosUploadTime(context);
                reportUploadSuccess(result.accessUrl);
            }

            @Override
            public void onProgress(long current, long total) {
                DebugLog.log("upload byte" + current + ":" + total);
            }

            @Override
            public void onFail(int errorCode, String message) {
                DebugLog.log("文件上传失败code:" + errorCode + " msg:" + message);
                // Other failures end the cycle without counting or rescheduling. On x86 with code
                // 7003, the cycle is closed as if it had succeeded, with a message in place of a
                // URL.
                if (DeviceInfo2.isX86() && errorCode == 7003) {
                    reportUploadSuccess("x86 or x86_64 arch was not supported!");
                }
            }
        });
    }

}
