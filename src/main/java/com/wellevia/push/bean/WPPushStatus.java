package com.wellevia.push.bean;

/**
 * Whether notifications are allowed by the system and push is switched on in the app.
 */
public class WPPushStatus {
    private final boolean sysOpen;
    private final boolean appOpen;

    public WPPushStatus(boolean sysOpen, boolean appOpen) {
        this.sysOpen = sysOpen;
        this.appOpen = appOpen;
    }

    public boolean isSysOpen() {
        return sysOpen;
    }

    public boolean isAppOpen() {
        return appOpen;
    }
}
