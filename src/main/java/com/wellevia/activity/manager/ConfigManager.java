package com.wellevia.activity.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.ActivitySDK;

/**
 * The web-view settings a config asks for, and the channel the game runs in.
 */
public class ConfigManager {

    private static class Holder {
        private static final ConfigManager INSTANCE = new ConfigManager();
    }

    public static ConfigManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Nothing to keep: the settings come from the config handed in, the channel from the SDK's.
     */
    public void init(Context context) {
    }

    /**
     * Pages talk to the SDK through scripts, so JavaScript is on; storage and zoom as configured.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void applyConfig(WebView webView, ActivityConfig config) {
        if (webView == null || config == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(config.mIsSupportDomStorage);
        settings.setSupportZoom(config.mIsSupportZoom);
    }

    public String getChannelId(Context context) {
        ActivityConfig config = ActivitySDK.getInstance().getActivityConfig();
        return config == null || config.mChannelId == null ? "" : config.mChannelId;
    }
}
