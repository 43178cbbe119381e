/*
 * Forwards every proxied call to the wrapped target by reflection; an exception thrown by the
 * target comes back wrapped in InvocationTargetException and is rethrown unchanged from invoke.
 */
package com.wellevia.android.library.crashsdk.javacrash.test.proxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class DelegatingHandler implements InvocationHandler {
    /**
     * delegate target
     */
    private final Object target;

    DelegatingHandler(Object target) {
        this.target = target;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        return method.invoke(target, args);
    }
}
