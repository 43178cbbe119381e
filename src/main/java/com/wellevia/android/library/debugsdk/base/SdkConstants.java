/*
 * Collects the SDK's constants under one holder class that cannot be instantiated. The nested
 * ConfigConstants and Device classes extend the top-level ConfigConstants, so its static members
 * can be reached through either nested name. Device adds the brand and model from
 * android.os.Build. UploadState repeats the top-level enum's five constants as static fields, so
 * SdkConstants.UploadState.NO is the same object as UploadState.NO.
 */
package com.wellevia.android.library.debugsdk.base;

import android.os.Build;

/** Groups of the SDK's constants; each group shares its values with the top-level classes. */
public final class SdkConstants {
    private SdkConstants() {
    }

    public static class ConfigConstants extends com.wellevia.android.library.debugsdk.base.ConfigConstants {
    }

    public static class Device extends com.wellevia.android.library.debugsdk.base.ConfigConstants {
        /**
         * Read from android.os.Build once, when Device is initialized, and never reread.
         */
        public static final String DEVICE_BRAND = Build.BRAND;
        public static final String DEVICE_MODEL = Build.MODEL;
    }

    public static final class UploadState {
        public static final com.wellevia.android.library.debugsdk.base.UploadState NO =
                com.wellevia.android.library.debugsdk.base.UploadState.NO;
        public static final com.wellevia.android.library.debugsdk.base.UploadState RUNNING =
                com.wellevia.android.library.debugsdk.base.UploadState.RUNNING;
        public static final com.wellevia.android.library.debugsdk.base.UploadState SUCCESS =
                com.wellevia.android.library.debugsdk.base.UploadState.SUCCESS;
        public static final com.wellevia.android.library.debugsdk.base.UploadState FAILED =
                com.wellevia.android.library.debugsdk.base.UploadState.FAILED;
        public static final com.wellevia.android.library.debugsdk.base.UploadState SWITCH_OFF =
                com.wellevia.android.library.debugsdk.base.UploadState.SWITCH_OFF;
    }
}
