/*
 * Holds the check settings parsed from the config service: the antispam id and signing key, plus
 * the image business id that AntispamManager puts into signed check requests, and a type value
 * shown only in toString.
 */
package com.wellevia.cos.antispam;

import com.wellevia.google.gson.annotations.Expose;
import com.wellevia.google.gson.annotations.SerializedName;

public final class DataCheckConfig {
    @Expose
    @SerializedName("antispamId")
    String antispamId;
    @Expose
    @SerializedName("antispamKey")
    String antispamKey;
    @Expose
    @SerializedName("type")
    private int type;
    @Expose
    @SerializedName("imageBizId")
    String imageBizId;

    @Override
    public String toString() {
        return "DataCheckConfig{" +
                "antispamId='" + antispamId + '\'' +
                ", antispamKey='" + antispamKey + '\'' +
                ", type=" + type +
                ", imageBizId='" + imageBizId + '\'' +
                '}';
    }
}
