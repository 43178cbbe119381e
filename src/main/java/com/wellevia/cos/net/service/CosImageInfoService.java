/*
 * Retrofit interface for plain GET requests against full object URLs.
 */
package com.wellevia.cos.net.service;

import com.wellevia.okhttp3.ResponseBody;
import com.wellevia.retrofit2.Call;
import com.wellevia.retrofit2.http.GET;
import com.wellevia.retrofit2.http.Streaming;
import com.wellevia.retrofit2.http.Url;

/**
 * 对象存储的GET请求：图片信息和下载（私有空间的签名由CosDynamicInterceptor加上）
 */
public interface CosImageInfoService {
    @GET
    Call<ResponseBody> getImageInfo(@Url String url);

    /**
     * Streaming keeps the body unbuffered, so the caller reads it from the stream.
     */
    @GET
    @Streaming
    Call<ResponseBody> download(@Url String url);
}
