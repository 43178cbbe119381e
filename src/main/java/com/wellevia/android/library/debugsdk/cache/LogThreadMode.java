package com.wellevia.android.library.debugsdk.cache;

/** NORMAL runs requests on the caller's thread, THREAD on the task's own thread. */
public enum LogThreadMode {
    NORMAL, THREAD
}
