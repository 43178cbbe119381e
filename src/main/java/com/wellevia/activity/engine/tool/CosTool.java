/*
 * Builds Cos upload, upload-signature and download beans from JSON payload strings, and reads
 * single fields out of a payload: signature, security token, file path, business type and the
 * encryption flag. Each builder method parses its whole string argument as a JSON object, and any
 * exception during parsing or building is printed and turned into a null return. The byte-array
 * overloads fall back to the path-based ones when length is zero or negative, so the bean then
 * takes its filePath from the payload instead of holding the bytes.
 */
package com.wellevia.activity.engine.tool;

import android.text.TextUtils;

import com.wellevia.activity.bean.open.CosDownloadBean;
import com.wellevia.activity.bean.open.CosUploadBean;
import com.wellevia.activity.bean.open.CosUploadSignatureBean;
import com.wellevia.activity.utils.Logger;

import org.json.JSONObject;

public class CosTool {

    /**
     * 根据payloadImpl创建CosUploadBean
     */
    public static CosUploadBean generateCosUploadBean(String payloadImpl) {
        // Missing optional keys become empty strings, but "pathPrefix" is read with getString, so
        // a payload without it throws and the method returns null.
        try {
            JSONObject jsonObject = new JSONObject(payloadImpl);
            return new CosUploadBean.Builder()
                    .setUuid(jsonObject.optString("uuid"))
                    .setBusinessType(jsonObject.optString("businessType"))
                    .setCustomFileName(jsonObject.optString("customFileName"))
                    .setUploadUrl(jsonObject.getString("pathPrefix"))
                    .setFilePath(jsonObject.optString("filePath"))
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sets the same fields as the single-argument version, but the bean carries fileBytes instead
     * of a filePath; length only selects the branch and is not stored in the bean.
     */
    public static CosUploadBean generateCosUploadBean(String path, byte[] fileBytes, int length) {
        // A zero or negative length is logged as an error and the payload's filePath is used
        // instead; for example, length 0 routes to generateCosUploadBean(path).
        if (length <= 0) {
            Logger.e("wp_log_console_wellevia", "generateCosUploadBean length=" + length);
            return generateCosUploadBean(path);
        }

        try {
            JSONObject jsonObject = new JSONObject(path);
            return new CosUploadBean.Builder()
                    .setUuid(jsonObject.optString("uuid"))
                    .setBusinessType(jsonObject.optString("businessType"))
                    .setCustomFileName(jsonObject.optString("customFileName"))
                    .setUploadUrl(jsonObject.getString("pathPrefix"))
                    .setData(fileBytes)
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Unlike the upload bean, every key here is optional: absent strings become empty and an
     * absent contentLength becomes 0. The method returns null only when path is not valid JSON or
     * the builder throws.
     */
    public static CosUploadSignatureBean generateCosUploadSignatureBean(String path) {
        try {
            JSONObject jsonObject = new JSONObject(path);
            return new CosUploadSignatureBean.Builder()
                    .setUuid(jsonObject.optString("uuid"))
                    .setBusinessType(jsonObject.optString("businessType"))
                    .setCustomFileName(jsonObject.optString("customFileName"))
                    .setUploadUrl(jsonObject.optString("pathPrefix"))
                    .setContentMD5(jsonObject.optString("contentMd5"))
                    .setContentLength(jsonObject.optInt("contentLength"))
                    .setFilePath(jsonObject.optString("filePath"))
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * contentLength comes from the length argument, not the payload, so a payload value of 500 is
     * ignored when length is 1024.
     */
    public static CosUploadSignatureBean generateCosUploadSignatureBean(String path, byte[] fileBytes, int length) {
        if (length <= 0) {
            Logger.e("wp_log_console_wellevia", "generateCosUploadSignatureBean length=" + length);
            return generateCosUploadSignatureBean(path);
        }
        try {
            JSONObject jsonObject = new JSONObject(path);
            return new CosUploadSignatureBean.Builder()
                    .setUuid(jsonObject.optString("uuid"))
                    .setBusinessType(jsonObject.optString("businessType"))
                    .setCustomFileName(jsonObject.optString("customFileName"))
                    .setUploadUrl(jsonObject.optString("pathPrefix"))
                    .setContentMD5(jsonObject.optString("contentMd5"))
                    .setContentLength(length)
                    .setData(fileBytes)
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * downloadUrl is parsed as a JSON object, not used as a URL directly. The URL itself is its
     * "url" key, and an absent receiveType becomes 0.
     */
    public static CosDownloadBean generateCosDownloadBean(String downloadUrl) {
        try {
            JSONObject jsonObject = new JSONObject(downloadUrl);
            return new CosDownloadBean.Builder()
                    .setUuid(jsonObject.optString("uuid"))
                    .setBusinessType(jsonObject.optString("businessType"))
                    .setUrl(jsonObject.optString("url"))
                    .setCustomFileName(jsonObject.optString("customFileName"))
                    .setPathPrefix(jsonObject.optString("pathPrefix"))
                    .setReceiveType(jsonObject.optInt("receiveType"))
                    .setCutRule(jsonObject.optString("cutRule"))
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 签名
     */
    public static String parseSignatureFromPayload(String payload) {
        // There are three outcomes: null for a null or empty payload, an empty string when the
        // payload is not valid JSON, and otherwise the "signature" value, which is also empty when
        // the key is absent.
        if (TextUtils.isEmpty(payload)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(payload);
            return jsonObject.optString("signature");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Follows the same null and empty-string rules as parseSignatureFromPayload, for the
     * "securityToken" key.
     */
    public static String parseSecurityTokenFromPayload(String payload) {
        if (TextUtils.isEmpty(payload)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(payload);
            return jsonObject.optString("securityToken");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Follows the same null and empty-string rules, for the "filePath" key.
     */
    public static String parseFilePathFromPayload(String payload) {
        if (TextUtils.isEmpty(payload)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(payload);
            return jsonObject.optString("filePath");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String parseBusinessTypeFromPayload(String payload) {
        if (TextUtils.isEmpty(payload)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(payload);
            return jsonObject.optString("businessType");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Returns false for an empty payload, invalid JSON or an absent "needEncrypt" key, so
     * encryption is off unless the payload turns it on.
     */
    public static boolean parseNeedEncryptFromPayload(String payload) {
        if (TextUtils.isEmpty(payload)) {
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(payload);
            return jsonObject.optBoolean("needEncrypt");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
