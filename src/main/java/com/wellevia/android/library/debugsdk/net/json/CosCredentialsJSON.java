package com.wellevia.android.library.debugsdk.net.json;

/** Temporary storage credentials and their validity (epoch seconds). */
public class CosCredentialsJSON {
    private CredentialsJSON credentials;
    private String expiration;
    private Integer expiredTime;
    private String requestId;
    private Integer startTime;

    public CredentialsJSON getCredentials() {
        return credentials;
    }

    public String getExpiration() {
        return expiration;
    }

    public Integer getExpiredTime() {
        return expiredTime;
    }

    public String getRequestId() {
        return requestId;
    }

    public Integer getStartTime() {
        return startTime;
    }

    public static class CredentialsJSON {
        private String sessionToken;
        private String tmpSecretId;
        private String tmpSecretKey;

        public String getSessionToken() {
            return sessionToken;
        }

        public String getTmpSecretId() {
            return tmpSecretId;
        }

        public String getTmpSecretKey() {
            return tmpSecretKey;
        }
    }
}
