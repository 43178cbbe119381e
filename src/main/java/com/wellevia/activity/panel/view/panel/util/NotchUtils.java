/*
 * Finds the activity window's display cutout from the decor view's root insets and gives its first
 * bounding rectangle, or null when there is none; ScreenUtils reads the same rectangle for its
 * notch width.
 */
package com.wellevia.activity.panel.view.panel.util;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import java.util.List;

/** The display cutout (notch) of the activity's window, as the platform reports it. */
public class NotchUtils {
    public static boolean hasNotch(Activity activity) {
        return getNotchRect(activity) != null;
    }

    static Rect getNotchRect(Activity activity) {
        // Cutout insets exist only from Android P, so older systems and a null activity both give
        // null.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return null;
        }
        View decor = activity.getWindow().getDecorView();
        // Root insets are null until the decor view is attached, so calling this too early reports
        // no notch.
        WindowInsets insets = decor.getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        if (cutout == null) {
            return null;
        }
        List<Rect> rects = cutout.getBoundingRects();
        // Only the first bounding rectangle counts; a cutout with no rectangles gives null.
        return rects.isEmpty() ? null : rects.get(0);
    }
}
