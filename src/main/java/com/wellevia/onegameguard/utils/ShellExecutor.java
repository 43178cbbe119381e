/*
 * Runs an external command through Runtime.exec and collects its standard output line by line,
 * passing each line through an optional filter and keeping only non-empty results. The lazy
 * singleton is made by init or on the first getInstance, and both exec and run reach the private
 * execute. Standard error is drained on its own thread, and a started process is destroyed
 * afterwards.
 */
package com.wellevia.onegameguard.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Runs a command and returns its output lines joined by "\n"; a filter may change a line or drop it
 * (null or ""). A command that can't run gives "".
 */
public class ShellExecutor {
    private static ShellExecutor instance;

    public interface OutputFilter {
        String filter(String line);
    }

    public static synchronized void init() {
        if (instance == null) {
            instance = new ShellExecutor();
        }
    }

    public static synchronized ShellExecutor getInstance() {
        init();
        return instance;
    }

    public static String exec(String cmd, OutputFilter filter) {
        return getInstance().execute(cmd, filter);
    }

    /**
     * The output, trimmed.
     */
    public String run(String cmd) {
        // Unfiltered, with surrounding whitespace trimmed from the joined output.
        return execute(cmd, null).trim();
    }

    private String execute(String cmd, OutputFilter filter) {
        StringBuilder out = new StringBuilder();
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(cmd);
            // Closing stdin tells the child that no input is coming, so a command that reads input
            // ends instead of waiting.
            process.getOutputStream().close();
            final InputStream err = process.getErrorStream();
            // Left unread, the stderr pipe buffer could fill and block the child before stdout
            // ends.
            new Thread(() -> drain(err)).start();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    String kept = filter == null ? line : filter.filter(line);
                    if (kept != null && !kept.isEmpty()) {
                        // Kept lines are joined by "\n" with no trailing newline; e.g. lines a,
                        // "", b give "a\nb".
                        out.append(out.length() > 0 ? "\n" : "").append(kept);
                    }
                }
            }
            // Reading stdout to its end before waitFor keeps a full pipe from stalling the child.
            process.waitFor();
        } catch (IOException e) {
            DebugLog.log("exec " + cmd + " failed: " + e);
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the output read so far is still returned.
            Thread.currentThread().interrupt();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return out.toString();
    }

    private static void drain(InputStream in) {
        try (InputStream stream = in) {
            byte[] buf = new byte[1024];
            while (stream.read(buf) != -1) {
            }
        } catch (IOException ignored) {
        }
    }
}
