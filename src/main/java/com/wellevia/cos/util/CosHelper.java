/*
 * Static helpers for request signing, the initialization check, config time windows, and fetching
 * and caching a temporary secret. addCommonParams is the shared step that adds the app fields and
 * a signature over every entry, so callers fill in their own entries first. requestTmpSecret
 * blocks on the HTTP call and stores the returned CosConfig in ConfigCache and ConfigManager.
 * isUploadAllowed later reads that config from ConfigCache.
 */
package com.wellevia.cos.util;

import android.text.TextUtils;

import com.one.networksdk.ApiServiceManager;
import com.one.networksdk.utils.Logger;
import com.wellevia.cos.api.CosCallback;
import com.wellevia.cos.api.CosTaskCallBack;
import com.wellevia.cos.bean.BaseHttpResponse;
import com.wellevia.cos.config.CosConfig;
import com.wellevia.cos.config.ConfigCache;
import com.wellevia.cos.config.ConfigManager;
import com.wellevia.cos.net.service.CosApiService;
import com.wellevia.cos.tools.CosConfigUtils;
import com.wellevia.cos.tools.HashUtils;
import com.wellevia.cos.tools.MainExecutor;
import com.wellevia.retrofit2.Call;
import com.wellevia.retrofit2.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CosHelper {
    /**
     * Mutates the caller's map. t is the current time in milliseconds. sign is computed last over
     * all entries present, so any entry added after this call is not covered. It reads
     * SdkState.appConfig, so the SDK must already be initialized.
     */
    public static void addCommonParams(Map<String, String> params) {
        params.put("appId", CosConfigUtils.formatParam(SdkState.getInstance().appConfig.getAppId()));
        params.put("channel", SdkState.getInstance().appConfig.getChannel());
        params.put("t", String.valueOf(System.currentTimeMillis()));
        params.put("sign", signParams(params));
    }

    public static boolean isInitialized() {
        return SdkState.getInstance().appConfig != null;
    }

    /**
     * Returns false at once, while the 7001 failure is posted through MainExecutor. The caller
     * must therefore stop, and the failure reaches the callback later.
     */
    public static boolean checkInitialized(final CosCallback callback) {
        if (!isInitialized()) {
            Logger.e("--CosHelper--", "SDK not init version new");
            MainExecutor.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFail(7001, "WP_COS: SDK not init version new");
                }
            });

            return false;
        }

        return true;
    }

    /**
     * The window runs from the start time up to 60 before the expiry, in the units the config and
     * the local time share. For example, start 100 and expiry 1000 accept times 100 to 940.
     */
    public static boolean isConfigValid(CosConfig config) {
        long accurateLocalTime = com.wellevia.qcloud.a.c.d.a();
        return accurateLocalTime >= config.getStartTime() && accurateLocalTime <= config.getExpiredTime() - 60L;
    }

    /**
     * The file size, clamped to the range 60 to 500, becomes the margin before expiry. Size 10
     * gives 60 and size 1000 gives 500, so with expiry 1000 the latest accepted time is 500.
     */
    private static boolean isValidForFileSize(CosConfig config, long fileSize) {
        long accurateLocalTime = com.wellevia.qcloud.a.c.d.a();
        Logger.d("--CosHelper--", "isValidByFileSize.fileSize=" + fileSize);
        if (fileSize <= 60L) {
            fileSize = 60L;
        } else if (fileSize > 500L) {
            fileSize = 500L;
        }

        return accurateLocalTime >= config.getStartTime() && accurateLocalTime <= config.getExpiredTime() - fileSize;
    }

    /**
     * Runs the request with execute, which blocks the calling thread. On success, the config is
     * cached under uniFileName in both stores and true is returned. On failure, the server code or
     * 7002 is posted to the callback (7005 on an exception), and false is returned.
     */
    public static boolean requestTmpSecret(final String uniFileName, String uid, String businessFolder, String fileType,
                                           final CosTaskCallBack callback) {
        Map<String, String> params = new HashMap<String, String>(6);
        params.put("uid", CosConfigUtils.formatParam(uid));
        params.put("businessType", businessFolder);
        params.put("objectType", fileType);
        CosHelper.addCommonParams(params);
        try {
            CosApiService cosApiService = ApiServiceManager.getInstance().obtainService(CosApiService.class);
            Call<BaseHttpResponse<CosConfig>> call =
                cosApiService.getTmpSecret(CosConfigUtils.buildUrl(SdkState.getInstance().serviceConfig.baseDir), params);
            final Response<BaseHttpResponse<CosConfig>> response = call.execute();
            final BaseHttpResponse<CosConfig> baseHttpResponse = response.body();
            Logger.d("--CosHelper--", "callGetTmpSync onResponse");
            if (baseHttpResponse != null && baseHttpResponse.getCode() == 0 && baseHttpResponse.getResult() != null) {
                ConfigCache.getInstance().putCosConfig(uniFileName, baseHttpResponse.getResult());
                ConfigManager.getInstance().putCosConfig(uniFileName, baseHttpResponse.getResult());
                Logger.d("--CosHelper--", "callGetTmpSync onResponse:" + baseHttpResponse.getResult());
                return true;
            }
            // A null body falls back to code 7002, with the HTTP status code and message as the
            // text.
            final int errorCode = baseHttpResponse != null ? baseHttpResponse.getCode() : 7002;
            final String errorMsg = (baseHttpResponse != null ?
                baseHttpResponse.getMessage() : response.code() + ":" + response.message());
            Logger.d("--CosHelper--", "callGetTmpSync onFailure");
            MainExecutor.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFail(errorCode, "WP_COS: " + errorMsg);
                }
            });

        } catch (final Exception e) {
            Logger.d("--CosHelper--", "callGetTmpSync" + e.toString());
            MainExecutor.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFail(7005, "WP_COS: " + e.toString());
                }
            });

        }

        return false;
    }

    /**
     * Looks up the config by cosConfigKey, or by a key built from folder, type and uid when
     * cosConfigKey is null. A missing config or an empty bucket is logged and returns false.
     */
    public static boolean isUploadAllowed(String uid, String businessFolder, String fileType, String cosConfigKey,
        boolean checkTimeValidity, long fileSize) {
        CosConfig config;
        if (cosConfigKey == null) {
            config = ConfigCache.getInstance().getCosConfig(CosConfigUtils.buildConfigKey(businessFolder, fileType, uid));
        } else {
            config = ConfigCache.getInstance().getCosConfig(cosConfigKey);
        }

        String errorMsg;
        if (config == null) {
            errorMsg = "cosConfig is empty, uid is " + uid;
        } else if (TextUtils.isEmpty(config.getBucket())) {
            errorMsg = "CosServiceMsg.getInstance().getBucket() is empty, this should not happen";
        } else {
            if (checkTimeValidity) {
                return  true;
            }

            // fileSize sets the margin before expiry, as in isValidForFileSize.
            if (isValidForFileSize(config, fileSize)) {
                return true;
            }

            errorMsg = "--time invalid-- HttpConfiguration.getDeviceTimeWithOffset() = " + com.wellevia.qcloud.a.c.d.a()
                    + " CosServiceMsg.getInstance().getExpiredTime() = " + config.getExpiredTime();
        }

        Logger.d("--CosHelper--", errorMsg);
        return false;
    }

    /**
     * 对参数集进行按字母进行排序，并且将值全部连接在一起，方便Hash签名
     *
     * @param params 待签名参数集
     */
    private static String signParams(Map<String, String> params) {
        // Keys are sorted with String.compareTo. Only the values are joined, with null written as
        // "", and the app key is appended before hashing. For example, {b=2, a=1} with app key K
        // hashes "12K".
        List<String> keys = new ArrayList<String>(params.keySet());
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });
        StringBuilder builder = new StringBuilder();
        for (String key : keys) {
            builder.append(params.get(key) == null ? "" : params.get(key));
        }

        return HashUtils.hash(builder.append(SdkState.getInstance().appConfig.getAppKey()).toString());
    }
}
