/*
 * Reads and builds the JSON strings passed between Unity and Java, all through static methods with
 * no shared mutable state. An incoming request is an outer object holding "id" and "value", where
 * "value" (an object or JSON text) carries the request fields. The parse methods read one field
 * from the outer or nested level. The generateCos methods turn the nested fields into COS bean
 * builders. The generate Json methods build small reply objects, which generateResultPayload then
 * wraps with id, code and message. Parsing failures are caught and printed, and each method falls
 * back to null, "", false or a partly filled object, as noted on it.
 */
package com.wellevia.activity.engine.tool;

import android.text.TextUtils;

import com.wellevia.activity.bean.open.CosDownloadBean;
import com.wellevia.activity.bean.open.CosUploadBean;
import com.wellevia.activity.bean.open.CosUploadSignatureBean;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.utils.Logger;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 数据处理工具类
 * <p>
 * <pre>
 *     Unity与Java交互的数据（返回值为String）
 *
 *     Java返回给Unity的数据
 *     [
 *         id : 请求时带来的回调id,
 *         value : Java返回给Unity的数据本身,
 *         code : 请求执行结果,
 *         message : 请求调用异常时的错误信息
 *     ]
 *     Unity用到该数据的地方, 解析出来之后读取的是value
 *
 *     Unity请求的数据
 *     [
 *         id : Unity回调给Java时需要带的参数,
 *         value : 请求缓存本身携带的数据
 *             [
 *             // Unity请求的数据
 *             ]
 *         message : 请求异常时的错误信息(Unity调用时导致)
 *     ]
 * </pre>
 *
 */
public class PayloadTool {
    /**
     * "id" and "value" form the outer envelope in both directions; every other request key is
     * looked up inside the nested "value" object.
     */
    public static final String PAYLOAD_ID_KEY = "id";
    public static final String PAYLOAD_VALUE_KEY = "value";
    public static final String PAYLOAD_SIGNATURE_KEY = "signature";
    public static final String PAYLOAD_SECURITY_TOKEN_KEY = "securityToken";
    public static final String PAYLOAD_BUSINESS_TYPE_KEY = "businessType";
    public static final String PAYLOAD_FILE_PATH_KEY = "filePath";
    public static final String PAYLOAD_NEED_ENCRYPT_KEY = "needEncrypt";
    public static final String PAYLOAD_URL_KEY = "url";
    public static final String PAYLOAD_UUID_KEY = "uuid";
    public static final String PAYLOAD_CUSTOM_FILE_NAME_KEY = "customFileName";
    public static final String PAYLOAD_PATH_PREFIX_KEY = "pathPrefix";
    public static final String PAYLOAD_COVER_URL_KEY = "coverUrl";
    public static final String PAYLOAD_EXTEND_JSON_KEY = "extendJson";
    public static final String PAYLOAD_USERID_KEY = "userId";
    public static final String PAYLOAD_TOKEN_KEY = "token";
    public static final String PAYLOAD_SERVERID_KEY = "serverId";

    public static final String PAYLOAD_URLS_KEY = "urls";
    public static final String PAYLOAD_EXTEND_JSONS_KEY = "extendJsons";
    public static final String PAYLOAD_RECEIVE_TYPE_KEY = "receiveType";
    public static final String PAYLOAD_CUT_RULE_KEY = "cutRule";

    public static final String PAYLOAD_EXTEND_DIC_KEY = "extendDic";
    public static final String PAYLOAD_TYPE_LIST_KEY = "typeList";
    public static final String PAYLOAD_REDEEM_CODE_KEY = "redeemCode";
    public static final String PAYLOAD_EXTRA_KEY = "extra";
    public static final String PAYLOAD_CONTENT_MD5_KEY = "contentMd5";
    /**
     * Written only by generateRedeemJson.
     */
    private static final String PAYLOAD_SUCCESS_KEY = "success";

    /**
     * This reply key is spelled "contentMD5", while the request key PAYLOAD_CONTENT_MD5_KEY is
     * "contentMd5". Swapping them changes the JSON the other side sees.
     */
    public static final String RESULT_CONTENT_MD5_KEY = "contentMD5";
    public static final String PAYLOAD_CONTENT_LENGTH_KEY = "contentLength";
    public static final String PAYLOAD_CONTENT_FILE_PATH_KEY = "contentFilePath";

    /**
     * Only generateResultPayload writes these two keys, and only parseMessagePayload reads the
     * message key.
     */
    private static final String PAYLOAD_CODE_KEY = "code";
    private static final String PAYLOAD_MSG_KEY = "message";

    /**
     * Success replies use CODE_SUCCESS. The redeem and role failure replies pass through the SDK's
     * own code instead.
     */
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_FAIL = -1;


    /**
     * parse message from payload
     *
     * @param payload String
     * @return String
     */
    public static String parseMessagePayload(final String payload) {
        // There are three outcomes: null for a null or empty payload, "" for text that is not
        // JSON, and "" also when "message" is absent, because optString defaults to an empty
        // string.
        if (TextUtils.isEmpty(payload)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(payload);
            String message = jsonObject.optString(PAYLOAD_MSG_KEY);
            return message;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * parse id from payload
     *
     * @param payload String
     * @return String
     */
    public static String parseIdFromPayload(final String payload) {
        if (TextUtils.isEmpty(payload)) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(payload);
            // optString turns a numeric id into text, so {"id":7} returns "7". An absent id
            // returns "", which the result builders then echo back.
            String id = jsonObject.optString(PAYLOAD_ID_KEY);
            return id;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * parse signatre from payload
     *
     * @param payload String
     * @return String
     */
    public static String parseSignatureFromPayload(final String payload) {
        if (TextUtils.isEmpty(payload)) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(payload);
            // The signature sits one level down. An empty or missing "value" returns null, while a
            // "value" that is not valid JSON throws and returns "". Callers therefore see null, ""
            // or the signature text.
            String value = jsonObject.optString(PAYLOAD_VALUE_KEY);
            if (TextUtils.isEmpty(value)) {
                return null;
            }

            JSONObject child = new JSONObject(value);
            String signature = child.optString(PAYLOAD_SIGNATURE_KEY);
            return signature;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * parse business type from payload
     *
     * @param payload String
     * @return String
     */
    public static String parseBusinessTypeFromPayload(final String payload) {
        if (TextUtils.isEmpty(payload)) {
            return null;
        }

        try {
            // Same shape as the signature parser: null for empty input or an empty "value", "" on
            // a parse failure or a missing key.
            JSONObject jsonObject = new JSONObject(payload);
            String value = jsonObject.optString(PAYLOAD_VALUE_KEY);
            if (TextUtils.isEmpty(value)) {
                return null;
            }

            JSONObject child = new JSONObject(value);
            String businessType = child.optString(PAYLOAD_BUSINESS_TYPE_KEY);
            return businessType;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * parse security token from payload
     *
     * @param payload String
     * @return String
     */
    public static String parseSecurityTokenFromPayload(String payload) {
        if (TextUtils.isEmpty(payload)) {
            return null;
        }

        try {
            // Same nested-value pattern; the token is read as text, and an absent key gives "".
            JSONObject jsonObject = new JSONObject(payload);
            String value = jsonObject.optString(PAYLOAD_VALUE_KEY);
            if (TextUtils.isEmpty(value)) {
                return null;
            }

            JSONObject child = new JSONObject(value);
            String securityToken = child.optString(PAYLOAD_SECURITY_TOKEN_KEY);
            return securityToken;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * parse file path from payload
     *
     * @param payload String
     * @return String
     */
    public static String parseFilePathFromPayload(final String payload) {
        if (TextUtils.isEmpty(payload)) {
            return null;
        }

        try {
            // Same nested-value pattern; an absent "filePath" gives "".
            JSONObject jsonObject = new JSONObject(payload);
            String value = jsonObject.optString(PAYLOAD_VALUE_KEY);
            if (TextUtils.isEmpty(value)) {
                return null;
            }

            JSONObject child = new JSONObject(value);
            String filePath = child.optString(PAYLOAD_FILE_PATH_KEY);
            return filePath;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * parse need encrypt from payload
     *
     * @param payload String
     * @return boolean
     */
    public static boolean parseNeedEncryptFromPayload(final String payload) {
        if (TextUtils.isEmpty(payload)) {
            return false;
        }

        try {
            JSONObject jsonObject = new JSONObject(payload);
            String value = jsonObject.optString(PAYLOAD_VALUE_KEY);
            if (TextUtils.isEmpty(value)) {
                return false;
            }

            JSONObject child = new JSONObject(value);
            // optBoolean also accepts the string "true". A missing key, a value it cannot read as
            // a boolean, or any parse failure all give false.
            boolean needEncrypt = child.optBoolean(PAYLOAD_NEED_ENCRYPT_KEY);
            return needEncrypt;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * parse url from payload
     *
     * @param payload String
     * @return String
     */
    public static String parseUrlFromPayload(final String payload) {
        // Unlike the other string parsers, this returns "" instead of null for empty input or an
        // empty "value", so callers always get a non-null string.
        if (TextUtils.isEmpty(payload)) {
            return "";
        }
        try {
            JSONObject jsonObject = new JSONObject(payload);
            String value = jsonObject.optString(PAYLOAD_VALUE_KEY);
            if (TextUtils.isEmpty(value)) {
                return "";
            }
            JSONObject child = new JSONObject(value);
            String url = child.optString(PAYLOAD_URL_KEY);
            return url;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Success shortcut. With a null message, JSONObject.put removes the mapping, so the reply
     * carries no "message" key at all.
     */
    public static String generateResultPayload(final String id, final String value) {
        return generateResultPayload(id, value, CODE_SUCCESS, null);
    }

    /**
     * generate result payload
     *
     * @param id    String
     * @param value String
     * @return String
     */
    public static String generateResultPayload(final String id, final String value, int code, final String message) {
        JSONObject jsonObject = new JSONObject();
        try {
            // A null id or value likewise leaves that key out, and code is always present. The
            // returned value is stored as a string even when it holds JSON text.
            jsonObject.put(PAYLOAD_ID_KEY, id);
            jsonObject.put(PAYLOAD_VALUE_KEY, value);
            jsonObject.put(PAYLOAD_CODE_KEY, code);
            jsonObject.put(PAYLOAD_MSG_KEY, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * generate urls json
     *
     * @param urls String[]
     * @param extendJsons String[]
     * @return String
     */
    public static String generateUrlsJson(final String[] urls, final String[] extendJsons) {
        JSONObject jsonObject = new JSONObject();
        try {
            // urls becomes a real JSON array, but extendJsons is stored as the text of an array.
            // Readers must parse that second field again.
            jsonObject.put(PAYLOAD_URLS_KEY, new JSONArray(urls));
            jsonObject.put(PAYLOAD_EXTEND_JSONS_KEY, new JSONArray(extendJsons).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * generate url info json
     *
     * @param uuid       String
     * @param url        String
     * @param extendJson String
     * @return String
     */
    public static String generateUrlInfoJson(final String uuid, final String url, final String extendJson) {
        JSONObject jsonObject = new JSONObject();
        try {
            // uuid is written only when non-empty. A null url or extendJson is dropped by put, so
            // {"url":"u"} is a possible result.
            if (!TextUtils.isEmpty(uuid)) {
                jsonObject.put(PAYLOAD_UUID_KEY, uuid);
            }
            jsonObject.put(PAYLOAD_URL_KEY, url);
            jsonObject.put(PAYLOAD_EXTEND_JSON_KEY, extendJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * generate url json
     *
     * @param uuid String
     * @param url  String
     * @return String
     */
    public static String generateUrlJson(final String uuid, final String url) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(uuid)) {
                jsonObject.put(PAYLOAD_UUID_KEY, uuid);
            }
            jsonObject.put(PAYLOAD_URL_KEY, url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
    public static String generateFilePathJson(final String uuid, final String filePath) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Same uuid rule as generateUrlJson, with the file path in place of the url.
            if (!TextUtils.isEmpty(uuid)) {
                jsonObject.put(PAYLOAD_UUID_KEY, uuid);
            }
            jsonObject.put(PAYLOAD_FILE_PATH_KEY, filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * generate video url info json
     *
     * @param uuid       String
     * @param url        String
     * @param coverUrl   String
     * @param extendJson String
     * @return String
     */
    public static String generateVideoUrlInfoJson(final String uuid, final String url, final String coverUrl, final String extendJson) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(PAYLOAD_URL_KEY, url);
            // Unlike generateUrlInfoJson, uuid is always put. An empty uuid appears as "", and
            // only a null one is left out.
            jsonObject.put(PAYLOAD_UUID_KEY, uuid);
            jsonObject.put(PAYLOAD_COVER_URL_KEY, coverUrl);
            jsonObject.put(PAYLOAD_EXTEND_JSON_KEY, extendJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * generate video url json
     *
     * @param uuid String
     * @param url  String
     * @param coverUrl  String
     * @return String
     */
    public static String generateVideoUrlJson(final String uuid, final String url,final String coverUrl) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(PAYLOAD_URL_KEY, url);
            jsonObject.put(PAYLOAD_UUID_KEY, uuid);
            jsonObject.put(PAYLOAD_COVER_URL_KEY, coverUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * generate failJson
     *
     * @param uuid String
     * @return String
     */
    public static String generateFailJson(final String uuid) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The result holds only the uuid, or is "{}" when uuid is null or empty.
            if (!TextUtils.isEmpty(uuid)) {
                jsonObject.put(PAYLOAD_UUID_KEY, uuid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * generate md5 and length json
     *
     * @param contentMd5 String
     * @return String
     */
    public static String generateMd5AndLengthJson(final String contentMd5, final long length, String filePath) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(RESULT_CONTENT_MD5_KEY, contentMd5);
            // The length is written as decimal text, so 2048L becomes "2048" rather than a JSON
            // number.
            jsonObject.put(PAYLOAD_CONTENT_LENGTH_KEY, String.valueOf(length));
            jsonObject.put(PAYLOAD_CONTENT_FILE_PATH_KEY, filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * generate cos upload bean
     *
     * @param payload String
     * @return CosUploadBean
     */
    public static CosUploadBean generateCosUploadBean(final String payload) {
        // Returns null for an empty "value" or an unparseable payload. Because pathPrefix is read
        // with getString, a missing "pathPrefix" throws here and the method also returns null.
        // That prefix becomes the upload URL; the other fields default to "".
        CosUploadBean cosUploadBean = null;
        try {
            JSONObject jsonObject = new JSONObject(payload);
            String value = jsonObject.optString(PAYLOAD_VALUE_KEY);
            if (TextUtils.isEmpty(value)) {
                return null;
            }
            JSONObject valueObject = new JSONObject(value);
            cosUploadBean = new CosUploadBean.Builder()
                .setUuid(valueObject.optString(PAYLOAD_UUID_KEY))
                .setBusinessType(valueObject.optString(PAYLOAD_BUSINESS_TYPE_KEY))
                .setCustomFileName(valueObject.optString(PAYLOAD_CUSTOM_FILE_NAME_KEY))
                .setUploadUrl(valueObject.getString(PAYLOAD_PATH_PREFIX_KEY))
                .setFilePath(valueObject.optString(PAYLOAD_FILE_PATH_KEY))
                .build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cosUploadBean;
    }

    /**
     * generate cos upload bean
     *
     * @param payload String
     * @param bytes   byte[]
     * @return CosUploadBean
     */
    public static CosUploadBean generateCosUploadBean(final String payload, byte[] bytes, int length) {
        CosUploadBean cosUploadBean = null;
        // A zero or negative length ignores the bytes and falls back to the file-path builder. A
        // positive length sends the bytes as data with no file path, and the length itself is not
        // stored in the bean.
        if (length <= 0) {
            Logger.e("wp_log_console_wellevia", "generateCosUploadBean length=" + length );
            return generateCosUploadBean(payload);
        }
        try {
            JSONObject jsonObject = new JSONObject(payload);
            String value = jsonObject.optString(PAYLOAD_VALUE_KEY);
            if (TextUtils.isEmpty(value)) {
                return null;
            }
            JSONObject valueObject = new JSONObject(value);
            cosUploadBean = new CosUploadBean.Builder()
                .setUuid(valueObject.optString(PAYLOAD_UUID_KEY))
                .setBusinessType(valueObject.optString(PAYLOAD_BUSINESS_TYPE_KEY))
                .setCustomFileName(valueObject.optString(PAYLOAD_CUSTOM_FILE_NAME_KEY))
                .setUploadUrl(valueObject.getString(PAYLOAD_PATH_PREFIX_KEY))
                .setData(bytes)
                .build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cosUploadBean;
    }

    /**
     * generate cos upload signatre bean
     *
     * @param payload String
     * @return CosUploadSignatureBean
     */
    public static CosUploadSignatureBean generateCosUploadSignatureBean(final String payload) {
        CosUploadSignatureBean cosUploadSignatureBean = null;
        try {
            JSONObject jsonObject = new JSONObject(payload);
            String value = jsonObject.optString(PAYLOAD_VALUE_KEY);
            if (TextUtils.isEmpty(value)) {
                return null;
            }

            JSONObject valueObject = new JSONObject(value);
            // Unlike the upload bean, pathPrefix is read with optString here, so a missing prefix
            // gives "" instead of null. A missing contentLength gives 0 through optInt.
            cosUploadSignatureBean = new CosUploadSignatureBean.Builder()
                .setUuid(valueObject.optString(PAYLOAD_UUID_KEY))
                .setBusinessType(valueObject.optString(PAYLOAD_BUSINESS_TYPE_KEY))
                .setCustomFileName(valueObject.optString(PAYLOAD_CUSTOM_FILE_NAME_KEY))
                .setUploadUrl(valueObject.optString(PAYLOAD_PATH_PREFIX_KEY))
                .setContentMD5(valueObject.optString(PAYLOAD_CONTENT_MD5_KEY))
                .setContentLength(valueObject.optInt(PAYLOAD_CONTENT_LENGTH_KEY))
                .setFilePath(valueObject.optString(PAYLOAD_FILE_PATH_KEY))
                .build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cosUploadSignatureBean;
    }

    /**
     * generate cos upload signatre bean
     *
     * @param payload String
     * @return CosUploadSignatureBean
     */
    public static CosUploadSignatureBean generateCosUploadSignatureBean(final String payload, byte[] bytes, int length) {
        CosUploadSignatureBean cosUploadSignatureBean = null;
        // When length is positive, it replaces any contentLength in the payload. For example,
        // length 512 sets 512 even if the payload says 100, and the bytes go in as data instead of
        // a file path.
        if (length <= 0) {
            Logger.e("wp_log_console_wellevia", "generateCosUploadSignatureBean length=" + length );
            return generateCosUploadSignatureBean(payload);
        }
        try {
            JSONObject jsonObject = new JSONObject(payload);
            String value = jsonObject.optString(PAYLOAD_VALUE_KEY);
            if (TextUtils.isEmpty(value)) {
                return null;
            }

            JSONObject valueObject = new JSONObject(value);
            cosUploadSignatureBean = new CosUploadSignatureBean.Builder()
                .setUuid(valueObject.optString(PAYLOAD_UUID_KEY))
                .setBusinessType(valueObject.optString(PAYLOAD_BUSINESS_TYPE_KEY))
                .setCustomFileName(valueObject.optString(PAYLOAD_CUSTOM_FILE_NAME_KEY))
                .setUploadUrl(valueObject.optString(PAYLOAD_PATH_PREFIX_KEY))
                .setContentMD5(valueObject.optString(PAYLOAD_CONTENT_MD5_KEY))
                .setContentLength(length)
                .setData(bytes)
                .build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cosUploadSignatureBean;
    }

    /**
     * generate cos download bean
     *
     * @param payload String
     * @return CosDownloadBean
     */
    public static CosDownloadBean generateCosDownloadBean(final String payload) {
        CosDownloadBean cosDownloadBean = null;
        try {
            JSONObject jsonObject = new JSONObject(payload);
            String value = jsonObject.optString(PAYLOAD_VALUE_KEY);
            if (TextUtils.isEmpty(value)) {
                return null;
            }
            JSONObject valueObject = new JSONObject(value);
            // The receive type is always set to 0 whatever the payload holds, and the other fields
            // default to "" when absent.
            cosDownloadBean = new CosDownloadBean.Builder()
                .setUuid(valueObject.optString(PAYLOAD_UUID_KEY))
                .setBusinessType(valueObject.optString(PAYLOAD_BUSINESS_TYPE_KEY))
                .setUrl(valueObject.optString(PAYLOAD_URL_KEY))
                .setCustomFileName(valueObject.optString(PAYLOAD_CUSTOM_FILE_NAME_KEY))
                .setPathPrefix(valueObject.optString(PAYLOAD_PATH_PREFIX_KEY))
                .setReceiveType(0)
                .setCutRule(valueObject.optString(PAYLOAD_CUT_RULE_KEY))
                .build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cosDownloadBean;
    }

    /**
     * Returns {"success":true} or {"success":false}, which GCodeTool nests as the value of a
     * redeem reply.
     */
    public static String generateRedeemJson(final boolean success) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(PAYLOAD_SUCCESS_KEY, success);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
    /**
     * Takes the inner value text directly, not the id/value envelope. An empty or null input
     * returns a new GameUserInfo with nothing set.
     */
    public static GameUserInfo generateGameUserInfo(String payloadValue) {
        GameUserInfo userInfo = new GameUserInfo();
        if (TextUtils.isEmpty(payloadValue)) {
            return userInfo;
        }
        try {
            JSONObject valueObject = new JSONObject(payloadValue);
            // Each of these keys is read with getString, so the first missing one throws and stops
            // the sequence. For example, if "serviceName" is absent, appId, uid, token and
            // serviceId are set, the later fields stay unset, and extendMap is never read.
            userInfo.setAppId(valueObject.getString("appId"));
            userInfo.setUid(valueObject.getString("uid"));
            userInfo.setToken(valueObject.getString("token"));
            userInfo.setServiceId(valueObject.getString("serviceId"));
            userInfo.setServiceName(valueObject.getString("serviceName"));
            userInfo.setRoleId(valueObject.getString("roleId"));
            userInfo.setRoleName(valueObject.getString("roleName"));
            userInfo.setRoleLevel(valueObject.getString("roleLevel"));
            userInfo.setRoleVip(valueObject.getString("roleVip"));
            userInfo.setGender(valueObject.getString("gender"));
            userInfo.setOccupation(valueObject.getString("occupation"));
            userInfo.setUserCharge(valueObject.getString("userCharge"));
            userInfo.setOfflineDuration(valueObject.getString("offlineDuration"));
            userInfo.setSect(valueObject.getString("sect"));
            // extendMap is optional and may be an object or JSON text. Each entry is read with
            // getString, so a number such as 5 is stored as "5". An empty object leaves the map
            // unset.
            String extendMap = valueObject.optString("extendMap");
            if (!TextUtils.isEmpty(extendMap)) {
                JSONObject extendJson = new JSONObject(extendMap);
                if (extendJson.length() > 0) {
                    HashMap<String, String> map = new HashMap<>();
                    Iterator<String> it = extendJson.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        map.put(key, extendJson.getString(key));
                    }
                    userInfo.setExtendMap(map);
                }
            }

        } catch (Exception e) {
            // Only the message is logged, and the partly filled object is still returned, so
            // callers never get null from this method.
            Logger.e("wp_log_console_wellevia", "GameUserInfo: " + e.getMessage());
        }
        return userInfo;
    }

}
