package com.wellevia.android.library.debugsdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.wellevia.android.common.moshi.Moshi;
import com.wellevia.android.library.debugsdk.base.SdkConstants;
import com.wellevia.android.library.debugsdk.open.DLogConfig;
import com.wellevia.android.library.debugsdk.open.DLogResultCode;

import org.json.JSONObject;

import java.io.File;
import java.lang.reflect.ParameterizedType;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * The SDK's helpers: the manifest config (meta-data "Debug_Config", "key=value" pairs separated by
 * ';': appId, appKey, version, net = mainland|oversea, domain), the log root, dates, request signing.
 */
public final class DLogUtil {
    /** Day folders under <root>/<appId>/Log. */
    public static final String sDate_Format = "yyyyMMdd";
    /** Launch times in storage keys. */
    public static final String sDateFormat = "yyyyMMddHHmmss";
    private static final String MANIFEST_KEY = "Debug_Config";

    private DLogUtil() {
    }

    /** The manifest's pairs; null without the entry; throws when the manifest can't be read. */
    private static Map<String, String> readManifestConfig(Context context) throws Exception {
        ApplicationInfo info = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        Bundle metaData = info.metaData;
        Object value = metaData == null ? null : metaData.get(MANIFEST_KEY);
        if (value == null) {
            return null;
        }
        Map<String, String> pairs = new HashMap<>();
        for (String pair : value.toString().split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                pairs.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
        return pairs;
    }

    /** 1 no manifest config (SDK mode), 2 invalid, 3 valid (app mode), 4 unreadable. */
    public static int isValidManifestConfig(Context context) {
        try {
            Map<String, String> config = readManifestConfig(context);
            if (config == null) {
                return 1;
            }
            return TextUtils.isEmpty(config.get("appId")) || TextUtils.isEmpty(config.get("appKey")) ? 2 : 3;
        } catch (Exception e) {
            return 4;
        }
    }

    public static DLogConfig.Builder getAutoConfigBuilder(Context context) {
        if (isValidManifestConfig(context) != 3) {
            return null;
        }
        try {
            Map<String, String> config = readManifestConfig(context);
            return new DLogConfig.Builder().setAppId(config.get("appId")).setAppKey(config.get("appKey"))
                    .setVersion(config.get("version")).setDomain(config.get("domain"))
                    .setNet("oversea".equalsIgnoreCase(config.get("net"))
                            ? DLogConfig.NetType.NET_OVERSEA : DLogConfig.NetType.NET_MAINLAND);
        } catch (Exception e) {
            return null;
        }
    }

    /** Whether appId is the host app's own, the one of the manifest config. */
    public static boolean isMainID(String appId) {
        Context context = SdkConstants.ConfigConstants.appContext;
        try {
            Map<String, String> config = context == null ? null : readManifestConfig(context);
            return config != null && !TextUtils.isEmpty(appId) && appId.equals(config.get("appId"));
        } catch (Exception e) {
            return false;
        }
    }

    /** App-private folder "DLog"; "" without a context. */
    public static String getRootDir(Context context) {
        return context == null ? "" : new File(context.getFilesDir(), "DLog").getAbsolutePath();
    }

    /** The installed version "name(code)" for the host app, else the configured version. */
    public static String getAppVersion(DLogConfig config, Context context) {
        if (!isMainID(config.getmAppID())) {
            return config.getmVersion();
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName + "(" + info.versionCode + ")";
        } catch (Exception e) {
            return config.getmVersion();
        }
    }

    /** Cuts text to max characters, ending a cut text with "...". */
    public static String subStringAndAppendEnd(String text, int max) {
        if (text == null || text.length() <= max) {
            return text;
        }
        return text.substring(0, Math.max(0, max - 3)) + "...";
    }

    /** The leading lines of a call stack that fit in max characters. */
    public static List<String> getErrorData(List<String> lines, int max) {
        List<String> result = new ArrayList<>();
        if (lines == null) {
            return result;
        }
        int total = 0;
        for (String line : lines) {
            if (line == null) {
                continue;
            }
            if (total + line.length() > max) {
                result.add(subStringAndAppendEnd(line, max - total));
                break;
            }
            total += line.length();
            result.add(line);
        }
        return result;
    }

    /** At most maxCount entries, keys and values cut to maxLength; nested values stay as text. */
    public static Map<String, String> getErrorExtraInfo(Map<String, String> extra, int maxCount, int maxLength, int maxDepth) {
        if (extra == null) {
            return null;
        }
        Map<String, String> result = new LinkedHashMap<>();
        for (Map.Entry<String, String> entry : extra.entrySet()) {
            if (result.size() >= maxCount) {
                break;
            }
            if (!TextUtils.isEmpty(entry.getKey())) {
                result.put(subStringAndAppendEnd(entry.getKey(), maxLength), subStringAndAppendEnd(entry.getValue(), maxLength));
            }
        }
        return result;
    }

    /** A JSON object's fields, or the text under "messageExt". */
    public static Map<String, String> getErrorExtraInfo(String extra, int maxCount, int maxLength, int maxDepth) {
        if (TextUtils.isEmpty(extra)) {
            return null;
        }
        Map<String, String> map = new LinkedHashMap<>();
        try {
            JSONObject json = new JSONObject(extra);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, json.optString(key));
            }
        } catch (Exception notJson) {
            map.put("messageExt", extra);
        }
        return getErrorExtraInfo(map, maxCount, maxLength, maxDepth);
    }

    public static String generateUUID() {
        return UUID.randomUUID().toString();
    }

    public static void getStackTrace(List<String> lines, Throwable throwable) {
        for (StackTraceElement element : throwable.getStackTrace()) {
            lines.add("at " + element);
        }
    }

    /** Today's midnight, local time, in ms. */
    public static long getCurrentDayTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** The time a date text stands for, 0 when it does not parse. */
    public static long getDateTime(String text, String format) {
        try {
            SimpleDateFormat parser = new SimpleDateFormat(format, Locale.US);
            parser.setLenient(false);
            return parser.parse(text).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getCurrentDay(String format) {
        return getTimeString(System.currentTimeMillis(), format);
    }

    public static String getTimeString(long time, String format) {
        return new SimpleDateFormat(format, Locale.US).format(time);
    }

    public static long getTotalSizeOfFiles(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += getTotalSizeOfFiles(child);
            }
        }
        return total;
    }

    public static void deleteFileOrDir(File file, String reason) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFileOrDir(child, reason);
            }
        }
        if (file.delete()) {
            com.wellevia.android.library.debugsdk.base.DebugLogger.debug("deleted (" + reason + "): " + file);
        }
    }

    /**
     * The server's request signature: hex HMAC-SHA1, keyed with the app key, of the request's fields
     * other than "sign" and those without a value, sorted by name, as "name=value" joined by '&'.
     */
    @SuppressWarnings("unchecked")
    public static String sign(Object json, String key) {
        try {
            String text = new Moshi.Builder().build().adapter((Class<Object>) json.getClass()).toJson(json);
            JSONObject fields = new JSONObject(text);
            TreeMap<String, String> sorted = new TreeMap<>();
            for (Iterator<String> names = fields.keys(); names.hasNext(); ) {
                String name = names.next();
                sorted.put(name, fields.isNull(name) ? "" : String.valueOf(fields.get(name)));
            }
            return signFields(sorted, key);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    static String signFields(TreeMap<String, String> fields, String key) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (!"sign".equals(field.getKey()) && !TextUtils.isEmpty(field.getValue())) {
                text.append(text.length() == 0 ? "" : "&").append(field.getKey()).append('=').append(field.getValue());
            }
        }
        return CodecUtil.toHexString(CodecUtil.hmacSha1(text.toString(), key));
    }

    /** The file result code reported to the server: the file codes as they are, any other failure as a bad upload. */
    public static int mapFileResultCode(int code) {
        if (code == 0 || (code >= DLogResultCode.RESULT_INTERVAL_SHORT && code <= DLogResultCode.RESULT_FILE_BAD_UPLOAD)) {
            return code;
        }
        return DLogResultCode.RESULT_FILE_BAD_UPLOAD;
    }

    /** A new empty data object of a reply class (its PublicResponse type argument). */
    @SuppressWarnings("unchecked")
    public static <E> E getResponseTypeInstance(Class<?> responseClass) {
        try {
            ParameterizedType type = (ParameterizedType) responseClass.getGenericSuperclass();
            return (E) ((Class<?>) type.getActualTypeArguments()[0]).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
