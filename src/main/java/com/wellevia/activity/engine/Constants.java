/*
 * Log tag and int status codes returned to the engine: zero for success, negative values for
 * errors.
 */
package com.wellevia.activity.engine;

/**
 * 静态常量
 */
public class Constants {
    public static final String TAG = "wp_ActivityAgent";

    /**
     * 参数为空
     */
    public static final int PARAM_EMPTY = -1;

    /**
     * 成功
     */
    public static final int SUCCESS = 0;

    /**
     * Activity为空
     */
    public static final int ACTIVITY_NULL = -2;
}
