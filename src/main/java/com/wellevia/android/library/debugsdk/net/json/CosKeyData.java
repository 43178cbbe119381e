/*
 * Has no setters, so the values come only from parsing the reply. Any field the reply leaves out
 * reads as null.
 */
package com.wellevia.android.library.debugsdk.net.json;

/** Storage settings from /debug/api/token; cosCredential is a string holding CosCredentialsJSON. */
public class CosKeyData implements IResponseData {
    private String cosCredential;
    private String storagePath;
    private String region;
    private String bucketName;

    public String getCosCredential() {
        return cosCredential;
    }

    public String getStoragePath() {
        return storagePath;
    }

    public String getRegion() {
        return region;
    }

    public String getBucketName() {
        return bucketName;
    }
}
