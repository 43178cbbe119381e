/*
 * Sets up a per-day log directory under the app cache dir. On devices other than x86 it also opens
 * an Xlog file appender there and routes Log calls to it, and debug writes and flushes single
 * messages. init must run before debug or getLogDir, and CheatReporter later zips the directory
 * that getLogDir names so it can upload it.
 */
package com.wellevia.onegameguard.core.log;

import android.content.Context;

import com.tencent.mars.xlog.Log;
import com.tencent.mars.xlog.Xlog;
import com.wellevia.onegameguard.utils.DeviceInfo2;
import com.wellevia.onegameguard.utils.ZipUtils;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class Logger2 {

    private static Xlog xlog = new Xlog();
    private static String logDir;
    /**
     * Makes sure the appender is opened once on devices other than x86, however many times init is
     * called. On x86 this flag is never set, so each init call recomputes logDir.
     */
    private static AtomicBoolean opened = new AtomicBoolean(false);

    public static String getLogDir() {
        return logDir;
    }

    public static void init(Context context) {
        if (DeviceInfo2.isX86()) {
            initX86(context);
        } else if (opened.compareAndSet(false, true)) {
            logDir = buildLogPath(context);
            // Level 1 (debug), so that the report debug() writes with Log.d reaches the file.
            Xlog.open(true, 1, 0, "", logDir, "OneGuard", "51fa768b6576afd5c37ed78fa603324fbc55012d4015147147bd2861468cf610b9bdcf1080c755b4eb1264c29a018227b0cf6b1df77292049af9e5633636a325");
            xlog.setMaxAliveTime(0, 86400);
            xlog.setMaxFileSize(0, 1024 * 120);
            xlog.setConsoleLogOpen(0, false);
            Log.setLogImp(xlog); // as default
        }
    }


    public static void debug(String msg) {
        if (DeviceInfo2.isX86()) {
            // On x86 no appender was ever opened, so messages are dropped here.
            return;
        }
        Log.d("OneGuard", msg);
        // Flushing after every message puts it on disk before the directory is zipped for upload.
        Log.appenderFlush();
    }

    private static void initX86(Context context) {
        logDir = buildLogPath(context);
    }


    private static String buildLogPath(Context context) {
        String name = DeviceInfo2.formatDate("yyyy-MM-dd");
        String format = "/one_game_guard_%s";
        String path = context.getCacheDir().getAbsolutePath() + format;
        String dir = String.format(path, name);
        ZipUtils.deleteRecursively(new File(dir));
        return dir;
    }
}
