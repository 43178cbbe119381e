/*
 * Carries the do-not-disturb switch and its two times between PushManager and its callers.
 * getPushNotDisturbInfo fills one from the service reply, and updatePushNotDisturb checks both
 * times against an HH:mm pattern before it sends them.
 */
package com.wellevia.push.bean;

/**
 * The do-not-disturb window of push ("HH:mm" times), as stored by the push service.
 */
public class PushNotDisturbInfo {
    private boolean notDisturb;
    private String notDisturbStartTime;
    private String notDisturbEndTime;

    public boolean isNotDisturb() {
        return notDisturb;
    }

    public void setNotDisturb(boolean notDisturb) {
        this.notDisturb = notDisturb;
    }

    public String getNotDisturbStartTime() {
        return notDisturbStartTime;
    }

    public void setNotDisturbStartTime(String notDisturbStartTime) {
        this.notDisturbStartTime = notDisturbStartTime;
    }

    public String getNotDisturbEndTime() {
        return notDisturbEndTime;
    }

    public void setNotDisturbEndTime(String notDisturbEndTime) {
        this.notDisturbEndTime = notDisturbEndTime;
    }
}
