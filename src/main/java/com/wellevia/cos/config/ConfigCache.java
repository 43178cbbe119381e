/*
 * Process-wide cache of CosConfig objects keyed by app id, held in one eagerly built singleton
 * whose synchronized methods guard the map. putCosConfig stores a non-null config, then passes its
 * currentTime, the local current Date and 60 to d.a.
 */
package com.wellevia.cos.config;

import com.wellevia.qcloud.a.c.d;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * 临时秘钥缓存
 *
 */
public final class ConfigCache {

    private Map<String, CosConfig> cosConfigMap;
    public String defaultKey;
    public HashSet<String> cachedKeys;

    private ConfigCache() {
        this.cosConfigMap = new HashMap<>();
        this.cachedKeys = new HashSet<String>();
    }

    private static final ConfigCache INSTANCE = new ConfigCache();

    public static ConfigCache getInstance() {
        return INSTANCE;
    }

    public final synchronized CosConfig getCosConfig(String appId) {
        return this.cosConfigMap.get(appId);
    }

    public final synchronized void putCosConfig(String appId, CosConfig cosConfig) {
        if (cosConfig != null) {
            this.cosConfigMap.put(appId, cosConfig);
            //校验 currentTime
            long newTime = cosConfig.getCurrentTime();
            Date dbTime = new Date();
            d.a(newTime, dbTime, 60);//校验
        }
    }

    /**
     * 强制存储
     */
    public final synchronized void forcePutCosConfig(String appId, CosConfig cosConfig) {
        // Stores without the null check or the d.a call; a null config stored here makes
        // getCosConfig return null for that appId.
        this.cosConfigMap.put(appId, cosConfig);
    }


}
