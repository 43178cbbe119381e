/*
 * Plain holder for the logged-in user's id, token and IP.
 */
package com.brimemex.onesdk.onesdkcore.bean;

/**
 * 登录后的OneSDK账号：用户id、令牌和服务端看到的IP。
 */
public class OneSDKAccount {
    /**
     * All three start as empty strings, so an account not yet filled returns "" rather than null.
     */
    private String userId = "";
    private String token = "";
    private String IP = "";

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getIP() {
        return IP;
    }

    public void setIP(String IP) {
        this.IP = IP;
    }
}
