/*
 * Integer division by zero throws ArithmeticException before anything is printed.
 */
package com.wellevia.android.library.crashsdk.javacrash.test.proxy;

public class ArithmeticCrash implements Crashable {

    @Override
    public void crash() {
        System.out.println(6 / 0);

    }
}
