package com.ralrotro.isdk.umengupdate;

public final class R {
    public static final class anim {
        public static final int duapps_ad_offer_wall_indeterminate_rotate = 2131034128;
    }

    public static final class color {
        public static final int duapps_ad_offer_wall_bg_color = 2131623984;
        public static final int duapps_ad_offer_wall_blue = 2131623985;
        public static final int duapps_ad_offer_wall_header_bg_color = 2131623986;
        public static final int duapps_ad_offer_wall_item_big_img_default_bg = 2131623987;
        public static final int duapps_ad_offer_wall_item_desc_text_color = 2131623988;
        public static final int duapps_ad_offer_wall_item_rect_bg_pressed = 2131623989;
        public static final int duapps_ad_offer_wall_item_title_text_color = 2131623990;
        public static final int duapps_ad_offer_wall_loading_tip_text_color = 2131623991;
        public static final int duapps_ad_offer_wall_white = 2131623992;
    }

    public static final class dimen {
        public static final int duapps_ad_offer_wall_ad_badge_margin = 2131361909;
        public static final int duapps_ad_offer_wall_big_item_action_height = 2131361910;
        public static final int duapps_ad_offer_wall_big_item_action_width = 2131361911;
        public static final int duapps_ad_offer_wall_big_item_desc_container_margin_top = 2131361912;
        public static final int duapps_ad_offer_wall_big_item_desc_margin_top = 2131361913;
        public static final int duapps_ad_offer_wall_big_item_height = 2131361914;
        public static final int duapps_ad_offer_wall_big_item_img_container_margin_top = 2131361915;
        public static final int duapps_ad_offer_wall_big_item_img_height = 2131361916;
        public static final int duapps_ad_offer_wall_big_item_padding_bottom = 2131361917;
        public static final int duapps_ad_offer_wall_big_item_padding_left = 2131361918;
        public static final int duapps_ad_offer_wall_big_item_padding_right = 2131361919;
        public static final int duapps_ad_offer_wall_big_item_padding_top = 2131361920;
        public static final int duapps_ad_offer_wall_big_item_title_margin_left = 2131361921;
        public static final int duapps_ad_offer_wall_big_item_title_text_size = 2131361922;
        public static final int duapps_ad_offer_wall_header_arrow_margin_left = 2131361923;
        public static final int duapps_ad_offer_wall_header_arrow_margin_right = 2131361924;
        public static final int duapps_ad_offer_wall_header_height = 2131361925;
        public static final int duapps_ad_offer_wall_header_title_text_size = 2131361926;
        public static final int duapps_ad_offer_wall_item_action_margin_left = 2131361927;
        public static final int duapps_ad_offer_wall_item_action_margin_right = 2131361928;
        public static final int duapps_ad_offer_wall_item_des_line_spacing_extra = 2131361929;
        public static final int duapps_ad_offer_wall_item_desc_margin_top = 2131361930;
        public static final int duapps_ad_offer_wall_item_desc_text_size = 2131361931;
        public static final int duapps_ad_offer_wall_item_heigh = 2131361932;
        public static final int duapps_ad_offer_wall_item_icon_height = 2131361933;
        public static final int duapps_ad_offer_wall_item_icon_margin_left = 2131361934;
        public static final int duapps_ad_offer_wall_item_icon_width = 2131361935;
        public static final int duapps_ad_offer_wall_item_rect_radius = 2131361936;
        public static final int duapps_ad_offer_wall_item_title_container_margin_left = 2131361937;
        public static final int duapps_ad_offer_wall_item_title_text_size = 2131361938;
        public static final int duapps_ad_offer_wall_list_divider_height = 2131361939;
        public static final int duapps_ad_offer_wall_list_padding = 2131361940;
        public static final int duapps_ad_offer_wall_list_padding_top = 2131361941;
        public static final int duapps_ad_offer_wall_loading_height = 2131361942;
        public static final int duapps_ad_offer_wall_loading_pb_size = 2131361943;
        public static final int duapps_ad_offer_wall_loading_tip_margin_bottom = 2131361944;
        public static final int duapps_ad_offer_wall_loading_tip_margin_top = 2131361945;
        public static final int duapps_ad_offer_wall_loading_tip_text_size = 2131361946;
        public static final int duapps_ad_offer_wall_more_footer_right_margin = 2131361947;
        public static final int duapps_ad_offer_wall_more_footer_text_size = 2131361948;
        public static final int duapps_ad_offer_wall_normal_item_margin_bottom = 2131361949;
        public static final int duapps_ad_offer_wall_normal_item_margin_top = 2131361950;
        public static final int duppas_ad_offer_wall_item_action_size = 2131361951;
    }

    public static final class drawable {
        public static final int duapps_ad_offer_wall_back_normal = 2130837675;
        public static final int duapps_ad_offer_wall_big_item_fail = 2130837676;
        public static final int duapps_ad_offer_wall_indeterminate_loading = 2130837677;
        public static final int duapps_ad_offer_wall_indeterminate_loading_footer = 2130837678;
        public static final int duapps_ad_offer_wall_item_ad_badge = 2130837679;
        public static final int duapps_ad_offer_wall_item_ad_righ_badge = 2130837680;
        public static final int duapps_ad_offer_wall_item_btn_bg = 2130837681;
        public static final int duapps_ad_offer_wall_item_btn_bg_normal = 2130837682;
        public static final int duapps_ad_offer_wall_item_btn_bg_pressed = 2130837683;
        public static final int duapps_ad_offer_wall_item_rect_bg = 2130837684;
        public static final int duapps_ad_offer_wall_item_rect_bg_normal = 2130837685;
        public static final int duapps_ad_offer_wall_item_rect_bg_pressed = 2130837686;
        public static final int duapps_ad_offer_wall_loading_retry = 2130837687;
        public static final int duppas_ad_offer_wall_item_default_icon = 2130837688;
        public static final int umeng_common_gradient_green = 2130838116;
        public static final int umeng_common_gradient_orange = 2130838117;
        public static final int umeng_common_gradient_red = 2130838118;
        public static final int umeng_update_btn_check_off_focused_holo_light = 2130838150;
        public static final int umeng_update_btn_check_off_holo_light = 2130838151;
        public static final int umeng_update_btn_check_off_pressed_holo_light = 2130838152;
        public static final int umeng_update_btn_check_on_focused_holo_light = 2130838153;
        public static final int umeng_update_btn_check_on_holo_light = 2130838154;
        public static final int umeng_update_btn_check_on_pressed_holo_light = 2130838155;
        public static final int umeng_update_button_cancel_bg_focused = 2130838156;
        public static final int umeng_update_button_cancel_bg_normal = 2130838157;
        public static final int umeng_update_button_cancel_bg_selector = 2130838158;
        public static final int umeng_update_button_cancel_bg_tap = 2130838159;
        public static final int umeng_update_button_check_selector = 2130838160;
        public static final int umeng_update_button_close_bg_selector = 2130838161;
        public static final int umeng_update_button_ok_bg_focused = 2130838162;
        public static final int umeng_update_button_ok_bg_normal = 2130838163;
        public static final int umeng_update_button_ok_bg_selector = 2130838164;
        public static final int umeng_update_button_ok_bg_tap = 2130838165;
        public static final int umeng_update_close_bg_normal = 2130838166;
        public static final int umeng_update_close_bg_tap = 2130838167;
        public static final int umeng_update_dialog_bg = 2130838168;
        public static final int umeng_update_title_bg = 2130838169;
        public static final int umeng_update_wifi_disable = 2130838170;
    }

    public static final class id {
        public static final int duapps_ad_offer_wall_header_back_iv = 2131689682;
        public static final int duapps_ad_offer_wall_header_container = 2131689681;
        public static final int duapps_ad_offer_wall_header_title_tv = 2131689683;
        public static final int duapps_ad_offer_wall_item_action_tv = 2131689680;
        public static final int duapps_ad_offer_wall_item_badge_iv = 2131689676;
        public static final int duapps_ad_offer_wall_item_below_title_tv = 2131689678;
        public static final int duapps_ad_offer_wall_item_big_img_iv = 2131689675;
        public static final int duapps_ad_offer_wall_item_desc_tv = 2131689679;
        public static final int duapps_ad_offer_wall_item_fb_adchoices_view = 2131689677;
        public static final int duapps_ad_offer_wall_item_icon_iv = 2131689673;
        public static final int duapps_ad_offer_wall_item_title_tv = 2131689674;
        public static final int duapps_ad_offer_wall_loading = 2131689685;
        public static final int duapps_ad_offer_wall_loading_iv = 2131689686;
        public static final int duapps_ad_offer_wall_loading_tip_tv = 2131689687;
        public static final int duapps_ad_offer_wall_lv = 2131689684;
        public static final int duapps_ad_offer_wall_more_footer_pb = 2131689688;
        public static final int duapps_ad_offer_wall_more_footer_tip = 2131689689;
        public static final int umeng_common_icon_view = 2131689982;
        public static final int umeng_common_notification = 2131689986;
        public static final int umeng_common_notification_controller = 2131689983;
        public static final int umeng_common_progress_bar = 2131689989;
        public static final int umeng_common_progress_text = 2131689988;
        public static final int umeng_common_rich_notification_cancel = 2131689985;
        public static final int umeng_common_rich_notification_continue = 2131689984;
        public static final int umeng_common_title = 2131689987;
        public static final int umeng_update_content = 2131690007;
        public static final int umeng_update_id_cancel = 2131690010;
        public static final int umeng_update_id_check = 2131690008;
        public static final int umeng_update_id_close = 2131690006;
        public static final int umeng_update_id_ignore = 2131690011;
        public static final int umeng_update_id_ok = 2131690009;
        public static final int umeng_update_wifi_indicator = 2131690005;
    }

    public static final class layout {
        public static final int duapps_ad_offer_wall_big_img_item = 2130968634;
        public static final int duapps_ad_offer_wall_item = 2130968635;
        public static final int duapps_ad_offer_wall_layout = 2130968636;
        public static final int duapps_ad_offer_wall_load_more_footer = 2130968637;
        public static final int umeng_common_download_notification = 2130968716;
        public static final int umeng_update_dialog = 2130968722;
    }

    public static final class string {
        public static final int UMAppUpdate = 2131230991;
        public static final int UMBreak_Network = 2131230992;
        public static final int UMDialog_InstallAPK = 2131230993;
        public static final int UMGprsCondition = 2131230994;
        public static final int UMIgnore = 2131230995;
        public static final int UMNewVersion = 2131230996;
        public static final int UMNotNow = 2131230997;
        public static final int UMTargetSize = 2131230998;
        public static final int UMToast_IsUpdating = 2131230999;
        public static final int UMUpdateCheck = 2131231061;
        public static final int UMUpdateContent = 2131231000;
        public static final int UMUpdateNow = 2131231001;
        public static final int UMUpdateSize = 2131231002;
        public static final int UMUpdateTitle = 2131231003;
        public static final int duapps_ad_offer_wall_footer_end = 2131230771;
        public static final int duapps_ad_offer_wall_footer_loading = 2131230772;
        public static final int duapps_ad_offer_wall_loading = 2131230773;
        public static final int duapps_ad_offer_wall_no_browser_gp = 2131230774;
        public static final int duapps_ad_offer_wall_pull_refresh = 2131230775;
        public static final int duapps_ad_offer_wall_retry = 2131230776;
        public static final int duapps_ad_offer_wall_title = 2131230777;
        public static final int iSDK_umengUpdate = 2131231198;
        public static final int um_net_unusual = 2131231011;
        public static final int um_newest_version = 2131231012;
        public static final int um_no_net_work = 2131231013;
        public static final int umeng_common_action_cancel = 2131231014;
        public static final int umeng_common_action_continue = 2131231015;
        public static final int umeng_common_action_info_exist = 2131231016;
        public static final int umeng_common_action_pause = 2131231017;
        public static final int umeng_common_download_failed = 2131231018;
        public static final int umeng_common_download_finish = 2131231019;
        public static final int umeng_common_download_notification_prefix = 2131231020;
        public static final int umeng_common_icon = 2131231229;
        public static final int umeng_common_info_interrupt = 2131231021;
        public static final int umeng_common_network_break_alert = 2131231022;
        public static final int umeng_common_patch_finish = 2131231023;
        public static final int umeng_common_pause_notification_prefix = 2131231024;
        public static final int umeng_common_silent_download_finish = 2131231025;
        public static final int umeng_common_start_download_notification = 2131231026;
        public static final int umeng_common_start_patch_notification = 2131231027;
    }
}
