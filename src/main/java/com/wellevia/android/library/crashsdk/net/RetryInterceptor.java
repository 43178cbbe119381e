/*
 * Application interceptor that retries failed requests to the backend host with exponential
 * backoff, keeping each request's retry count in a concurrent map while its loop runs. Requests to
 * any other host pass straight through.
 */
package com.wellevia.android.library.crashsdk.net;

import android.os.Looper;

import com.wellevia.android.common.okhttp3.Interceptor;
import com.wellevia.android.common.okhttp3.Request;
import com.wellevia.android.common.okhttp3.Response;
import com.wellevia.android.library.crashsdk.c.Logger2;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class RetryInterceptor implements Interceptor {
    private static Logger2 logger = Logger2.create("CrashSDK.NetCoreAPI");
    private Map<Request, Integer> retryCounts;
    public int maxRetries;

    public RetryInterceptor(int maxRetries) {
        this.retryCounts = new ConcurrentHashMap<>();// 存放不同的请求以及其对应的当前重试次数
        this.maxRetries = maxRetries;// 配置最大的重试次数
    }

    /**
     * A host counts as the backend when it occurs anywhere within URL_BASE; before initNet sets
     * URL_BASE, nothing is retried.
     */
    private boolean isBaseUrlHost(String host) {
        String baseUrl = NetCoreAPI.INSTANCE.URL_BASE;
        if (baseUrl == null) {
            return false;
        } else {
            return baseUrl.contains(host);
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String host = request.url().host();
        if (!isBaseUrlHost(host)) {
            return chain.proceed(request);
        } else {
            // First attempt: a 2xx response is returned directly. A non-2xx response is closed and
            // an IOException is swallowed, and both lead into the retry loop.
            try {
                Response response = chain.proceed(request);
                if (response.isSuccessful()) {
                    return response;
                }
                response.close();
            } catch (IOException exception) {
                exception.printStackTrace();
            }

            this.retryCounts.put(request, 0);
            logger.debug("APP-RETRY start：" + request);

            Response response = null;
            IOException ioException = null;
            // Runs up to maxRetries further attempts. With maxRetries 5, off the main thread, the
            // waits are 2, 4, 8, 16 and 32 s (1000 × 2^n ms), 62 s in all.
            while (retryCounts.get(request) < maxRetries) {
                retryCounts.put(request, retryCounts.get(request) + 1);
                try {
                    // 主线程不等待，其他线程按指数退避
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        Thread.sleep((long) (1000 * Math.pow(2, retryCounts.get(request))));
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                try {
                    response = chain.proceed(request);
                    if (response.isSuccessful()) {
                        break;
                    }
                    // Non-2xx responses are closed except on the last attempt, so that last
                    // response is returned rather than an exception.
                    if (retryCounts.get(request) < maxRetries) {
                        response.close();
                        response = null;
                    }
                } catch (IOException exception) {
                    ioException = exception;
                    ioException.printStackTrace();
                }

                logger.debug("APP-RETRY：" + request);
            }

            this.retryCounts.remove(request);
            // Throws only when the final attempt threw. With maxRetries 0 the loop never runs, so
            // the error is "Unknown error".
            if (null == response) {
                throw ioException == null ? new IOException("Unknown error") : ioException;
            }
            return response;
        }
    }
}
