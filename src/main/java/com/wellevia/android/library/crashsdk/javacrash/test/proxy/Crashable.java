/*
 * Interface that ProxyCrash's dynamic proxy is cast to, routing crash() through an invocation
 * handler.
 */
package com.wellevia.android.library.crashsdk.javacrash.test.proxy;

public interface Crashable {

    void crash();
}
