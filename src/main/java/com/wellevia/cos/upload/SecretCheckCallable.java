/*
 * Runs before an upload to decide whether temporary credentials must be requested, and fetches the
 * rule config when SdkState has none. Its boolean result feeds UploadContinuation.
 */
package com.wellevia.cos.upload;

import android.text.TextUtils;

import com.one.networksdk.utils.Logger;
import com.wellevia.cos.api.request.UploadRequestParam;
import com.wellevia.cos.util.CosHelper;
import com.wellevia.cos.util.SdkState;

import java.util.concurrent.Callable;

final class SecretCheckCallable implements Callable {
    final CosUploader uploader;

    SecretCheckCallable(CosUploader uploader) {
        this.uploader = uploader;
    }

    public final Object call() {
        boolean result = true;

        String token = null;
        // Only signed uploads pass their signed configKey as the token; unsigned ones pass null.
        if (!TextUtils.isEmpty(((UploadRequestParam) uploader.requestParam).getSignResult())) {
            token = uploader.configKey;
        }

        if (!CosHelper.isUploadAllowed(((UploadRequestParam) uploader.requestParam).getUid(), ((UploadRequestParam) uploader.requestParam).getApiType(), ((UploadRequestParam) uploader.requestParam).getBusinessFolder(), token, uploader.encrypted, uploader.fileSizeMb)) {
            // When CosHelper refuses, the result becomes the outcome of the blocking credential
            // request; a false result has already reported its failure.
            result = uploader.requestTmpSecret();
        } else {
            Logger.d("--upimp--", "isInitCosService is true");
        }

        if (result) {
            // 没有RuleConfig时去获取
            if (SdkState.getInstance().getRuleConfig(uploader.uniqueId) == null) {
                // Runs only after credentials succeeded and when no rule config is cached under
                // uniqueId, for example for unsigned uploads.
                uploader.fetchRuleConfig(false);
            }
        }

        return result;
    }
}
