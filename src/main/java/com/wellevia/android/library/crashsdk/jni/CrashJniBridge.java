/*
 * Loads two native libraries once, when the class is first used, and gates native crash and
 * SIGQUIT handler registration on whether both loaded. The other static methods are getters that
 * read app, device, clock and locale state. Most of them go through CrashCore.sContext or
 * CrashCore.INSTANCE, so those must be set before any getter runs. onSignalCatch routes a handler
 * object to its own reaction by its type.
 */
package com.wellevia.android.library.crashsdk.jni;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;

import com.wellevia.android.library.crashsdk.c.Logger2;
import com.wellevia.android.library.crashsdk.util.BatteryUtils;
import com.wellevia.android.library.crashsdk.util.ConfigLoader;
import com.wellevia.android.library.crashsdk.util.DeviceUtils2;
import com.wellevia.android.library.crashsdk.util.ProcessUtils;
import com.wellevia.android.library.crashsdk.nativecrash.NativeCrashHandler;
import com.wellevia.android.library.crashsdk.sigquit.SigQuitCrashHandler;
import com.wellevia.android.library.crashsdk.sys.CrashCore;

import java.util.Locale;

public class CrashJniBridge {

    protected static final Logger2 LOG = Logger2.create("CrashSDK.CrashJniBridge");

    /**
     * Stays false when either library fails to load, even if the first one loaded, so every gated
     * wrapper then treats native support as absent.
     */
    private static boolean mIsLibraryLoaded = false;

    static {

        try {
            // crashpad-lib loads first, and the flag is set only after both calls return.
            System.loadLibrary("crashpad-lib");
            System.loadLibrary("Crash-lib");
            mIsLibraryLoaded = true;
        } catch (UnsatisfiedLinkError e) {

            e.printStackTrace();
            mIsLibraryLoaded = false;
        }
    }

    public static void initJNI() {
        // Calling any static method first runs the static block, so this call forces the libraries
        // to load; the log line only reports the outcome.
        LOG.debug("initJNI.mIsLibraryLoaded:" + mIsLibraryLoaded);
    }

    public static boolean initNativeCrashHandler(String crashReportPath, String nativeLibDir, String nativeLibSo, String env, NativeCrashHandler handler) {
        if (mIsLibraryLoaded) {
            return initNativeCrash(crashReportPath, nativeLibDir, nativeLibSo, env, handler);
        }
        // Without the libraries no native handler is installed, and callers get false.
        return false;
    }

    public static void registerSigQuitHandler(SigQuitCrashHandler handler) {
        if (mIsLibraryLoaded) {
            registerSigQuit(handler);
        }
    }

    public static void unRegisterSigQuitHandler() {
        if (mIsLibraryLoaded) {
            unRegisterSigQuit();
        }
    }

    /**
     * Null is ignored. A SigQuitCrashHandler frees disk space, a NativeCrashHandler processes
     * completed native reports with all-null arguments, and any other type is ignored.
     */
    public static void onSignalCatch(Object o) {

        if (null == o) {
            return;
        }

        if (o instanceof SigQuitCrashHandler) {
            ((SigQuitCrashHandler) o).ensureDiskSpace();

        } else if (o instanceof NativeCrashHandler) {
            ((NativeCrashHandler) o).attachExtraFileState(null, null, null);
        }
    }

    private static native boolean initNativeCrash(String crashReportPath, String nativeLibDir, String nativeLibSo, String env, NativeCrashHandler handler);

    private static native void registerSigQuit(SigQuitCrashHandler handler);

    private static native void unRegisterSigQuit();

    /**
     * These native entry points are not gated by mIsLibraryLoaded; calling one after loading
     * failed throws UnsatisfiedLinkError.
     */
    public static native void badAlloc();

    public static native void badCast();

    public static native void badTypeId();

    public static native void divideZero();

    public static native void runtimeError();

    public static native void lengthError();

    public static native void overFlowError();

    public static native void outOfRange();

    public static native void invalidArgument();

    public static native void grammarCrash();

    public static native void stackOverFlow();

    public static native void outOfMemory();

    public static native void heapOverFlow();

    public static String getExtraInfo() {

        // Calls getExtraInfo twice and maps null to an empty string.
        return CrashCore.INSTANCE.getExtraInfo() == null ? "" : CrashCore.INSTANCE.getExtraInfo();
    }

    public static String getExtraFileName() {

        String extraFileName = CrashCore.INSTANCE.extraFilePath;
        return extraFileName == null ? "" : extraFileName;
    }

    public static long getExtraFileMaxSize() {
        // Fixed limit of 5242880, which is 5 × 1024 × 1024, not read from any configuration.
        return 5242880L;
    }

    public static long getCrashTimestamp() {
        // Whole seconds since the epoch; integer division drops the milliseconds, so 12345 ms
        // gives 12.
        return System.currentTimeMillis() / 1000;
    }

    public static long getProcessUpTime() {
        // Elapsed realtime minus the process start time from ProcessUtils, divided by 1000 and
        // truncated, so a difference of 65432 gives 65.
        return (SystemClock.elapsedRealtime() - ProcessUtils.getProcessStartTime(CrashCore.sContext)) / 1000;
    }

    public static String getDeviceIp() {
        return DeviceUtils2.getIp();
    }

    @SuppressWarnings("unused")
    public static String getDeviceSystem() {
        return Build.VERSION.RELEASE;
    }

    public static String getNetType() {
        return ConfigLoader.getNetType(CrashCore.sContext);
    }

    public static String getAppVersion() {
        String versionInfo = "";

        PackageManager packageManager = CrashCore.sContext.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(CrashCore.sContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo != null) {
            // Formats the result as versionName(versionCode), e.g. 1.2(12); a package that is not
            // found leaves an empty string.
            versionInfo = packageInfo.versionName + "(" + packageInfo.versionCode + ")";
        }
        return versionInfo;
    }

    public static String getGroupID() {
        return CrashCore.sUserStrategy.getGroupID();
    }

    public static String getSDKVersion() {
        return "2.2.0.0";
    }

    public static int getOrientation() {
        // Portrait (1) maps to 1; landscape, undefined or any other value maps to 2.
        return 1 != CrashCore.sContext.getResources().getConfiguration().orientation ? 2 : 1;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getBatteryFree() {

        return BatteryUtils.getBatteryFree(CrashCore.sContext);
    }
}
