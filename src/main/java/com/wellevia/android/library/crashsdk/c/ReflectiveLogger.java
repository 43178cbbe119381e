/*
 * Forwards each log call to the static android.util.Log methods through reflection, so the class
 * holds no direct compile-time reference to that API. The ten Method handles are looked up once in
 * the static initializer and shared by all instances. Each emit method returns early when
 * disabled, replaces a null message with an empty string, and invokes the handle for its level
 * with the logger's tag. Reflection failures are rethrown unchecked, so a log call can throw.
 */
package com.wellevia.android.library.crashsdk.c;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectiveLogger extends Logger2 {

    /**
     * The Log class loaded by name; it is only used for the method lookups below.
     */
    private static Class logClass;
    // Indexed by level (verbose, debug, info, warn, error); [0] without throwable, [1] with throwable.
    private static Method[][] logMethods;

    static {
        try {
            logClass = Class.forName("android.util.Log");

            // Array.newInstance with two lengths creates a Method[5][2], which is why the cast to
            // Method[][] holds.
            logMethods = (Method[][]) Array.newInstance(Method.class, 5, 2);
            // getDeclaredMethod matches exact parameter types, so the message parameter is String,
            // which is why every emit method converts its CharSequence with toString.
            logMethods[0][0] = logClass.getDeclaredMethod("v", String.class, String.class);
            logMethods[0][1] = logClass.getDeclaredMethod("v", String.class, String.class, Throwable.class);

            logMethods[1][0] = logClass.getDeclaredMethod("d", String.class, String.class);
            logMethods[1][1] = logClass.getDeclaredMethod("d", String.class, String.class, Throwable.class);

            logMethods[2][0] = logClass.getDeclaredMethod("i", String.class, String.class);
            logMethods[2][1] = logClass.getDeclaredMethod("i", String.class, String.class, Throwable.class);

            logMethods[3][0] = logClass.getDeclaredMethod("w", String.class, String.class);
            logMethods[3][1] = logClass.getDeclaredMethod("w", String.class, String.class, Throwable.class);

            logMethods[4][0] = logClass.getDeclaredMethod("e", String.class, String.class);
            logMethods[4][1] = logClass.getDeclaredMethod("e", String.class, String.class, Throwable.class);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Package-private; instances come from Logger2.create.
     */
    ReflectiveLogger(String tag) {
        super(tag);
    }

    /**
     * Debug without a throwable goes through row 1, column 0.
     */
    @Override
    void emitDebug(boolean enabled, CharSequence message) {
        if (!enabled) {
            return;
        }

        try {
            if (message == null) {
                message = "";
            }
            // The receiver is null because Log's methods are static.
            logMethods[1][0].invoke(null, getTag(), message.toString());
        } catch (IllegalArgumentException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            // InvocationTargetException wraps an exception thrown inside Log itself; all three
            // cases become RuntimeException so the abstract signature needs no checked exceptions.
            throw new RuntimeException(e);
        }
    }

    /**
     * Error without a throwable goes through row 4, column 0.
     */
    @Override
    void emitError(boolean enabled, CharSequence message) {
        if (!enabled) {
            return;
        }

        try {
            if (message == null) {
                message = "";
            }
            logMethods[4][0].invoke(null, getTag(), message.toString());
        } catch (IllegalArgumentException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Info without a throwable goes through row 2, column 0.
     */
    @Override
    void emitInfo(boolean enabled, CharSequence message) {
        if (!enabled) {
            return;
        }

        try {
            if (message == null) {
                message = "";
            }
            logMethods[2][0].invoke(null, getTag(), message.toString());
        } catch (IllegalArgumentException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Verbose without a throwable goes through row 0, column 0.
     */
    @Override
    void emitVerbose(boolean enabled, CharSequence message) {
        if (!enabled) {
            return;
        }

        try {
            if (message == null) {
                message = "";
            }
            logMethods[0][0].invoke(null, getTag(), message.toString());
        } catch (IllegalArgumentException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Warn without a throwable goes through row 3, column 0.
     */
    @Override
    void emitWarn(boolean enabled, CharSequence message) {
        if (!enabled) {
            return;
        }

        try {
            if (message == null) {
                message = "";
            }
            logMethods[3][0].invoke(null, getTag(), message.toString());
        } catch (IllegalArgumentException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * With a null throwable this falls back to the public debug(message), which reads the global
     * flag again instead of reusing the value passed in, and then logs through the two-argument
     * handle.
     */
    @Override
    void emitDebug(boolean enabled, CharSequence message, Throwable t) {
        if (!enabled) {
            return;
        }

        if (t == null) {
            debug(message);
            return;
        }

        try {
            if (message == null) {
                message = "";
            }
            // Column 1 takes the throwable as the third argument, so Log writes its stack trace
            // after the message.
            logMethods[1][1].invoke(null, getTag(), message.toString(), t);
        } catch (IllegalArgumentException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Error with a throwable uses row 4, column 1; a null throwable is sent through error(message)
     * instead.
     */
    @Override
    void emitError(boolean enabled, CharSequence message, Throwable t) {
        if (!enabled) {
            return;
        }

        if (t == null) {
            error(message);
            return;
        }

        try {
            if (message == null) {
                message = "";
            }
            logMethods[4][1].invoke(null, getTag(), message.toString(), t);
        } catch (IllegalArgumentException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Info with a throwable uses row 2, column 1; a null throwable is sent through info(message)
     * instead.
     */
    @Override
    void emitInfo(boolean enabled, CharSequence message, Throwable t) {
        if (!enabled) {
            return;
        }

        if (t == null) {
            info(message);
            return;
        }

        try {
            if (message == null) {
                message = "";
            }
            logMethods[2][1].invoke(null, getTag(), message.toString(), t);
        } catch (IllegalArgumentException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Verbose with a throwable uses row 0, column 1; a null throwable is sent through
     * verbose(message) instead.
     */
    @Override
    void emitVerbose(boolean enabled, CharSequence message, Throwable t) {
        if (!enabled) {
            return;
        }

        if (t == null) {
            verbose(message);
            return;
        }

        try {
            if (message == null) {
                message = "";
            }
            logMethods[0][1].invoke(null, getTag(), message.toString(), t);
        } catch (IllegalArgumentException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Warn with a throwable uses row 3, column 1; a null throwable is sent through warn(message)
     * instead.
     */
    @Override
    void emitWarn(boolean enabled, CharSequence message, Throwable t) {
        if (!enabled) {
            return;
        }

        if (t == null) {
            warn(message);
            return;
        }

        try {
            if (message == null) {
                message = "";
            }
            logMethods[3][1].invoke(null, getTag(), message.toString(), t);
        } catch (IllegalArgumentException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }
}
