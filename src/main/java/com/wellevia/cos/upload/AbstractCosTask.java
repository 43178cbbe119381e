/*
 * Base class for upload and download tasks. It holds the request parameters, the Android context,
 * the result callback and a uniqueId that keys cached configuration. It implements TmpSrtCallback:
 * when temporary COS credentials arrive, onSuccess hands the stored requestParam to the subclass's
 * startTask, and onFail forwards straight to the task callback. fetchRuleConfig fetches the
 * business rule config synchronously, caches it in SdkState under uniqueId and returns it, or
 * returns null on failure. requestParam and uniqueId must be set before these methods run.
 */
package com.wellevia.cos.upload;

import android.content.Context;

import com.one.networksdk.ApiServiceManager;
import com.one.networksdk.utils.Logger;
import com.wellevia.cos.api.CosTaskCallBack;
import com.wellevia.cos.api.InnerInterface;
import com.wellevia.cos.api.request.BaseRequestParam;
import com.wellevia.cos.bean.BaseHttpResponse;
import com.wellevia.cos.config.CosConfig;
import com.wellevia.cos.config.RuleConfig;
import com.wellevia.cos.net.service.CosApiService;
import com.wellevia.cos.tools.CosConfigUtils;
import com.wellevia.cos.tools.MainExecutor;
import com.wellevia.cos.util.CosHelper;
import com.wellevia.cos.util.SdkState;
import com.wellevia.retrofit2.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * 抽象对象存储上传/下载类
 * @params <S> 上传/下载请求参数类型,不同的请求实体类
 */
public abstract class AbstractCosTask<T, S extends BaseRequestParam> implements InnerInterface.TmpSrtCallback {

    protected S requestParam;
    protected Context context;
    protected CosTaskCallBack<T> callback;

    protected String uniqueId;

    /**
     * 开始上传/下载任务, 由子类实现逻辑
     *
     * @param param
     */
    abstract void startTask(S param);

    /**
     * 上传/下载任务拉取规则配置, 失败时按需回调错误
     *
     */
    protected final RuleConfig fetchRuleConfig(boolean callback) {
        // The query carries businessType taken from businessFolder and objectType mapped from
        // apiType, plus the SDK's common parameters.
        Map<String, String> map = new HashMap<>(6);
        map.put("businessType", requestParam.getBusinessFolder());
        map.put("objectType", CosConfigUtils.getObjectType(requestParam.getApiType()));
        CosHelper.addCommonParams(map);
        try {
            // execute() is Retrofit's synchronous call, so this blocks the calling thread until
            // the response or an exception arrives.
            final Response baseResponse = ApiServiceManager.getInstance().obtainService(CosApiService.class)
                    .getRuleConfig(CosConfigUtils.buildBaseUrl(SdkState.getInstance().serviceConfig.baseDir), map).
                            execute();
            final BaseHttpResponse response = (BaseHttpResponse) baseResponse.body();
            // Success requires a body, code 0 and a non-null result. Only then is the config
            // cached under uniqueId, so a later lookup with the same id finds it.
            if (response != null && response.getCode() == 0 && response.getResult() != null) {
                SdkState.getInstance().putRuleConfig(uniqueId, (RuleConfig) response.getResult());
                return (RuleConfig) response.getResult();
            } else {
                // With no body, code becomes 7002 and msg becomes the HTTP status and message, for
                // example "500:Internal Server Error". This code is only logged, because the
                // callback below always reports 7019.
                int code = response == null ? 7002 : response.getCode();
                String msg = response == null ? baseResponse.code() + ":" + baseResponse.message() : response.getMessage();
                Logger.d("--Abcc--", "callGetRuleConfig onFailure code=" + code + " msg=" + msg);
                if (callback) {
                    // The failure is delivered through MainExecutor rather than on the thread
                    // running the request. It is reported only when the caller passed
                    // callback=true.
                    MainExecutor.post(new Runnable() {
                        @Override
                        public final void run() {
                            AbstractCosTask.this.callback.onFail(7019,
                                    "WM_COS: The network is abnormal. Please try again" + msg);
                        }
                    });
                }
            }
        } catch (final Exception e) {
            Logger.d("--Abcc--", "callGetRuleConfig" + e.toString());
            if (callback) {
                MainExecutor.post(new Runnable() {
                    @Override
                    public final void run() {
                        AbstractCosTask.this.callback.onFail(7005,
                                "WP_COS: " + e.toString());
                    }
                });
            }
        }
        // Reached after both a failed response and an exception. Callers must treat null as "no
        // rule config", whether or not an error was reported.
        return null;
    }

    @Override
    public void onFail(int code, String msg) {
        // Unlike fetchRuleConfig's failures, this forwards on whatever thread invoked it, with no
        // MainExecutor hop.
        callback.onFail(code, msg);
    }

    @Override
    /**
     * 获取cos配置成功, 开始上传/下载任务
     *
     */
    public void onSuccess(CosConfig cosConfig) {
        // Starts the subclass task with the stored requestParam. The incoming cosConfig is not
        // passed along.
        startTask(requestParam);
    }

}
