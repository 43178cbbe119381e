/*
 * Raises an UndeclaredThrowableException. proxy.crash() goes through DelegatingHandler, and when
 * the target throws, as ArithmeticCrash.crash does, the resulting checked
 * InvocationTargetException is not declared by Crashable.crash, so the proxy wraps it.
 */
package com.wellevia.android.library.crashsdk.javacrash.test.proxy;

import com.wellevia.android.library.crashsdk.javacrash.test.CrashCase;

import java.lang.reflect.Proxy;

public class ProxyCrash implements CrashCase {

    @Override
    public void test() {

        Crashable target = CrashableFactory.create(ArithmeticCrash.class);
        Crashable proxy =
                (Crashable) Proxy.newProxyInstance(
                        target.getClass().getClassLoader(),
                        target.getClass().getInterfaces(),
                        new DelegatingHandler(target));

        proxy.crash();
    }
}
