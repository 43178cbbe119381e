/*
 * Fetches image metadata for an uploaded file, stores its width and height in an UploadResult, and
 * reports that result through a CosTaskCallBack. fetchImageInfoForUpload adds an imageInfo query
 * to the file URL. When the bucket ACL value is 1 and no COSuniqueID is present, it also appends
 * the config key as COSuniqueID, after making sure a valid CosConfig is cached or requesting a
 * temporary secret. fetchImageInfo then issues the GET asynchronously, reads the body in a task,
 * and reduces the JSON to width and height. When the body is not a JSON object, it falls back to
 * the display size or 1080x1920. HTTP errors, transport failures and JSON parse errors are
 * reported as 7007.
 */
package com.wellevia.cos.upload;

import android.content.Context;
import android.util.DisplayMetrics;

import com.one.networksdk.ApiServiceManager;
import com.one.networksdk.utils.Logger;
import com.wp.bolts.Continuation;
import com.wp.bolts.Task;
import com.wellevia.cos.api.CosTaskCallBack;
import com.wellevia.cos.api.request.UploadRequestParam;
import com.wellevia.cos.api.result.UploadResult;
import com.wellevia.cos.common.CosUtils;
import com.wellevia.cos.tools.MainExecutor;
import com.wellevia.cos.util.CosHelper;
import com.wellevia.cos.config.CosConfig;
import com.wellevia.cos.net.service.CosImageInfoService;
import com.wellevia.okhttp3.ResponseBody;
import com.wellevia.retrofit2.Call;
import com.wellevia.retrofit2.Callback;
import com.wellevia.retrofit2.Response;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one callback. fetchImageInfoForUpload may call fetchImageInfo directly or
 * only after a config task completes.
 */
public final class ImageInfoFetcher<T> {
    CosTaskCallBack callback;
    /**
     * Used only to read display metrics in the fallback branches; when it is null, fixed sizes are
     * used instead.
     */
    private Context context;

    public ImageInfoFetcher(Context context, CosTaskCallBack<T> callback) {
        this.callback = callback;
        this.context = context;
    }

    /**
     * The url is fetched exactly as given; fetchImageInfoForUpload has already added the imageInfo
     * and COSuniqueID parameters.
     */
    public final void fetchImageInfo(final UploadResult result, String url) {
        CosImageInfoService imageInfoService = ApiServiceManager.getInstance()
                .obtainService(CosImageInfoService.class);
        Call<ResponseBody> call = imageInfoService.getImageInfo(url);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                        int code = response.code();
                        // A non-200 status is reported as 7007 directly inside the Retrofit
                        // callback, without posting to MainExecutor.
                        if (code != 200) {
                            int errorCode = 7007;
                            callback.onFail(errorCode,
                                    "WP_COS: " +
                                            "get imageInfo error,statusCode is " + code);
                            Logger.e("--ImageInfoImpl--", "statusCode is not 200 ");
                        } else {
                            MainExecutor.post(new Runnable() {
                                @Override
                                public void run() {
                                    // When response.body() is null, no callback of any kind fires
                                    // for this request.
                                    if (response.body() != null) {
                                        Task.a(new Callable<String>() {
                                                    @Override
                                                    public String call() {
                                                        byte[] imageInfo = null;
                                                        try {
                                                            // An IOException while reading is printed and leaves
                                                            // imageInfo null, so the callable returns null and
                                                            // the continuation takes the display-size fallback.
                                                            imageInfo = response.body().bytes();
                                                        } catch (IOException e) {
                                                            e.printStackTrace();
                                                        }
                                                        if (imageInfo == null) {
                                                            return null;
                                                        }
                                                        // Decodes the body with the platform default
                                                        // charset.
                                                        return new String(imageInfo);
                                                    }
                                                }, com.wellevia.qcloud.a.e.c.c
                                        ).a(new Continuation<String, Object>() {
                                                    @Override
                                                    public Object a(Task<String> task) {
                                                        if (task.d() != null) {
                                                            String sourceResult = task.d();
                                                            Logger.e("--ImageInfoImpl--", "sourceResult=" + sourceResult);
                                                            // Only a result starting with "{" is parsed as JSON.
                                                            // Any other non-null text, such as an error page,
                                                            // takes the fallback sizes.
                                                            if (sourceResult != null && sourceResult.startsWith("{")) {
                                                                JSONObject tempObj;
                                                                try {
                                                                    tempObj = new JSONObject(sourceResult);

                                                                    JSONObject jsonObj = new JSONObject();
                                                                    // optString turns numbers into strings and gives ""
                                                                    // for missing keys. For example,
                                                                    // {"width":640,"height":480,"format":"png"} becomes
                                                                    // {"width":"640","height":"480"}.
                                                                    jsonObj.put("width", tempObj.optString("width"));
                                                                    jsonObj.put("height", tempObj.optString("height"));
                                                                    result.jsonInfo = jsonObj.toString();
                                                                    Logger.e("--ImageInfoImpl--", "imageinfo=" + result.jsonInfo);
                                                                    callback.onSuccess(result);
                                                                    return null;
                                                                } catch (JSONException e) {
                                                                    // A malformed JSON object is reported as 7007, and
                                                                    // execution falls through to return null without
                                                                    // using the fallback sizes.
                                                                    callback.onFail(7007, "WP_COS: " + e.getMessage());
                                                                    e.printStackTrace();
                                                                }
                                                            } else {
                                                                // fall back to the screen size when no image info is returned
                                                                JSONObject jsonObj = new JSONObject();
                                                                try {
                                                                    if (context != null) {
                                                                        // Here width and height are stored as numbers,
                                                                        // whereas the no-context branch stores the strings
                                                                        // "1080" and "1920".
                                                                        final DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
                                                                        jsonObj.put("width", dm.widthPixels);
                                                                        jsonObj.put("height", dm.heightPixels);
                                                                    } else {
                                                                        jsonObj.put("width", "1080");
                                                                        jsonObj.put("height", "1920");
                                                                    }
                                                                    result.jsonInfo = jsonObj.toString();
                                                                    callback.onSuccess(result);
                                                                    return null;
                                                                } catch (JSONException e) {
                                                                    // A JSONException in this fallback is only printed,
                                                                    // so the callback is never invoked.
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        } else {
                                                            // Same fallback as above, used when task.d() is
                                                            // null, including after a failed body read.
                                                            JSONObject jsonObj = new JSONObject();
                                                            try {
                                                                if (context != null) {
                                                                    final DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
                                                                    jsonObj.put("width", dm.widthPixels);
                                                                    jsonObj.put("height", dm.heightPixels);
                                                                } else {
                                                                    jsonObj.put("width", "1080");
                                                                    jsonObj.put("height", "1920");
                                                                }
                                                                result.jsonInfo = jsonObj.toString();
                                                                callback.onSuccess(result);
                                                                return null;
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                        return null;
                                                    }
                                                }

                                                , com.wellevia.qcloud.a.e.c.d);
                                    }
                                }
                            });
                        }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport failures use the same 7007 code, with the throwable's message or a
                // fixed text when the throwable is null.
                final int errorCode = 7007;
                callback.onFail(errorCode,
                        "WP_COS: " + (t == null ? "GET IMAGE INFO ERR" : t.getMessage()));
            }
        });
    }

    /**
     * For example, ".../a.png" becomes ".../a.png?imageInfo", and ".../a.png?x=1" becomes
     * ".../a.png?x=1&imageInfo". The result is fetched directly unless the bucket ACL value is 1.
     */
    public final void fetchImageInfoForUpload(final UploadResult result, String url, UploadRequestParam param) {
        // For example, ".../a.png" becomes ".../a.png?imageInfo"; a url with a query of its own
        // gets "&imageInfo".
        String imagePath = url + (url.contains("?") ? "&" : "?") + "imageInfo";
        if (param.getBucketAcl() == 1) {
            try {
                // A MalformedURLException is only printed, so neither a fetch nor a callback
                // happens for that url.
                URL getUrl = new URL(imagePath);
                String query = getUrl.getQuery();
                Logger.d("--ImageInfoImpl--", "query=" + query);
                // When the query already holds COSuniqueID, the image path is fetched as it is.
                if (!(query != null && query.contains("COSuniqueID"))) {
                    final String configKey = CosUtils.getConfigKey(
                            param.getApiType(), param.getBusinessFolder(), param.getUid());
                    // imagePath always contains "?" by now, so "&COSuniqueID=" is the branch
                    // taken. For example, ".../a.png?imageInfo&COSuniqueID=<configKey>".
                    imagePath = imagePath + (imagePath.contains("?") ?
                            ("&COSuniqueID=" + configKey) : "?COSuniqueID=" + configKey);
                    Logger.d("--ImageInfoImpl--", "imagePath=" + imagePath);
                    final String finalImagePath = imagePath;
                    final String finalConfigKey = configKey;
                    CosConfig config = com.wellevia.cos.config.ConfigCache.getInstance().getCosConfig(configKey);
                    // A missing or invalid cached config sends the fetch through a task that
                    // re-checks the cache first, because another request may have refreshed it
                    // meanwhile.
                    if (config == null || !CosHelper.isConfigValid(config)) {
                        Task.a(new Callable<Long>() {
                                    @Override
                                    public Long call() {
                                        CosConfig config = com.wellevia.cos.config.ConfigCache.getInstance().getCosConfig(finalConfigKey);
                                        if (config != null && CosHelper.isConfigValid(config)) {
                                            // A config found valid on the re-check is registered
                                            // with ConfigManager under the same key before the
                                            // fetch, matching the direct branch below.
                                            com.wellevia.cos.config.ConfigManager.getInstance().putCosConfig(finalConfigKey, config);
                                            return RESULT_CONFIG_VALID;
                                        }
                                        // Only when no valid config exists is a temporary secret
                                        // requested, with this callback passed along.
                                        if (CosHelper.requestTmpSecret(
                                                finalConfigKey, param.getUid(), param.getBusinessFolder(),
                                                param.getApiType(), callback
                                        )) {
                                            return RESULT_SECRET_FETCHED;
                                        }
                                        return RESULT_FAILED;
                                    }
                                }, com.wellevia.qcloud.a.e.c.e
                        ).a(new Continuation<Long, Object>() {
                                    @Override
                                    public Object a(Task<Long> task) {
                                        // Equality is by value on the boxed Long constants.
                                        // RESULT_FAILED, or a null task.d(), ends the chain
                                        // without calling fetchImageInfo.
                                        if (task.d() != null && (task.d().equals(RESULT_SECRET_FETCHED)
                                                || task.d().equals(RESULT_CONFIG_VALID))) {
                                            Logger.d("--ImageInfoImpl--", "getImageInfoAction after get requestTmpSecret");
                                            fetchImageInfo(result, finalImagePath);
                                        }
                                        return null;
                                    }
                                }
                                , com.wellevia.qcloud.a.e.c.d
                        );
                    } else {
                        Logger.d("--ImageInfoImpl--", "getImageInfoAction  have a valid config");
                        // A valid cached config is registered with ConfigManager under this key,
                        // and then the image info is fetched straight away.
                        com.wellevia.cos.config.ConfigManager.getInstance().putCosConfig(configKey, config);
                        fetchImageInfo(result, finalImagePath);
                    }
                } else {
                    // The url already carries COSuniqueID, so no config lookup or secret request
                    // is made.
                    fetchImageInfo(result, imagePath);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        } else {
            Logger.d("--ImageInfoImpl--", "getImageInfoAction immedial");
            // For any ACL value other than 1, no config check is made.
            fetchImageInfo(result, imagePath);
        }
    }

    // outcomes of the config lookup task
    static final Long RESULT_FAILED = 0L;
    /**
     * Only RESULT_SECRET_FETCHED (1) and RESULT_CONFIG_VALID (2) let the continuation fetch;
     * RESULT_FAILED (0) matches neither.
     */
    static final Long RESULT_SECRET_FETCHED = 1L;
    static final Long RESULT_CONFIG_VALID = 2L;
}
