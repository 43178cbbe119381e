/*
 * Mutable holder for the profile fields a game reports. ChannelUserInfoTask sends nickName,
 * avatarUrl and extraInfo under keys of the same names, and any of them may still be null when
 * sent.
 */
package com.brimemex.onesdk.onesdkcore.openonesdk;

/**
 * 游戏上报的渠道用户资料。
 */
public class OneSDKChannelUserInfo {
    private String nickName;
    private String avatarUrl;
    private String extraInfo;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
