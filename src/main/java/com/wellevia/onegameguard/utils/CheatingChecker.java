/*
 * Anti-tamper checks for the game: the static block loads a native library that implements the
 * debugger, timing and memory-page checks. isLaunchFromAssist applies several Java-side heuristics
 * to decide whether the app is running inside, or was launched by, another app's task. The page
 * methods are driven by MemoryChecker, which allocates a page, polls check and frees it.
 */
package com.wellevia.onegameguard.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.List;

public class CheatingChecker implements IProguard {
    static {
        // Runs once, when the class is first used, so every native method below has its
        // implementation loaded before it is called.
        System.loadLibrary("myapplication");
    }

    public static boolean beDebuggedByOther() {
        return beDebugged();
    }

    public static void enableSelfDebug() {
        openSelfDebug();
    }

    static native boolean beDebugged();

    static native boolean openSelfDebug();

    public static native float timeRatio();

    public static native void allocPage();

    public static native void freePage();

    public static native int check();

    public static native void checkEvil();

    /**
     * Reads Activity's private mReferrer field by reflection. Any lookup or access failure yields
     * the literal "No referrer" instead of null.
     */
    private static String reflectGetReferrer(Activity activity) {
        try {
            Class cls = Class.forName("android.app.Activity");
            Field mReferrer = cls.getDeclaredField("mReferrer");
            mReferrer.setAccessible(true);
            return (String) mReferrer.get(activity);
        } catch (ClassNotFoundException | IllegalAccessException | NoSuchFieldException e) {
            e.printStackTrace();
        }
        return "No referrer";
    }

    /**
     * 用于判断外部悬浮球是否启动的
     */
    public static boolean isLaunchFromAssist() {
        Context context = AppContext.getContext();
        if (context == null) {
            return false;
        }

        String packageName = DeviceInfo2.getPackageName(context);
        String filePath = context.getFilesDir().getAbsolutePath();
        // Strips the standard "/data/user/0/<package>/files" path. Anything left over means the
        // files folder is somewhere else: for package "a.b", "/data/user/0/a.b/files" becomes
        // empty, but "/data/data/a.b/files" is left unchanged and returns true.
        filePath = filePath.replace(String.format("/data/user/0/%s/files", packageName), "");

        if (!TextUtils.isEmpty(filePath)) {
            return true;
        }

        // 检查栈顶任务的信息
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // Only the single most recent task is fetched. Its base intent and description are taken
        // as the context the app is running in.
        List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);

        if (taskInfo != null && taskInfo.size() != 0) {

            ActivityManager.RunningTaskInfo topAvInfo = taskInfo.get(0);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // 判断栈顶任务Intent的类型与包名
                String type = topAvInfo.baseIntent.getType();
                // A base intent that carries a MIME type is taken as a launch from outside.
                if (!TextUtils.isEmpty(type)) {
                    return true;
                }

                String topActivityPN = topAvInfo.baseIntent.getComponent().getPackageName();

                // A prefix test, so the game's own sub-packages such as "<package>.sub" still
                // count as its own.
                if (!topActivityPN.startsWith(packageName)) {
                    return true;
                }
            }

            // 判断栈顶Activity是否设置了独立的taskDescription
            String activityLabel = null;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // taskDescription is read by reflection through ReflectUtils. A non-empty label
                // means the top task has its own description and is treated as suspicious.
                ActivityManager.TaskDescription taskDescription =
                (ActivityManager.TaskDescription) ReflectUtils.getFieldValue(topAvInfo, "taskDescription");
                activityLabel = taskDescription.getLabel();
            }

            if (!TextUtils.isEmpty(activityLabel)) {
                return true;
            }

        }

        return false;
    }
}
