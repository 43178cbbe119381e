/*
 * Makes a CrashHandler from the given class.
 */
package com.wellevia.android.library.crashsdk.sys;

interface HandlerFactory {
    CrashHandler createHandler(Class className);
}
