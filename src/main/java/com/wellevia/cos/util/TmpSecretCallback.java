/*
 * Receives the temporary secret response and either caches the returned CosConfig under a key
 * built from the stored ids or reports a failure to the TmpSrtCallback.
 */
package com.wellevia.cos.util;

import com.wellevia.cos.api.InnerInterface;
import com.wellevia.cos.bean.BaseHttpResponse;
import com.wellevia.cos.config.CosConfig;
import com.wellevia.cos.config.ConfigCache;
import com.wellevia.cos.tools.CosConfigUtils;
import com.wellevia.retrofit2.Call;
import com.wellevia.retrofit2.Callback;
import com.wellevia.retrofit2.Response;

public final class TmpSecretCallback implements Callback<BaseHttpResponse<CosConfig>> {
    final String businessType;
    final boolean encrypt;
    final String objectType;
    final InnerInterface.TmpSrtCallback callback;
    final String uid;

    public TmpSecretCallback(String uid, String businessType, String objectType, boolean encrypt, InnerInterface.TmpSrtCallback callBack) {
        this.uid = uid;
        this.businessType = businessType;
        this.objectType = objectType;
        this.encrypt = encrypt;
        this.callback = callBack;
    }

    @Override
    public void onFailure(Call<BaseHttpResponse<CosConfig>> call, Throwable t) {
        String err = "WP_COS: " + t;
        int errCode = 7005;
        if (t == null || t.getMessage() == null) {
            err = "WP_COS: Net Error";
        } else {
            err = t.getMessage();
        }
        callback.onFail(errCode, err);
    }

    @Override
    public void onResponse(Call<BaseHttpResponse<CosConfig>> call, Response<BaseHttpResponse<CosConfig>> response) {
        int errCode = 7002;
        String errMsg;
        BaseHttpResponse<CosConfig> httpResponse = response.body();
        // A null body, a non-zero code and a null result all count as failure. With a body, its
        // code and message are used; without one, 7002 and the HTTP status code and message.
        if (httpResponse == null || httpResponse.getCode() != 0 || httpResponse.getResult() == null) {
            if (httpResponse != null) {
                errCode = httpResponse.getCode();
            }

            if (httpResponse != null) {
                errMsg = "WP_COS: " + httpResponse.getMessage();
            } else {
                errMsg = "WP_COS: " + (response.code() + ":" + response.message());
            }

            callback.onFail(errCode, errMsg);
        } else {
            // The cache key is built from uid, business type and object type, and passed through
            // encryptKey when encrypt is set.
            String uniFileName = CosConfigUtils.buildConfigKey(uid, businessType, objectType);
            if (encrypt) {
                uniFileName = CosConfigUtils.encryptKey(uniFileName);
            }
            // Clients under this key are removed before the new config is stored and defaultKey is
            // set to objectType. onSuccess comes last, after the cache is updated.
            if (ConfigCache.getInstance().getCosConfig(uniFileName) != null) {
                CosServiceFactory.getInstance().removeClient(uniFileName);
            }
            ConfigCache.getInstance().defaultKey = objectType;
            ConfigCache.getInstance().putCosConfig(uniFileName, httpResponse.getResult());
            callback.onSuccess(httpResponse.getResult());
        }
    }
}
