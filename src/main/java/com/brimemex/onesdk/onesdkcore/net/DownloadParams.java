/*
 * Holds the current server environment, defaulting to MAINLAND_ONLINE; each NetMode carries an API
 * base URL and a statistics base URL.
 */
package com.brimemex.onesdk.onesdkcore.net;

/**
 * OneSDK服务端环境：业务接口和统计接口的地址。
 */
public class DownloadParams {
    /**
     * Volatile so that a mode set on one thread is seen by sends on another; readers fetch it on
     * each call.
     */
    private static volatile NetMode netMode = NetMode.MAINLAND_ONLINE;

    public static void setNetMode(NetMode mode) {
        netMode = mode;
    }

    public static NetMode getNetMode() {
        return netMode;
    }

    public enum NetMode {
        /**
         * Both bases end with a slash, so callers append paths directly.
         */
        MAINLAND_ONLINE("https://api.onesdk.example/", "https://log.onesdk.example/");

        private final String apiUrl;
        private final String logUrl;

        NetMode(String apiUrl, String logUrl) {
            this.apiUrl = apiUrl;
            this.logUrl = logUrl;
        }

        public String getApiUrl() {
            return apiUrl;
        }

        public String getLogUrl() {
            return logUrl;
        }
    }
}
