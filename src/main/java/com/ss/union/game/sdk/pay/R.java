package com.ss.union.game.sdk.pay;

public final class R {
    private R() {
    }

    public static final class string {

        public static final int lg_pay_galaxy_choose_pay_mode = 2131624181;
        public static final int lg_pay_galaxy_confirm_payment = 2131624182;
        public static final int lg_pay_galaxy_exchange_right_now = 2131624183;
        public static final int lg_pay_galaxy_other_pay_mode = 2131624184;
        public static final int lg_pay_galaxy_toast_fail = 2131624185;
        public static final int lg_pay_galaxy_toast_onpay = 2131624186;
        public static final int lg_pay_galaxy_toast_success = 2131624187;
        public static final int lg_pay_loading_fail = 2131624189;
        public static final int lg_pay_reload = 2131624190;


        private string() {
        }
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int lg_bg_pay_reload = 2131165666;
        public static final int lg_pay_1_e5e5e5_ffffff_6 = 2131165735;
        public static final int lg_pay_back = 2131165736;
        public static final int lg_pay_close = 2131165737;
        public static final int lg_pay_ffca00_6 = 2131165738;
        public static final int lg_pay_ffffff_10 = 2131165739;
        public static final int lg_pay_galaxy_cc000000_8 = 2131165740;
        public static final int lg_pay_galaxy_choose_radionbutton = 2131165741;
        public static final int lg_pay_galaxy_confirm_payment_ffca00_6 = 2131165742;
        public static final int lg_pay_galaxy_ffffff_12 = 2131165743;
        public static final int lg_pay_galaxy_toast_fail_image = 2131165744;
        public static final int lg_pay_galaxy_toast_onpay_image = 2131165745;
        public static final int lg_pay_loading_fail = 2131165746;
        public static final int lg_pay_progress_bar = 2131165747;
        public static final int lg_pay_radiobutton_check = 2131165748;
        public static final int lg_pay_radiobutton_uncheck = 2131165749;
    }

    public static final class id {
        private id() {
        }

        public static final int id_lg_pay_root = 2131296391;

        public static final int lg_pag_galaxy_toast_textview = 2131296992;
        public static final int lg_pay_failed_tips_for_young_close = 2131296993;
        public static final int lg_pay_failed_tips_for_young_go = 2131296994;
        public static final int lg_pay_galaxy = 2131296995;
        public static final int lg_pay_galaxy_choose_pay_mode = 2131296996;
        public static final int lg_pay_galaxy_close = 2131296997;
        public static final int lg_pay_galaxy_exchange_or_pay_btn = 2131296998;
        public static final int lg_pay_galaxy_radiobutton = 2131296999;
        public static final int lg_pay_galaxy_radiogroup = 2131297000;
        public static final int lg_pay_head_back = 2131297001;
        public static final int lg_pay_head_container = 2131297002;
        public static final int lg_pay_head_title = 2131297003;
        public static final int lg_pay_loading_fail_container = 2131297004;
        public static final int lg_pay_loading_fail_reload = 2131297005;
        public static final int lg_pay_other_radiobutton = 2131297006;
        public static final int lg_pay_progress_bar = 2131297007;
        public static final int lg_pay_tips_for_unnamed_cancel = 2131297008;
        public static final int lg_pay_tips_for_unnamed_close = 2131297009;
        public static final int lg_pay_tips_for_unnamed_content = 2131297010;
        public static final int lg_pay_tips_for_unnamed_go = 2131297011;
        public static final int lg_pay_web_view = 2131297012;

        public static final int lg_user_feedback_submit_result_toast_content = 2131297110;
        public static final int lg_user_feedback_submit_result_toast_icon = 2131297111;
    }

    public static final class layout {
        private layout() {
        }

        public static final int lg_fragment_galaxy_pay = 2131427519;
        public static final int lg_fragment_pay = 2131427524;
        public static final int lg_pay_failed_tips_for_young = 2131427542;
        public static final int lg_pay_galaxy_toast_fail = 2131427543;
        public static final int lg_pay_galaxy_toast_onpay = 2131427544;
        public static final int lg_pay_galaxy_toast_pay_success = 2131427545;
        public static final int lg_pay_tips_for_unnamed = 2131427546;

    }
}
