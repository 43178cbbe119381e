/*
 * Encryption-flow names for rules in CosConfigUtils. Each method forwards its arguments unchanged,
 * so key and path formats stay defined in one place.
 */
package com.wellevia.cos.common;

import com.wellevia.cos.tools.CosConfigUtils;

import java.util.Map;

/**
 * CosConfigUtils的规则在加密流程里的名字
 */
public final class CosUtils {
    private CosUtils() {
    }

    /**
     * Gives "uid/objectType/businessType", the same key that downloads use to find a cached
     * temporary secret.
     */
    public static String getConfigKey(String apiType, String businessFolder, String uid) {
        return CosConfigUtils.buildConfigKey(apiType, businessFolder, uid);
    }

    public static String getBusinessPath(String apiType, String businessFolder) {
        return CosConfigUtils.buildUniqueId(apiType, businessFolder);
    }

    public static String formatUid(String uid) {
        return CosConfigUtils.encodeUid(uid);
    }

    public static String getObjectType(String apiType) {
        return CosConfigUtils.toObjectType(apiType);
    }

    /**
     * Despite the name, returns request headers that only redirect the host, and an empty map when
     * the domain is empty.
     */
    public static Map<String, String> getTmpSecretUrl(String domain) {
        return CosConfigUtils.tmpSecretUrl(domain);
    }

    public static String getFileUniName(String path) {
        return CosConfigUtils.fileNameFromPath(path);
    }

    public static String getBytesUniName(byte[] data) {
        return CosConfigUtils.fileNameFromBytes(data);
    }
}
