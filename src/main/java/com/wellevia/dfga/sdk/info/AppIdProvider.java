package com.wellevia.dfga.sdk.info;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the SDK keeps between launches: the app's ids from initAppInfo and the upload settings the
 * config servers sent, which are the defaults of the next launch.
 */
public class AppIdProvider {
    private static final String PREFS = "dfga_app_info";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Stores the ids of an initialised task; it becomes the default task.
     */
    public static void saveTask(Context context, int taskId, int appId, int channelId) {
        prefs(context).edit().putInt("task_id", taskId).putInt("app_id_" + taskId, appId)
                .putInt("channel_id", channelId).apply();
    }

    public static int getTaskId(Context context) {
        return prefs(context).getInt("task_id", 0);
    }

    public static int getAppId(Context context) {
        return getAppId(context, getTaskId(context));
    }

    public static int getAppId(Context context, int taskId) {
        return prefs(context).getInt("app_id_" + taskId, 0);
    }

    public static int getChannelId(Context context) {
        return prefs(context).getInt("channel_id", 0);
    }

    public static boolean isUploadAllowed(Context context) {
        return prefs(context).getBoolean("upload_allowed", true);
    }

    public static int getSampleRate(Context context) {
        return prefs(context).getInt("sample_rate", 100);
    }

    public static int getClientDefaultInterval(Context context) {
        return prefs(context).getInt("client_interval", 3);
    }

    public static int getMonitorDefaultInterval(Context context) {
        return prefs(context).getInt("monitor_interval", 60);
    }

    public static int getClientFallbackValue(Context context) {
        return prefs(context).getInt("client_batch_factor", 10);
    }

    public static int getMonitorFallbackValue(Context context) {
        return prefs(context).getInt("monitor_batch_factor", 10);
    }

    public static void setClientInterval(Context context, Integer interval) {
        prefs(context).edit().putInt("client_interval", interval).apply();
    }

    public static void setClientBatchFactor(Context context, Integer batchFactor) {
        prefs(context).edit().putInt("client_batch_factor", batchFactor).apply();
    }

    public static void setClientBatchSize(Context context, Integer batchSize) {
        prefs(context).edit().putInt("client_batch_size", batchSize).apply();
    }

    public static void setClientMaxSize(Context context, Integer maxSize) {
        prefs(context).edit().putInt("client_max_size", maxSize).apply();
    }

    public static void setMonitorInterval(Context context, Integer interval) {
        prefs(context).edit().putInt("monitor_interval", interval).apply();
    }

    /**
     * The monitor fetcher hands in the server's batch factor here, so it is kept and read back
     * (getMonitorFallbackValue) as a factor, like the client's.
     */
    public static void setMonitorBatchSize(Context context, Integer batchFactor) {
        prefs(context).edit().putInt("monitor_batch_factor", batchFactor).apply();
    }

    public static void setUploadUrl(Context context, String uploadUrl) {
        prefs(context).edit().putString("upload_url", uploadUrl).apply();
    }

    /**
     * The server's upload URL, or null before any config arrived.
     */
    public static String getUploadUrl(Context context) {
        return prefs(context).getString("upload_url", null);
    }
}
