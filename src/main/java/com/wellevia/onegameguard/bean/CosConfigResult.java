/*
 * Gson-mapped reply of the storage-config call, where success means code 0 with credentials
 * present.
 */
package com.wellevia.onegameguard.bean;

import com.wellevia.google.gson.annotations.Expose;
import com.wellevia.google.gson.annotations.SerializedName;

/**
 * Reply of /newapi/ahe/getCosConfig: code 0 on success, with the temporary storage credentials.
 */
public class CosConfigResult {
    /**
     * The -1 default makes a reply without a code read as failure.
     */
    @SerializedName("code")
    @Expose
    private int code = -1;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("cosInfo")
    @Expose
    private CosInfo cosInfo;

    /**
     * A reply with code 0 but no cosInfo still fails, so getCosInfo is non-null whenever this is
     * true.
     */
    public boolean isSuccess() {
        return code == 0 && cosInfo != null;
    }

    public CosInfo getCosInfo() {
        return cosInfo;
    }
}
