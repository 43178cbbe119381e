package com.wellevia.dfga.sdk.bean;

import java.util.Map;

/**
 * One task's config request: the collector's domain and the query parameters that name the task.
 */
public class ConfigRequestInfo {
    private final String url;
    private final Map<String, String> params;

    public ConfigRequestInfo(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
