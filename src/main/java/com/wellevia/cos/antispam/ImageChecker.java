/*
 * Contract for submitting a batch of images for content checking, with per-image results delivered
 * through a Retrofit callback.
 */
package com.wellevia.cos.antispam;

import com.wellevia.cos.bean.BaseHttpResponse;
import com.wellevia.cos.bean.as.AsImageResult;
import com.wellevia.cos.bean.as.AsRowImage;
import com.wellevia.retrofit2.Callback;

import java.util.List;

/**
 * 图片审核类
 */
public interface ImageChecker {

    /**
     * @param asRowImage 指定多张图片进行审核
     */
    void checkImages(final List<AsRowImage> asRowImage, Callback<BaseHttpResponse<List<AsImageResult>>> callback);

    /**
     * Takes the same inputs and callback; AntispamManager implements it by sending images inline
     * rather than as file parts.
     */
    void checkData2(final List<AsRowImage> asRowImage, Callback<BaseHttpResponse<List<AsImageResult>>> callback);

}
