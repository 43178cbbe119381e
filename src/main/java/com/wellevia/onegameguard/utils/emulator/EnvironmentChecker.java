/*
 * Decides whether the device is an emulator from Build fields first and, if none match, from the
 * existence of qemu device files; the first hit returns true. EmulatorDetector stores the result
 * so this runs once.
 */
package com.wellevia.onegameguard.utils.emulator;

import android.content.Context;
import android.os.Build;

import java.io.File;

/**
 * Emulator check: the build's names of the common emulators, or the files of their qemu pipe.
 */
public class EnvironmentChecker {
    private static final String[] EMULATOR_FILES = {"/dev/qemu_pipe", "/dev/socket/qemud", "/system/bin/qemu-props"};

    public static boolean check(Context context) {
        if (Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("vbox")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.startsWith("sdk")) {
            return true;
        }
        // Only reached when no Build field matched.
        for (String path : EMULATOR_FILES) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
