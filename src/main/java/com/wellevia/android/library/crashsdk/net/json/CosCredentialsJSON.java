/*
 * Holds a credentials response made of two parts. The outer record has expiration text, start and
 * expiry times and a request id. The nested CredentialsJSON has a temporary secret id, secret key
 * and session token. Both are plain mutable beans with no constructors, so every field starts null
 * until a setter runs. Equality is value-based at both levels: the outer equals compares the
 * nested object through CredentialsJSON.equals, so two responses match only when all five outer
 * fields and all three credential strings match.
 */
package com.wellevia.android.library.crashsdk.net.json;

import java.util.Objects;

public class CosCredentialsJSON {
    private CredentialsJSON credentials;

    private String expiration;

    /**
     * Boxed Integer, like startTime, so an absent value stays null rather than 0; Objects.equals
     * and Objects.hash both accept the null.
     */
    private Integer expiredTime;

    private String requestId;

    private Integer startTime;

    /**
     * Uses an exact class check rather than instanceof, so a subclass instance is never equal to a
     * CosCredentialsJSON. hashCode hashes the same five fields, so equal objects get equal hash
     * codes.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj != null && CosCredentialsJSON.class == obj.getClass()) {
            final CosCredentialsJSON that = (CosCredentialsJSON) obj;

            return Objects.equals(credentials, that.credentials) &&
                    Objects.equals(requestId, that.requestId) &&
                    Objects.equals(expiration, that.expiration) &&
                    Objects.equals(startTime, that.startTime) &&
                    Objects.equals(expiredTime, that.expiredTime);
        }

        return false;
    }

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

    @Override
    public int hashCode() {
        return Objects.hash(credentials, requestId, expiration, startTime, expiredTime);
    }

    public void setCredentials(CredentialsJSON credentials) {
        this.credentials = credentials;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    public void setExpiredTime(Integer expiredTime) {
        this.expiredTime = expiredTime;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setStartTime(Integer startTime) {
        this.startTime = startTime;
    }

    @Override
    public String toString() {
        // Nested credentials are rendered through CredentialsJSON.toString, which prints all three
        // of its strings.
        return "CosCredentialsJSON{" +
                "credentials=" + credentials +
                ", requestId='" + requestId + '\'' +
                ", expiration='" + expiration + '\'' +
                ", startTime=" + startTime +
                ", expiredTime=" + expiredTime +
                '}';
    }

    /**
     * Static nested, so it can be created without an outer instance. Its equals and hashCode cover
     * all three strings in the same order.
     */
    public static class CredentialsJSON {
        private String sessionToken;

        private String tmpSecretId;

        private String tmpSecretKey;

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }

            if (obj != null && CredentialsJSON.class == obj.getClass()) {
                final CredentialsJSON that = (CredentialsJSON) obj;

                return Objects.equals(tmpSecretId, that.tmpSecretId) &&
                        Objects.equals(tmpSecretKey, that.tmpSecretKey) &&
                        Objects.equals(sessionToken, that.sessionToken);
            }

            return false;
        }

        public String getSessionToken() {
            return sessionToken;
        }

        public String getTmpSecretId() {
            return tmpSecretId;
        }

        public String getTmpSecretKey() {
            return tmpSecretKey;
        }

        @Override
        public int hashCode() {
            return Objects.hash(tmpSecretId, tmpSecretKey, sessionToken);
        }

        public void setSessionToken(String sessionToken) {
            this.sessionToken = sessionToken;
        }

        public void setTmpSecretId(String tmpSecretId) {
            this.tmpSecretId = tmpSecretId;
        }

        public void setTmpSecretKey(String tmpSecretKey) {
            this.tmpSecretKey = tmpSecretKey;
        }

        @Override
        public String toString() {
            return "CredentialsJSON{" +
                    "tmpSecretId='" + tmpSecretId + '\'' +
                    ", tmpSecretKey='" + tmpSecretKey + '\'' +
                    ", sessionToken='" + sessionToken + '\'' +
                    '}';
        }
    }
}
