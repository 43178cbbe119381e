/*
 * Gson-mapped guard configuration taken from the server's aheConfig string: package, thread and
 * property lists, the detection rules, and tuning numbers. Field initialisers act as defaults for
 * keys absent from the JSON. Integer flags read as true only when they equal 1. Period values are
 * stored in seconds, and their Millis getters multiply by 1000.
 */
package com.wellevia.onegameguard.bean;

import com.wellevia.google.gson.annotations.Expose;
import com.wellevia.google.gson.annotations.SerializedName;

import java.util.List;

public class GuardConfig {
    @SerializedName("pkgs_white_list")
    @Expose
    private List<String> pkgsWhiteList;
    @SerializedName("threads_white_list")
    @Expose
    private List<String> threadsWhiteList;
    @SerializedName("props_black_list")
    @Expose
    private List<String> propsBlackList;
    @SerializedName("detectlist")
    @Expose
    private List<DetectItem> detectList;
    @SerializedName("socialApps")
    @Expose
    private int socialApps;
    @SerializedName("times_per_day")
    @Expose
    private int timesPerDay;
    /**
     * Defaults to one day in seconds (86400), and its getter returns it unconverted.
     */
    @SerializedName("cos_period")
    @Expose
    private int cosPeriod = 24 * 3600;
    @SerializedName("pkgs_sleep_time")
    @Expose
    private long pkgsSleepTime = 24 * 3600;
    @SerializedName("pkgs_probability")
    @Expose
    private int pkgsProbability = 10;
    /**
     * In seconds, so getPageFaultPeriodMillis turns the default 60 into 60000.
     */
    @SerializedName("page_fault_period")
    @Expose
    private int pageFaultPeriod = 60;
    /**
     * Has no initialiser, so a missing key leaves 0 and isDetect() is false. selfDebug, sonumCheck
     * and dexnumCheck, by contrast, default to enabled.
     */
    @SerializedName("detect")
    @Expose
    private int detect;
    @SerializedName("self_debug")
    @Expose
    private int selfDebug = 1;
    @SerializedName("sonum_check")
    @Expose
    private int sonumCheck = 1;
    @SerializedName("dexnum_check")
    @Expose
    private int dexnumCheck = 1;

    public boolean isSocialApps() {
        return socialApps == 1;
    }

    public int getCosPeriod() {
        return cosPeriod;
    }

    public List<DetectItem> getDetectList() {
        return detectList;
    }

    public int getPageFaultPeriodMillis() {
        return pageFaultPeriod * 1000;
    }

    public int getPkgsProbability() {
        return pkgsProbability;
    }

    /**
     * The default of 86400 seconds becomes 86,400,000 ms.
     */
    public long getPkgsSleepTimeMillis() {
        return pkgsSleepTime * 1000;
    }

    public List<String> getPkgsWhiteList() {
        return pkgsWhiteList;
    }

    public List<String> getPropsBlackList() {
        return propsBlackList;
    }

    public List<String> getThreadsWhiteList() {
        return threadsWhiteList;
    }

    public int getTimesPerDay() {
        return timesPerDay;
    }

    public boolean isDexnumCheck() {
        return dexnumCheck == 1;
    }

    public boolean isSelfDebug() {
        return selfDebug == 1;
    }

    public boolean isSonumCheck() {
        return sonumCheck == 1;
    }

    public boolean isDetect() {
        return detect == 1;
    }
}
