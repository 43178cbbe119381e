/*
 * Groups the temporary-key callback, which hands over a CosConfig on success or a code and message
 * on failure.
 */
package com.wellevia.cos.api;

import com.wellevia.cos.config.CosConfig;

public interface InnerInterface {
    /**
     * 临时密钥回调
     */
    interface TmpSrtCallback {
        void onSuccess(CosConfig cosConfig);

        void onFail(int code, String msg);
    }
}
