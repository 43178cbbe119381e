/*
 * Snapshots device and app state at the moment of a crash and turns it into a JSON record. collect
 * reads the shared crash core (context, start time, user and version fields, extra file path) and
 * several device helpers into the fields. toJson then builds one JSONObject from those fields and
 * caches it until the next collect. collect must run before toJson or getCrashTime carry real
 * data, since until then the timestamp is 0 and the strings are null.
 */
package com.wellevia.android.library.crashsdk.b;

import android.content.Context;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.text.TextUtils;

import com.wellevia.android.library.crashsdk.c.Logger2;
import com.wellevia.android.library.crashsdk.util.BatteryUtils;
import com.wellevia.android.library.crashsdk.util.ConfigLoader;
import com.wellevia.android.library.crashsdk.util.DateUtils;
import com.wellevia.android.library.crashsdk.util.DeviceUtils2;
import com.wellevia.android.library.crashsdk.util.LogcatUtils;
import com.wellevia.android.library.crashsdk.sys.CrashCore;

import java.io.File;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class ApplicationCrashEnvironment implements CrashEnvironment {

    /**
     * JSON field names written by toJson; each string is the exact key in the record, so changing
     * one changes the format that readers of the record see.
     */
    public static final class Keys {
        public static final String crashTimestampKey = "crashTimestamp";
        public static final String processUpTimeKey = "processUpTime";
        public static final String extraInfoKey = "extraInfo";
        public static final String diskTotalKey = "diskTotal";
        public static final String diskFreeKey = "diskFree";
        public static final String ramTotalKey = "ramTotal";
        public static final String ramFreeKey = "ramFree";
        public static final String ramUsageKey = "ramUsage";
        public static final String batteryFreeKey = "batteryFree";
        public static final String orientationKey = "orientation";
        public static final String languageKey = "language";
        public static final String countryKey = "country";
        public static final String netTypeKey = "netType";
        public static final String deviceIpKey = "deviceIp";
        public static final String logcatKey = "logcat";
        public static final String extraFileNameKey = "extraFileName";
        public static final String extraFileStateKey = "extraFileState";
        public static final String groupIdKey = "groupId";
        public static final String userIdKey = "userID";
        public static final String roleIdKey = "roleID";
        public static final String tagVersionKey = "tagVersion";
        public static final String hotfixVersionKey = "hotfixVersion";
    }

    private final Logger2 LOG = Logger2.create("CrashSDK.ApplicationCrashEnvironment");

    /**
     * Whole seconds since the epoch; it is 0 until collect runs, which is what isCrashed tests.
     */
    private long crashTimestamp;
    /**
     * Whole seconds the process had been running when collect ran.
     */
    private long processUpTime;
    private String extraInfo;
    private String diskTotal;
    private String diskFree;
    private String ramTotal;
    private String ramFree;
    private String ramUsage;
    private String batteryFree;
    private int orientation;
    private String language;
    private String country;
    private String netType;
    private String deviceIp;
    private String logcat;
    private String extraFileName;
    private String groupId;
    private String userId;
    private String roleId;
    private String tagVersion;
    private String hotfixVersion;
    /**
     * Cached result of toJson; collect resets it to null so the next toJson rebuilds it from the
     * fresh fields.
     */
    private JSONObject crashEnvironmentData;

    private static CrashEnvironment instance = null;

    @Override
    public void collect() {
        // Fails with IllegalArgumentException when the core has no context, before any field is
        // touched, so a failed call leaves the previous snapshot as it was.
        final Context context = CrashCore.sContext;
        if (context == null) {
            throw new IllegalArgumentException("Current context don't allow be null.");
        }

        // Integer division truncates to whole seconds, e.g. 12,999 ms becomes 12.
        crashTimestamp = System.currentTimeMillis() / 1000;
        // The start time is subtracted from the elapsed-realtime clock, so both must come from
        // that clock; e.g. 95,800 - 5,000 = 90,800 ms gives 90 s.
        processUpTime = (SystemClock.elapsedRealtime() - CrashCore.INSTANCE.sProgressStartTime) / 1000;

        String sExtraInfo = CrashCore.INSTANCE.getExtraInfo();
        // Null extra info is stored as an empty string so the key still appears in the JSON.
        extraInfo = sExtraInfo == null ? "" : sExtraInfo;

        diskTotal = BatteryUtils.getDiskTotal();
        diskFree = BatteryUtils.getDiskFree();
        ramTotal = BatteryUtils.getRamTotal(context);
        ramFree = BatteryUtils.getRamFree(context);
        ramUsage = BatteryUtils.getRamUsage(context);
        batteryFree = BatteryUtils.getBatteryFree(context);
        // Any orientation other than portrait, including undefined or square, is recorded as
        // landscape, so the value is always one of those two constants.
        orientation = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
        language = Locale.getDefault().getLanguage();
        country = Locale.getDefault().getCountry();
        netType = ConfigLoader.getNetType(context);
        deviceIp = DeviceUtils2.getDeviceIp();
        logcat = LogcatUtils.getLogcat();

        String extraFilePath = CrashCore.INSTANCE.extraFilePath;
        // The name is only set when the path is non-empty and names an existing regular file;
        // otherwise the field keeps whatever it held before, which is null on a fresh instance.
        if (!TextUtils.isEmpty(extraFilePath)) {
            File file = new File(extraFilePath);
            if (file.exists() && file.isFile()) {
                extraFileName = file.getName();
            }
        }
        groupId = CrashCore.sUserStrategy.getGroupID();
        userId = CrashCore.INSTANCE.sUserID;
        roleId = CrashCore.INSTANCE.sRoleID;
        tagVersion = CrashCore.INSTANCE.sTagVersion;
        hotfixVersion = CrashCore.INSTANCE.sHotfixVersion;
        // Drops the cached JSON so toJson cannot hand back the snapshot of an earlier collect.
        crashEnvironmentData = null;
        LOG.debug("crash env record finish.");
    }

    @Override
    public boolean isCrashed() {
        return crashTimestamp != 0L;
    }

    /**
     * Built lazily and cached, so repeated calls return the same object and anything a caller puts
     * into it stays until the next collect. Fields that are null, such as extraFileName when no
     * file was found, are left out because org.json removes a key whose value is null. If a put
     * throws, the trace is printed and the partly filled object is still cached and returned.
     */
    @Override
    public JSONObject toJson() {
        if (crashEnvironmentData == null) {
            crashEnvironmentData = new JSONObject();
            try {
                crashEnvironmentData.put(Keys.crashTimestampKey, crashTimestamp);
                crashEnvironmentData.put(Keys.processUpTimeKey, processUpTime);
                crashEnvironmentData.put(Keys.extraInfoKey, extraInfo);
                crashEnvironmentData.put(Keys.diskTotalKey, diskTotal);
                crashEnvironmentData.put(Keys.diskFreeKey, diskFree);
                crashEnvironmentData.put(Keys.ramTotalKey, ramTotal);
                crashEnvironmentData.put(Keys.ramFreeKey, ramFree);
                crashEnvironmentData.put(Keys.ramUsageKey, ramUsage);
                crashEnvironmentData.put(Keys.batteryFreeKey, batteryFree);
                crashEnvironmentData.put(Keys.orientationKey, orientation);
                crashEnvironmentData.put(Keys.languageKey, language);
                crashEnvironmentData.put(Keys.countryKey, country);
                crashEnvironmentData.put(Keys.netTypeKey, netType);
                crashEnvironmentData.put(Keys.deviceIpKey, deviceIp);
                crashEnvironmentData.put(Keys.logcatKey, logcat);
                crashEnvironmentData.put(Keys.extraFileNameKey, extraFileName);
                crashEnvironmentData.put(Keys.groupIdKey, groupId);
                crashEnvironmentData.put(Keys.userIdKey, userId);
                crashEnvironmentData.put(Keys.roleIdKey, roleId);
                crashEnvironmentData.put(Keys.tagVersionKey, tagVersion);
                crashEnvironmentData.put(Keys.hotfixVersionKey, hotfixVersion);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LOG.debug("/toJSON: " + crashEnvironmentData.toString());
        }
        return crashEnvironmentData;
    }

    @Override
    public String getCrashTime() {
        // Seconds are scaled back to milliseconds for the Date, e.g. 12 becomes 12,000; when the
        // formatter returns empty text the current time is used instead.
        String timeString = DateUtils.formatTime(new Date(crashTimestamp * 1000));
        return TextUtils.isEmpty(timeString) ? DateUtils.currentTime() : timeString;
    }

    @Override
    public String toString() {
        // Dumps every field plus the logger and the cached JSON; the extra file state is read live
        // from the core rather than from a field of this snapshot.
        return "ApplicationCrashEnvironment{" +
                "LOG=" + LOG +
                ", crashTimestamp=" + crashTimestamp +
                ", processUpTime=" + processUpTime +
                ", extraInfo='" + extraInfo + '\'' +
                ", diskTotal='" + diskTotal + '\'' +
                ", diskFree='" + diskFree + '\'' +
                ", ramTotal='" + ramTotal + '\'' +
                ", ramFree='" + ramFree + '\'' +
                ", ramUsage='" + ramUsage + '\'' +
                ", batteryFree='" + batteryFree + '\'' +
                ", orientation=" + orientation +
                ", language='" + language + '\'' +
                ", country='" + country + '\'' +
                ", netType='" + netType + '\'' +
                ", deviceIp='" + deviceIp + '\'' +
                ", logcat='" + logcat + '\'' +
                ", extraFileName='" + extraFileName + '\'' +
                ", extraFileState='" + CrashCore.INSTANCE.extraFileState + '\'' +
                ", groupId='" + groupId + '\'' +
                ", userID='" + userId + '\'' +
                ", roleID='" + roleId + '\'' +
                ", tagVersion='" + tagVersion + '\'' +
                ", hotfixVersion='" + hotfixVersion + '\'' +
                ", crashEnvironmentData=" + crashEnvironmentData +
                '}';
    }
}
