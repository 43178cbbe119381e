/*
 * Holds the engine plugin version, engine type and run mode as a JsonData value. generate() copies
 * all three from the UserStrategy in CrashCore.sUserStrategy. equals and hashCode both cover
 * exactly those three fields, so equal instances hash alike.
 */
package com.wellevia.android.library.crashsdk.net.json;

import com.wellevia.android.library.crashsdk.sys.CrashCore;

import java.util.Objects;

public class EngineInfoData implements JsonData
{


    /**
     * 遊戲引擎插件版本
     */
    private String pluginVersion;

    /**
     * 引擎類型
     */
    private int engineType;

    /**
     * 運行模式
     */
    private int runMode;

    /**
     * Dereferences CrashCore.sUserStrategy three times with no null check, so it can only be
     * called once that static field holds a strategy.
     */
    public static EngineInfoData generate() {
        EngineInfoData engineInfoData = new EngineInfoData();
        engineInfoData.pluginVersion = CrashCore.sUserStrategy.getPluginVersion();
        engineInfoData.engineType = CrashCore.sUserStrategy.getEngineType();
        engineInfoData.runMode = CrashCore.sUserStrategy.getRunMode();
        return engineInfoData;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Requires the exact same runtime class, so a subclass instance never equals an
        // EngineInfoData even when all three fields match.
        if (null == o || EngineInfoData.class != o.getClass()) {
            return false;
        }
        EngineInfoData that = (EngineInfoData) o;
        // Objects.equals lets two null plugin versions compare equal instead of throwing.
        return engineType == that.engineType && runMode == that.runMode
                && Objects.equals(pluginVersion, that.pluginVersion);
    }

    public int getEngineType() {
        return engineType;
    }

    public String getPluginVersion() {
        return pluginVersion;
    }

    public int getRunMode() {
        return runMode;
    }

    @Override
    public int hashCode() {
        return Objects.hash(pluginVersion, engineType, runMode);
    }

    public void setEngineType(int engineType) {
        this.engineType = engineType;
    }

    public void setPluginVersion(String pluginVersion) {
        this.pluginVersion = pluginVersion;
    }

    public void setRunMode(int runMode) {
        this.runMode = runMode;
    }

    @Override
    public String toString() {
        return  "EngineInfoData{" +
                "pluginVersion='" + pluginVersion + '\'' +
                ", engineType=" + engineType +
                ", runMode=" + runMode +
                '}';
    }
}
