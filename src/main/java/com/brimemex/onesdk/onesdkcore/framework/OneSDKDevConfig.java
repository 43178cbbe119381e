/*
 * Immutable pair of net mode and locale mode, built through Builder.
 */
package com.brimemex.onesdk.onesdkcore.framework;

import com.brimemex.onesdk.onesdkcore.locale.OneSDKLocalConfig;
import com.brimemex.onesdk.onesdkcore.net.DownloadParams;

/**
 * 渠道所用的OneSDK环境：服务端环境和语言区域。
 */
public class OneSDKDevConfig {
    private final DownloadParams.NetMode netMode;
    private final OneSDKLocalConfig.LocaleMode localeMode;

    private OneSDKDevConfig(Builder builder) {
        netMode = builder.netMode;
        localeMode = builder.localeMode;
    }

    public DownloadParams.NetMode getNetMode() {
        return netMode;
    }

    public static class Builder {
        /**
         * Net mode is required by the constructor; locale mode stays MAINLAND unless localeMode is
         * called.
         */
        private final DownloadParams.NetMode netMode;
        private OneSDKLocalConfig.LocaleMode localeMode = OneSDKLocalConfig.LocaleMode.MAINLAND;

        public Builder(DownloadParams.NetMode netMode) {
            this.netMode = netMode;
        }

        public Builder localeMode(OneSDKLocalConfig.LocaleMode localeMode) {
            this.localeMode = localeMode;
            return this;
        }

        /**
         * Copies the builder's current values, so later changes to the builder do not alter
         * configs already built.
         */
        public OneSDKDevConfig build() {
            return new OneSDKDevConfig(this);
        }
    }
}
