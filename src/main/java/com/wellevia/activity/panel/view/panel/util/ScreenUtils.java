package com.wellevia.activity.panel.view.panel.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.Window;

/** Screen facts for the panel's dialog. */
public class ScreenUtils {
    public static boolean isPortrait(Activity activity) {
        return activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /** The width the notch takes at the screen's left edge in landscape (0 without a notch). */
    public static int getNotchWidth(Activity activity) {
        Rect notch = NotchUtils.getNotchRect(activity);
        return notch == null ? 0 : Math.min(notch.width(), notch.height());
    }

    /** The width of the window's screen in pixels. */
    public static int getScreenWidth(Window window) {
        return window.getContext().getResources().getDisplayMetrics().widthPixels;
    }
}
