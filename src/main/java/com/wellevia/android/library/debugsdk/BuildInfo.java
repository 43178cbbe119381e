/*
 * Holds fixed build constants for the debug SDK library: a release build with DEBUG off, its
 * application ID, and version code 13 named 1.5.1.1.
 */
package com.wellevia.android.library.debugsdk;

public final class BuildInfo {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.wellevia.android.library.debugsdk";
    @Deprecated
    public static final String LEGACY_APPLICATION_ID = "com.wellevia.android.library.debugsdk";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 13;
    public static final String VERSION_NAME = "1.5.1.1";
}
