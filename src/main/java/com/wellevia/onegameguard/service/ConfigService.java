package com.wellevia.onegameguard.service;

import com.wellevia.onegameguard.bean.ConfigResult;
import com.wellevia.onegameguard.bean.CosConfigResult;
import com.wellevia.retrofit2.Call;
import com.wellevia.retrofit2.http.FieldMap;
import com.wellevia.retrofit2.http.FormUrlEncoded;
import com.wellevia.retrofit2.http.POST;
import com.wellevia.retrofit2.http.Url;

import java.util.Map;

/**
 * The guard server's two calls; the whole URL (InitConfig's domain and the path) is passed per call,
 * the map is sent as form fields.
 */
public interface ConfigService {

    @FormUrlEncoded
    @POST
    Call<ConfigResult> getConfig(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<CosConfigResult> getCosConfig(@Url String url, @FieldMap Map<String, String> params);
}
