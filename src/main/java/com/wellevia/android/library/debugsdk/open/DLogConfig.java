/*
 * Holds the settings that DLog's init paths hand to the core. A DLogConfig can only be created
 * through its Builder. Builder.build returns null unless the app id and app key are both
 * non-empty. It also fills in the group id from UnifyUtil and the root path from the shared
 * application context. Retention days and minimum SD card space keep their defaults, because the
 * Builder has no setters for them. toString masks a non-empty key.
 */
package com.wellevia.android.library.debugsdk.open;

import android.text.TextUtils;

import com.wellevia.android.common.utils.UnifyUtil;
import com.wellevia.android.library.debugsdk.base.DebugLogger;
import com.wellevia.android.library.debugsdk.base.SdkConstants;
import com.wellevia.android.library.debugsdk.util.DLogUtil;

public class DLogConfig {
    public enum NetType {
        /**
         * Each region carries the base URL that getURL returns.
         */
        NET_MAINLAND("https://log-mainland.example"),
        NET_OVERSEA("https://log-oversea.example");

        private final String URL;

        NetType(String url) {
            URL = url;
        }

        public String getURL() {
            return URL;
        }
    }

    /**
     * 游戏的ID
     */
    String mAppID;

    /**
     * 游戏的Key
     */
    String mAppKey;

    /**
     * 版本号
     */
    String mVersion;

    /**
     * 由SDK自动生成
     */
    String mRootPath;

    /**
     * 服务器区域
     */
    NetType mNetHost;

    /**
     * 分组ID
     */
    String mGroupID;

    /**
     * 引擎类型
     */
    int mEngineType;

    /**
     * 插件的版本号
     */
    String mPluginVersion;

    /**
     * 历史log文件的保留时长
     */
    long mDay = DEFAULT_DAY;
    /**
     * SDCARD最小剩余空间
     */
    long mMinSDCard = DEFAULT_MIN_SDCARD_SIZE;

    /**
     * 域名
     */
    String mDomain;

    /**
     * The constructor is private, so only Builder.build can create instances and set the private
     * fields.
     */
    private DLogConfig() {}

    @Override
    public String toString() {
        return "DLogConfig{" +
                "mAppID='" + mAppID + '\'' +
                ", mAppKey='" + (TextUtils.isEmpty(mAppKey) ? mAppKey : "***") + '\'' +
                ", mVersion='" + mVersion + '\'' +
                ", mRootPath='" + mRootPath + '\'' +
                ", mNetHost=" + mNetHost +
                ", mGroupID='" + mGroupID + '\'' +
                ", mDay=" + mDay +
                ", mMinSDCard=" + mMinSDCard +
                ", mPluginVersion='" + mPluginVersion + '\'' +
                ", mEngineType=" + mEngineType +
                ", mDomain=" + mDomain +
                '}';
    }

    private IDLogInitListener initListener = null;

    public IDLogInitListener getInitListener() {
        return initListener;
    }

    public void setInitListener(IDLogInitListener initListener) {
        this.initListener = initListener;
    }

    public String getmAppID() {
        return mAppID;
    }

    private void setAppID(String appID) {
        mAppID = appID;
    }

    public String getmAppKey() {
        return mAppKey;
    }

    private void setAppKey(String appKey) {
        mAppKey = appKey;
    }

    public String getmVersion() {
        return mVersion;
    }

    private void setVersion(String version) {
        mVersion = version;
    }

    public String getmRootPath() {
        return mRootPath;
    }

    private void setRootPath(String rootPath) {
        mRootPath = rootPath;
    }

    public NetType getmNetHost() {
        return mNetHost;
    }

    private void setNetHost(NetType netHost) {
        mNetHost = netHost;
    }

    public String getmGroupID() {
        return mGroupID;
    }

    private void setGroupID(String groupID) {
        mGroupID = groupID;
    }

    public long getmDay() {
        return mDay;
    }

    private void setDay(long day) {
        mDay = day;
    }

    public long getmMinSDCard() {
        return mMinSDCard;
    }

    private void setMinSDCard(long minSDCard) {
        mMinSDCard = minSDCard;
    }

    /**
     * This is the check innerInit runs before starting the core. The root path comes from
     * DLogUtil.getRootDir during build, so it can be empty even when the id and key are set.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(mRootPath)
                && !TextUtils.isEmpty(mAppID)
                && !TextUtils.isEmpty(mAppKey);
    }

    public int getmEngineType() {
        return mEngineType;
    }

    public void setEngineType(int engineType) {
        mEngineType = engineType;
    }

    public String getmPluginVersion() {
        return mPluginVersion;
    }

    public void setPluginVersion(String pluginVersion) {
        mPluginVersion = pluginVersion;
    }

    private boolean autoInit;

    public boolean isAutoInit() {
        return autoInit;
    }

    public void setAutoInit(boolean autoInit) {
        this.autoInit = autoInit;
    }

    /**
     * Held in milliseconds: 7 × 24 × 60 × 60 × 1000 = 604,800,000.
     */
    private static final long DEFAULT_DAY = 7 * 24 * 60 * 60 * 1000L;
    /**
     * 200 × 1024 × 1024 = 209,715,200.
     */
    private static final long DEFAULT_MIN_SDCARD_SIZE = 200 * 1024 * 1024L;
    private static final NetType DEFAULT_HOST = NetType.NET_MAINLAND;

    public String getDomain() {
        return mDomain;
    }

    public void setDomain(String domain) {
        this.mDomain = domain;
    }

    /**
     * Fluent builder. Every setter returns this, so calls can be chained before build. Net type
     * defaults to NET_MAINLAND, and mDay and mMinSDCard keep their defaults because nothing here
     * changes them.
     */
    public static final class Builder {
        String mAppID;
        String mAppKey;
        String mVersion;
        String mGroupID;
        NetType mNet = DEFAULT_HOST;
        long mDay = DEFAULT_DAY;
        long mMinSDCard = DEFAULT_MIN_SDCARD_SIZE;
        int mEngineType;
        String mPluginVersion;
        private boolean mAutoInit;
        IDLogInitListener mInitListener;
        String mDomain;

        public Builder() {
        }

        public Builder setAutoInit(boolean autoInit) {
            mAutoInit = autoInit;
            return this;
        }

        public Builder setEngineType(int engineType) {
            mEngineType = engineType;
            return this;
        }

        public Builder setPluginVersion(String pluginVersion) {
            mPluginVersion = pluginVersion;
            return this;
        }

        public Builder setAppId(String strAppid) {
            mAppID = strAppid;
            return this;
        }

        public Builder setAppKey(String strKey) {
            mAppKey = strKey;
            return this;
        }

        public Builder setVersion(String strVer) {
            mVersion = strVer;
            return this;
        }

        public Builder setNet(NetType net){
            mNet = net;
            return this;
        }

        public Builder setInitListener(IDLogInitListener initListener) {
            mInitListener = initListener;
            return this;
        }

        public Builder setDomain(String domain) {
            mDomain = domain;
            return this;
        }

        private String initGroupID() {
            // Reads a fresh group id on every build and overwrites any earlier value.
            mGroupID = UnifyUtil.getGroupID();

            return  mGroupID;
        }

        public DLogConfig build() {
            DLogConfig config = new DLogConfig();
            // Without both an app id and an app key, no field is copied and the method returns
            // null. DLog reports that null as an init failure.
            if(!TextUtils.isEmpty(mAppID) && !TextUtils.isEmpty(mAppKey)) {
                config.setAppID(mAppID);
                config.setAppKey(mAppKey);
                config.setGroupID(initGroupID());
                config.setVersion(mVersion);
                // Reads the static application context, so it must be stored before build runs, as
                // both DLog init paths do.
                config.setRootPath(DLogUtil.getRootDir(SdkConstants.ConfigConstants.appContext));
                config.setNetHost(mNet);
                config.setMinSDCard(mMinSDCard);
                config.setDay(mDay);
                config.setEngineType(mEngineType);
                config.setPluginVersion(mPluginVersion);
                config.setInitListener(mInitListener);
                config.setAutoInit(mAutoInit);
                config.setDomain(mDomain);
                // The config is logged through toString, which hides the key.
                DebugLogger.debug(config.toString());
                return config;
            }
            return null;
        }
    }
}
