/*
 * Gson-mapped review result for one image, read back through getters after the review call
 * returns.
 */
package com.wellevia.cos.bean.as;

import com.wellevia.google.gson.annotations.Expose;
import com.wellevia.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 图片审核结果，checkResult为0表示通过
 */
public class AsImageResult {
    @Expose
    @SerializedName("checkResult")
    private int checkResult;

    @Expose
    @SerializedName("labels")
    private List<AsImageLabel> labels;

    public int getCheckResult() {
        return checkResult;
    }

    /**
     * Null when the response has no labels field, because Gson leaves absent fields unset.
     */
    public List<AsImageLabel> getLabels() {
        return labels;
    }
}
