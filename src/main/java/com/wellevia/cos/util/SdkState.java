/*
 * Process-wide holder of the app config, service limits, rule configs keyed by unique id, and data
 * check configs. A null appConfig means the SDK is not initialized, which is what
 * CosHelper.isInitialized checks. getRuleConfig returns null for an unknown id, and the upload
 * listeners then use an isUpload value of 1.
 */
package com.wellevia.cos.util;

import com.wellevia.cos.antispam.DataCheckConfig;
import com.wellevia.cos.config.AppConfig;
import com.wellevia.cos.config.RuleConfig;
import com.wellevia.cos.config.UploadLimits;

import java.util.HashMap;
import java.util.Map;

public final class SdkState {
    private static SdkState instance = new SdkState();

    public AppConfig appConfig;
    private Map<String, RuleConfig> ruleConfigs;
    public UploadLimits serviceConfig;
    public Map<String, DataCheckConfig> uploadHandlers;

    private SdkState() {
        this.uploadHandlers = new HashMap<String, DataCheckConfig>();
        this.ruleConfigs = new HashMap<String, RuleConfig>();
    }

    public static SdkState getInstance() {
        return instance;
    }

    public final RuleConfig getRuleConfig(String str) {
        return this.ruleConfigs.get(str);
    }

    public final void putRuleConfig(String str, RuleConfig ruleConfig) {
        this.ruleConfigs.put(str, ruleConfig);
    }

    public final DataCheckConfig getUploadHandler(String str) {
        return this.uploadHandlers.get(str);
    }
}
