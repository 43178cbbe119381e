/*
 * Process-wide counter guarded by the class lock. Callers increment it, check whether it has
 * reached 10, and reset it; nothing resets it automatically.
 */
package com.wellevia.dfga.sdk.info.stats;

public class FrequencyCounter {

    private static int count = 0;

    public synchronized static void increment() {
        count++;
    }

    /**
     * 计数是否达到10次
     * @return 是否达到上限
     */
    public synchronized static boolean isLimitReached() {
        return count >= 10;
    }

    /**
     * 重置计数器
     */
    public synchronized static void reset() {
        count = 0;
    }
}
