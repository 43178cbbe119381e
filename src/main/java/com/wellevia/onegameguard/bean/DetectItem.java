/*
 * One detection rule parsed from the remote config and run through execute(). The scheme picks the
 * check: installed package, file existence, a shell-command output match, the memory checker, or
 * the clock-speed ratio. A hit goes to dispatch, which reports the criteria when counter is "1"
 * and schedules a delayed crash when it is "4". It then stores the first bad-behaviour time in
 * preferences for qualifying types. execute returns the rule's name on a hit and an empty string
 * otherwise.
 */
package com.wellevia.onegameguard.bean;

import com.wellevia.google.gson.annotations.Expose;
import com.wellevia.google.gson.annotations.SerializedName;
import com.wellevia.onegameguard.utils.ApkInfo;
import com.wellevia.onegameguard.utils.AppContext;
import com.wellevia.onegameguard.utils.CheatingChecker;
import com.wellevia.onegameguard.utils.ConfigLoader;
import com.wellevia.onegameguard.utils.CrashScheduler;
import com.wellevia.onegameguard.utils.DebugLog;
import com.wellevia.onegameguard.utils.MemoryChecker;
import com.wellevia.onegameguard.utils.ShellExecutor;
import com.wellevia.onegameguard.utils.SuspiciousReporter;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class DetectItem {
    @SerializedName("type")
    @Expose
    public String type;
    @SerializedName("scheme")
    @Expose
    public String scheme;
    @SerializedName("counter")
    @Expose
    public String counter;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("pn")
    @Expose
    private String packageName;
    @SerializedName("filepath")
    @Expose
    private String filePath;
    @SerializedName("property")
    @Expose
    private String property;

    /**
     * Copies extra first, then writes the rule's own non-null fields over it, so a caller key such
     * as type is replaced by the rule's value. Slashes in filepath become backslashes, so /data/x
     * becomes \data\x.
     */
    private void report(Map<String, String> extra) {
        Map<String, String> criteria = new HashMap<>();
        if (extra != null) {
            criteria.putAll(extra);
        }
        if (type != null) {
            criteria.put("type", type);
        }
        if (scheme != null) {
            criteria.put("scheme", scheme);
        }
        if (counter != null) {
            criteria.put("counter", counter);
        }
        if (packageName != null) {
            criteria.put("pn", packageName);
        }
        if(name != null) {
            criteria.put("name", name);
        }
        if (filePath != null) {
            criteria.put("filepath", filePath.replace('/', '\\'));
        }
        if (property != null) {
            criteria.put("property", property);
        }

        SuspiciousReporter.reportSuspiciousCriteria(criteria);
    }

    /**
     * Only type and name travel with reason "ahe", and the crash is scheduled 5000 ms later under
     * the label "Detect config".
     */
    private void reportDetectConfig() {
        Map<String, String> extra = new HashMap<>();
        extra.put("reason", "ahe");
        if (type != null) {
            extra.put("type", type);
        }
        if (name != null) {
            extra.put("name", name);
        }
        CrashScheduler.schedule("Detect config", 5000L, extra);
    }

    /**
     * Counter "1" reports and "4" schedules the crash. Any other value gets only the time
     * recording, which runs for every counter.
     */
    private void dispatch(Map<String, String> extra) {
        if ("1".equals(counter)) {
            report(extra);
        } else if ("4".equals(counter)) {
            reportDetectConfig();
        }

        recordBadBehaviorTime();
    }

    private void dispatchDefault() {
        dispatch(null);
    }

    /**
     * Requires a non-null scheme, because switching on a null String throws NullPointerException.
     */
    public String execute() {
        boolean found;

        switch (scheme) {
            case "1":
                found = isPackageInstalled();
                break;
            case "2":
                found = isFilePresent(); // scheme 2 文件检查使用变量, 若 filepath 存在
                break;
            case "3": {
                found = verifyChecksum();
                break;
            }
            // Scheme 4 only starts the memory checker, passing this rule, and only for type "100".
            // It never counts as found here.
            case "4": {
                if ("100".equals(type)) {
                    MemoryChecker.getInstance().start(this);
                }
                found = false;
                break;
            }
            // Reacts when the measured ratio differs from 1 by more than 0.1. For example, 1.25 is
            // dispatched as times "1.25", 1.05 is ignored, and 0.85 formats as ".85" because the
            // pattern's integer digit is optional.
            case "5":
                float timeScale = CheatingChecker.timeRatio();
                DebugLog.log("Time ratio=" + timeScale);
                if (Math.abs(timeScale - 1.0F) > 0.1) {
                    String properly = new DecimalFormat("#.00").format(timeScale);
                    Map<String, String> extra = new HashMap<>();
                    extra.put("times", properly);
                    dispatch(extra);
                }

                found = false; // scheme 5 never return found
                break;
            default:
                found = false;
                break;
        }

        // Hits are dispatched without extra data; scheme 5 has already dispatched its own.
        if (found) {
            dispatchDefault();
            return name;
        } else {
            return "";
        }
    }

    public String getType() {
        return type;
    }

    /**
     * filePath must be non-null, because new File(null) throws NullPointerException.
     */
    public boolean isFilePresent() {
        // scheme 2 文件检查使用
        File file = new File(filePath);
        return file.exists();
    }

    public boolean isPackageInstalled() {
        return ApkInfo.isPackageInstalled(packageName);
    }

    /**
     * property holds "command==expected". The command runs through the shell executor, and its
     * output must equal the text after the first "==". For example, "getprop x==1" passes only
     * when the output is exactly "1". Without a separator the method returns false.
     */
    public boolean verifyChecksum() {
        String[] checksums = property.split("==");
        if (checksums.length < 2) return false;
        String result = ShellExecutor.getInstance().run(checksums[0]);
        return checksums[1].equals(result);
    }

    /**
     * type must be numeric or parseInt throws. Types 1 and 100 through 998 qualify: "100" records,
     * while "999" and "50" return early. The first qualifying call stores the current millis, and
     * later calls keep that value.
     */
    public void recordBadBehaviorTime() {
        // only record time for type 1 and types 100 to 998
        int typeValue = Integer.parseInt(type);
        if (typeValue != 1 && (typeValue < 100 || typeValue >= 999)) {
            return;
        }

        long time = ConfigLoader.getLong(AppContext.get(), "bad_behavior_find_time", 0L);
        if (time == 0L) {
            long curTime = System.currentTimeMillis();
            DebugLog.log("Putting bad_behavior_find_time time=" + curTime);
            ConfigLoader.putLong(AppContext.get(), "bad_behavior_find_time", curTime);
        } else {
            DebugLog.log("Do not put bad_behavior_find_time time is not 0, time=" + time);
        }
    }
}
