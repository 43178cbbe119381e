/*
 * Runnable that, when run, reports code 7002 with "WP_COS: response is empty" to the callback
 * given at construction.
 */
package com.wellevia.cos.util;

import com.wellevia.cos.api.CosCallback;

public final class EmptyResponseFailure implements Runnable {
    final CosCallback callback;

    public EmptyResponseFailure(CosCallback callBack) {
        this.callback = callBack;
    }

    @Override
    public final void run() {
        this.callback.onFail(7002, "WP_COS: response is empty");
    }
}
