package com.wellevia.activity.cos.callback;

/** Result of a multi-image pick and upload: the uploaded URLs and each image's info JSON. */
public interface ICosSelectImgUploadParamCallback {
    void onSuccess(String[] urls, String[] jsonInfo);

    void onFail(int code, String msg);
}
