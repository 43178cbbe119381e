package com.wellevia.android.library.crashsdk.unitydemo;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int coordinatorLayoutStyle = 2130837507;
        public static final int font = 2130837509;
        public static final int fontProviderAuthority = 2130837510;
        public static final int fontProviderCerts = 2130837511;
        public static final int fontProviderFetchStrategy = 2130837512;
        public static final int fontProviderFetchTimeout = 2130837513;
        public static final int fontProviderPackage = 2130837514;
        public static final int fontProviderQuery = 2130837515;
        public static final int fontStyle = 2130837516;
        public static final int fontWeight = 2130837517;
        public static final int keylines = 2130837518;
        public static final int layout_anchor = 2130837519;
        public static final int layout_anchorGravity = 2130837520;
        public static final int layout_behavior = 2130837521;
        public static final int layout_dodgeInsetEdges = 2130837522;
        public static final int layout_insetEdge = 2130837523;
        public static final int layout_keyline = 2130837524;
        public static final int statusBarBackground = 2130837529;
    }

    public static final class bool {
        private bool() {}

        public static final int abc_action_bar_embed_tabs = 2130903040;
    }

    public static final class color {
        private color() {}

        public static final int notification_action_color_filter = 2130968594;
        public static final int notification_icon_bg_color = 2130968595;
        public static final int primary_text_default_material_dark = 2130968597;
        public static final int ripple_material_light = 2130968598;
        public static final int secondary_text_default_material_dark = 2130968599;
        public static final int secondary_text_default_material_light = 2130968600;
    }

    public static final class dimen {
        private dimen() {}

        public static final int compat_button_inset_horizontal_material = 2131034112;
        public static final int compat_button_inset_vertical_material = 2131034113;
        public static final int compat_button_padding_horizontal_material = 2131034114;
        public static final int compat_button_padding_vertical_material = 2131034115;
        public static final int compat_control_corner_material = 2131034116;
        public static final int notification_action_icon_size = 2131034150;
        public static final int notification_action_text_size = 2131034151;
        public static final int notification_big_circle_margin = 2131034152;
        public static final int notification_content_margin_start = 2131034153;
        public static final int notification_large_icon_height = 2131034154;
        public static final int notification_large_icon_width = 2131034155;
        public static final int notification_main_column_padding_top = 2131034156;
        public static final int notification_media_narrow_margin = 2131034157;
        public static final int notification_right_icon_size = 2131034158;
        public static final int notification_right_side_padding_top = 2131034159;
        public static final int notification_small_icon_background_padding = 2131034160;
        public static final int notification_small_icon_size_as_large = 2131034161;
        public static final int notification_subtext_size = 2131034162;
        public static final int notification_top_pad = 2131034163;
        public static final int notification_top_pad_large_text = 2131034164;
    }

    public static final class drawable {
        private drawable() {}

        public static final int notification_action_background = 2131099697;
        public static final int notification_bg = 2131099698;
        public static final int notification_bg_low = 2131099699;
        public static final int notification_bg_low_normal = 2131099700;
        public static final int notification_bg_low_pressed = 2131099701;
        public static final int notification_bg_normal = 2131099702;
        public static final int notification_bg_normal_pressed = 2131099703;
        public static final int notification_icon_background = 2131099704;
        public static final int notification_template_icon_bg = 2131099705;
        public static final int notification_template_icon_low_bg = 2131099706;
        public static final int notification_tile_bg = 2131099707;
        public static final int notify_panel_notification_icon_bg = 2131099708;
    }

    public static final class id {
        private id() {}

        public static final int action_container = 2131165191;
        public static final int action_divider = 2131165192;
        public static final int action_image = 2131165193;
        public static final int action_text = 2131165194;
        public static final int actions = 2131165195;
        public static final int async = 2131165197;
        public static final int blocking = 2131165199;
        public static final int bottom = 2131165200;
        public static final int chronometer = 2131165205;
        public static final int end = 2131165215;
        public static final int forever = 2131165223;
        public static final int icon = 2131165226;
        public static final int icon_group = 2131165227;
        public static final int info = 2131165229;
        public static final int italic = 2131165230;
        public static final int left = 2131165231;
        public static final int line1 = 2131165293;
        public static final int line3 = 2131165294;
        public static final int none = 2131165297;
        public static final int normal = 2131165298;
        public static final int notification_background = 2131165299;
        public static final int notification_main_column = 2131165300;
        public static final int notification_main_column_container = 2131165301;
        public static final int right = 2131165302;
        public static final int right_icon = 2131165303;
        public static final int right_side = 2131165304;
        public static final int start = 2131165308;
        public static final int tag_transition_group = 2131165310;
        public static final int text = 2131165311;
        public static final int text2 = 2131165312;
        public static final int time = 2131165313;
        public static final int title = 2131165314;
        public static final int top = 2131165315;
    }

    public static final class integer {
        private integer() {}

        public static final int cancel_button_image_alpha = 2131230720;
        public static final int status_bar_notification_info_maxnum = 2131230721;
    }

    public static final class layout {
        private layout() {}

        public static final int notification_action = 2131296272;
        public static final int notification_action_tombstone = 2131296273;
        public static final int notification_template_custom_big = 2131296280;
        public static final int notification_template_icon_group = 2131296281;
        public static final int notification_template_part_chronometer = 2131296285;
        public static final int notification_template_part_time = 2131296286;
    }

    public static final class string {
        private string() {}

        public static final int status_bar_notification_info_overflow = 2131492892;
    }

    public static final class style {
        private style() {}

        public static final int TextAppearance_Compat_Notification = 2131558411;
        public static final int TextAppearance_Compat_Notification_Info = 2131558412;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131558414;
        public static final int TextAppearance_Compat_Notification_Time = 2131558417;
        public static final int TextAppearance_Compat_Notification_Title = 2131558419;
        public static final int Widget_Compat_NotificationActionContainer = 2131558423;
        public static final int Widget_Compat_NotificationActionText = 2131558424;
        public static final int Widget_Support_CoordinatorLayout = 2131558425;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] CoordinatorLayout = { 2130837518, 2130837529 };
        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_statusBarBackground = 1;
        public static final int[] CoordinatorLayout_Layout = { 16842931, 2130837519, 2130837520, 2130837521, 2130837522, 2130837523, 2130837524 };
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int CoordinatorLayout_Layout_layout_anchor = 1;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static final int CoordinatorLayout_Layout_layout_behavior = 3;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_keyline = 6;
        public static final int[] FontFamily = { 2130837510, 2130837511, 2130837512, 2130837513, 2130837514, 2130837515 };
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = { 16844082, 16844083, 16844095, 2130837509, 2130837516, 2130837517 };
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
    }
}
