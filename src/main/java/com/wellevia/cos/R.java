package com.wellevia.cos;

public final class R {
    private R() {}

    public static final class attr {
        public static final int coordinatorLayoutStyle = 0x7f020003;
        public static final int font = 0x7f020005;
        public static final int fontProviderAuthority = 0x7f020006;
        public static final int fontProviderCerts = 0x7f020007;
        public static final int fontProviderFetchStrategy = 0x7f020008;
        public static final int fontProviderFetchTimeout = 0x7f020009;
        public static final int fontProviderPackage = 0x7f02000a;
        public static final int fontProviderQuery = 0x7f02000b;
        public static final int fontStyle = 0x7f02000c;
        public static final int fontWeight = 0x7f02000d;
        public static final int keylines = 0x7f02000e;
        public static final int layout_anchor = 0x7f02000f;
        public static final int layout_anchorGravity = 0x7f020010;
        public static final int layout_behavior = 0x7f020011;
        public static final int layout_dodgeInsetEdges = 0x7f020012;
        public static final int layout_insetEdge = 0x7f020013;
        public static final int layout_keyline = 0x7f020014;
        public static final int statusBarBackground = 0x7f020019;

        private attr() {}
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 0x7f030000;

        private bool() {}
    }

    public static final class color {
        public static final int notification_action_color_filter = 0x7f040012;
        public static final int notification_icon_bg_color = 0x7f040013;
        public static final int primary_text_default_material_dark = 0x7f040015;
        public static final int ripple_material_light = 0x7f040016;
        public static final int secondary_text_default_material_dark = 0x7f040017;
        public static final int secondary_text_default_material_light = 0x7f040018;

        private color() {}
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 0x7f050000;
        public static final int compat_button_inset_vertical_material = 0x7f050001;
        public static final int compat_button_padding_horizontal_material = 0x7f050002;
        public static final int compat_button_padding_vertical_material = 0x7f050003;
        public static final int compat_control_corner_material = 0x7f050004;
        public static final int notification_action_icon_size = 0x7f050026;
        public static final int notification_action_text_size = 0x7f050027;
        public static final int notification_big_circle_margin = 0x7f050028;
        public static final int notification_content_margin_start = 0x7f050029;
        public static final int notification_large_icon_height = 0x7f05002a;
        public static final int notification_large_icon_width = 0x7f05002b;
        public static final int notification_main_column_padding_top = 0x7f05002c;
        public static final int notification_media_narrow_margin = 0x7f05002d;
        public static final int notification_right_icon_size = 0x7f05002e;
        public static final int notification_right_side_padding_top = 0x7f05002f;
        public static final int notification_small_icon_background_padding = 0x7f050030;
        public static final int notification_small_icon_size_as_large = 0x7f050031;
        public static final int notification_subtext_size = 0x7f050032;
        public static final int notification_top_pad = 0x7f050033;
        public static final int notification_top_pad_large_text = 0x7f050034;

        private dimen() {}
    }

    public static final class drawable {
        public static final int notification_action_background = 0x7f060031;
        public static final int notification_bg = 0x7f060032;
        public static final int notification_bg_low = 0x7f060033;
        public static final int notification_bg_low_normal = 0x7f060034;
        public static final int notification_bg_low_pressed = 0x7f060035;
        public static final int notification_bg_normal = 0x7f060036;
        public static final int notification_bg_normal_pressed = 0x7f060037;
        public static final int notification_icon_background = 0x7f060038;
        public static final int notification_template_icon_bg = 0x7f060039;
        public static final int notification_template_icon_low_bg = 0x7f06003a;
        public static final int notification_tile_bg = 0x7f06003b;
        public static final int notify_panel_notification_icon_bg = 0x7f06003c;

        private drawable() {}
    }

    public static final class id {
        public static final int action_container = 0x7f070007;
        public static final int action_divider = 0x7f070008;
        public static final int action_image = 0x7f070009;
        public static final int action_text = 0x7f07000a;
        public static final int actions = 0x7f07000b;
        public static final int async = 0x7f07000d;
        public static final int blocking = 0x7f07000f;
        public static final int bottom = 0x7f070010;
        public static final int center = 0x7f070012;
        public static final int chronometer = 0x7f070015;
        public static final int end = 0x7f07001f;
        public static final int fill = 0x7f070024;
        public static final int forever = 0x7f070027;
        public static final int icon = 0x7f07002a;
        public static final int icon_group = 0x7f07002b;
        public static final int info = 0x7f07002d;
        public static final int italic = 0x7f07002e;
        public static final int left = 0x7f07002f;
        public static final int line1 = 0x7f07006d;
        public static final int line3 = 0x7f07006e;
        public static final int none = 0x7f070071;
        public static final int normal = 0x7f070072;
        public static final int notification_background = 0x7f070073;
        public static final int notification_main_column = 0x7f070074;
        public static final int notification_main_column_container = 0x7f070075;
        public static final int right = 0x7f070076;
        public static final int right_icon = 0x7f070077;
        public static final int right_side = 0x7f070078;
        public static final int standard = 0x7f07007b;
        public static final int start = 0x7f07007c;
        public static final int tag_transition_group = 0x7f07007e;
        public static final int text = 0x7f07007f;
        public static final int text2 = 0x7f070080;
        public static final int time = 0x7f070081;
        public static final int title = 0x7f070082;
        public static final int top = 0x7f070083;

        private id() {}
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 0x7f080000;
        public static final int status_bar_notification_info_maxnum = 0x7f080001;

        private integer() {}
    }

    public static final class layout {
        public static final int notification_action = 0x7f090010;
        public static final int notification_action_tombstone = 0x7f090011;
        public static final int notification_template_custom_big = 0x7f090018;
        public static final int notification_template_icon_group = 0x7f090019;
        public static final int notification_template_part_chronometer = 0x7f09001d;
        public static final int notification_template_part_time = 0x7f09001e;

        private layout() {}
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 0x7f0c001c;

        private string() {}
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 0x7f0d000b;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f0d000c;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0d000e;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f0d0011;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f0d0013;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f0d0017;
        public static final int Widget_Compat_NotificationActionText = 0x7f0d0018;
        public static final int Widget_Support_CoordinatorLayout = 0x7f0d0019;

        private style() {}
    }

    public static final class styleable {
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0x00000000;
        public static final int CoordinatorLayout_Layout_layout_anchor = 0x00000001;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 0x00000002;
        public static final int CoordinatorLayout_Layout_layout_behavior = 0x00000003;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 0x00000004;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 0x00000005;
        public static final int CoordinatorLayout_Layout_layout_keyline = 0x00000006;
        public static final int CoordinatorLayout_keylines = 0x00000000;
        public static final int CoordinatorLayout_statusBarBackground = 0x00000001;
        public static final int FontFamilyFont_android_font = 0x00000000;
        public static final int FontFamilyFont_android_fontStyle = 0x00000002;
        public static final int FontFamilyFont_android_fontWeight = 0x00000001;
        public static final int FontFamilyFont_font = 0x00000003;
        public static final int FontFamilyFont_fontStyle = 0x00000004;
        public static final int FontFamilyFont_fontWeight = 0x00000005;
        public static final int FontFamily_fontProviderAuthority = 0x00000000;
        public static final int FontFamily_fontProviderCerts = 0x00000001;
        public static final int FontFamily_fontProviderFetchStrategy = 0x00000002;
        public static final int FontFamily_fontProviderFetchTimeout = 0x00000003;
        public static final int FontFamily_fontProviderPackage = 0x00000004;
        public static final int FontFamily_fontProviderQuery = 0x00000005;
        public static final int[] CoordinatorLayout = {
            0x7f02000e, 0x7f020019
        };
        public static final int[] CoordinatorLayout_Layout = {
            0x010100b3,
            0x7f02000f, 0x7f020010, 0x7f020011, 0x7f020012, 0x7f020013, 0x7f020014
        };
        public static final int[] FontFamily = {
            0x7f020006, 0x7f020007, 0x7f020008,
            0x7f020009, 0x7f02000a, 0x7f02000b
        };
        public static final int[] FontFamilyFont = {
            0x01010532, 0x01010533,
            0x0101053f, 0x7f020005, 0x7f02000c, 0x7f02000d
        };

        private styleable() {}
    }
}
