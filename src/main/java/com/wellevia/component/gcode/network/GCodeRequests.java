/*
 * Runs the two HTTP calls asynchronously and maps their outcome onto the component's listeners.
 * Each request first makes sure the network SDK is initialised once per process, then obtains the
 * GCodeApi service and enqueues the call. A reply counts as success only when a body was parsed
 * and its code is 0. Any other reply reports the body's code and message, or the HTTP status and
 * reason when there is no body. A transport failure reports -1 with the throwable's message.
 */
package com.wellevia.component.gcode.network;

import android.content.Context;

import com.one.networksdk.ApiServiceManager;
import com.one.networksdk.InitConfig;
import com.wellevia.component.gcode.utils.DebugConfig;
import com.wellevia.component.gcode.utils.Logger2;
import com.wellevia.component.gcode.callback.OnRedeemListener;
import com.wellevia.component.gcode.callback.OnRolesListener;
import com.wellevia.component.gcode.model.GcodeRoleListResponse;
import com.wellevia.component.gcode.model.GcodeStatusResponse;
import com.wellevia.retrofit2.Call;
import com.wellevia.retrofit2.Callback;
import com.wellevia.retrofit2.Response;

import java.util.Map;

public class GCodeRequests {

    /**
     * Set once init2 finishes; later calls skip initialisation for the rest of the process.
     */
    private static boolean initialized = false;

    public static void init2(Context context) {
        if (initialized) {
            return;
        }

        // Debug mode is read only here, at first initialisation, so DebugConfig.applyDebugTag has
        // to run before the first request for it to take effect.
        InitConfig.Builder builder = new InitConfig.Builder().setDebugMode(DebugConfig.getInstance().isDebugEnabled());
        // Only the application context is handed to the SDK, not the caller's context.
        ApiServiceManager.getInstance().init(context.getApplicationContext(), builder.build());

        initialized = true;
    }

    /**
     * Sends a redeem request. The listener receives either onSuccess with no data, or onFail with
     * a code and message.
     */
    public static void redeemCode(Context context, String url, Map<String, String> param, final OnRedeemListener callback) {
        init2(context);

        GCodeApi service = ApiServiceManager.getInstance().obtainService(GCodeApi.class);
        service.redeemCode(url, param).enqueue(new Callback<GcodeStatusResponse>() {
            @Override
            public void onFailure(Call<GcodeStatusResponse> call, Throwable t) {
                String callStr = call != null ? call.toString() : "";
                Logger2.logDebug("onFailure call=" + callStr);
                t.printStackTrace();
                if (callback != null) {
                    callback.onFail(-1, t.getMessage());
                }
            }

            @Override
            public void onResponse(Call<GcodeStatusResponse> call, Response<GcodeStatusResponse> response) {
                GcodeStatusResponse body = response.body();
                // Example: HTTP 200 with body code 0 calls onSuccess. HTTP 200 with body code 7
                // and message X calls onFail(7, X). HTTP 500 with no parsed body calls onFail(500,
                // reason phrase).
                if (body != null && body.getCode() == 0) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    if (callback != null) {
                        int code = body != null ? body.getCode() : (response != null ? response.code() : -1);
                        String msg = body != null ? body.getMessage() : (response != null ? response.message() : "");
                        callback.onFail(code, msg);
                    }
                }
            }
        });
    }

    /**
     * Same flow as redeemCode, but on success the listener gets body.getResult() as it stands,
     * with no null check.
     */
    public static void queryRoles(Context context, String url, Map<String, String> param, final OnRolesListener callback) {
        init2(context);

        GCodeApi service = ApiServiceManager.getInstance().obtainService(GCodeApi.class);
        service.queryRoles(url, param).enqueue(new Callback<GcodeRoleListResponse>() {
            @Override
            public void onFailure(Call<GcodeRoleListResponse> call, Throwable t) {
                String callStr = call != null ? call.toString() : "";
                Logger2.logDebug("onFailure call=" + callStr);
                t.printStackTrace();
                if (callback != null) {
                    callback.onFail(-1, t.getMessage());
                }
            }

            @Override
            public void onResponse(Call<GcodeRoleListResponse> call, Response<GcodeRoleListResponse> response) {
                GcodeRoleListResponse body = response.body();
                if (body != null && body.getCode() == 0) {
                    if (callback != null) {
                        callback.onSuccess(body.getResult());
                    }
                } else {
                    if (callback != null) {
                        int code = body != null ? body.getCode() : (response != null ? response.code() : -1);
                        String msg = body != null ? body.getMessage() : (response != null ? response.message() : "");
                        callback.onFail(code, msg);
                    }
                }
            }
        });
    }
}
