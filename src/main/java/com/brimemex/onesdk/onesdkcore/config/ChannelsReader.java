/*
 * Looks up a channel's display data by numeric id in a fixed table.
 */
package com.brimemex.onesdk.onesdkcore.config;

import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKChannel;

/**
 * OneSDK已接入渠道的展示信息（渠道id不超过100）。
 */
public class ChannelsReader {
    /** id, 统计名, 名称, 描述 */
    private static final String[][] CHANNELS = {
            {"2", "uc", "UC", "UC九游"},
    };

    /**
     * Parses each row's id and compares it with channelId, returning a new OneSDKChannel per call;
     * getChannel(2) gives the uc row, and any id not in the table gives null.
     */
    public OneSDKChannel getChannel(int channelId) {
        for (String[] row : CHANNELS) {
            if (Integer.parseInt(row[0]) == channelId) {
                OneSDKChannel channel = new OneSDKChannel();
                channel.setBiName(row[1]);
                channel.setChannelName(row[2]);
                channel.setChannelDesc(row[3]);
                return channel;
            }
        }
        return null;
    }
}
