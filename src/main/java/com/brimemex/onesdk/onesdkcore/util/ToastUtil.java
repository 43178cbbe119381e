/*
 * Shows toasts from any thread: on the main thread the toast is shown at once, and from any other
 * thread it is posted to the main looper. The other overloads only pick the short duration or add
 * a channel prefix; for example, channel "abc" with message "ok" displays "[abc] ok".
 */
package com.brimemex.onesdk.onesdkcore.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 提示；可在任意线程调用，总在主线程显示。
 */
public class ToastUtil {
    public static void makeToast(Context context, String msg) {
        makeToast(context, msg, false);
    }

    public static void makeToast(final Context context, final String msg, final boolean longDuration) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    public static void makeToastOneSDK(Context context, String msg) {
        makeToast(context, msg);
    }

    public static void makeToastChannelSDK(Context context, String channelName, String msg) {
        makeToast(context, "[" + channelName + "] " + msg);
    }
}
