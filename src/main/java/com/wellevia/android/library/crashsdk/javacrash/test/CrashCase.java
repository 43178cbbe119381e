package com.wellevia.android.library.crashsdk.javacrash.test;

/**
 * One sample crash: test() throws.
 */
public interface CrashCase {

    void test();
}
