/*
 * Holds four URL parts in immutable fields and compares instances on all four with null-safe
 * equality.
 */
package com.wellevia.qcloud.a.a;

import android.text.TextUtils;

/**
 * 数据存储类 存储url的各属性
 */
public final class l {
    public final String a;
    public final String b;
    public final String d;
    public final String c;

    static final l e = new l(null, null, null, null);

    /**
     * Returns the varargs array itself, without copying it.
     */
    public static l[] a(l... vs) {
        return vs;
    }

    public l(String protocol, String host, String region, String path) {
        this.a = protocol;
        this.b = host;
        this.d = region;

        // Strips one leading slash and keeps a null or empty path unchanged; for example, "/a/b"
        // becomes "a/b" and "//x" becomes "/x".
        if (path != null && path.length() > 0 && path.charAt(0) == '/') {
            this.c = path.substring(1);
        } else {
            this.c = path;
        }
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof l)) {
            return false;
        }

        l indicator = ((l) other);

        return TextUtils.equals(a, indicator.a) &&
                TextUtils.equals(b, indicator.b) &&
                TextUtils.equals(c, indicator.c) &&
                TextUtils.equals(d, indicator.d);
    }
}
