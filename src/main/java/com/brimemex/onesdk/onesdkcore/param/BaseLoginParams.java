/*
 * Insertion-ordered login fields that subclasses fill through put, with null stored as "";
 * ChannelLoginTask appends them to its request form.
 */
package com.brimemex.onesdk.onesdkcore.param;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 渠道登录结果中要交给OneSDK服务端校验的参数。
 */
public class BaseLoginParams {
    private final Map<String, String> params = new LinkedHashMap<>();

    protected void put(String key, String value) {
        params.put(key, value == null ? "" : value);
    }

    public Map<String, String> getParams() {
        return params;
    }
}
