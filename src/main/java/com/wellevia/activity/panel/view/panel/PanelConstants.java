/*
 * Shared values for the panel: preference keys for stored keyboard heights, default heights,
 * framework resource lookup names, and an animation duration. Every field is public static and not
 * final, so any code can reassign one at runtime. navigationBarShown acts as process-wide mutable
 * state.
 */
package com.wellevia.activity.panel.view.panel;

public class PanelConstants {


    public static String panelName = "Panel";
    public static String panelNameKey = "ky_panel_name";

    public static String keyboardHeightForLandscapeKey = "keyboard_height_for_l";
    public static String keyboardHeightForPortraitKey = "keyboard_height_for_p";

    public static float defaultKeyboardHeightLandscape = 198;

    public static float defaultKeyboardHeightPortrait = 230;

    public static String statusBarHeightKey = "status_bar_height";

    public static String navigationBarHeightKey = "navigation_bar_height";


    /**
     * These hold the resource type, the package and the framework names used to look up system
     * dimension and configuration values.
     */
    public static String dimenResourceType = "dimen";

    public static String androidPackageName = "android";

    public static String configShowNavigationBarKey = "config_showNavigationBar";

    public static long animationDuration = 500;

    public static boolean navigationBarShown = false;

}
