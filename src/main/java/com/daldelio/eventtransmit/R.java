package com.daldelio.eventtransmit;

public final class R {

    public static final class attr {
        public static final int font = 2130903199;
        public static final int fontProviderAuthority = 2130903201;
        public static final int fontProviderCerts = 2130903202;
        public static final int fontProviderFetchStrategy = 2130903203;
        public static final int fontProviderFetchTimeout = 2130903204;
        public static final int fontProviderPackage = 2130903205;
        public static final int fontProviderQuery = 2130903206;
        public static final int fontStyle = 2130903207;
        public static final int fontWeight = 2130903208;

        private attr() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2130968576;

        private bool() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131034201;
        public static final int notification_icon_bg_color = 2131034202;
        public static final int ripple_material_light = 2131034213;
        public static final int secondary_text_default_material_light = 2131034215;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131099729;
        public static final int compat_button_inset_vertical_material = 2131099730;
        public static final int compat_button_padding_horizontal_material = 2131099731;
        public static final int compat_button_padding_vertical_material = 2131099732;
        public static final int compat_control_corner_material = 2131099733;
        public static final int notification_action_icon_size = 2131099807;
        public static final int notification_action_text_size = 2131099808;
        public static final int notification_big_circle_margin = 2131099809;
        public static final int notification_content_margin_start = 2131099810;
        public static final int notification_large_icon_height = 2131099811;
        public static final int notification_large_icon_width = 2131099812;
        public static final int notification_main_column_padding_top = 2131099813;
        public static final int notification_media_narrow_margin = 2131099814;
        public static final int notification_right_icon_size = 2131099815;
        public static final int notification_right_side_padding_top = 2131099816;
        public static final int notification_small_icon_background_padding = 2131099817;
        public static final int notification_small_icon_size_as_large = 2131099818;
        public static final int notification_subtext_size = 2131099819;
        public static final int notification_top_pad = 2131099820;
        public static final int notification_top_pad_large_text = 2131099821;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131165326;
        public static final int notification_bg = 2131165327;
        public static final int notification_bg_low = 2131165328;
        public static final int notification_bg_low_normal = 2131165329;
        public static final int notification_bg_low_pressed = 2131165330;
        public static final int notification_bg_normal = 2131165331;
        public static final int notification_bg_normal_pressed = 2131165332;
        public static final int notification_icon_background = 2131165333;
        public static final int notification_template_icon_bg = 2131165334;
        public static final int notification_template_icon_low_bg = 2131165335;
        public static final int notification_tile_bg = 2131165336;
        public static final int notify_panel_notification_icon_bg = 2131165337;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action_container = 2131230735;
        public static final int action_divider = 2131230737;
        public static final int action_image = 2131230738;
        public static final int action_text = 2131230744;
        public static final int actions = 2131230746;
        public static final int async = 2131230752;
        public static final int blocking = 2131230756;
        public static final int chronometer = 2131230771;
        public static final int forever = 2131230807;
        public static final int icon = 2131230827;
        public static final int icon_group = 2131230828;
        public static final int info = 2131230834;
        public static final int italic = 2131230836;
        public static final int line1 = 2131230880;
        public static final int line3 = 2131230881;
        public static final int normal = 2131230923;
        public static final int notification_background = 2131230924;
        public static final int notification_main_column = 2131230925;
        public static final int notification_main_column_container = 2131230926;
        public static final int right_icon = 2131230941;
        public static final int right_side = 2131230942;
        public static final int tag_transition_group = 2131231023;
        public static final int text = 2131231024;
        public static final int text2 = 2131231025;
        public static final int time = 2131231031;
        public static final int title = 2131231032;

        private id() {
        }
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131296265;

        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131361875;
        public static final int notification_action_tombstone = 2131361876;
        public static final int notification_template_custom_big = 2131361883;
        public static final int notification_template_icon_group = 2131361884;
        public static final int notification_template_part_chronometer = 2131361888;
        public static final int notification_template_part_time = 2131361889;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131492907;
        public static final int status_bar_notification_info_overflow = 2131492960;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131558642;
        public static final int TextAppearance_Compat_Notification_Info = 2131558643;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131558645;
        public static final int TextAppearance_Compat_Notification_Time = 2131558648;
        public static final int TextAppearance_Compat_Notification_Title = 2131558650;
        public static final int Widget_Compat_NotificationActionContainer = 2131558768;
        public static final int Widget_Compat_NotificationActionText = 2131558769;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] FontFamily = {2130903201, 2130903202, 2130903203, 2130903204, 2130903205, 2130903206};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 2130903199, 2130903207, 2130903208};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;

        private styleable() {
        }
    }
}
