/*
 * Gson-mapped rule that carries the key for decrypting downloads.
 */
package com.wellevia.cos.config;

import com.wellevia.google.gson.annotations.Expose;
import com.wellevia.google.gson.annotations.SerializedName;

/**
 * 下载解密规则
 */
public class EncryptRule {
    @Expose
    @SerializedName("encryptKey")
    private String encryptKey;

    public String getEncryptKey() {
        return encryptKey;
    }

    @Override
    public String toString() {
        // Prints only whether a key is present, never the key itself.
        return "EncryptRule{encryptKey set=" + (encryptKey != null) + '}';
    }
}
