/*
 * Measures the whole display once and converts dp values to pixels. init must run before the
 * getters, which return 0 until then; toPixels reads the density of the context it is given, not
 * the stored metrics.
 */
package com.wellevia.activity.manager;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

/**
 * Screen size in pixels and dp to pixel conversion.
 */
public class DisplayManager {
    private int screenWidth;
    private int screenHeight;

    private static class Holder {
        private static final DisplayManager INSTANCE = new DisplayManager();
    }

    public static DisplayManager getInstance() {
        return Holder.INSTANCE;
    }

    public void init(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getRealMetrics counts the full display, system bars included.
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int toPixels(Context context, float dp) {
        // Multiplies dp by the density and rounds the result: 10 dp at density 2.75 gives 27.5,
        // which rounds to 28.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }
}
