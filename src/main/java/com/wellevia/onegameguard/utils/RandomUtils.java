/*
 * Random integer helper that returns a value between 1 and max, inclusive, plus a shared maxDelay
 * setting.
 */
package com.wellevia.onegameguard.utils;

import java.util.Random;

public class RandomUtils {
    public static int maxDelay = 40;
    public static int randomInt(int max){
        Random rd = new Random();
        // nextInt gives 0..max-1, so adding 1 yields 1..max. max must be positive or nextInt
        // throws.
        int result = rd.nextInt(max);
        return result + 1;
    }
}
