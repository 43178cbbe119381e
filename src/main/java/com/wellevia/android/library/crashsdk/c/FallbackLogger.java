/*
 * Logger2 backend for use without android.util.Log: every level method goes through emit, which
 * prints a single "L/tag: message" line and then the optional stack trace. Debug, info and verbose
 * go to System.out; warnings and errors go to System.err. The caller decides whether a level is on
 * and passes that as enabled, so this class prints nothing when it is false.
 */
package com.wellevia.android.library.crashsdk.c;

import java.io.PrintStream;

/**
 * Logger2 backend where android.util.Log is absent: lines go to System.out, warnings and errors to
 * System.err.
 */
class FallbackLogger extends Logger2 {

    FallbackLogger(String tag) {
        super(tag);
    }

    private void emit(boolean enabled, PrintStream out, String level, CharSequence message, Throwable t) {
        if (!enabled) {
            return;
        }
        // A null message prints as an empty text, for example "E/tag: ".
        out.println(level + "/" + getTag() + ": " + (message == null ? "" : message));
        if (t != null) {
            // The stack trace goes to the same stream as its line, so the two stay together.
            t.printStackTrace(out);
        }
    }

    @Override
    void emitDebug(boolean enabled, CharSequence message) {
        emit(enabled, System.out, "D", message, null);
    }

    @Override
    void emitDebug(boolean enabled, CharSequence message, Throwable t) {
        emit(enabled, System.out, "D", message, t);
    }

    @Override
    void emitError(boolean enabled, CharSequence message) {
        emit(enabled, System.err, "E", message, null);
    }

    @Override
    void emitError(boolean enabled, CharSequence message, Throwable t) {
        emit(enabled, System.err, "E", message, t);
    }

    @Override
    void emitInfo(boolean enabled, CharSequence message) {
        emit(enabled, System.out, "I", message, null);
    }

    @Override
    void emitInfo(boolean enabled, CharSequence message, Throwable t) {
        emit(enabled, System.out, "I", message, t);
    }

    @Override
    void emitVerbose(boolean enabled, CharSequence message) {
        emit(enabled, System.out, "V", message, null);
    }

    @Override
    void emitVerbose(boolean enabled, CharSequence message, Throwable t) {
        emit(enabled, System.out, "V", message, t);
    }

    @Override
    void emitWarn(boolean enabled, CharSequence message) {
        emit(enabled, System.err, "W", message, null);
    }

    @Override
    void emitWarn(boolean enabled, CharSequence message, Throwable t) {
        emit(enabled, System.err, "W", message, t);
    }
}
