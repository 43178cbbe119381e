/*
 * Forwards every proxy call to the wrapped handler and rethrows what that handler threw.
 */
package com.wellevia.android.library.crashsdk.sys;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class DelegatingHandler implements InvocationHandler {

    private CrashHandler target;

    DelegatingHandler(CrashHandler target) {
        this.target = target;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            // Unwraps reflection's wrapper so callers see the handler's own exception.
            throw e.getCause();
        }
    }
}
