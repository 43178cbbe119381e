/*
 * Logs the method, URL and header names before the request proceeds, then the response code, URL
 * and elapsed milliseconds. The response is returned unchanged.
 */
package com.wellevia.android.library.debugsdk.upload;

import com.wellevia.android.common.okhttp3.Interceptor;
import com.wellevia.android.common.okhttp3.Request;
import com.wellevia.android.common.okhttp3.Response;
import com.wellevia.android.library.debugsdk.base.DebugLogger;

import java.io.IOException;

/** Logs each network attempt; of the headers only the names, as they hold signatures and tokens. */
class LoggingInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // nanoTime is divided by 1e6 for milliseconds, e.g. 12345678 ns prints as 12.3ms.
        long t1 = System.nanoTime();
        DebugLogger.debug("NET-REQUEST: " + request.method() + " " + request.url() + " " + request.headers().names());
        Response response = chain.proceed(request);
        DebugLogger.debug(String.format("NET-RESPONSE: %d for %s in %.1fms", response.code(),
                response.request().url(), (System.nanoTime() - t1) / 1e6d));
        return response;
    }
}
