package com.wellevia.onegameguard.utils;

import com.wellevia.onegameguard.bean.GuardConfig;

import java.util.List;
import java.util.TreeSet;

public class ThreadInfoUtils {
    /**
     * The names of the process's live threads, sorted and joined by ",", less those that start with
     * an entry of the config's thread white list.
     */
    public static String dumpThreads(GuardConfig config) {
        List<String> whiteList = config.getThreadsWhiteList();
        TreeSet<String> names = new TreeSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            String name = thread.getName();
            boolean white = false;
            if (whiteList != null) {
                for (String prefix : whiteList) {
                    if (name.startsWith(prefix)) {
                        white = true;
                        break;
                    }
                }
            }
            if (!white) {
                names.add(name);
            }
        }
        return String.join(",", names);
    }
}
