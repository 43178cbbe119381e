/*
 * Retrofit service for two form-encoded POST calls. Each takes its full target URL at call time
 * through @Url and sends every map entry as a form field. The network SDK's Timeout annotation is
 * given three 10000 values for the whole interface.
 */
package com.wellevia.component.gcode.network;

import com.one.networksdk.annotations.Timeout;
import com.wellevia.component.gcode.model.GcodeRoleListResponse;
import com.wellevia.component.gcode.model.GcodeStatusResponse;
import com.wellevia.retrofit2.Call;
import com.wellevia.retrofit2.http.FieldMap;
import com.wellevia.retrofit2.http.FormUrlEncoded;
import com.wellevia.retrofit2.http.POST;
import com.wellevia.retrofit2.http.Url;

import java.util.Map;

@Timeout({10000, 10000, 10000})
public interface GCodeApi {

    @FormUrlEncoded
    @POST
    Call<GcodeRoleListResponse> queryRoles(@Url String url, @FieldMap Map<String, String> args);

    @FormUrlEncoded
    @POST
    Call<GcodeStatusResponse> redeemCode(@Url String url, @FieldMap Map<String, String> args);

}
