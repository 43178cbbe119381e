/*
 * Base logger that carries a tag and routes each level call to a subclass, passing the
 * process-wide enabled flag so the subclass decides whether to emit. create picks the reflective
 * Android implementation when android.util.Log can be loaded and FallbackLogger otherwise. That
 * check runs once, in the static initializer, and its result holds for every later create.
 */
package com.wellevia.android.library.crashsdk.c;

public abstract class Logger2 {

    /**
     * Shared by every logger and volatile so a setEnabled on one thread is seen by the others; it
     * starts false, so nothing is emitted until setEnabled(true) is called.
     */
    private static volatile boolean enabled;
    private static boolean androidLogAvailable;

    private String tag;

    static {

        try {
            Class.forName("android.util.Log");
            androidLogAvailable = true;
        } catch (ClassNotFoundException e) {
            androidLogAvailable = false;
        }
    }

    Logger2(String tag) {
        // A null tag becomes an empty string so getTag never returns null.
        this.tag = tag == null ? "" : tag;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public String getTag() {
        return tag;
    }

    public static Logger2 create(String tag) {
        if (androidLogAvailable) {
            return new ReflectiveLogger(tag);
        } else {
            return new FallbackLogger(tag);
        }
    }

    /**
     * Uses the instance's canonical class name as the tag; a null instance, or a class with no
     * canonical name such as an anonymous one, ends with an empty tag through the constructor.
     */
    public static Logger2 create(Object hostingClassInstance) {
        if (hostingClassInstance == null) {
            return create((String) null);
        }

        return create(hostingClassInstance.getClass().getCanonicalName());
    }

    public static void setEnabled(boolean enabled) {
        Logger2.enabled = enabled;
    }

    /**
     * The flag is read at each call, so toggling it affects loggers that already exist straight
     * away.
     */
    public void debug(CharSequence message) {
        emitDebug(enabled, message);
    }

    public void debug(CharSequence message, Throwable t) {
        emitDebug(enabled, message, t);
    }

    public void error(CharSequence message) {
        emitError(enabled, message);
    }

    public void info(CharSequence message) {
        emitInfo(enabled, message);
    }

    public void verbose(CharSequence message) {
        emitVerbose(enabled, message);
    }

    public void warn(CharSequence message) {
        emitWarn(enabled, message);
    }

    public void error(CharSequence message, Throwable t) {
        emitError(enabled, message, t);
    }

    public void info(CharSequence message, Throwable t) {
        emitInfo(enabled, message, t);
    }

    public void verbose(CharSequence message, Throwable t) {
        emitVerbose(enabled, message, t);
    }

    public void warn(CharSequence message, Throwable t) {
        emitWarn(enabled, message, t);
    }

    abstract void emitDebug(boolean enabled, CharSequence message);

    abstract void emitDebug(boolean enabled, CharSequence message, Throwable t);

    abstract void emitError(boolean enabled, CharSequence message);

    abstract void emitError(boolean enabled, CharSequence message, Throwable t);

    abstract void emitInfo(boolean enabled, CharSequence message);

    abstract void emitInfo(boolean enabled, CharSequence message, Throwable t);

    abstract void emitVerbose(boolean enabled, CharSequence message);

    abstract void emitVerbose(boolean enabled, CharSequence message, Throwable t);

    abstract void emitWarn(boolean enabled, CharSequence message);

    abstract void emitWarn(boolean enabled, CharSequence message, Throwable t);
}
