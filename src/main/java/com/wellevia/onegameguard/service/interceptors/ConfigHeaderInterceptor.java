/*
 * Signs every outgoing HTTP request: each call stamps the current time in milliseconds, derives a
 * key by hashing that timestamp joined with the API_KEY constant and upper-casing the result, and
 * adds both as headers along with gzip content headers before handing the request on. A server can
 * rebuild the key from the "ts" header to check it. The request body is passed through untouched.
 */
package com.wellevia.onegameguard.service.interceptors;

import android.util.Log;

import com.wellevia.okhttp3.Interceptor;
import com.wellevia.okhttp3.Request;
import com.wellevia.okhttp3.Response;
import com.wellevia.onegameguard.utils.HashUtils;

import java.io.IOException;

public class ConfigHeaderInterceptor implements Interceptor {

    private static final String TAG = "ConfigHeaderInterceptor";
    private static final String API_KEY = "YOUR_API_KEY";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Log.e(TAG, "Interceptor ConfigHeaderInterceptor worked!!!");
        Request request = chain.request();
        // The same ts value feeds both the hash input and the "ts" header, so the two always
        // agree. A server rebuilding the key must concatenate the decimal timestamp text with the
        // key in this order.
        long ts = System.currentTimeMillis();
        String key = HashUtils.hash(ts + API_KEY).toUpperCase();
        Request newRequest = request.newBuilder()
                .addHeader("ts", String.valueOf(ts))
                .addHeader("key", key)
                .addHeader("Content-Encoding","gzip")
                .addHeader("Content-Type","application/x-gzip;charset=UTF-8")
                .build();
        return chain.proceed(newRequest);
    }
}
