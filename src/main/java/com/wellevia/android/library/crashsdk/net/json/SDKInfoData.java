/*
 * JsonData holder for the SDK version and OS type strings. generate() fills both with fixed
 * literals, so every instance it returns equals every other one, while the setters let a caller
 * override either value.
 */
package com.wellevia.android.library.crashsdk.net.json;

import java.util.Objects;

public class SDKInfoData implements JsonData
{


    /**
     * SDK版本号
     */
    private String sdkVersion;


    /**
     * 系統類型
     */
    private String osType;

    /**
     * Takes no input and reads no shared state, so, unlike EngineInfoData.generate, it needs
     * nothing initialised first.
     */
    public static SDKInfoData generate() {
        SDKInfoData sdkInfoData = new SDKInfoData();
        sdkInfoData.sdkVersion = "2.2.0.0";
        sdkInfoData.osType = "android";
        return sdkInfoData;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The getClass comparison keeps equals symmetric when subclasses are involved.
        if (null == o || SDKInfoData.class != o.getClass()) {
            return false;
        }
        SDKInfoData that = (SDKInfoData) o;
        return Objects.equals(sdkVersion, that.sdkVersion) && Objects.equals(osType, that.osType);
    }

    public String getOsType() {
        return osType;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    @Override
    public int hashCode() {
        return Objects.hash(sdkVersion, osType);
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    @Override
    public String toString() {
        return "SDKInfoData{" +
                "sdkVersion='" + sdkVersion + '\'' +
                ", osType='" + osType + '\'' +
                '}';
    }
}
