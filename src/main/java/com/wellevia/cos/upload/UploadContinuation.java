/*
 * Receives the boolean from SecretCheckCallable and decides how the upload continues. When the
 * rule config allows spam checking and image info is wanted, it sends the file or bytes to an
 * AntispamManager whose ImageCheckCallback starts the upload on a pass. Otherwise it calls
 * uploadFile with allowRetry true.
 */
package com.wellevia.cos.upload;

import android.text.TextUtils;

import com.one.networksdk.utils.Logger;
import com.wp.bolts.Continuation;
import com.wp.bolts.Task;
import com.wellevia.cos.antispam.AntispamManager;
import com.wellevia.cos.antispam.ImageChecker;
import com.wellevia.cos.api.request.UploadRequestParam;
import com.wellevia.cos.bean.as.AsRowImage;
import com.wellevia.cos.config.RuleConfig;
import com.wellevia.cos.util.SdkState;

import java.util.ArrayList;
import java.util.List;

final class UploadContinuation implements Continuation<Boolean, Object> {
    final CosUploader uploader;
    final boolean needImageInfo;

    UploadContinuation(CosUploader uploader, boolean needImageInfo) {
        this.uploader = uploader;
        this.needImageInfo = needImageInfo;
    }

    public final Object then(Task<Boolean> task) {

        if (task.c()) {
            // When task.c() is true, the text of task.e() is reported as 7005 and nothing is
            // uploaded.
            uploader.callback.onFail(7005, "WP_COS: " + task.e().toString());
            return null;
        }

        boolean ret = task.d();
        if (ret) {
            // 是否鉴黄任务
            RuleConfig config = SdkState.getInstance().getRuleConfig(uploader.uniqueId);
            // With no rule config cached, isSpam defaults to 1, so the check then depends only on
            // needImageInfo.
            int isSpam = config != null ? config.getIsSpam() : 1;
            if (isSpam == 1 && needImageInfo) {

                List<AsRowImage> rowImages = new ArrayList<AsRowImage>(1);
                AsRowImage rowImage = new AsRowImage();
                rowImage.filePath = uploader.filePath;
                rowImage.bytes = uploader.fileBytes;
                rowImage.uniFileName = uploader.uniFileName;
                rowImages.add(rowImage);
                ImageChecker checker = new AntispamManager(uploader.context, ((UploadRequestParam) uploader.requestParam).getBusinessFolder(), ((UploadRequestParam) uploader.requestParam).getApiType());
                // A file path takes precedence over bytes. If both are absent, neither a check nor
                // an upload is started.
                if (!TextUtils.isEmpty(uploader.filePath)) {
                    checker.checkImages(rowImages, uploader.new ImageCheckCallback());
                } else if (uploader.fileBytes != null) {
                    checker.checkData2(rowImages, uploader.new ImageCheckCallback());
                }
            } else {
                uploader.uploadFile((UploadRequestParam) uploader.requestParam, true);
            }
        } else {
            // 发送失败
            Logger.d("--upimp--", "requestTmpSecret return false!");
        }
        return null;
    }
}
