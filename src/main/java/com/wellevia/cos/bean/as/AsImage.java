/*
 * Gson-mapped image entry sent for content review. It has only setters, so it is filled in and
 * serialized but never read back in this class.
 */
package com.wellevia.cos.bean.as;

import com.wellevia.google.gson.annotations.Expose;
import com.wellevia.google.gson.annotations.SerializedName;

/**
 * 送审图片：type 1为Url，2为Base64数据
 */
public class AsImage {
    @Expose
    @SerializedName("name")
    private String name;

    /**
     * Holds either a URL or Base64 text, and type says which one.
     */
    @Expose
    @SerializedName("data")
    private String data;

    @Expose
    @SerializedName("type")
    private int type;

    public void setName(String name) {
        this.name = name;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setType(int type) {
        this.type = type;
    }
}
