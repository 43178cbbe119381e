/*
 * Report kinds, each with a directory name, file suffix and integer code; SIGQUITCRASH and
 * ANRCRASH share ".anr" but differ in code, 10 versus 1.
 */
package com.wellevia.android.library.crashsdk.sys;

public enum CrashType {

    JAVACRASH("javaCrash", ".crash", 1 << 1),
    NATIVECRASH("nativeCrash", ".dmp", 1 << 2),
    ANRCRASH("anrCrash", ".anr", 1),
    SIGQUITCRASH("sigQuitCrash", ".anr", 10);

    private String mCrashDirName;
    private String mCrashSuffix;
    private int mCrashType;

    CrashType(String crashDirName, String suffix, int crashType) {
        mCrashDirName = crashDirName;
        mCrashSuffix = suffix;
        mCrashType = crashType;
    }

    public String getCrashDirName() {
        return mCrashDirName;
    }

    public String getCrashSuffix() {
        return mCrashSuffix;
    }

    public int getCrashType() {
        return mCrashType;
    }
}
