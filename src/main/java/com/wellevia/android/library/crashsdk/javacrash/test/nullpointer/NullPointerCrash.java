/*
 * Throws a NullPointerException directly, because throwing a null reference makes the JVM raise
 * one.
 */
package com.wellevia.android.library.crashsdk.javacrash.test.nullpointer;

import com.wellevia.android.library.crashsdk.javacrash.test.CrashCase;

public class NullPointerCrash implements CrashCase {

    @Override
    public void test() {
        throw null;
    }
}
