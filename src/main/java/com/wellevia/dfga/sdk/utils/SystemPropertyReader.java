/*
 * Reads Android system properties by reflectively calling the hidden
 * android.os.SystemProperties.get(String), behind a lazily created singleton.
 */
package com.wellevia.dfga.sdk.utils;

import java.lang.reflect.Method;

public class SystemPropertyReader {
    private SystemPropertyReader() {
    }

    private static class SingletonHolder {
        /**
         * The holder class loads on the first getInstance call, so class initialization creates
         * the one instance.
         */
        private static final SystemPropertyReader instance = new SystemPropertyReader();
    }

    public static final SystemPropertyReader getInstance() {
        return SingletonHolder.instance;
    }

    public String getProperty(String key) {
        String readValue = null;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            Object ret = get.invoke(null, key);
            if (ret != null) {
                readValue = (String) ret;
            } else {
                readValue = null;
            }
        } catch (Exception e) {
            readValue = null;
        } finally {
            // Returning from finally makes any exception yield null.
            return readValue;
        }
    }
}
