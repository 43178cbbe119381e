/*
 * Enum singleton whose crash method maps each NativeCrashType to exactly one static CrashJniBridge
 * call of the matching name, so the caller can pick which sample native crash to trigger. Whatever
 * happens next is decided by the native side, not by this class.
 */
package com.wellevia.android.library.crashsdk.nativecrash;

import com.wellevia.android.library.crashsdk.jni.CrashJniBridge;

/**
 * Enum singleton; INSTANCE triggers the sample native crashes of the crash library.
 */
public enum NativeCrashExample {
    INSTANCE;

    /**
     * Each constant has its own case below, so adding a constant without a case makes crash do
     * nothing for it.
     */
    public enum NativeCrashType {
        BAD_ALLOC, BAD_CAST, BAD_TYPEID, DIVIDE_ZERO, RUNTIME_ERROR, LENGTH_ERROR, OVERFLOW_ERROR, OUT_OF_RANGE,
        INVALID_ARGUMENT, GRAMMAR_CRASH, STACK_OVERFLOW, OUT_OF_MEMORY, HEAP_OVERFLOW
    }

    public void crash(NativeCrashType crashType) {
        // Switching on a null crashType throws NullPointerException before any native call.
        switch (crashType) {
            case BAD_ALLOC:
                CrashJniBridge.badAlloc();
                break;
            case BAD_CAST:
                CrashJniBridge.badCast();
                break;
            case BAD_TYPEID:
                CrashJniBridge.badTypeId();
                break;
            case DIVIDE_ZERO:
                CrashJniBridge.divideZero();
                break;
            case RUNTIME_ERROR:
                CrashJniBridge.runtimeError();
                break;
            case LENGTH_ERROR:
                CrashJniBridge.lengthError();
                break;
            case OVERFLOW_ERROR:
                CrashJniBridge.overFlowError();
                break;
            case OUT_OF_RANGE:
                CrashJniBridge.outOfRange();
                break;
            case INVALID_ARGUMENT:
                CrashJniBridge.invalidArgument();
                break;
            case GRAMMAR_CRASH:
                CrashJniBridge.grammarCrash();
                break;
            case STACK_OVERFLOW:
                CrashJniBridge.stackOverFlow();
                break;
            case OUT_OF_MEMORY:
                CrashJniBridge.outOfMemory();
                break;
            case HEAP_OVERFLOW:
                CrashJniBridge.heapOverFlow();
                break;
            // This is never reached by the current constants; a future constant with no case
            // leaves the switch here without calling native code.
            default:
                break;
        }
    }
}
