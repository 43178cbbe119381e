package com.wellevia.unity.function;

/**
 * R 资源 id 类.
 * <br/>-
 */

public final class R {

    private R() {
    }

    public static final class string {
        public static final int app_name = 0x7f0c0007;
        public static final int bili_dynamic_dialog_btn_i_know = 0x7f0c0008;
        public static final int bili_dynamic_dialog_btn_i_know_v2 = 0x7f0c0009;
        public static final int bili_dynamic_dialog_msg_request_storage_permissions = 0x7f0c000a;
        public static final int bili_dynamic_following_file_not_exit = 0x7f0c000b;
        public static final int bili_dynamic_following_version_not_support = 0x7f0c000c;
        public static final int bili_dynamic_no_support_type = 0x7f0c000d;
        public static final int bili_dynamic_not_support_type = 0x7f0c000e;
        public static final int bili_dynamic_upload_failure = 0x7f0c000f;
        public static final int system_default_channel = 0x7f0c001d;

        private string() {
        }
    }

    public static final class drawable {

        public static final int bili_dynamic_ic_progress_bg = 0x7f060000;
        public static final int bili_dynamic_ic_progress_primary = 0x7f060001;
        public static final int bili_dynamic_ic_progress_secondary = 0x7f060002;
        public static final int bili_dynamic_layerlist_progress_horizontal = 0x7f060003;
        public static final int retry_btn_default = 0x7f06003d;
        public static final int retry_btn_press = 0x7f06003e;
        public static final int retry_btn_selector = 0x7f06003f;
        public static final int weibosdk_common_shadow_top = 0x7f060040;
        public static final int weibosdk_empty_failed = 0x7f060041;

        private drawable() {
        }
    }

    public static final class color {

        public static final int bili_dynamic_main_color = 0x7f040000;
        public static final int color_primary = 0x7f040001;
        public static final int color_primary_dark = 0x7f040002;

        private color() {
        }
    }

    public static final class style {

        public static final int BiliDynamic_AppTheme_NoActionBar = 0x7f0d0001;
        public static final int BiliDynamic_FullScreen_Translucent = 0x7f0d0002;

        private style() {
        }
    }

    public static final class xml {

        public static final int filepaths = 0x7f0f0000;
        public static final int network_security_config = 0x7f0f0001;
        public static final int one_share_file_paths = 0x7f0f0002;
        public static final int share_file_paths = 0x7f0f0003;

        private xml() {
        }
    }
}
