/*
 * Resolves the decryption key for a downloaded COS object, decrypts its body, and separately
 * fetches temporary COS credentials. decryptResponse first calls fetchEncryptKey with a
 * slash-separated header value. That method builds a uniqueId from the header and looks up an
 * EncryptRule in ConfigManager. If none is cached, it fetches one synchronously under a class-wide
 * lock and leaves the key in the encryptKey field. decryptResponse then reads that field. Failures
 * are reported through callback.onFail posted via MainExecutor, and decryptResponse also throws
 * IOException. requestTmpSecret stores credentials in ConfigCache and ConfigManager and returns
 * whether that worked.
 */
package com.wellevia.cos.upload;

import android.content.Context;
import android.text.TextUtils;

import com.one.networksdk.ApiServiceManager;
import com.one.networksdk.utils.Logger;
import com.wellevia.cos.api.CosTaskCallBack;
import com.wellevia.cos.bean.BaseHttpResponse;
import com.wellevia.cos.config.ConfigCache;
import com.wellevia.cos.config.ConfigManager;
import com.wellevia.cos.config.CosConfig;
import com.wellevia.cos.config.EncryptRule;
import com.wellevia.cos.net.service.CosApiService;
import com.wellevia.cos.tools.CosConfigUtils;
import com.wellevia.cos.tools.CosCrypto;
import com.wellevia.cos.tools.MainExecutor;
import com.wellevia.cos.util.CosHelper;
import com.wellevia.cos.util.SdkState;
import com.wellevia.okhttp3.ResponseBody;
import com.wellevia.retrofit2.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 对象存储下载请求分支
 *
 * @param <T>
 */
public class DownloadBranch<T> {

    /**
     * Written by fetchEncryptKey and read right after by decryptResponse. Two concurrent
     * decryptResponse calls on the same instance share this field.
     */
    String encryptKey;
    Context context;
    CosTaskCallBack<T> callback;

    public DownloadBranch(Context context, CosTaskCallBack<T> callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * 解密cos返回的二进制数据
     */
    public final T decryptResponse(String headerValue, final ResponseBody responseBody) throws IOException {
        // fetchEncryptKey never throws on network failure. It posts onFail and leaves encryptKey
        // null when no key was obtained.
        fetchEncryptKey(headerValue);
        // The body is closed before throwing so the response is released even when no key could be
        // resolved.
        if (TextUtils.isEmpty(encryptKey)) {
            responseBody.close();
            throw new IOException("WP_COS: empty_cos_config");
        }
        byte[] bodyBytes;
        // Reading the body uses the same class-wide lock as the key request in fetchEncryptKey.
        // Body reads and key fetches are therefore serialized across all instances.
        synchronized (DownloadBranch.class) {
            bodyBytes = responseBody.bytes();
            // If there are no bytes, null is returned as the result and no decryption is
            // attempted.
            if (null == bodyBytes) {
                return (T) bodyBytes;
            }
        }
        // A null result from decryption posts onFail 7003 and then throws the same IOException
        // message used for a missing key. The caller therefore gets both a callback and an
        // exception.
        byte[] result = CosCrypto.decryptBytes(bodyBytes, encryptKey);
        if (null != result) {
            return (T) result;
        } else {
            MainExecutor.post(new Runnable() {
                @Override
                public final void run() {
                    DownloadBranch.this.callback.onFail(7003,
                            String.format("WP_COS: %s is empty", "targetBytes in decrypt"));
                }
            });
            throw new IOException("WP_COS: empty_cos_config");
        }
    }

    /**
     * 根据headerValue获取并设置encryptKey
     *
     * @param headerValue
     */
    final void fetchEncryptKey(String headerValue) {
        // Cleared first so a key left over from an earlier call is never reused when this lookup
        // fails.
        encryptKey = null;
        Logger.d("--DownloadBranchImp--", "downloadByParam headerValue = " + headerValue);
        // headerValue must be non-null, since split would throw on null. "123/img/7" gives uid
        // 123, objectType img and businessType 7. "123/7" gives uid 123, an empty objectType and
        // businessType 7. A single segment leaves all three empty, and segments after the third
        // are ignored.
        String[] valueList = headerValue.split("/");
        String uid = "";
        String businessType = "";
        String objectType = "";

        if (valueList.length >= 3) {
            uid = valueList[0];
            objectType = valueList[1];
            businessType = valueList[2];
        } else if (valueList.length >= 2) {
            uid = valueList[0];
            objectType = "";
            businessType = valueList[1];
        }

        String uniqueId = CosConfigUtils.buildUniqueId(objectType, businessType, uid);
        EncryptRule encryptRule = ConfigManager.getInstance().getEncryptRule(uniqueId);
        // Double-checked lookup: the cache is checked without the lock, then again inside it.
        // Threads that waited on the lock find the rule stored by the first thread instead of
        // requesting it again.
        if (encryptRule == null) {
            synchronized (DownloadBranch.class) {
                Logger.d("--DownloadBranchImp--", "downloadByParam synchronized requestEncryptKey");
                encryptRule = ConfigManager.getInstance().getEncryptRule(uniqueId);
                if (encryptRule == null) {
                    Logger.d("--DownloadBranchImp--", "requestEncryptKey no encryptRule in synchronized");
                    Map<String, String> map = new HashMap<>(6);
                    // Only uid (encoded) and businessType are sent. objectType affects the cache
                    // key but is not part of this request, unlike in requestTmpSecret.
                    map.put("uid", CosConfigUtils.encodeUid(uid));
                    map.put("businessType", businessType);
                    CosHelper.addCommonParams(map);
                    try {
                        final Response baseResponse = ApiServiceManager.getInstance()
                                .obtainService(CosApiService.class).getEncryptRule(CosConfigUtils.
                                        buildBaseUrl(SdkState.getInstance().serviceConfig.baseDir), map).execute();
                        final BaseHttpResponse response = (BaseHttpResponse) baseResponse.body();
                        Logger.d("--DownloadBranchImp--", "callGetTmpSync onResponse");
                        // On success the key is taken from the rule and the rule is cached under
                        // uniqueId, so later calls take the unlocked fast path.
                        if (response != null && response.getCode() == 0 && null != response.getResult()) {
                            encryptKey = ((EncryptRule) response.getResult()).getEncryptKey();
                            ConfigManager.getInstance().putEncryptRule(uniqueId, (EncryptRule) response.getResult());
                            Logger.d("--DownloadBranchImp--", "callGetTmpSync onResponse:" + response.getResult());
                        } else {
                            // No body gives 7002 with the HTTP status and message. Otherwise the
                            // server's own code and message are reported.
                            int code = response == null ? 7002 : response.getCode();
                            String msg = response == null ? baseResponse.code() + ":" + baseResponse.message() :
                                    response.getMessage();
                            Logger.d("--DownloadBranchImp--", "callGetTmpSync onFailure");
                            // Final copies so the anonymous Runnable can capture them.
                            final int finalCode = code;
                            final String finalMsg = msg;
                            MainExecutor.post(new Runnable() {
                                @Override
                                public final void run() {
                                    DownloadBranch.this.callback.onFail(finalCode, "WP_COS: "
                                            + finalMsg);
                                }
                            });
                        }
                    } catch (final Exception e) {
                        Logger.d("--DownloadBranchImp--", "callGetTmpSync" + e.toString());
                        MainExecutor.post(new Runnable() {
                            @Override
                            public final void run() {
                                // Any exception from the request or the casts is reported as 7005
                                // with the exception text. encryptKey stays null.
                                DownloadBranch.this.callback.onFail(7005,
                                        "WP_COS: " + e.toString());
                            }
                        });
                    }
                } else {
                    Logger.d("--DownloadBranchImp--", "requestEncryptKey get cache encryptRule in synchronized");
                    encryptKey = encryptRule.getEncryptKey();
                    ConfigManager.getInstance().putEncryptRule(uniqueId, encryptRule);
                }
            }
        } else {
            // Fast path: a cached rule supplies the key without taking the lock or making a
            // request.
            encryptKey = encryptRule.getEncryptKey();
        }
        Logger.d("--DownloadBranchImp--", "downloadByParam uniqueID = " + uniqueId);
    }

    /**
     * 同步请求临时密钥
     *
     * @param uniqueId
     * @param uid
     * @param businessType
     * @param objectType
     */
    public final boolean requestTmpSecret(final String uniqueId, String uid, String businessType, String objectType) {
        // Unlike the encrypt-rule request, this sends objectType along with the encoded uid and
        // businessType.
        Map<String, String> map = new HashMap<>(6);
        map.put("uid", CosConfigUtils.encodeUid(uid));
        map.put("businessType", businessType);
        map.put("objectType", objectType);
        CosHelper.addCommonParams(map);
        try {
            final Response baseResponse = ApiServiceManager.getInstance().obtainService(CosApiService.class)
                    .getTmpSecret(CosConfigUtils.buildBaseUrl(SdkState.getInstance().serviceConfig.baseDir), map).
                            execute();
            final BaseHttpResponse response = (BaseHttpResponse) baseResponse.body();
            Logger.d("--DownloadBranchImp--", "callGetTmpSync onResponse");
            if (response != null && response.getCode() == 0 && null != response.getResult()) {
                // The credentials are stored in both ConfigCache and ConfigManager under the
                // caller's uniqueId. The method returns true only on this path.
                ConfigCache.getInstance().putCosConfig(uniqueId, (CosConfig) response.getResult());
                ConfigManager.getInstance().putCosConfig(uniqueId, (CosConfig) response.getResult());
                Logger.d("--DownloadBranchImp--", "callGetTmpSync onResponse:" + response.getResult());
                return true;
            } else {
                int code = response == null ? 7002 : response.getCode();
                String msg = response == null ? baseResponse.code() + ":" + baseResponse.message() :
                        response.getMessage();
                Logger.d("--DownloadBranchImp--", "callGetTmpSync onFailure");
                final int finalCode = code;
                final String finalMsg = msg;
                MainExecutor.post(new Runnable() {
                    @Override
                    public final void run() {
                        DownloadBranch.this.callback.onFail(finalCode, "WP_COS: " + finalMsg);
                    }
                });

            }
        } catch (final Exception e) {
            Logger.d("--DownloadBranchImp--", "callGetTmpSync" + e.toString());
            MainExecutor.post(new Runnable() {
                @Override
                public final void run() {
                    DownloadBranch.this.callback.onFail(7005,
                            "WP_COS: " + e.toString());
                }
            });
        }
        // Reached after any failure, once onFail has been posted. Callers see false and also get
        // the callback.
        return false;
    }

}
