/*
 * Carries the request fields shared by upload and download parameters; the fields are protected
 * with getters only, so only subclasses or this package can set them.
 */
package com.wellevia.cos.api.request;

import com.wellevia.cos.config.RuleConfig;

/**
 * 上传/下载请求公共参数
 */
public class BaseRequestParam {
    protected String cosPath;
    protected String businessFolder;
    protected String apiType;
    protected String uniFileName;
    protected String signResult;
    protected String absolutePath;
    protected RuleConfig ruleConfig;
    /**
     * Holds the Base64 content MD5 used when signing an upload; it is null until set.
     */
    protected FileCommonInfo fileCommonInfo;

    public String getCosPath() {
        return cosPath;
    }

    public String getBusinessFolder() {
        return businessFolder;
    }

    public String getApiType() {
        return apiType;
    }

    public String getUniFileName() {
        return uniFileName;
    }

    public String getSignResult() {
        return signResult;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public RuleConfig getRuleConfig() {
        return ruleConfig;
    }

    public FileCommonInfo getFileCommonInfo() {
        return fileCommonInfo;
    }
}
