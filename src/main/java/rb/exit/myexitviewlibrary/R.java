package rb.exit.myexitviewlibrary;

public final class R {
    public static final class anim {
        public static final int exit_slide_in_left = 2130771984;
        public static final int exit_slide_in_right = 2130771985;
        public static final int exit_slide_out_left = 2130771986;
        public static final int exit_slide_out_right = 2130771987;
    }

    public static final class color {
        public static final int colorAccent = 2131099727;
        public static final int colorPrimary = 2131099730;
        public static final int colorPrimaryDark = 2131099731;
        public static final int exit_background_color = 2131099782;
        public static final int exit_black = 2131099783;
        public static final int exit_dialog_bg_color = 2131099784;
        public static final int exit_dialog_button_normal_color = 2131099785;
        public static final int exit_dialog_button_press_color = 2131099786;
        public static final int exit_dialog_button_text_color = 2131099787;
        public static final int exit_dialog_button_text_select_color = 2131099788;
        public static final int exit_dialog_header_color = 2131099789;
        public static final int exit_dialog_message_color = 2131099790;
        public static final int exit_gray = 2131099791;
        public static final int exit_header_text_color = 2131099792;
        public static final int exit_home_static_app_bg_black = 2131099793;
        public static final int exit_home_static_app_bg_white = 2131099794;
        public static final int exit_home_static_app_select_color = 2131099795;
        public static final int exit_no_text_color = 2131099796;
        public static final int exit_no_text_select_color = 2131099797;
        public static final int exit_text_color = 2131099798;
        public static final int exit_text_select_color = 2131099799;
        public static final int exit_transparent = 2131099800;
        public static final int exit_white = 2131099801;
        public static final int exit_yes_text_color = 2131099802;
        public static final int exit_yes_text_select_color = 2131099803;
    }

    public static final class dimen {
        public static final int exit_home_static_app_icon_height = 2131165312;
        public static final int exit_home_static_app_icon_width = 2131165313;
        public static final int exit_home_static_item_height = 2131165314;
        public static final int exit_static_app_icon_height = 2131165315;
        public static final int exit_static_app_icon_width = 2131165316;
        public static final int exit_static_item_height = 2131165317;
    }

    public static final class drawable {
        public static final int exit_ad_info = 2131230893;
        public static final int exit_ad_info_exit = 2131230894;
        public static final int exit_app_no_text_selector = 2131230896;
        public static final int exit_app_text_selector = 2131230897;
        public static final int exit_bg = 2131230898;
        public static final int exit_border = 2131230899;
        public static final int exit_border_shadow = 2131230900;
        public static final int exit_dialog_background = 2131230901;
        public static final int exit_dialog_button_normal = 2131230902;
        public static final int exit_dialog_button_press = 2131230903;
        public static final int exit_dialog_button_selector = 2131230904;
        public static final int exit_dialog_button_text_selector = 2131230905;
        public static final int exit_home_static_app_bg_normal = 2131230906;
        public static final int exit_home_static_app_bg_press = 2131230907;
        public static final int exit_home_static_app_bg_selector = 2131230908;
        public static final int exit_sample_loading = 2131230909;
        public static final int exit_text_selector = 2131230910;
    }

    public static final class id {
        public static final int app_exit_app_layout_1 = 2131296362;
        public static final int app_exit_app_layout_2 = 2131296363;
        public static final int app_exit_app_layout_3 = 2131296364;
        public static final int app_exit_app_layout_4 = 2131296365;
        public static final int app_exit_fixlink_lay = 2131296366;
        public static final int app_exit_img_icon_1 = 2131296367;
        public static final int app_exit_img_icon_2 = 2131296368;
        public static final int app_exit_img_icon_3 = 2131296369;
        public static final int app_exit_img_icon_4 = 2131296370;
        public static final int app_exit_layout = 2131296371;
        public static final int app_exit_lbl_No = 2131296372;
        public static final int app_exit_lbl_Yes = 2131296373;
        public static final int app_exit_lbl_footer = 2131296374;
        public static final int app_exit_lbl_header = 2131296375;
        public static final int app_exit_lbl_header_exit = 2131296376;
        public static final int app_exit_list_layout = 2131296377;
        public static final int app_exit_middle_layout = 2131296378;
        public static final int app_exit_txt_app_name_1 = 2131296379;
        public static final int app_exit_txt_app_name_2 = 2131296380;
        public static final int app_exit_txt_app_name_3 = 2131296381;
        public static final int app_exit_txt_app_name_4 = 2131296382;
        public static final int dialog_conform_btn_no = 2131296487;
        public static final int dialog_conform_btn_yes = 2131296488;
        public static final int dialog_conform_button_layout = 2131296489;
        public static final int dialog_conform_header_layout = 2131296490;
        public static final int dialog_conform_main_layout = 2131296491;
        public static final int dialog_conform_message_layout = 2131296492;
        public static final int dialog_conform_txt_header = 2131296493;
        public static final int dialog_conform_txt_message = 2131296494;
        public static final int exit_static_ad_lbl = 2131296542;
        public static final int home_static_layout = 2131296598;
        public static final int homestatic_app_layout_1 = 2131296609;
        public static final int homestatic_app_layout_2 = 2131296610;
        public static final int homestatic_app_layout_3 = 2131296611;
        public static final int homestatic_app_layout_4 = 2131296612;
        public static final int homestatic_footer_layout = 2131296613;
        public static final int homestatic_header_layout = 2131296614;
        public static final int homestatic_img_footer = 2131296615;
        public static final int homestatic_img_icon_1 = 2131296616;
        public static final int homestatic_img_icon_2 = 2131296617;
        public static final int homestatic_img_icon_3 = 2131296618;
        public static final int homestatic_img_icon_4 = 2131296619;
        public static final int homestatic_lbl_footer = 2131296620;
        public static final int homestatic_lbl_header = 2131296621;
        public static final int homestatic_main_layout = 2131296622;
        public static final int homestatic_middle_layout = 2131296623;
        public static final int homestatic_txt_app_name_1 = 2131296624;
        public static final int homestatic_txt_app_name_2 = 2131296625;
        public static final int homestatic_txt_app_name_3 = 2131296626;
        public static final int homestatic_txt_app_name_4 = 2131296627;
    }

    public static final class layout {
        public static final int exit_applink_layout = 2131427406;
        public static final int exit_dialog_rate = 2131427407;
        public static final int exit_layout = 2131427408;
    }

    public static final class string {
        public static final int app_name = 2131623968;
        public static final int exit_ads_footer = 2131623994;
        public static final int exit_ads_heder = 2131623995;
        public static final int exit_tips_quit = 2131623996;
    }

    public static final class style {
        public static final int TransparentBackground_Exit = 2131689782;
    }
}
