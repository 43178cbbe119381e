package com.wellevia.android.library.debugsdk.upload;

import android.os.Looper;

import com.wellevia.android.common.okhttp3.Interceptor;
import com.wellevia.android.common.okhttp3.Request;
import com.wellevia.android.common.okhttp3.Response;
import com.wellevia.android.library.debugsdk.base.DebugLogger;

import java.io.IOException;
import java.net.ConnectException;
import java.net.UnknownHostException;

/**
 * Retries requests to the debug host up to maxRetries times, waiting 2^n s before retry n (off the
 * main thread), after an error status or a transient failure. Without a network (unknown host,
 * connection refused) the failure goes back at once: the task retries init on a network change.
 */
class RetryInterceptor implements Interceptor {
    private final int maxRetries;

    RetryInterceptor(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    private static boolean isDebugHost(String host) {
        String debugHost = LogUploader.getInstance().host;
        return debugHost != null && debugHost.contains(host);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!isDebugHost(request.url().host())) {
            return chain.proceed(request);
        }
        for (int attempt = 0; ; attempt++) {
            if (attempt > 0) {
                DebugLogger.debug("APP-RETRY " + attempt + ": " + request.url());
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    try {
                        Thread.sleep((long) (1000 * Math.pow(2, attempt)));
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
            try {
                Response response = chain.proceed(request);
                if (response.isSuccessful() || attempt >= maxRetries) {
                    return response;
                }
                response.close();
            } catch (UnknownHostException | ConnectException offline) {
                throw offline;
            } catch (IOException e) {
                if (attempt >= maxRetries) {
                    throw e;
                }
            }
        }
    }
}
