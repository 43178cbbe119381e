package com.wellevia.activity.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The query parameters of a page URL, and whether its host is one the game allows pages from.
 */
public class SecurityDomainChecker {

    public static Map<String, String> parseUrlParams(String url) {
        Map<String, String> params = new HashMap<>();
        if (TextUtils.isEmpty(url)) {
            return params;
        }
        try {
            Uri uri = Uri.parse(url);
            for (String name : uri.getQueryParameterNames()) {
                params.put(name, uri.getQueryParameter(name));
            }
        } catch (Exception e) {
            Logger.e("parseUrlParams " + e.getMessage());
        }
        return params;
    }

    /**
     * Without a domain list every page is allowed. With one, the URL's host must be a listed
     * domain or below one ("example.com" allows "example.com" and "a.example.com").
     */
    public static boolean isAllowed(String url, String[] domains) {
        if (domains == null || domains.length == 0) {
            return true;
        }
        String host = TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        host = host.toLowerCase();
        for (String domain : domains) {
            if (TextUtils.isEmpty(domain)) {
                continue;
            }
            String allowed = domain.toLowerCase();
            if (allowed.contains("://")) {
                String allowedHost = Uri.parse(allowed).getHost();
                allowed = allowedHost == null ? allowed : allowedHost;
            }
            if (allowed.startsWith(".")) {
                allowed = allowed.substring(1);
            }
            if (host.equals(allowed) || host.endsWith("." + allowed)) {
                return true;
            }
        }
        return false;
    }
}
