package com.obtalor.certification.api;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}

        public static final int layout_board = 2131099772;
        public static final int ltpay_close = 2131099775;
        public static final int ltpay_common2_btn_disable = 2131099776;
        public static final int ltpay_common2_btn_normal = 2131099777;
        public static final int ltpay_common2_btn_pressed = 2131099778;
        public static final int ltpay_drawable_btn_bg_color2 = 2131099779;
        public static final int ltpay_drawable_btn_text_color2 = 2131099780;
        public static final int ltpay_drawable_edit_color = 2131099781;
        public static final int ltpay_drawable_ui_bg = 2131099782;
        public static final int quicklogin_close = 2131099802;
        public static final int textview_backbg = 2131099804;
    }

    public static final class id {
        private id() {}

        public static final int ltlogin_header = 2131165418;
        public static final int ltlogin_guestmode = 2131165417;
        public static final int ltlogin_quick_reg = 2131165419;

        public static final int ltpay_header = 2131165423;
        public static final int ltpay_title = 2131165433;

        public static final int ltlogin_btn_login = 2131165412;
        public static final int ltlogin_guest_mode = 2131165416;
        public static final int ltlogin_getVerification_Code = 2131165415;
        public static final int ltlogin_edit_account = 2131165413;
        public static final int ltlogin_edit_password = 2131165414;

        public static final int ltcertifiaction_cid = 2131165408;
        public static final int ltcertifiaction_btn_submit = 2131165407;
        public static final int ltcertifiaction_edit_account = 2131165410;
        public static final int ltcertifiaction_close = 2131165409;
        public static final int ltcertifiaction_header = 2131165411;

        public static final int ltlogin_quick_register = 2131165420;
        public static final int ltlogin_start_game = 2131165422;
        public static final int ltlogin_quickregister_body = 2131165421;

        public static final int ltprevent_title = 2131165436;
        public static final int ltprevent_content = 2131165435;
        public static final int ltprevent_commit = 2131165434;

        public static final int certification_tips = 2131165270;
    }

    public static final class layout {
        private layout() {}

        public static final int ltpay_layout_certifiaction = 2131296317;

        public static final int ltpay_layout_login = 2131296318;


        public static final int ltpay_layout_quickregister = 2131296320;
        public static final int ltpay_layout_tip_quickregister = 2131296322;
        public static final int ltpay_layout_tips = 2131296323;
        public static final int ltpay_layout_tips2 = 2131296324;
    }

    public static final class string {
        private string() {}

        public static final int app_name = 2131427367;
    }

    public static final class xml {
        private xml() {}

        public static final int network_security_config = 2131623939;
    }
}
