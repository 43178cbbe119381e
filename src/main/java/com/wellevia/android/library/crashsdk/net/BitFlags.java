/*
 * Holds an int of bit flags, with three single-bit constants (1, 2 and 4), and tests masks against
 * it.
 */
package com.wellevia.android.library.crashsdk.net;

public class BitFlags {
    public static final int FLAG_BIT1 = 1 << 0;
    public static final int FLAG_BIT2 = 1 << 1;
    public static final int FLAG_BIT4 = 1 << 2;

    private int flags;

    public BitFlags(int flags) {
        this.flags = flags;
    }

    /**
     * 判断是否包含指定的标志位
     *
     * @param flag 要检查的标志位
     *
     * @return 包含时返回true，否则返回false
     */
    public boolean hasFlag(int flag) {
        // True if any bit of flag is also set in flags; for example, flags 5 tested with FLAG_BIT2
        // gives 5 & 2 = 0, so the result is false.
        return (flag & flags) > 0;
    }
}
