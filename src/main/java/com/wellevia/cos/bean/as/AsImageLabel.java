/*
 * Gson-mapped reason for a failed review, one entry in a review result's label list.
 */
package com.wellevia.cos.bean.as;

import com.wellevia.google.gson.annotations.Expose;
import com.wellevia.google.gson.annotations.SerializedName;

/**
 * 审核不通过的原因
 */
public class AsImageLabel {
    @Expose
    @SerializedName("label")
    private String label;

    public String getLabel() {
        return label;
    }
}
