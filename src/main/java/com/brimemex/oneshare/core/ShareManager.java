package com.brimemex.oneshare.core;

import android.app.Activity;

import com.brimemex.oneshare.open.ShareAction;
import com.brimemex.oneshare.wechat.WeChatShare;

import java.util.Collections;
import java.util.Map;

/**
 * The loaded share config and the handler of each platform: 0 WeChat chat, 1 WeChat timeline.
 */
public final class ShareManager {
    public static final int PLATFORM_WECHAT = 0;
    public static final int PLATFORM_WECHAT_TIMELINE = 1;

    private static volatile Map<String, ConfigItem> config = Collections.emptyMap();

    private ShareManager() {
    }

    /**
     * A platform's share handler: init with the config, then share one action.
     */
    public interface ShareHandler {
        void init(Activity activity, Map<String, ConfigItem> parameters);

        void share(ShareAction action);
    }

    public static void setConfig(Map<String, ConfigItem> items) {
        config = items == null ? Collections.<String, ConfigItem>emptyMap() : items;
    }

    public static Map<String, ConfigItem> getConfig() {
        return config;
    }

    /**
     * A new handler for the platform, null if this build has none for it.
     */
    public static ShareHandler createHandler(int platformId) {
        switch (platformId) {
            case PLATFORM_WECHAT:
            case PLATFORM_WECHAT_TIMELINE:
                return new WeChatShare();
            default:
                return null;
        }
    }
}
