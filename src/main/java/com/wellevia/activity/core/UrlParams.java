/*
 * Static readers for page switches taken from a URL's parsed query map, which the caller supplies.
 * ActivityListManager, for example, passes SecurityDomainChecker.parseUrlParams(url). None of them
 * throws on a null map or a missing key. Every boolean switch goes through isOn, and the timeout
 * is the only numeric value.
 */
package com.wellevia.activity.core;

import java.util.Map;

/**
 * The switches a page URL carries in its query: multipleWebView, actWebView, offScreenLoad with
 * offScreenTimeout (seconds), cutOutAdapt, orientationListener and closingSoon ("1" or "true"
 * turn a switch on).
 */
public class UrlParams {
    public static final String MULTIPLE_WEB_VIEW = "multipleWebView";
    public static final String ACT_WEB_VIEW = "actWebView";
    public static final String OFF_SCREEN_LOAD = "offScreenLoad";
    public static final String OFF_SCREEN_TIMEOUT = "offScreenTimeout";
    public static final String CUT_OUT_ADAPT = "cutOutAdapt";
    public static final String ORIENTATION_LISTENER = "orientationListener";
    public static final String CLOSING_SOON = "closingSoon";

    public static boolean isMultipleWebViewAllowed(Map<String, String> params) {
        return isOn(params, MULTIPLE_WEB_VIEW);
    }

    public static boolean isActWebView(Map<String, String> params) {
        return isOn(params, ACT_WEB_VIEW);
    }

    public static boolean getOffScreenLoad(Map<String, String> params) {
        return isOn(params, OFF_SCREEN_LOAD);
    }

    /**
     * Seconds to wait for an off-screen page; 0 when absent or not a number.
     */
    public static long getOffScreenLoadOption(Map<String, String> params) {
        // A null map is treated like a missing key, so the result is 0 without a lookup.
        String value = params == null ? null : params.get(OFF_SCREEN_TIMEOUT);
        try {
            // Spaces are trimmed first, so " 30 " gives 30. "1.5" or "30s" throw
            // NumberFormatException and end as 0, while "-5" parses and comes back as -5.
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean getCutOutAdapt(Map<String, String> params) {
        return isOn(params, CUT_OUT_ADAPT);
    }

    public static boolean getOrientationListenerEnabled(Map<String, String> params) {
        return isOn(params, ORIENTATION_LISTENER);
    }

    public static boolean getClosingSoon(Map<String, String> params) {
        return isOn(params, CLOSING_SOON);
    }

    /**
     * A null map or an absent key leaves value null, which matches neither test and so reads as
     * off. "TRUE" and "True" count as on, but "yes", "on" and " 1" with a space do not.
     */
    private static boolean isOn(Map<String, String> params, String key) {
        String value = params == null ? null : params.get(key);
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }
}
