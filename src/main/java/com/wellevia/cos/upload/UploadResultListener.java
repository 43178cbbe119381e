package com.wellevia.cos.upload;

import android.text.TextUtils;
import android.util.Log;

import com.one.networksdk.utils.Logger;
import com.wellevia.cos.api.request.UploadRequestParam;
import com.wellevia.cos.api.result.UploadResult;
import com.wellevia.cos.api.result.UploadVideoResult;
import com.wellevia.cos.config.RuleConfig;
import com.wellevia.cos.tools.CosConfigUtils;
import com.wellevia.cos.util.CosBucketService;
import com.wellevia.cos.util.SdkState;

/**
 * Turns the COS result into an UploadResult and reports it on the task callback.
 */
final class UploadResultListener implements com.wellevia.cos.xml.c.c {
    final UploadTask uploadTask;
    final CosBucketService bucketService;

    UploadResultListener(UploadTask task, CosBucketService bucketService) {
        this.uploadTask = task;
        this.bucketService = bucketService;
    }

    @Override
    public void onFail(com.wellevia.cos.xml.model.a_2 cosXmlRequest, com.wellevia.cos.xml.b.a clientException,
                       com.wellevia.cos.xml.b.b serviceException) {
        // A service error takes precedence over a client error. If both are null, nothing is
        // reported.
        if (serviceException != null) {
            uploadTask.callback.onFail(serviceException.d, serviceException.getMessage());
        } else if (clientException != null) {
            clientException.printStackTrace();
            uploadTask.callback.onFail(clientException.a, clientException.getMessage());
        }
    }

    @Override
    public void onSuccess(com.wellevia.cos.xml.model.a_2 cosXmlRequest, com.wellevia.cos.xml.model.b cosXmlResult) {
        Log.d("cosXmlResult", cosXmlResult.d);
        Logger.d("cosXmlResult.accessUrl = " + cosXmlResult.d);
        int pickType;
        RuleConfig ruleConfig = SdkState.getInstance().getRuleConfig(uploadTask.uniqueId);
        // With no rule for this uniqueId, pickType defaults to 1.
        if (ruleConfig != null) {
            pickType = ruleConfig.getIsUpload();
        } else {
            pickType = 1;
        }
        UploadResult uploadResult;
        if (uploadTask.videoCoverMode == 1) {
            // The cover name is the remote name with its last extension replaced. "clip.mp4" gives
            // "clip_1.jpg", "a.b.mp4" gives "a.b_1.jpg", and "clip" gives "clip_1.jpg".
            int lastIndexOf = uploadTask.remoteFileName.lastIndexOf(".");
            String coverFileName = uploadTask.remoteFileName.substring(0, lastIndexOf == -1 ? uploadTask.remoteFileName.length() : lastIndexOf)
                    + "_1.jpg";
            String cdnHost = bucketService.config.getCdnHost();
            String coverUrl;
            // If the CDN host already contains the bucket, it is used as is. Otherwise the bucket
            // is prefixed as "bucket.cdnHost".
            if (cdnHost != null && cdnHost.contains(bucketService.config.getBucket())) {
                coverUrl = "https://"
                        + cdnHost + "/" + CosConfigUtils.joinPath(new String[]{((UploadRequestParam) uploadTask.requestParam).getCosPath(), coverFileName});
            } else {
                coverUrl = "https://" + bucketService.config.getBucket() + "."
                        + cdnHost + "/" + CosConfigUtils.joinPath(new String[]{((UploadRequestParam) uploadTask.requestParam).getCosPath(), coverFileName});
            }
            Logger.d("videoCover = " + coverUrl);
            uploadResult = new UploadVideoResult(cosXmlResult.d, pickType, coverUrl);
        } else {
            // A non-empty lastAccessUrl becomes the access URL, and this upload's URL becomes the
            // second URL.
            if (!TextUtils.isEmpty(uploadTask.callback.lastAccessUrl)) {
                uploadResult = new UploadVideoResult(uploadTask.callback.lastAccessUrl, pickType, cosXmlResult.d);
            } else {
                uploadResult = new UploadResult(cosXmlResult.d, pickType);
            }
        }
        // Runs only when both hosts are set. "bucket." is removed from the CDN host, then the
        // first match of the upload host in the URL is replaced. The result overwrites both
        // cosXmlResult.d and accessUrl.
        if (!TextUtils.isEmpty(bucketService.config.getUploadHost())
                && !TextUtils.isEmpty(bucketService.config.getCdnHost())) {
            String uploadHost = bucketService.config.getUploadHost();
            String cdnHost = bucketService.config.getCdnHost();
            if (cdnHost != null) {
                if (cdnHost.contains(bucketService.config.getBucket() + ".")) {
                    cdnHost = cdnHost.replace(bucketService.config.getBucket() + ".", "");
                }

                cosXmlResult.d = cosXmlResult.d.replaceFirst(uploadHost, cdnHost);
                uploadResult.accessUrl = cosXmlResult.d;
            }

            Logger.d("cosXmlResult.accessUrl afterCdn = " + uploadResult.accessUrl);
            Logger.d("cosXmlResult before get imageInfo cdn");
        }

        // Only a b_2 result is attached. Otherwise cosXmlResult stays unset and success is still
        // reported.
        if (cosXmlResult instanceof com.wellevia.cos.xml.d.b.b_2) {
            uploadResult.cosXmlResult = (com.wellevia.cos.xml.d.b.b_2) cosXmlResult;
        } else {
            Logger.d("cosXmlResult class wrong = " + cosXmlResult.getClass().getName());
        }

        uploadTask.callback.onSuccess(uploadResult);
    }
}
