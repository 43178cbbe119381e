package com.wellevia.android.library.crashsdk.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Crash file names: the crash time as digits, yyyyMMddHHmmss (sortable as a number).
 */
public final class DateUtils {

    private DateUtils() {
    }

    public static String formatTime(Date date) {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(date);
    }

    public static String currentTime() {
        return formatTime(new Date());
    }
}
