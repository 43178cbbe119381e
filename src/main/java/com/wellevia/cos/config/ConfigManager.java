/*
 * Holds per-app-id CosConfig and EncryptRule maps in one eagerly created singleton; both put
 * methods ignore null values and replace any earlier entry for the same appId.
 */
package com.wellevia.cos.config;

import java.util.HashMap;
import java.util.Map;

/**
 * 配置文件 管理类
 *
 */
public final class ConfigManager {

    private Map<String, EncryptRule> encryptRules;

    /**
     * Public with no getter, so callers read this map directly, while writes go through the
     * synchronized putCosConfig.
     */
    public Map<String, CosConfig> cosConfigs; //内存缓存

    /**
     * 防止new 出多个
     */
    private ConfigManager() {
        cosConfigs = new HashMap<>();
        encryptRules = new HashMap<>();
    }


    private static final ConfigManager INSTANCE = new ConfigManager();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public final synchronized EncryptRule getEncryptRule(String appId) {
        return this.encryptRules.get(appId);
    }

    public final synchronized void putCosConfig(String appId, CosConfig config) {
        if (config != null) {
            this.cosConfigs.put(appId, config);
        }

    }

    public final synchronized void putEncryptRule(String appId, EncryptRule encryptRule) {
        if (encryptRule != null) {
            this.encryptRules.put(appId, encryptRule);
        }

    }
}
