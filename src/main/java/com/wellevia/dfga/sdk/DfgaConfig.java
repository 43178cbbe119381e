/*
 * Immutable settings for initAppInfo, built through Builder. DfgaPlatform reads the
 * package-private fields directly and ignores a config whose taskId is below 1, so setTaskId is
 * required. The other setters have defaults.
 */
package com.wellevia.dfga.sdk;

/**
 * What the app hands to initAppInfo: its task and app ids, the region and an optional log domain.
 */
public class DfgaConfig {
    /**
     * The unset value 0 counts as invalid, so a config without setTaskId starts nothing.
     */
    final int taskId;
    final int appId;
    final int channelId;
    final String taskVersion;
    final AccessType accessType;
    /** The collector's domain; empty means the region's default (UrlConfig). */
    final String clientLogDomain;
    /**
     * Passed on to Logger.setDebug during init.
     */
    final boolean debugMode;

    /**
     * The builder's values are copied once, so changing the builder afterwards does not affect a
     * built config.
     */
    private DfgaConfig(Builder builder) {
        taskId = builder.taskId;
        appId = builder.appId;
        channelId = builder.channelId;
        taskVersion = builder.taskVersion;
        accessType = builder.accessType;
        clientLogDomain = builder.clientLogDomain;
        debugMode = builder.debugMode;
    }

    public static class Builder {
        private int taskId;
        private int appId;
        private int channelId;
        private String taskVersion;
        /**
         * Defaults are the mainland region and an empty domain, which selects that region's
         * default collector. The int fields default to 0, taskVersion to null and debug mode to
         * off.
         */
        private AccessType accessType = AccessType.MAIN_LAND;
        private String clientLogDomain = "";
        private boolean debugMode;

        public Builder setTaskId(int taskId) {
            this.taskId = taskId;
            return this;
        }

        public Builder setAppId(int appId) {
            this.appId = appId;
            return this;
        }

        public Builder setChannelId(int channelId) {
            this.channelId = channelId;
            return this;
        }

        public Builder setTaskVersion(String taskVersion) {
            this.taskVersion = taskVersion;
            return this;
        }

        public Builder setClientLogDomain(String clientLogDomain) {
            this.clientLogDomain = clientLogDomain;
            return this;
        }

        public Builder setAccessType(AccessType accessType) {
            this.accessType = accessType;
            return this;
        }

        public Builder setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        /**
         * Nothing is validated here, and each call returns a new config from the builder's current
         * values.
         */
        public DfgaConfig build() {
            return new DfgaConfig(this);
        }
    }
}
