/*
 * Reads SDK build details packaged inside the app's own APK and serves them from a static
 * in-memory map. Each public getter checks whether the map holds anything. If it is empty,
 * loadVersions opens the APK as a zip and walks its entries under wellevia/sdk/. It derives the
 * engine type from entry names and parses selected text entries as JSON through readVersionInfo.
 * Once loadVersions has put any key, it never runs again, so the first getter call pays for the
 * scan; if no entry matches, the map stays empty and every later call scans again.
 */
package com.wellevia.dfga.sdk.info;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.wellevia.dfga.sdk.net.JsonUtils;
import com.wellevia.dfga.sdk.utils.Logger;
import com.wellevia.google.gson.annotations.Expose;
import com.wellevia.google.gson.annotations.SerializedName;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SdkVersionReader {
    /**
     * Keys are "engine", "activity", "one", "chat" and "global". Emptiness is the only sign that
     * the APK was scanned, so one key being present stops further scans even when other keys were
     * never found.
     */
    private static Map<String, String> versionCache = new HashMap<>();

    /**
     * Gson target for one version file; only versionName is mapped, and Gson skips JSON fields
     * that have no matching member.
     */
    static class VersionInfo {
        @SerializedName("versionName")
        @Expose
        private String versionName;

        public String getVersionName() {
            return versionName;
        }
    }

    /**
     * Joins all lines of the entry without separators, which JSON does not need between tokens,
     * and parses the result. It returns null on a read failure and whatever JsonUtils returns
     * otherwise, so callers check both for null and for an empty versionName.
     */
    private static VersionInfo readVersionInfo(ZipFile zipFile, ZipEntry zipEntry) {
        VersionInfo info = null;
        try {
            try (InputStream is = zipFile.getInputStream(zipEntry)) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuilder builder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                info = JsonUtils.fromJson(builder.toString(), VersionInfo.class);
            }
        } catch (IOException e) {
            info = null;
        }

        return info;
    }

    /**
     * Returns "unity", "ue4" or "native" once any matching entry has been seen, and null
     * otherwise.
     */
    public static String getEngine(Context context) {
        if (!versionCache.isEmpty()) {
            return versionCache.get("engine");
        } else {
            loadVersions(context);
            return versionCache.get("engine");
        }
    }

    /**
     * Same lazy pattern as getEngine; returns null when no ver_activity.txt entry was found, it
     * could not be read, or its versionName was empty.
     */
    public static String getActivityVersion(Context context) {
        if (!versionCache.isEmpty()) {
            return versionCache.get("activity");
        } else {
            loadVersions(context);
            return versionCache.get("activity");
        }
    }

    /**
     * Value comes from an entry whose name contains ver_onesdk_native.txt.
     */
    public static String getOneVersion(Context context) {
        if (!versionCache.isEmpty()) {
            return versionCache.get("one");
        } else {
            loadVersions(context);
            return versionCache.get("one");
        }
    }

    /**
     * Value comes from an entry whose name contains ver_chat_native.txt.
     */
    public static String getChatVersion(Context context) {
        if (!versionCache.isEmpty()) {
            return versionCache.get("chat");
        } else {
            loadVersions(context);
            return versionCache.get("chat");
        }
    }

    /**
     * Value comes from an entry whose name contains ver_overseas.txt.
     */
    public static String getGlobalVersion(Context context) {
        if (!versionCache.isEmpty()) {
            return versionCache.get("global");
        } else {
            loadVersions(context);
            return versionCache.get("global");
        }
    }

    // 扫描APK中 wellevia/sdk/ 下的版本文件，记录引擎类型和各模块版本号
    private static void loadVersions(Context context) {
        try {
            // publicSourceDir is the path of the installed APK, so the SDK's files are read
            // straight from the app archive.
            ApplicationInfo info = context.getApplicationInfo();
            ZipFile zipFile = new ZipFile(info.publicSourceDir);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();

            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String entryName = entry.getName();
                // The suffix check has no leading dot, so any name ending in "txt" under
                // wellevia/sdk/ passes.
                if (entryName.startsWith("wellevia/sdk/") && entryName.endsWith("txt")) {

                    // Every matching entry is checked again, so the engine value left is set by
                    // the last entry whose name contains "unity" or "ue". "native" is put only as
                    // a fallback while neither has been seen yet.
                    if (entryName.contains("unity")) {
                        versionCache.put("engine", "unity");
                    } else if (entryName.contains("ue")) {
                        versionCache.put("engine", "ue4");
                    }

                    if (!versionCache.containsKey("engine")) {
                        versionCache.put("engine", "native");
                    }

                    // The check uses contains rather than equals, so a name such as
                    // wellevia/sdk/x/ver_activity.txt also counts. A failed parse or an empty
                    // versionName leaves the key absent rather than storing an empty value.
                    if (entryName.contains("ver_activity.txt")) {
                        VersionInfo info1 = readVersionInfo(zipFile, entry);
                        if (info1 != null && !TextUtils.isEmpty(info1.getVersionName())) {
                            versionCache.put("activity", info1.getVersionName());
                        }
                    }
                    if (entryName.contains("ver_onesdk_native.txt")) {
                        VersionInfo info1 = readVersionInfo(zipFile, entry);
                        if (info1 != null && !TextUtils.isEmpty(info1.getVersionName())) {
                            versionCache.put("one", info1.getVersionName());
                        }
                    }
                    if (entryName.contains("ver_chat_native.txt")) {
                        VersionInfo info1 = readVersionInfo(zipFile, entry);
                        if (info1 != null && !TextUtils.isEmpty(info1.getVersionName())) {
                            versionCache.put("chat", info1.getVersionName());
                        }
                    }
                    if (entryName.contains("ver_overseas.txt")) {
                        VersionInfo info1 = readVersionInfo(zipFile, entry);
                        if (info1 != null && !TextUtils.isEmpty(info1.getVersionName())) {
                            versionCache.put("global", info1.getVersionName());
                        }
                    }
                }
            }
        } catch (IOException e) {
            // Any IO failure, including an unreadable APK, is only logged, and entries put before
            // the failure stay in the cache.
            Logger.e(e.getMessage());
        }
    }
}
