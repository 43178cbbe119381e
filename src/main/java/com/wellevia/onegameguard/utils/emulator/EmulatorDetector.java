package com.wellevia.onegameguard.utils.emulator;

import android.content.Context;

import com.wellevia.onegameguard.utils.ConfigLoader;

/**
 * The last emulator check is kept in the store; the first question runs it.
 */
public class EmulatorDetector {
    private static final String KEY = "emulator_result";

    public static boolean isEmulator(Context context) {
        Boolean saved = ConfigLoader.get(context, KEY, (Boolean) null);
        if (saved == null) {
            saved = EnvironmentChecker.check(context);
            saveResult(context, saved);
        }
        return saved;
    }

    public static void saveResult(Context context, boolean emulator) {
        ConfigLoader.put(context, KEY, Boolean.valueOf(emulator));
    }
}
