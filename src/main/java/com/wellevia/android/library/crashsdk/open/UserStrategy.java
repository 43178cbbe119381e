/*
 * Immutable configuration for the crash SDK: app id and key, channel and sub-channel, plugin
 * version, engine type, run mode and domain, all set through the nested Builder and fixed at
 * build(). The group id does not come from the builder; each build reads it from
 * UnifyUtil.getGroupID(). CrashSDKAPI uses the package-private newBuilder to copy a caller's
 * strategy while replacing its app id and key.
 */
package com.wellevia.android.library.crashsdk.open;

import com.wellevia.android.common.utils.UnifyUtil;

public final class UserStrategy
{

    /**
     * 应用申请的AppID
     */
    private final String mAppID;

    /**
     * 应用通信的通用参数，用来做API的签名等
     */
    private final String mAppKEY;

    /**
     * 游戏组ID
     */
    private final String mGroupID;

    /**
     * 开发人员所处的渠道
     */
    private final String mAppChannel;

    /**
     * 开发人员所处的子渠道
     */
    private final String mAppSubChannel;

    /**
     * 插件版本号
     */
    private final String mPluginVersion;

    /**
     * 0-UE，1-Unity，16-其他（默認16）
     */
    private final int mEngineType;

    /**
     * 運行模式
     */
    private final int mRunMode;

    /**
     * 需要配置的域名
     */
    private final String mDomain;

    private UserStrategy(Builder builder) {
        mAppID = builder.mAppID;
        mAppKEY = builder.mAppKey;
        // Read from UnifyUtil at every build rather than copied from the builder, so rebuilding a
        // copied strategy can yield a different group id if UnifyUtil's answer has changed.
        mGroupID = UnifyUtil.getGroupID();
        mAppChannel = builder.mAppChannel;
        mAppSubChannel = builder.mAppSubChannel;
        mPluginVersion = builder.mPluginVersion;
        mEngineType = builder.mEngineType;
        mRunMode = builder.mRunMode;
        mDomain = builder.mDomain;
    }

    public String getAppChannel() {
        return mAppChannel;
    }

    public String getAppID() {
        return mAppID;
    }

    public String getAppKEY() {
        return mAppKEY;
    }

    public String getAppSubChannel() {
        return mAppSubChannel;
    }

    public String getDomain() {
        return mDomain;
    }

    public int getEngineType() {
        return mEngineType;
    }

    public String getGroupID() {
        return mGroupID;
    }

    public String getPluginVersion() {
        return mPluginVersion;
    }

    public int getRunMode() {
        return mRunMode;
    }

    /**
     * Package-private, so only code in this package, such as CrashSDKAPI, can swap in a new app id
     * and key. All other builder fields are copied from this strategy.
     */
    Builder newBuilder(String appid, String appkey) {
        return new Builder(this, appid, appkey);
    }

    public static class Builder
    {
        /**
         * Instance constants, not static, so they are read through a Builder instance;
         * ENGINE_TYPE_OTHER, 16, is also the starting value of mEngineType.
         */
        public final int ENGINE_TYPE_UE = 0;

        public final int ENGINE_TYPE_UNITY = 1;

        public final int ENGINE_TYPE_OTHER = 16;
        /**
         * 应用申请的AppID
         */
        private String mAppID;
        /**
         * 应用通信的通用参数，用来做API的签名等
         */
        private String mAppKey;
        /**
         * 开发人员所处的渠道
         */
        private String mAppChannel;
        /**
         * 开发人员所处的子渠道
         */
        private String mAppSubChannel;
        /**
         * 插件版本号
         */
        private String mPluginVersion;
        /**
         * 0-UE，1-Unity，16-其他（默認16）
         */
        private int mEngineType = ENGINE_TYPE_OTHER;
        /**
         * 運行模式
         */
        private int mRunMode;
        /**
         * 需要配置的域名
         */
        private String mDomain;

        public Builder() {
        }

        /**
         * Copies every builder field except the app id and key, which come from the arguments. The
         * group id is not a builder field and is re-read at build().
         */
        public Builder(UserStrategy strategy, String appid, String appkey) {
            this.mAppID = appid;
            this.mAppKey = appkey;
            this.mAppChannel = strategy.mAppChannel;
            this.mAppSubChannel = strategy.mAppSubChannel;
            this.mPluginVersion = strategy.mPluginVersion;
            this.mEngineType = strategy.mEngineType;
            this.mRunMode = strategy.mRunMode;
            this.mDomain = strategy.mDomain;
        }

        /**
         * Copies all builder fields, keeping the strategy's own app id and key.
         */
        public Builder(UserStrategy strategy) {
            this.mAppID = strategy.mAppID;
            this.mAppKey = strategy.mAppKEY;
            this.mAppChannel = strategy.mAppChannel;
            this.mAppSubChannel = strategy.mAppSubChannel;
            this.mPluginVersion = strategy.mPluginVersion;
            this.mEngineType = strategy.mEngineType;
            this.mRunMode = strategy.mRunMode;
            this.mDomain = strategy.mDomain;
        }

        public Builder appchannel(String channel) {
            this.mAppChannel = channel;
            return this;
        }

        /**
         * Package-private, like appkey, so code outside this package cannot set the id directly
         * and passes it to CrashSDKAPI.initCrashSDK instead.
         */
        Builder appid(String appid) {
            this.mAppID = appid;
            return this;
        }

        Builder appkey(String appkey) {
            this.mAppKey = appkey;
            return this;
        }

        public Builder appsubchannel(String channelId) {
            this.mAppSubChannel = channelId;
            return this;
        }

        /**
         * Each call creates a new UserStrategy, so one builder can produce several strategies,
         * each holding the builder's values at that moment.
         */
        public UserStrategy build() {
            return new UserStrategy(this);
        }

        public Builder domain(String domain) {
            this.mDomain = domain;
            return this;
        }

        public Builder engineType(int engineType) {
            this.mEngineType = engineType;
            return this;
        }

        public Builder pluginVersion(String version) {
            this.mPluginVersion = version;
            return this;
        }

        public Builder runMode(int mode) {
            this.mRunMode = mode;
            return this;
        }
    }

}
