/*
 * Retrofit interface for the image review service. Both calls take a header map, which
 * CosConfigUtils.buildServiceUrl fills with the domain override, and both return a list of
 * per-image results inside BaseHttpResponse.
 */
package com.wellevia.cos.net.service;

import com.one.networksdk.annotations.BaseUrl;
import com.one.networksdk.annotations.Timeout;
import com.wellevia.cos.bean.BaseHttpResponse;
import com.wellevia.cos.bean.as.AsImageResult;
import com.wellevia.okhttp3.MultipartBody;
import com.wellevia.retrofit2.Call;
import com.wellevia.retrofit2.http.Body;
import com.wellevia.retrofit2.http.FieldMap;
import com.wellevia.retrofit2.http.FormUrlEncoded;
import com.wellevia.retrofit2.http.HeaderMap;
import com.wellevia.retrofit2.http.POST;
import com.wellevia.retrofit2.http.Query;

import java.util.List;
import java.util.Map;

/**
 * 图片审核接口，域名由setCheckDomain设置
 */
@BaseUrl("https://wos.example")
@Timeout({20_000, 20_000, 20_000})
public interface DataCheckService {

    // Form-encoded check: images and signature travel as form fields, and the header map carries
    // the domain override.
    @POST("/api/antispam/check")
    @FormUrlEncoded
    Call<BaseHttpResponse<List<AsImageResult>>> checkData(@HeaderMap Map<String, String> headerMap,
                                                          @FieldMap Map<String, String> fieldMap);

    // Multipart check for file uploads. objectType goes in the query string, and
    // CosConfigUtils.toCheckObjectType always gives the image type for it.
    @POST("/api/antispam/checkFiles")
    Call<BaseHttpResponse<List<AsImageResult>>> checkMultipartData(@HeaderMap Map<String, String> headerMap,
                                                                   @Body MultipartBody body,
                                                                   @Query("objectType") String objectType);
}
