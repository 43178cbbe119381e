/*
 * Builds a crash handler from a class through its no-argument constructor, even a non-public one,
 * and returns it behind a dynamic proxy whose calls DelegatingHandler forwards to the instance.
 */
package com.wellevia.android.library.crashsdk.sys;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.security.AccessController;
import java.security.PrivilegedAction;

public final class CrashHandlerFactory implements HandlerFactory{
    @Override
    public CrashHandler createHandler(Class className) {
        AbstractCrashHandler impl = null;
        try {
            final Constructor constructor = className.getDeclaredConstructor();
            // A non-public constructor is made accessible first, otherwise newInstance throws
            // IllegalAccessException.
            if (!Modifier.isPublic(constructor.getModifiers())) {
                AccessController.doPrivileged(new PrivilegedAction<Object>() {
                    @Override
                    public Object run() {
                        constructor.setAccessible(true);
                        return null;
                    }
                });
            }
            // The class must extend AbstractCrashHandler, or this cast throws ClassCastException,
            // which none of the catches below handle.
            impl = (AbstractCrashHandler) constructor.newInstance();
        }  catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new IllegalArgumentException("Cannot instantiate " + className, e);
        } catch (InstantiationException e) {
            e.printStackTrace();
            throw new IllegalArgumentException("Cannot instantiate " + className, e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new IllegalArgumentException("Cannot instantiate " + className, e);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            throw new IllegalArgumentException("Cannot instantiate " + className, e);
        }

        // The proxy implements the interfaces declared directly on the instance's immediate
        // superclass; for a direct subclass of AbstractCrashHandler that is CrashHandler, so the
        // cast holds.
        CrashHandler crashHandler = (CrashHandler) Proxy.newProxyInstance(
            impl.getClass().getSuperclass().getClassLoader(),
            impl.getClass().getSuperclass().getInterfaces(),
            new DelegatingHandler(impl));

        return crashHandler;
    }

}
