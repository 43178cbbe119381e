/*
 * Reports whether the activity's window is set to lay out into the display cutout area on its
 * short edges or always.
 */
package com.wellevia.activity.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * Whether the game's window draws into the display cutout (notch).
 */
public class CutoutUtils {

    public static boolean isCutoutModeEdges(Activity activity) {
        // The cutout mode attribute exists only from Android P, so older systems and a null
        // activity give false.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        int mode = activity.getWindow().getAttributes().layoutInDisplayCutoutMode;
        // The default and never modes both count as not drawing into the cutout.
        return mode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                || mode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
    }
}
