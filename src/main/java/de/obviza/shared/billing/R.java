package de.obviza.shared.billing;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int common_google_signin_btn_text_dark = 2131099722;
        public static final int common_google_signin_btn_text_dark_default = 2131099723;
        public static final int common_google_signin_btn_text_dark_disabled = 2131099724;
        public static final int common_google_signin_btn_text_dark_focused = 2131099725;
        public static final int common_google_signin_btn_text_dark_pressed = 2131099726;
        public static final int common_google_signin_btn_text_light = 2131099727;
        public static final int common_google_signin_btn_text_light_default = 2131099728;
        public static final int common_google_signin_btn_text_light_disabled = 2131099729;
        public static final int common_google_signin_btn_text_light_focused = 2131099730;
        public static final int common_google_signin_btn_text_light_pressed = 2131099731;
        public static final int common_google_signin_btn_tint = 2131099732;
        public static final int notification_action_color_filter = 2131100520;
        public static final int notification_icon_bg_color = 2131100521;
        public static final int ripple_material_light = 2131100547;
        public static final int secondary_text_default_material_light = 2131100551;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165284;
        public static final int compat_button_inset_vertical_material = 2131165285;
        public static final int compat_button_padding_horizontal_material = 2131165286;
        public static final int compat_button_padding_vertical_material = 2131165287;
        public static final int compat_control_corner_material = 2131165288;
        public static final int compat_notification_large_icon_max_height = 2131165289;
        public static final int compat_notification_large_icon_max_width = 2131165290;
        public static final int notification_action_icon_size = 2131165986;
        public static final int notification_action_text_size = 2131165987;
        public static final int notification_big_circle_margin = 2131165988;
        public static final int notification_content_margin_start = 2131165989;
        public static final int notification_large_icon_height = 2131165990;
        public static final int notification_large_icon_width = 2131165991;
        public static final int notification_main_column_padding_top = 2131165992;
        public static final int notification_media_narrow_margin = 2131165993;
        public static final int notification_right_icon_size = 2131165994;
        public static final int notification_right_side_padding_top = 2131165995;
        public static final int notification_small_icon_background_padding = 2131165996;
        public static final int notification_small_icon_size_as_large = 2131165997;
        public static final int notification_subtext_size = 2131165998;
        public static final int notification_top_pad = 2131165999;
        public static final int notification_top_pad_large_text = 2131166000;

        private dimen() {
        }
    }

    public static final class id {
        public static final int accessibility_action_clickable_span = 2131361852;
        public static final int accessibility_custom_action_0 = 2131361853;
        public static final int accessibility_custom_action_1 = 2131361854;
        public static final int accessibility_custom_action_10 = 2131361855;
        public static final int accessibility_custom_action_11 = 2131361856;
        public static final int accessibility_custom_action_12 = 2131361857;
        public static final int accessibility_custom_action_13 = 2131361858;
        public static final int accessibility_custom_action_14 = 2131361859;
        public static final int accessibility_custom_action_15 = 2131361860;
        public static final int accessibility_custom_action_16 = 2131361861;
        public static final int accessibility_custom_action_17 = 2131361862;
        public static final int accessibility_custom_action_18 = 2131361863;
        public static final int accessibility_custom_action_19 = 2131361864;
        public static final int accessibility_custom_action_2 = 2131361865;
        public static final int accessibility_custom_action_20 = 2131361866;
        public static final int accessibility_custom_action_21 = 2131361867;
        public static final int accessibility_custom_action_22 = 2131361868;
        public static final int accessibility_custom_action_23 = 2131361869;
        public static final int accessibility_custom_action_24 = 2131361870;
        public static final int accessibility_custom_action_25 = 2131361871;
        public static final int accessibility_custom_action_26 = 2131361872;
        public static final int accessibility_custom_action_27 = 2131361873;
        public static final int accessibility_custom_action_28 = 2131361874;
        public static final int accessibility_custom_action_29 = 2131361875;
        public static final int accessibility_custom_action_3 = 2131361876;
        public static final int accessibility_custom_action_30 = 2131361877;
        public static final int accessibility_custom_action_31 = 2131361878;
        public static final int accessibility_custom_action_4 = 2131361879;
        public static final int accessibility_custom_action_5 = 2131361880;
        public static final int accessibility_custom_action_6 = 2131361881;
        public static final int accessibility_custom_action_7 = 2131361882;
        public static final int accessibility_custom_action_8 = 2131361883;
        public static final int accessibility_custom_action_9 = 2131361884;
        public static final int action_container = 2131361906;
        public static final int action_divider = 2131361908;
        public static final int action_image = 2131361909;
        public static final int action_text = 2131361927;
        public static final int actions = 2131361929;
        public static final int adjust_height = 2131361947;
        public static final int adjust_width = 2131361948;
        public static final int async = 2131362006;
        public static final int auto = 2131362009;
        public static final int blocking = 2131362043;
        public static final int chronometer = 2131362196;
        public static final int dark = 2131362279;
        public static final int dialog_button = 2131362323;
        public static final int forever = 2131362451;
        public static final int icon = 2131362541;
        public static final int icon_group = 2131362543;
        public static final int icon_only = 2131362544;
        public static final int info = 2131362598;
        public static final int italic = 2131362620;
        public static final int light = 2131362672;
        public static final int line1 = 2131362676;
        public static final int line3 = 2131362677;
        public static final int none = 2131362858;
        public static final int normal = 2131362863;
        public static final int notification_background = 2131362871;
        public static final int notification_main_column = 2131362872;
        public static final int notification_main_column_container = 2131362873;
        public static final int right_icon = 2131363110;
        public static final int right_side = 2131363111;
        public static final int standard = 2131363237;
        public static final int tag_accessibility_actions = 2131363294;
        public static final int tag_accessibility_clickable_spans = 2131363295;
        public static final int tag_accessibility_heading = 2131363296;
        public static final int tag_accessibility_pane_title = 2131363297;
        public static final int tag_screen_reader_focusable = 2131363302;
        public static final int tag_transition_group = 2131363305;
        public static final int tag_unhandled_key_event_manager = 2131363306;
        public static final int tag_unhandled_key_listeners = 2131363307;
        public static final int text = 2131363336;
        public static final int text2 = 2131363338;
        public static final int time = 2131363483;
        public static final int title = 2131363487;
        public static final int view_tree_lifecycle_owner = 2131363620;
        public static final int view_tree_saved_state_registry_owner = 2131363622;
        public static final int view_tree_view_model_store_owner = 2131363623;
        public static final int wide = 2131363633;

        private id() {
        }
    }

    public static final class integer {
        public static final int google_play_services_version = 2131427339;
        public static final int status_bar_notification_info_maxnum = 2131427401;

        private integer() {
        }
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2131230973;
        public static final int common_google_signin_btn_icon_dark = 2131230974;
        public static final int common_google_signin_btn_icon_dark_focused = 2131230975;
        public static final int common_google_signin_btn_icon_dark_normal = 2131230976;
        public static final int common_google_signin_btn_icon_dark_normal_background = 2131230977;
        public static final int common_google_signin_btn_icon_disabled = 2131230978;
        public static final int common_google_signin_btn_icon_light = 2131230979;
        public static final int common_google_signin_btn_icon_light_focused = 2131230980;
        public static final int common_google_signin_btn_icon_light_normal = 2131230981;
        public static final int common_google_signin_btn_icon_light_normal_background = 2131230982;
        public static final int common_google_signin_btn_text_dark = 2131230983;
        public static final int common_google_signin_btn_text_dark_focused = 2131230984;
        public static final int common_google_signin_btn_text_dark_normal = 2131230985;
        public static final int common_google_signin_btn_text_dark_normal_background = 2131230986;
        public static final int common_google_signin_btn_text_disabled = 2131230987;
        public static final int common_google_signin_btn_text_light = 2131230988;
        public static final int common_google_signin_btn_text_light_focused = 2131230989;
        public static final int common_google_signin_btn_text_light_normal = 2131230990;
        public static final int common_google_signin_btn_text_light_normal_background = 2131230991;
        public static final int googleg_disabled_color_18 = 2131231079;
        public static final int googleg_standard_color_18 = 2131231080;
        public static final int notification_action_background = 2131231643;
        public static final int notification_bg = 2131231644;
        public static final int notification_bg_low = 2131231645;
        public static final int notification_bg_low_normal = 2131231646;
        public static final int notification_bg_low_pressed = 2131231647;
        public static final int notification_bg_normal = 2131231648;
        public static final int notification_bg_normal_pressed = 2131231649;
        public static final int notification_icon_background = 2131231650;
        public static final int notification_template_icon_bg = 2131231652;
        public static final int notification_template_icon_low_bg = 2131231653;
        public static final int notification_tile_bg = 2131231654;
        public static final int notify_panel_notification_icon_bg = 2131231655;

        private drawable() {
        }
    }

    public static final class raw {
        public static final int com_android_billingclient_heterodyne_info = 2131820546;
        public static final int com_android_billingclient_registration_info = 2131820547;

        private raw() {
        }
    }

    public static final class string {
        public static final int common_google_play_services_enable_button = 2131886815;
        public static final int common_google_play_services_enable_text = 2131886816;
        public static final int common_google_play_services_enable_title = 2131886817;
        public static final int common_google_play_services_install_button = 2131886818;
        public static final int common_google_play_services_install_text = 2131886819;
        public static final int common_google_play_services_install_title = 2131886820;
        public static final int common_google_play_services_notification_channel_name = 2131886821;
        public static final int common_google_play_services_notification_ticker = 2131886822;
        public static final int common_google_play_services_unknown_issue = 2131886823;
        public static final int common_google_play_services_unsupported_text = 2131886824;
        public static final int common_google_play_services_update_button = 2131886825;
        public static final int common_google_play_services_update_text = 2131886826;
        public static final int common_google_play_services_update_title = 2131886827;
        public static final int common_google_play_services_updating_text = 2131886828;
        public static final int common_google_play_services_wear_update_text = 2131886829;
        public static final int common_open_on_phone = 2131886844;
        public static final int common_signin_button_text = 2131886849;
        public static final int common_signin_button_text_long = 2131886850;
        public static final int status_bar_notification_info_overflow = 2131889289;

        private string() {
        }
    }

    public static final class layout {
        public static final int custom_dialog = 2131558454;
        public static final int notification_action = 2131558596;
        public static final int notification_action_tombstone = 2131558597;
        public static final int notification_template_custom_big = 2131558598;
        public static final int notification_template_icon_group = 2131558599;
        public static final int notification_template_part_chronometer = 2131558600;
        public static final int notification_template_part_time = 2131558601;

        private layout() {
        }
    }

    public static final class attr {
        public static final int alpha = 2130968627;
        public static final int buttonSize = 2130968740;
        public static final int circleCrop = 2130968878;
        public static final int colorScheme = 2130968953;
        public static final int font = 2130969266;
        public static final int fontProviderAuthority = 2130969268;
        public static final int fontProviderCerts = 2130969269;
        public static final int fontProviderFetchStrategy = 2130969271;
        public static final int fontProviderFetchTimeout = 2130969272;
        public static final int fontProviderPackage = 2130969273;
        public static final int fontProviderQuery = 2130969274;
        public static final int fontStyle = 2130969276;
        public static final int fontVariationSettings = 2130969277;
        public static final int fontWeight = 2130969278;
        public static final int imageAspectRatio = 2130969324;
        public static final int imageAspectRatioAdjust = 2130969325;
        public static final int scopeUris = 2130969775;
        public static final int ttcIndex = 2130970088;

        private attr() {
        }
    }

    public static final class styleable {
        public static final int ColorStateListItem_alpha = 3;
        public static final int ColorStateListItem_android_alpha = 1;
        public static final int ColorStateListItem_android_color = 0;
        public static final int ColorStateListItem_android_lStar = 2;
        public static final int ColorStateListItem_lStar = 4;
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFallbackQuery = 2;
        public static final int FontFamily_fontProviderFetchStrategy = 3;
        public static final int FontFamily_fontProviderFetchTimeout = 4;
        public static final int FontFamily_fontProviderPackage = 5;
        public static final int FontFamily_fontProviderQuery = 6;
        public static final int FontFamily_fontProviderSystemFontFamily = 7;
        public static final int GradientColorItem_android_color = 0;
        public static final int GradientColorItem_android_offset = 1;
        public static final int GradientColor_android_centerColor = 7;
        public static final int GradientColor_android_centerX = 3;
        public static final int GradientColor_android_centerY = 4;
        public static final int GradientColor_android_endColor = 1;
        public static final int GradientColor_android_endX = 10;
        public static final int GradientColor_android_endY = 11;
        public static final int GradientColor_android_gradientRadius = 5;
        public static final int GradientColor_android_startColor = 0;
        public static final int GradientColor_android_startX = 8;
        public static final int GradientColor_android_startY = 9;
        public static final int GradientColor_android_tileMode = 6;
        public static final int GradientColor_android_type = 2;
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
        public static final int[] ColorStateListItem = {16843173, 16843551, 16844359, 2130968627, 2130969381};
        public static final int[] FontFamily = {2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275};
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969266, 2130969276, 2130969277, 2130969278, 2130970088};
        public static final int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049,
                16844050, 16844051};
        public static final int[] GradientColorItem = {16843173, 16844052};
        public static final int[] LoadingImageView = {2130968878, 2130969324, 2130969325};
        public static final int[] SignInButton = {2130968740, 2130968953, 2130969775};

        private styleable() {
        }
    }

    public static final class xml {
        public static final int com_android_billingclient_phenotype = 2132082688;

        private xml() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131952089;
        public static final int TextAppearance_Compat_Notification_Info = 2131952090;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131952091;
        public static final int TextAppearance_Compat_Notification_Time = 2131952092;
        public static final int TextAppearance_Compat_Notification_Title = 2131952093;
        public static final int Widget_Compat_NotificationActionContainer = 2131952475;
        public static final int Widget_Compat_NotificationActionText = 2131952476;

        private style() {
        }
    }
}
