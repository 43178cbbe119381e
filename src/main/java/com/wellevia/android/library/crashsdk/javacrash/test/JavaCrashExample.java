/*
 * Deliberately raises one of four Java exception kinds on the calling thread so crash capture can
 * be exercised. The singleton's crash method maps a JavaCrashType to a private helper. Each helper
 * runs a CrashCase, a reflective call or a proxied call that throws, and nothing here catches the
 * final exception.
 */
package com.wellevia.android.library.crashsdk.javacrash.test;

import com.wellevia.android.library.crashsdk.javacrash.test.nullpointer.NullPointerCrash;
import com.wellevia.android.library.crashsdk.javacrash.test.outofmemory.OutOfMemoryCrash;
import com.wellevia.android.library.crashsdk.javacrash.test.proxy.ProxyCrash;

public enum JavaCrashExample {
    /**
     * The single enum constant gives one shared instance, which holds no state.
     */
    INSTANCE;

    /**
     * Crash type
     */
    public enum JavaCrashType {

        INVOCATION_TARGET_EXCEPTION("INVOCATION_TARGET_EXCEPTION"),
        UNDECLARED_THROWABLE_EXCEPTION("UNDECLARED_THROWABLE_EXCEPTION"),
        NULL_POINTER_EXCEPTION("NULL_POINTER_EXCEPTION"),
        OUT_OF_MEMORY_EXCEPTION("OUT_OF_MEMORY_EXCEPTION");

        /**
         * Holds the same text as the constant's own name, e.g. "NULL_POINTER_EXCEPTION".
         */
        private final String name;

        JavaCrashType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    // Out of memory exception
    private void crashWithOutOfMemory() {
        new OutOfMemoryCrash().test();
    }

    // Null pointer exception
    private void crashWithNullPointer() {
        new NullPointerCrash().test();
    }

    // Invocation target exception
    private void crashWithInvocationTarget() {
        // The NullPointerException arrives wrapped in InvocationTargetException.
        try {
            NullPointerCrash.class.getMethod("test").invoke(new NullPointerCrash());
        } catch (ReflectiveOperationException e) {
            // InvocationTargetException is a ReflectiveOperationException, so it lands here and
            // leaves as a RuntimeException whose cause chain still holds the original
            // NullPointerException.
            throw new RuntimeException(e);
        }
    }

    // Undeclared throw exception
    private void crashWithUndeclaredThrowable() {
        new ProxyCrash().test();
    }

    // Crash simulation
    public void crash(JavaCrashType crashType) {

        // A null crashType makes this switch throw NullPointerException; the default branch does
        // nothing.
        switch (crashType) {
            case NULL_POINTER_EXCEPTION:
                crashWithNullPointer();
                break;

            case UNDECLARED_THROWABLE_EXCEPTION:
                crashWithUndeclaredThrowable();
                break;

            case INVOCATION_TARGET_EXCEPTION:
                crashWithInvocationTarget();
                break;

            case OUT_OF_MEMORY_EXCEPTION:
                crashWithOutOfMemory();
                break;

            default:
                break;
        }

    }
}
