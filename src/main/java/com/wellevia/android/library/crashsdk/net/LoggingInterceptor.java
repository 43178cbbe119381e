/*
 * Network interceptor that logs each outgoing request's URL, connection and header names. After
 * the call proceeds, it logs the response, its URL, the elapsed time and the full response
 * headers.
 */
package com.wellevia.android.library.crashsdk.net;

import com.wellevia.android.common.okhttp3.Interceptor;
import com.wellevia.android.common.okhttp3.Request;
import com.wellevia.android.common.okhttp3.Response;
import com.wellevia.android.library.crashsdk.c.Logger2;
import com.wellevia.android.library.crashsdk.util.ExtraFileUtil;

import java.io.IOException;

final class LoggingInterceptor implements Interceptor {
    private static Logger2 logger = Logger2.create("CrashSDK.NetCoreAPI");

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        long t1 = System.nanoTime();
        // 请求头中含有签名和临时令牌，只记录头名称
        logger.debug("NET-REQUEST:" + ExtraFileUtil.format(
                "Sending request %s on %s%n%s",
                request.url(), chain.connection(), request.headers().names()));

        Response response = chain.proceed(request);

        long t2 = System.nanoTime();
        // The elapsed nanoseconds are divided by 1e6 to print milliseconds; for example, 2,500,000
        // ns prints as 2.5ms.
        logger.debug("NET-RESPONSE:" + response + "\n" + ExtraFileUtil.format(
                "Received response for %s in %.1fms%n%s",
                response.request().url(), (t2 - t1) / 1e6d, response.headers()));

        return response;
    }
}
