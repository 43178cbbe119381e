/*
 * Builds any Crashable type by reflection through its declared no-argument constructor, for use by
 * test code.
 */
package com.wellevia.android.library.crashsdk.javacrash.test.proxy;

/**
 * Creates a Crashable through its no-argument constructor.
 */
public final class CrashableFactory {

    private CrashableFactory() {
    }

    public static <T extends Crashable> T create(Class<T> type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            // Each reflective failure becomes an unchecked IllegalStateException with the cause
            // kept, for example a missing constructor, an abstract type or a constructor that
            // throws.
            throw new IllegalStateException(e);
        }
    }
}
