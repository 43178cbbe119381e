/*
 * Mutable holder for a channel's three display strings: biName, a name and a description. Each is
 * stored and returned exactly as set, with no checks, and stays null until its setter runs.
 */
package com.brimemex.onesdk.onesdkcore.openonesdk;

/**
 * 渠道的展示信息（统计名、名称、描述）。
 */
public class OneSDKChannel {
    private String biName;
    private String channelName;
    private String channelDesc;

    public String getBiName() {
        return biName;
    }

    public void setBiName(String biName) {
        this.biName = biName;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelDesc() {
        return channelDesc;
    }

    public void setChannelDesc(String channelDesc) {
        this.channelDesc = channelDesc;
    }
}
