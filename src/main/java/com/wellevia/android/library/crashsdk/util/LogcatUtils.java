/*
 * Runs the logcat tool to dump and exit, limited to the last Constant.maxRecordLines lines from
 * this process's pid. The output is returned only when the tool exits with status 0.
 */
package com.wellevia.android.library.crashsdk.util;

import com.wellevia.android.library.crashsdk.sys.Constant;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * The last lines of this process's log, or "" where logcat can't run.
 */
public final class LogcatUtils {

    private LogcatUtils() {
    }

    public static String getLogcat() {
        Process process = null;
        try {
            process = new ProcessBuilder("logcat", "-d", "-t", String.valueOf(Constant.maxRecordLines),
                    "--pid=" + android.os.Process.myPid()).redirectErrorStream(true).start();
            StringBuilder out = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                for (String line; (line = reader.readLine()) != null; ) {
                    out.append(line).append('\n');
                }
            }
            // The output is read to its end before waitFor so the tool never blocks on a full
            // pipe; a nonzero exit discards what was read.
            return process.waitFor() == 0 ? out.toString() : "";
        } catch (Exception e) {
            return "";
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }
}
