/*
 * String rules shared by upload, download and review: the object-type default, cache keys for
 * routing, secrets and review, domain-override headers, content-hash file names and path joining.
 * Keys are plain "/" joins whose part order depends on the key kind. Routing and review keys are
 * "objectType/businessType", while secret keys put the trimmed uid first. Several methods are
 * aliases of one rule, so changing that rule changes every alias.
 */
package com.wellevia.cos.tools;

import android.text.TextUtils;

import com.one.networksdk.ApiServiceManager;
import com.wellevia.qcloud.signature.CryptoUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 缓存key、文件名、路径和请求域名的生成规则
 */
public final class CosConfigUtils {
    /**
     * 图片（默认的对象类型，也是审核服务支持的类型）
     */
    public static final String OBJECT_TYPE_IMAGE = "0";

    private CosConfigUtils() {
    }

    /**
     * Null becomes "" and other values are trimmed, so " 42 " and "42" give the same key part.
     */
    public static String formatParam(String value) {
        return value == null ? "" : value.trim();
    }

    public static String encodeUid(String uid) {
        return formatParam(uid);
    }

    /**
     * Null or empty falls back to image, for example null gives "0" and " 2 " gives "2".
     */
    public static String toObjectType(String apiType) {
        return TextUtils.isEmpty(apiType) ? OBJECT_TYPE_IMAGE : apiType.trim();
    }

    public static String getObjectType(String apiType) {
        return toObjectType(apiType);
    }

    /**
     * 审核服务只审核图片，其它类型按图片送审
     */
    public static String toCheckObjectType(String objectType) {
        // The argument is ignored.
        return OBJECT_TYPE_IMAGE;
    }

    /**
     * 临时密钥的缓存key："uid/objectType/businessType"（下载时从对象头里按此格式解析）
     */
    public static String buildConfigKey(String apiType, String businessFolder, String uid) {
        // Example: apiType null, folder "avatar" and uid " 42 " give "42/0/avatar". The folder is
        // not trimmed, and a null folder becomes "null".
        return buildUniqueId(toObjectType(apiType), businessFolder, encodeUid(uid));
    }

    /**
     * 审核配置的缓存key
     */
    public static String buildConfigKey(String objectType, String businessType) {
        // Plain concatenation with no trimming or defaulting, so callers pass an already
        // normalized object type.
        return objectType + "/" + businessType;
    }

    /**
     * 路由配置的缓存key："objectType/businessType"
     */
    public static String buildUniqueId(String apiType, String businessFolder) {
        // Example: apiType "" and folder "avatar" give "0/avatar".
        return buildConfigKey(toObjectType(apiType), businessFolder);
    }

    public static String buildUniqueId(String objectType, String businessType, String uid) {
        return uid + "/" + objectType + "/" + businessType;
    }

    /**
     * 签名上传使用的key
     */
    public static String signConfigKey(String configKey) {
        // Example: "42/0/avatar" becomes "42/0/avatar/sign".
        return configKey + "/sign";
    }

    /**
     * Uses the same suffix as signConfigKey, so both return the same string for one configKey.
     */
    public static String encryptKey(String configKey) {
        return signConfigKey(configKey);
    }

    /**
     * 请求头：由networksdk把请求改到该域名，为空时用接口的@BaseUrl
     */
    public static Map<String, String> buildBaseUrl(String domain) {
        // Capacity 1, because the map holds at most the one header.
        Map<String, String> headers = new HashMap<>(1);
        // With no domain, no header is set and the request keeps the interface's own base URL.
        if (!TextUtils.isEmpty(domain)) {
            headers.put(ApiServiceManager.DOMAIN_HEADER, domain);
        }
        return headers;
    }

    public static Map<String, String> tmpSecretUrl(String domain) {
        return buildBaseUrl(domain);
    }

    public static Map<String, String> buildUrl(String domain) {
        return buildBaseUrl(domain);
    }

    public static Map<String, String> buildServiceUrl(String checkDomain) {
        return buildBaseUrl(checkDomain);
    }

    /**
     * 文件内容的MD5加原扩展名
     */
    public static String fileNameFromPath(String path) {
        // The extension comes from the file name only and keeps its case. It needs dot > 0, so
        // ".nomedia" gets no extension.
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        String extension = dot > 0 ? name.substring(dot) : "";
        try {
            // The name follows the content, so identical files get identical names whatever their
            // path.
            return CryptoUtils.bytesToHex(HashUtils.md5(new File(path))) + extension;
        } catch (Exception e) {
            // Fallback when the file cannot be read. It mixes in the current millisecond, so
            // repeated calls give different names that no longer follow the content.
            return HashUtils.hash(path + System.currentTimeMillis()) + extension;
        }
    }

    public static String fileNameFromBytes(byte[] data) {
        // No extension is added, because bytes carry no name.
        return CryptoUtils.bytesToHex(HashUtils.md5(data));
    }

    /**
     * 用"/"连接路径，去掉多余的"/"，以及路径规则里的通配段("*"、"**")
     */
    public static String joinPath(String[] parts) {
        StringBuilder path = new StringBuilder();
        for (String part : parts) {
            if (part == null) {
                continue;
            }
            // Leading, trailing or doubled slashes produce empty segments, which are dropped, so
            // no slash ever repeats.
            for (String segment : part.split("/")) {
                if (segment.isEmpty() || "*".equals(segment) || "**".equals(segment)) {
                    continue;
                }
                if (path.length() > 0) {
                    path.append('/');
                }
                path.append(segment);
            }
        }
        return path.toString();
    }
}
