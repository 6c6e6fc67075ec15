package com.ralrotro.sdk.gdt;

public final class R {
    public static final class anim {

        public static final int duapps_ad_offer_wall_indeterminate_rotate = 0x7f050010;
    }

    public static final class drawable {

        public static final int duapps_ad_offer_wall_back_normal = 0x7f0200ab;
        public static final int duapps_ad_offer_wall_big_item_fail = 0x7f0200ac;
        public static final int duapps_ad_offer_wall_indeterminate_loading = 0x7f0200ad;
        public static final int duapps_ad_offer_wall_indeterminate_loading_footer = 0x7f0200ae;
        public static final int duapps_ad_offer_wall_item_ad_badge = 0x7f0200af;
        public static final int duapps_ad_offer_wall_item_ad_righ_badge = 0x7f0200b0;
        public static final int duapps_ad_offer_wall_item_btn_bg = 0x7f0200b1;
        public static final int duapps_ad_offer_wall_item_btn_bg_normal = 0x7f0200b2;
        public static final int duapps_ad_offer_wall_item_btn_bg_pressed = 0x7f0200b3;
        public static final int duapps_ad_offer_wall_item_rect_bg = 0x7f0200b4;
        public static final int duapps_ad_offer_wall_item_rect_bg_normal = 0x7f0200b5;
        public static final int duapps_ad_offer_wall_item_rect_bg_pressed = 0x7f0200b6;
        public static final int duapps_ad_offer_wall_loading_retry = 0x7f0200b7;
        public static final int duppas_ad_offer_wall_item_default_icon = 0x7f0200b8;
    }

    public static final class dimen {

        public static final int duapps_ad_offer_wall_ad_badge_margin = 0x7f0a0075;
        public static final int duapps_ad_offer_wall_big_item_action_height = 0x7f0a0076;
        public static final int duapps_ad_offer_wall_big_item_action_width = 0x7f0a0077;
        public static final int duapps_ad_offer_wall_big_item_desc_container_margin_top = 0x7f0a0078;
        public static final int duapps_ad_offer_wall_big_item_desc_margin_top = 0x7f0a0079;
        public static final int duapps_ad_offer_wall_big_item_height = 0x7f0a007a;
        public static final int duapps_ad_offer_wall_big_item_img_container_margin_top = 0x7f0a007b;
        public static final int duapps_ad_offer_wall_big_item_img_height = 0x7f0a007c;
        public static final int duapps_ad_offer_wall_big_item_padding_bottom = 0x7f0a007d;
        public static final int duapps_ad_offer_wall_big_item_padding_left = 0x7f0a007e;
        public static final int duapps_ad_offer_wall_big_item_padding_right = 0x7f0a007f;
        public static final int duapps_ad_offer_wall_big_item_padding_top = 0x7f0a0080;
        public static final int duapps_ad_offer_wall_big_item_title_margin_left = 0x7f0a0081;
        public static final int duapps_ad_offer_wall_big_item_title_text_size = 0x7f0a0082;
        public static final int duapps_ad_offer_wall_header_arrow_margin_left = 0x7f0a0083;
        public static final int duapps_ad_offer_wall_header_arrow_margin_right = 0x7f0a0084;
        public static final int duapps_ad_offer_wall_header_height = 0x7f0a0085;
        public static final int duapps_ad_offer_wall_header_title_text_size = 0x7f0a0086;
        public static final int duapps_ad_offer_wall_item_action_margin_left = 0x7f0a0087;
        public static final int duapps_ad_offer_wall_item_action_margin_right = 0x7f0a0088;
        public static final int duapps_ad_offer_wall_item_des_line_spacing_extra = 0x7f0a0089;
        public static final int duapps_ad_offer_wall_item_desc_margin_top = 0x7f0a008a;
        public static final int duapps_ad_offer_wall_item_desc_text_size = 0x7f0a008b;
        public static final int duapps_ad_offer_wall_item_heigh = 0x7f0a008c;
        public static final int duapps_ad_offer_wall_item_icon_height = 0x7f0a008d;
        public static final int duapps_ad_offer_wall_item_icon_margin_left = 0x7f0a008e;
        public static final int duapps_ad_offer_wall_item_icon_width = 0x7f0a008f;
        public static final int duapps_ad_offer_wall_item_rect_radius = 0x7f0a0090;
        public static final int duapps_ad_offer_wall_item_title_container_margin_left = 0x7f0a0091;
        public static final int duapps_ad_offer_wall_item_title_text_size = 0x7f0a0092;
        public static final int duapps_ad_offer_wall_list_divider_height = 0x7f0a0093;
        public static final int duapps_ad_offer_wall_list_padding = 0x7f0a0094;
        public static final int duapps_ad_offer_wall_list_padding_top = 0x7f0a0095;
        public static final int duapps_ad_offer_wall_loading_height = 0x7f0a0096;
        public static final int duapps_ad_offer_wall_loading_pb_size = 0x7f0a0097;
        public static final int duapps_ad_offer_wall_loading_tip_margin_bottom = 0x7f0a0098;
        public static final int duapps_ad_offer_wall_loading_tip_margin_top = 0x7f0a0099;
        public static final int duapps_ad_offer_wall_loading_tip_text_size = 0x7f0a009a;
        public static final int duapps_ad_offer_wall_more_footer_right_margin = 0x7f0a009b;
        public static final int duapps_ad_offer_wall_more_footer_text_size = 0x7f0a009c;
        public static final int duapps_ad_offer_wall_normal_item_margin_bottom = 0x7f0a009d;
        public static final int duapps_ad_offer_wall_normal_item_margin_top = 0x7f0a009e;
        public static final int duppas_ad_offer_wall_item_action_size = 0x7f0a009f;
    }

    public static final class color {

        public static final int duapps_ad_offer_wall_bg_color = 0x7f0e0030;
        public static final int duapps_ad_offer_wall_blue = 0x7f0e0031;
        public static final int duapps_ad_offer_wall_header_bg_color = 0x7f0e0032;
        public static final int duapps_ad_offer_wall_item_big_img_default_bg = 0x7f0e0033;
        public static final int duapps_ad_offer_wall_item_desc_text_color = 0x7f0e0034;
        public static final int duapps_ad_offer_wall_item_rect_bg_pressed = 0x7f0e0035;
        public static final int duapps_ad_offer_wall_item_title_text_color = 0x7f0e0036;
        public static final int duapps_ad_offer_wall_loading_tip_text_color = 0x7f0e0037;
        public static final int duapps_ad_offer_wall_white = 0x7f0e0038;
    }

    public static final class string {

        public static final int duapps_ad_offer_wall_footer_end = 0x7f080033;
        public static final int duapps_ad_offer_wall_footer_loading = 0x7f080034;
        public static final int duapps_ad_offer_wall_loading = 0x7f080035;
        public static final int duapps_ad_offer_wall_no_browser_gp = 0x7f080036;
        public static final int duapps_ad_offer_wall_pull_refresh = 0x7f080037;
        public static final int duapps_ad_offer_wall_retry = 0x7f080038;
        public static final int duapps_ad_offer_wall_title = 0x7f080039;
        public static final int iSDK_GDT = 0x7f0801dd;
    }

    public static final class layout {

        public static final int duapps_ad_offer_wall_big_img_item = 0x7f04003a;
        public static final int duapps_ad_offer_wall_item = 0x7f04003b;
        public static final int duapps_ad_offer_wall_layout = 0x7f04003c;
        public static final int duapps_ad_offer_wall_load_more_footer = 0x7f04003d;
    }

    public static final class id {

        public static final int duapps_ad_offer_wall_header_back_iv = 0x7f0f00d2;
        public static final int duapps_ad_offer_wall_header_container = 0x7f0f00d1;
        public static final int duapps_ad_offer_wall_header_title_tv = 0x7f0f00d3;
        public static final int duapps_ad_offer_wall_item_action_tv = 0x7f0f00d0;
        public static final int duapps_ad_offer_wall_item_badge_iv = 0x7f0f00cc;
        public static final int duapps_ad_offer_wall_item_below_title_tv = 0x7f0f00ce;
        public static final int duapps_ad_offer_wall_item_big_img_iv = 0x7f0f00cb;
        public static final int duapps_ad_offer_wall_item_desc_tv = 0x7f0f00cf;
        public static final int duapps_ad_offer_wall_item_fb_adchoices_view = 0x7f0f00cd;
        public static final int duapps_ad_offer_wall_item_icon_iv = 0x7f0f00c9;
        public static final int duapps_ad_offer_wall_item_title_tv = 0x7f0f00ca;
        public static final int duapps_ad_offer_wall_loading = 0x7f0f00d5;
        public static final int duapps_ad_offer_wall_loading_iv = 0x7f0f00d6;
        public static final int duapps_ad_offer_wall_loading_tip_tv = 0x7f0f00d7;
        public static final int duapps_ad_offer_wall_lv = 0x7f0f00d4;
        public static final int duapps_ad_offer_wall_more_footer_pb = 0x7f0f00d8;
        public static final int duapps_ad_offer_wall_more_footer_tip = 0x7f0f00d9;
    }
}
