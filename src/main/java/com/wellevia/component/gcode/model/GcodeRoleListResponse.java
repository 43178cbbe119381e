/*
 * Gson model for a response that carries a status code, a message and a list of RoleBean results.
 * Deserialization fills the fields through their serialized names, and the getters only read them
 * back.
 */
package com.wellevia.component.gcode.model;

import com.wellevia.google.gson.annotations.Expose;
import com.wellevia.google.gson.annotations.SerializedName;

import java.util.List;

public class GcodeRoleListResponse {

    @SerializedName("code")
    @Expose
    private int code;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("result")
    @Expose
    private List<RoleBean> result;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<RoleBean> getResult() {
        return result;
    }
}
