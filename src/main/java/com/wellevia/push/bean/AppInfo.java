/*
 * Mutable bean holding a push app's client id, client secret and package name, set and read
 * through plain accessors.
 */
package com.wellevia.push.bean;

public class AppInfo {
    private String appClientId;
    private String appClientSecret;
    private String packageName;

    public String getAppClientId() {
        return appClientId;
    }

    public void setAppClientId(String appClientId) {
        this.appClientId = appClientId;
    }

    public String getAppClientSecret() {
        return appClientSecret;
    }

    public void setAppClientSecret(String appClientSecret) {
        this.appClientSecret = appClientSecret;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Logged by the preference store; the secret is left out.
     */
    @Override
    public String toString() {
        // Prints as AppInfo{appClientId=x, packageName=y}; a null field shows as "null".
        return "AppInfo{appClientId=" + appClientId + ", packageName=" + packageName + "}";
    }
}
