package com.obtalor.sdk.operator;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int gsdk_operator_dialog_top_in = 2130771980;
        public static final int gsdk_operator_dialog_top_out = 2130771981;
        public static final int umcsdk_anim_loading = 2130771982;

        private anim() {
        }
    }

    public static final class attr {
        public static final int code_number = 2130837576;
        public static final int code_text_color = 2130837577;
        public static final int code_text_size = 2130837578;
        public static final int line_color_default = 2130837658;
        public static final int line_color_focus = 2130837659;

        private attr() {
        }
    }

    public static final class dimen {
        public static final int umcsdk_btn_height = 2131034230;
        public static final int umcsdk_capaids_margin = 2131034231;
        public static final int umcsdk_dimen_eight = 2131034232;
        public static final int umcsdk_dimen_fifteen = 2131034233;
        public static final int umcsdk_dimen_ten = 2131034234;
        public static final int umcsdk_dimen_twenty = 2131034235;
        public static final int umcsdk_font_eighteen = 2131034236;
        public static final int umcsdk_font_eleven = 2131034237;
        public static final int umcsdk_font_fourteen = 2131034238;
        public static final int umcsdk_font_seventeen = 2131034239;
        public static final int umcsdk_font_sixteen = 2131034240;
        public static final int umcsdk_font_ten = 2131034241;
        public static final int umcsdk_font_thirteen = 2131034242;
        public static final int umcsdk_font_twenteen = 2131034243;
        public static final int umcsdk_loginbtn_left = 2131034244;
        public static final int umcsdk_loginbtn_margin = 2131034245;
        public static final int umcsdk_min_width = 2131034246;
        public static final int umcsdk_mobilelogo_margin = 2131034247;
        public static final int umcsdk_padding_account = 2131034248;
        public static final int umcsdk_padding_container = 2131034249;
        public static final int umcsdk_server_checkbox_size = 2131034250;
        public static final int umcsdk_server_clause_margin = 2131034251;
        public static final int umcsdk_smscode_login_margin = 2131034252;
        public static final int umcsdk_smscode_margin = 2131034253;
        public static final int umcsdk_title_height = 2131034254;
        public static final int umcsdk_version_margin = 2131034255;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int dialog_loading = 2131099739;
        public static final int gsdk_operator_back = 2131099740;
        public static final int gsdk_operator_bg1 = 2131099741;
        public static final int gsdk_operator_bg2 = 2131099742;
        public static final int gsdk_operator_btn_bg_color2 = 2131099743;
        public static final int gsdk_operator_btn_disable = 2131099744;
        public static final int gsdk_operator_btn_normal = 2131099745;
        public static final int gsdk_operator_btn_pressed = 2131099746;
        public static final int gsdk_operator_btn_text_color2 = 2131099747;
        public static final int gsdk_operator_check_image;
        public static final int gsdk_operator_close = 2131099749;
        public static final int gsdk_operator_close1 = 2131099750;
        public static final int gsdk_operator_closes = 2131099751;
        public static final int gsdk_operator_l = 2131099752;
        public static final int gsdk_operator_layout_board = 2131099753;
        public static final int gsdk_operator_le = 2131099754;
        public static final int gsdk_operator_le_1 = 2131099755;
        public static final int gsdk_operator_loadanim = 2131099756;
        public static final int gsdk_operator_loading = 2131099757;
        public static final int gsdk_operator_phone_1 = 2131099758;
        public static final int gsdk_operator_qq = 2131099759;
        public static final int gsdk_operator_qq_1 = 2131099760;
        public static final int gsdk_operator_sms_1 = 2131099761;
        public static final int gsdk_operator_uncheck_image;
        public static final int gsdk_operator_wx = 2131099763;
        public static final int gsdk_operator_wx_1 = 2131099764;
        public static final int gsdk_splash_drawable_board = 2131099765;
        public static final int gsdk_splash_drawable_button_gray = 2131099767;
        public static final int gsdk_splash_drawable_button_green = 2131099768;
        public static final int loading = 2131099774;
        public static final int umcsdk_check_image = 2131099808;
        public static final int umcsdk_exception_bg = 2131099809;
        public static final int umcsdk_exception_icon = 2131099810;
        public static final int umcsdk_get_smscode_btn_bg = 2131099811;
        public static final int umcsdk_load_complete_w = 2131099812;
        public static final int umcsdk_load_dot_white = 2131099813;
        public static final int umcsdk_login_btn_bg = 2131099814;
        public static final int umcsdk_login_btn_normal = 2131099815;
        public static final int umcsdk_login_btn_press = 2131099816;
        public static final int umcsdk_login_btn_unable = 2131099817;
        public static final int umcsdk_mobile_logo = 2131099818;
        public static final int umcsdk_return_bg = 2131099819;
        public static final int umcsdk_shape_input = 2131099820;
        public static final int umcsdk_sms_normal = 2131099821;
        public static final int umcsdk_sms_press = 2131099822;
        public static final int umcsdk_sms_unable = 2131099823;
        public static final int umcsdk_toast_bg = 2131099824;
        public static final int umcsdk_uncheck_image = 2131099825;
        public static final int underline_bg = 2131099826;

        static {
            gsdk_operator_check_image = 2131099748;
            gsdk_operator_uncheck_image = 2131099762;
        }

        private drawable() {
        }
    }

    public static final class id {

        public static final int gsdk_operator_bindphone_tex_phonenumber = 2131165308;
        public static final int gsdk_operator_bindphone_tex_verificationcode = 2131165309;
        public static final int gsdk_operator_forgetpwd1_edit_account = 2131165315;
        public static final int gsdk_operator_forgetpwd1_edit_password = 2131165316;
        public static final int gsdk_operator_forgetpwd1_tex_password = 2131165321;
        public static final int gsdk_operator_forgetpwd2_tex_newpwd = 2131165326;
        public static final int gsdk_operator_header = 2131165327;
        public static final int gsdk_operator_img_l_login1 = 2131165329;
        public static final int gsdk_operator_login1 = 2131165346;
        public static final int gsdk_operator_lt_phone_login1 = 2131165354;
        public static final int gsdk_operator_ltlogin_header = 2131165355;
        public static final int gsdk_operator_operator_headtex = 2131165360;
        public static final int gsdk_operator_phone_tex_line3 = 2131165365;
        public static final int gsdk_operator_phone_tex_line5 = 2131165367;
        public static final int gsdk_operator_phone_tex_line6 = 2131165368;
        public static final int gsdk_operator_phone_tex_line7 = 2131165369;
        public static final int gsdk_operator_progressBar1 = 2131165372;
        public static final int gsdk_operator_verification_code = 2131165379;
        public static final int gsdk_operator_login_edit_phone;
        public static final int gsdk_operator_login_tex_account;
        public static final int gsdk_operator_login_tex_getcode;
        public static final int gsdk_operator_img_close;
        public static final int gsdk_operator_login_edit_password;
        public static final int gsdk_operator_login_tex_password;
        public static final int loading = 2131165406;
        public static final int view;
        public static final int gsdk_operator_btn_login;
        public static final int gdk_operator_bindphone_and_quickreg;
        public static final int gsdk_operator_chooselogin;
        public static final int gsdk_operator_verification_text;
        public static final int gsdk_operator_img_qq_1;
        public static final int gsdk_operator_img_phone_1;
        public static final int gsdk_operator_img_wx_1;
        public static final int gsdk_operator_img_sms_1;
        public static final int gsdk_operator_ll_code_content;
        public static final int gsdk_operator_et_code;
        public static final int gsdk_operator_tv_code;
        public static final int gsdk_operator_reg_tex_protocol2;
        public static final int gsdk_operator_consentagreement;
        public static final int gsdk_operator_server_tex_content;
        public static final int gsdk_operator_suc_content;
        public static final int gsdk_operator_ltprevent_commit;
        public static final int gsdk_operator_ltprevent_content;
        public static final int gsdk_operator_ltprevent_title;
        public static final int gsdk_splash_layout_privacy_tv_privacy;
        public static final int gsdk_splash_layout_privacy_btn_confirm;
        public static final int gsdk_splash_layout_privacy_tv_protected;
        public static final int gsdk_operator_operator_close;
        public static final int gsdk_operator_bindphone_img_close;
        public static final int gsdk_operator_bindphone_edit_phonenumber;
        public static final int gsdk_operator_bindphone_edit_verificationcode;
        public static final int gsdk_operator_bindphone_tex_getverificationcode;
        public static final int gsdk_operator_bindphone_btn_login;
        public static final int gsdk_operator_account_tex_bindphone;
        public static final int gsdk_operator_img_le_2;
        public static final int gsdk_operator_img_qq_2;
        public static final int gsdk_operator_img_sms_2;
        public static final int gsdk_operator_img_wx_2;
        public static final int gsdk_operator_phone_login1;
        public static final int gsdk_operator_phone_tex_line1;
        public static final int gsdk_operator_otherlogin;
        public static final int gsdk_operator_img_wx_login1;
        public static final int gsdk_operator_img_qq_login1;
        public static final int gsdk_operator_img_le_login1;
        public static final int gsdk_operator_img_phone_2;
        public static final int gsdk_operator_img_wx_login_2;
        public static final int gsdk_operator_img_qq_login_2;
        public static final int gsdk_operator_login_btn_login;
        public static final int gsdk_operator_img_le_1;
        public static final int gsdk_operator_phone_tex_line4;
        public static final int gsdk_operator_reg_tex_protocol;
        public static final int gsdk_operator_uncheckimg;
        public static final int gsdk_operator_phone_login;
        public static final int gsdk_operator_login_comfirm;
        public static final int gsdk_operator_forgetpwd1_btn_login;
        public static final int gsdk_operator_forgetpwd1_edit_phone;
        public static final int gsdk_operator_forgetpwd1_img_close;
        public static final int gsdk_operator_forgetpwd1_tex_Code;
        public static final int gsdk_operator_forgetpwd1_tex_getCode;
        public static final int gsdk_operator_forgetpwd2_img_close;
        public static final int gsdk_operator_forgetpwd2_edit_newpwd;
        public static final int gsdk_operator_forgetpwd2_edit_newpwd2;
        public static final int gsdk_operator_forgetpwd2_btn_login;
        public static final int gsdk_operator_phone_tex_login;
        public static final int gsdk_operator_phone_tex_quickreg;

        static {
            gdk_operator_bindphone_and_quickreg = 2131165300;
            gsdk_operator_account_tex_bindphone = 2131165302;
            gsdk_operator_bindphone_btn_login = 2131165303;
            gsdk_operator_bindphone_edit_phonenumber = 2131165304;
            gsdk_operator_bindphone_edit_verificationcode = 2131165305;
            gsdk_operator_bindphone_img_close = 2131165306;
            gsdk_operator_bindphone_tex_getverificationcode = 2131165307;
            gsdk_operator_btn_login = 2131165310;
            gsdk_operator_chooselogin = 2131165311;
            gsdk_operator_consentagreement = 2131165312;
            gsdk_operator_et_code = 2131165313;
            gsdk_operator_forgetpwd1_btn_login = 2131165314;
            gsdk_operator_forgetpwd1_edit_phone = 2131165317;
            gsdk_operator_forgetpwd1_img_close = 2131165318;
            gsdk_operator_forgetpwd1_tex_Code = 2131165319;
            gsdk_operator_forgetpwd1_tex_getCode = 2131165320;
            gsdk_operator_forgetpwd2_btn_login = 2131165322;
            gsdk_operator_forgetpwd2_edit_newpwd = 2131165323;
            gsdk_operator_forgetpwd2_edit_newpwd2 = 2131165324;
            gsdk_operator_forgetpwd2_img_close = 2131165325;
            gsdk_operator_img_close = 2131165328;
            gsdk_operator_img_le_1 = 2131165330;
            gsdk_operator_img_le_2 = 2131165331;
            gsdk_operator_img_le_login1 = 2131165332;
            gsdk_operator_img_phone_1 = 2131165333;
            gsdk_operator_img_phone_2 = 2131165334;
            gsdk_operator_img_qq_1 = 2131165335;
            gsdk_operator_img_qq_2 = 2131165336;
            gsdk_operator_img_qq_login1 = 2131165337;
            gsdk_operator_img_qq_login_2 = 2131165338;
            gsdk_operator_img_sms_1 = 2131165339;
            gsdk_operator_img_sms_2 = 2131165340;
            gsdk_operator_img_wx_1 = 2131165341;
            gsdk_operator_img_wx_2 = 2131165342;
            gsdk_operator_img_wx_login1 = 2131165343;
            gsdk_operator_img_wx_login_2 = 2131165344;
            gsdk_operator_ll_code_content = 2131165345;
            gsdk_operator_login_btn_login = 2131165347;
            gsdk_operator_login_comfirm = 2131165348;
            gsdk_operator_login_edit_password = 2131165349;
            gsdk_operator_login_edit_phone = 2131165350;
            gsdk_operator_login_tex_account = 2131165351;
            gsdk_operator_login_tex_getcode = 2131165352;
            gsdk_operator_login_tex_password = 2131165353;
            gsdk_operator_ltprevent_commit = 2131165356;
            gsdk_operator_ltprevent_content = 2131165357;
            gsdk_operator_ltprevent_title = 2131165358;
            gsdk_operator_operator_close = 2131165359;
            gsdk_operator_otherlogin = 2131165361;
            gsdk_operator_phone_login = 2131165362;
            gsdk_operator_phone_login1 = 2131165363;
            gsdk_operator_phone_tex_line1 = 2131165364;
            gsdk_operator_phone_tex_line4 = 2131165366;
            gsdk_operator_phone_tex_login = 2131165370;
            gsdk_operator_phone_tex_quickreg = 2131165371;
            gsdk_operator_reg_tex_protocol = 2131165373;
            gsdk_operator_reg_tex_protocol2 = 2131165374;
            gsdk_operator_server_tex_content = 2131165375;
            gsdk_operator_suc_content = 2131165376;
            gsdk_operator_tv_code = 2131165377;
            gsdk_operator_uncheckimg = 2131165378;
            gsdk_operator_verification_text = 2131165380;

            //gsdk_splash_layout_privacy
            gsdk_splash_layout_privacy_btn_confirm = 2131165381;
            gsdk_splash_layout_privacy_tv_privacy = 2131165383;
            gsdk_splash_layout_privacy_tv_protected = 2131165384;
            view = 2131165534;

        }


        private id() {
        }
    }

    public static final class layout {
        public static final int activity_lt_account_notice_dialog;
        public static final int gsdk_operator_bindphone;
        public static final int gsdk_operator_empty_layout;
        public static final int gsdk_operator_empty_layout2;
        public static final int gsdk_operator_forgetpwd1;
        public static final int gsdk_operator_forgetpwd2;
        public static final int gsdk_operator_loading_alert;
        public static final int gsdk_operator_login1;
        public static final int gsdk_operator_login2;
        public static final int gsdk_operator_login3;
        public static final int gsdk_operator_loginsuc_tips;
        public static final int gsdk_operator_operate_tips;
        public static final int gsdk_operator_operator_login;
        public static final int gsdk_operator_server;
        public static final int gsdk_operator_smslogin;
        public static final int gsdk_operator_verifation_code_item;
        public static final int gsdk_operator_verification_code;

        static {
            activity_lt_account_notice_dialog = 2131296288;
            gsdk_operator_bindphone = 2131296295;
            gsdk_operator_empty_layout = 2131296296;
            gsdk_operator_empty_layout2 = 2131296297;
            gsdk_operator_forgetpwd1 = 2131296298;
            gsdk_operator_forgetpwd2 = 2131296299;
            gsdk_operator_loading_alert = 2131296300;
            gsdk_operator_login1 = 2131296301;
            gsdk_operator_login2 = 2131296302;
            gsdk_operator_login3 = 2131296303;
            gsdk_operator_loginsuc_tips = 2131296304;
            gsdk_operator_operate_tips = 2131296305;
            gsdk_operator_operator_login = 2131296306;
            gsdk_operator_server = 2131296307;
            gsdk_operator_smslogin = 2131296308;
            gsdk_operator_verifation_code_item = 2131296309;
            gsdk_operator_verification_code = 2131296310;
        }

        private layout() {
        }
    }

    public static final class string {
        public static final int umcsdk_account_login = 2131427385;
        public static final int umcsdk_account_name = 2131427386;
        public static final int umcsdk_auto_login = 2131427387;
        public static final int umcsdk_auto_login_ing = 2131427388;
        public static final int umcsdk_capability = 2131427389;
        public static final int umcsdk_capaids_text = 2131427390;
        public static final int umcsdk_cmcc_wap = 2131427392;
        public static final int umcsdk_cmcc_wifi = 2131427393;
        public static final int umcsdk_get = 2131427394;
        public static final int umcsdk_get_sms_code = 2131427395;
        public static final int umcsdk_getphonenumber_timeout = 2131427396;
        public static final int umcsdk_getsmscode_failure = 2131427397;
        public static final int umcsdk_hint_passwd = 2131427398;
        public static final int umcsdk_hint_username = 2131427399;
        public static final int umcsdk_local_mobile = 2131427400;
        public static final int umcsdk_login = 2131427401;
        public static final int umcsdk_login_account_info_expire = 2131427402;
        public static final int umcsdk_login_failure = 2131427403;
        public static final int umcsdk_login_ing = 2131427404;
        public static final int umcsdk_login_limit = 2131427405;
        public static final int umcsdk_login_other_number = 2131427406;
        public static final int umcsdk_login_owner_number = 2131427407;
        public static final int umcsdk_login_success = 2131427408;
        public static final int umcsdk_network_error = 2131427409;
        public static final int umcsdk_oauth_version_name = 2131427410;
        public static final int umcsdk_openapi_error = 2131427411;
        public static final int umcsdk_other_wap = 2131427412;
        public static final int umcsdk_other_wifi = 2131427413;
        public static final int umcsdk_permission = 2131427414;
        public static final int umcsdk_permission_no = 2131427415;
        public static final int umcsdk_permission_ok = 2131427416;
        public static final int umcsdk_permission_tips = 2131427417;
        public static final int umcsdk_phonenumber_failure = 2131427418;
        public static final int umcsdk_pref_about = 2131427419;
        public static final int umcsdk_pref_item1 = 2131427420;
        public static final int umcsdk_pref_item2 = 2131427421;
        public static final int umcsdk_pref_value1 = 2131427422;
        public static final int umcsdk_pref_value2 = 2131427423;
        public static final int umcsdk_sms_login = 2131427424;
        public static final int umcsdk_smscode_error = 2131427425;
        public static final int umcsdk_smscode_wait_time = 2131427426;
        public static final int umcsdk_smslogin_failure = 2131427427;
        public static final int umcsdk_sure = 2131427428;
        public static final int umcsdk_switch_account = 2131427429;
        public static final int umcsdk_verify_identity = 2131427430;
        public static final int umcsdk_version_name = 2131427431;

        private string() {
        }
    }

    public static final class style {
        public static final int ATMloginDialog;
        public static final int AnimTop;
        public static final int AppATMTheme = 2131492871;

        static {
            ATMloginDialog = 2131492864;
            AnimTop = 2131492867;
        }

        private style() {
        }
    }

    public static final class styleable {
        public static final int gsdk_operator_Verificationcode_code_number;
        public static final int gsdk_operator_Verificationcode_code_text_color;
        public static final int gsdk_operator_Verificationcode_code_text_size;
        public static final int gsdk_operator_Verificationcode_line_color_default;
        public static final int gsdk_operator_Verificationcode_line_color_focus;
        public static final int[] gsdk_operator_Verificationcode = new int[]{
                com.obtalor.sdk.operator.R.attr.code_number,
                com.obtalor.sdk.operator.R.attr.code_text_color,
                com.obtalor.sdk.operator.R.attr.code_text_size,
                com.obtalor.sdk.operator.R.attr.line_color_default,
                com.obtalor.sdk.operator.R.attr.line_color_focus};

        static {
            gsdk_operator_Verificationcode_code_number = 0;
            gsdk_operator_Verificationcode_code_text_color = 1;
            gsdk_operator_Verificationcode_code_text_size = 2;
            gsdk_operator_Verificationcode_line_color_default = 3;
            gsdk_operator_Verificationcode_line_color_focus = 4;
        }

        private styleable() {
        }
    }

    public static final class xml {
        public static final int network_security_config = 2131623939;

        private xml() {
        }
    }
}
