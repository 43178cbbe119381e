/*
 * Concrete guard that wires the SDK together. init stores the context and config and sets up
 * logging and the network, cloud-storage and analytics clients. It then fetches the remote guard
 * config asynchronously and saves it. start and stop forward to the foreground tracker.
 * setUserInfo and fight read the context and user info stored earlier, so init must run first.
 * fight parses caller JSON, always reports it, and schedules a delayed crash only for the saved
 * role with counter "4".
 */
package com.wellevia.onegameguard.impl;

import android.app.Application;
import android.content.Context;

import com.one.networksdk.ApiServiceManager;
import com.wellevia.dfga.sdk.AccessType;
import com.wellevia.dfga.sdk.DfgaConfig;
import com.wellevia.dfga.sdk.DfgaPlatform;
import com.wellevia.onegameguard.GuardApi;
import com.wellevia.onegameguard.InitConfig;
import com.wellevia.onegameguard.OneGuardServiceManager;
import com.wellevia.onegameguard.SDKTYPE;
import com.wellevia.onegameguard.UserInfoConfig;
import com.wellevia.onegameguard.bean.ConfigResult;
import com.wellevia.onegameguard.bean.FightData;
import com.wellevia.onegameguard.bean.GuardConfig;
import com.wellevia.onegameguard.core.ForegroundTracker;
import com.wellevia.onegameguard.core.log.Logger2;
import com.wellevia.onegameguard.core.report.UploadScheduler;
import com.wellevia.onegameguard.service.ConfigService;
import com.wellevia.onegameguard.utils.AppContext;
import com.wellevia.onegameguard.utils.CheatingChecker;
import com.wellevia.onegameguard.utils.ConfigLoader;
import com.wellevia.onegameguard.utils.CrashScheduler;
import com.wellevia.onegameguard.utils.DebugLog;
import com.wellevia.onegameguard.utils.MemoryChecker;
import com.wellevia.onegameguard.utils.SuspiciousReporter;
import com.wellevia.onegameguard.utils.json.JsonUtils;
import com.wellevia.retrofit2.Call;
import com.wellevia.retrofit2.Callback;
import com.wellevia.retrofit2.Response;
import com.wellevia.cos.api.CosManager;
import com.wellevia.cos.config.AppConfig;

import java.util.HashMap;
import java.util.Map;

public class DefaultGuard implements GuardApi {
    @Override
    public void start() {
        ForegroundTracker.getInstance().onStart();
    }

    @Override
    public void setApplication(Application application) {
        DfgaPlatform.getInstance().setApplication(application);
    }

    @Override
    public void init(Context context, final InitConfig config) {
        // Stored first because the async config callback and setUserInfo fetch the context through
        // AppContext.get().
        AppContext.init(context);

        // setup the log
        Logger2.init(context);

        // save config
        ConfigLoader.saveInitConfig(context, config);

        // network sdk init
        com.one.networksdk.InitConfig.Builder builder = new com.one.networksdk.InitConfig.Builder().setDebugMode(false);
        // The network client must be ready before obtainService is used for the config request
        // below.
        ApiServiceManager.getInstance().init(context, builder.build());

        // cloud server init
        CosManager.getInstance().initAppConfig(
                context,
                new AppConfig(String.valueOf(config.getAppId()), config.getAppKey(), -1)
        );

        // dfga init
        DfgaConfig.Builder dfgaConfigBuilder = new DfgaConfig.Builder()
                .setTaskId(OneGuardServiceManager.APP_TID)
                .setAppId(config.getAppId())
                .setClientLogDomain("")
                .setAccessType(config.getSdkType() == SDKTYPE.MAIN_LAND ? AccessType.MAIN_LAND : AccessType.OVERSEA)
                .setDebugMode(false);
        // Analytics uses the fixed task id 15 and picks mainland or overseas access from the SDK
        // type.
        DfgaPlatform.getInstance().initAppInfo(context, dfgaConfigBuilder.build());

        // load config
        Map<String, String> params = new HashMap<>();
        params.put("aid", String.valueOf(config.getAppId()));
        params.put("tid", String.valueOf(OneGuardServiceManager.APP_TID));
        params.put("osType", "2");

        Call<ConfigResult> call = ApiServiceManager.getInstance()
                .obtainService(ConfigService.class)
                .getConfig(config.getDomain() + "/getconfig", params);
        // enqueue returns immediately, so the memory checker initialised at the end of init starts
        // before the remote config arrives.
        call.enqueue(new Callback<ConfigResult>() {
            @Override
            public void onResponse(Call<ConfigResult> call,
                                   Response<ConfigResult> response) {
                ConfigResult result = response.body();
                // A missing body, a failed status or absent configInfo returns without saving
                // anything.
                if (result == null || !result.isSuccess() || result.getConfigInfo() == null) {
                    return;
                }

                // aheConfig must be a String, otherwise this cast throws ClassCastException.
                String aheConfig = (String) result.getConfigInfo().get("aheConfig");

                GuardConfig guardConfig = JsonUtils.fromJson(aheConfig, GuardConfig.class);
                // Saved even when parsing produced null; the null check below guards only the
                // self-debug switch.
                ConfigLoader.saveGuardConfig(AppContext.get(), guardConfig);

                DebugLog.log("aheConfig=" + aheConfig);

                if (guardConfig != null && guardConfig.isSelfDebug()) {
                    CheatingChecker.enableSelfDebug();
                }
            }

            // Network failures are ignored and not retried.
            @Override
            public void onFailure(Call<ConfigResult> call, Throwable t) {

            }
        });

        // start memory checker
        MemoryChecker.getInstance().init();
    }

    @Override
    public void setUserInfo(UserInfoConfig config) {
        // Returns silently when AppContext holds no context yet.
        if(AppContext.get() == null) return;
        ConfigLoader.saveUserInfo(AppContext.get(), config);

        // An upload is scheduled 2000 ms later only when quota remains.
        if (UploadScheduler.getInstance().hasUploadQuota(AppContext.get())) {
            UploadScheduler.getInstance().scheduleUpload(2000L);
        }
    }

    @Override
    public void fight(String data) {
        DebugLog.log("data=" + data);
        // Invalid JSON or a missing ext object ends the call after logging.
        FightData fightData = JsonUtils.fromJson(data, FightData.class);
        if (fightData == null || fightData.ext == null) {
            DebugLog.log("fight or ext is null");
            return;
        }

        // type and scheme are fixed at "0" for caller-supplied data, while counter and name come
        // from ext.
        Map<String, String> extra = new HashMap<>();
        extra.put("type", "0");
        extra.put("scheme", "0");
        extra.put("counter", fightData.ext.counter);
        extra.put("name", fightData.ext.name);

        // report the fight criteria
        SuspiciousReporter.reportSuspiciousCriteria(extra);

        // Compares the saved role id with the data's role id. For example, the same role with
        // counter "4" schedules a crash in 5000 ms, while counter "1" or another role only logs.
        // reason is added after reporting, so only the scheduled crash carries it.
        if (ConfigLoader.getUserInfo(AppContext.get()).getRoldId().equals(fightData.roleId)
                && "4".equals(fightData.ext.counter)) {
            extra.put("reason", fightData.ext.reason);
            CrashScheduler.schedule("fight.ext.reason", 5000L, extra);
        } else {
            DebugLog.log("roleId is not the same or counter is not 4");
        }
    }

    @Override
    public void stop() {
        ForegroundTracker.getInstance().onStop();
    }
}
