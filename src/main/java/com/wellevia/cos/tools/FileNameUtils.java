/*
 * Names download cache folders by day number, so folder age can be measured in whole days.
 */
package com.wellevia.cos.tools;

/**
 * 缓存目录命名：按天编号
 */
public final class FileNameUtils {
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private FileNameUtils() {
    }

    /**
     * 当前的天序号（自1970-01-01起）
     */
    public static String getCurrentFileName() {
        // UTC days since the epoch, so the name changes at UTC midnight, not local midnight.
        return String.valueOf(System.currentTimeMillis() / DAY_MS);
    }

    /**
     * 两个目录名相差的天数
     */
    public static long diff(String a, String b) {
        // Positive when a is newer than b. A non-numeric name throws NumberFormatException.
        return Long.parseLong(a) - Long.parseLong(b);
    }
}
