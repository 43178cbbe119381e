/*
 * Copies the storage and moment hosts out of the SDK's config when initDomain is called, dropping
 * one trailing slash so that paths can be appended. Both stay null until then, and a call made
 * with no config keeps the earlier values.
 */
package com.wellevia.activity.manager;

import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.ActivitySDK;

/**
 * The hosts of the storage and moment services, from the config's cosBaseUrl / momentBaseUrl.
 */
public class DomainManager {
    private String cosHost;
    private String momentHost;

    private static class Holder {
        private static final DomainManager INSTANCE = new DomainManager();
    }

    public static DomainManager getInstance() {
        return Holder.INSTANCE;
    }

    public void initDomain() {
        ActivityConfig config = ActivitySDK.getInstance().getActivityConfig();
        if (config != null) {
            cosHost = trim(config.cosDomain);
            momentHost = trim(config.momentDomain);
        }
    }

    private static String trim(String host) {
        // Only one slash goes: "host/" becomes "host", and "host//" becomes "host/".
        return host != null && host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
    }

    public String getCosHost() {
        return cosHost;
    }

    public String getMomentHost() {
        return momentHost;
    }
}
