/*
 * Declares the Retrofit calls that fetch configuration from one remote service: a rule config,
 * temporary storage credentials as a CosConfig, an encryption rule and an antispam check config.
 * Each is a form-encoded POST that takes caller-supplied header and form-field maps. Each returns
 * an unexecuted Call whose body is wrapped in BaseHttpResponse.
 */
package com.wellevia.cos.net.service;

import com.one.networksdk.annotations.BaseUrl;
import com.one.networksdk.annotations.Timeout;
import com.wellevia.cos.antispam.DataCheckConfig;
import com.wellevia.cos.bean.BaseHttpResponse;
import com.wellevia.cos.config.CosConfig;
import com.wellevia.cos.config.EncryptRule;
import com.wellevia.cos.config.RuleConfig;
import com.wellevia.retrofit2.Call;
import com.wellevia.retrofit2.http.FieldMap;
import com.wellevia.retrofit2.http.FormUrlEncoded;
import com.wellevia.retrofit2.http.HeaderMap;
import com.wellevia.retrofit2.http.POST;

import java.util.Map;

@BaseUrl("https://wos.example")
@Timeout({20_000, 20_000, 20_000})
public interface CosApiService {

    @POST("/api/app/rule")
    @FormUrlEncoded
    Call<BaseHttpResponse<RuleConfig>> getRuleConfig(@HeaderMap Map<String, String> headerMap,
                                                     @FieldMap Map<String, String> fieldMap);

    // Unlike the others, this path has no leading slash. Against a base URL with no path, it still
    // resolves to the same root-level /api/... form.
    @POST("api/tencent/tmpSecret")
    @FormUrlEncoded
    Call<BaseHttpResponse<CosConfig>> getTmpSecret(@HeaderMap Map<String, String> fullMap,
                                                   @FieldMap Map<String, String> fieldMap);

    @POST("/api/rule/encryptRule")
    @FormUrlEncoded
    Call<BaseHttpResponse<EncryptRule>> getEncryptRule(@HeaderMap Map<String, String> headerMap,
                                                       @FieldMap Map<String, String> fieldMap);

    @POST("/api/antispam/config")
    @FormUrlEncoded
    Call<BaseHttpResponse<DataCheckConfig>> getCheckConfig(@HeaderMap Map<String, String> headerMap,
                                                           @FieldMap Map<String, String> fieldMap);
}
