package com.brimemex.oneshare.config;

import com.brimemex.oneshare.core.ConfigItem;

import java.util.Map;

/**
 * Loads the share config (platform keys such as "Wechat_AppId").
 */
public interface ConfigLoader {
    void load(String name) throws Exception;

    Map<String, ConfigItem> getConfig();
}
