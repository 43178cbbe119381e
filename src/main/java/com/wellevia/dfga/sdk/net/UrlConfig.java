package com.wellevia.dfga.sdk.net;

import android.text.TextUtils;

import com.wellevia.dfga.sdk.AccessType;

/**
 * The collector's addresses: a domain per region (or the app's clientLogDomain) and the paths of
 * the config and upload endpoints on it.
 */
public class UrlConfig {
    private static final String MAIN_LAND_DOMAIN = "https://dfga-cn.example";
    private static final String OVERSEA_DOMAIN = "https://dfga-global.example";
    private static final String UPLOAD_PATH = "/dfga/v1/event/upload";

    /**
     * The app's own domain when it gives one, else the region's.
     */
    public static String getDomain(String clientLogDomain, AccessType accessType) {
        if (!TextUtils.isEmpty(clientLogDomain)) {
            return clientLogDomain.endsWith("/") ? clientLogDomain.substring(0, clientLogDomain.length() - 1) : clientLogDomain;
        }
        return accessType == AccessType.OVERSEA ? OVERSEA_DOMAIN : MAIN_LAND_DOMAIN;
    }

    public static String getClientConfigUrl() {
        return "/dfga/v1/config/client";
    }

    public static String getMonitorConfigUrl() {
        return "/dfga/v1/config/monitor";
    }

    /**
     * Where events go until the server's config names an upload URL.
     */
    public static String getUploadUrl(String domain) {
        return domain + UPLOAD_PATH;
    }
}
