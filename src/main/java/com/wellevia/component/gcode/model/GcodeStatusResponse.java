/*
 * Gson model for a bare status response that holds only a code and a message, both filled by
 * deserialization and read through getters.
 */
package com.wellevia.component.gcode.model;

import com.wellevia.google.gson.annotations.Expose;
import com.wellevia.google.gson.annotations.SerializedName;

public class GcodeStatusResponse {

    @SerializedName("code")
    @Expose
    private int code;

    @SerializedName("message")
    @Expose
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
