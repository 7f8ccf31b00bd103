package com.telnetor.sdk;

public final class R {

    public static final class anim {
        public static final int msp_alpha_out = 2130772013;
        public static final int msp_left_in = 2130772014;
        public static final int msp_left_out = 2130772015;
        public static final int msp_right_in = 2130772016;
        public static final int msp_right_out = 2130772017;
    }

    public static final class style {
        public static final int BaseDialog = 2131493054;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131034187;
        public static final int activity_vertical_margin = 2131034188;
        public static final int customdialog_message_textwidth = 2131034197;
    }

    public static final class id {
        public static final int pay_way_group = 2131166308;
        public static final int radio_alipay = 2131166403;
        public static final int radio_webpay = 2131166406;
        public static final int radio_wechat = 2131166407;
        public static final int recharge_title_layout = 2131166419;
        public static final int btn_recharge_close = 2131165402;
        public static final int btn_recharge_immediately = 2131165403;
        public static final int edt_recharge_money = 2131165613;
        public static final int btn_pay_close = 2131165398;
        public static final int btn_pay_immediately = 2131165399;
        public static final int ly_account_balance = 2131166080;
        public static final int img_account_balance_line = 2131165903;
        public static final int chx_account_balance = 2131165494;
        public static final int tv_account_balance = 2131166687;
        public static final int tv_need_to_pay = 2131166763;
        public static final int btn_cancel = 2131165384;
        public static final int tv_agents_name = 2131166694;
        public static final int tv_contacts = 2131166718;
        public static final int tv_cell_phone = 2131166715;
        public static final int tv_landlines = 2131166754;
        public static final int tv_order_details = 2131166768;
        public static final int tv_agents_pay_title = 2131166695;
        public static final int tv_amount = 2131166697;
        public static final int tv_recharge_amount = 2131166779;
        public static final int tv_recharge_gift_amount = 2131166780;
        public static final int btn_continue_recharge = 2131165389;
        public static final int tv_simple_title = 2131166797;
        public static final int tv_simple_message = 2131166796;
        public static final int btn_simple_cancel = 2131165405;
        public static final int tv_title = 2131166802;
        public static final int tv_message = 2131166757;
        public static final int tv_order_title = 2131166769;
        public static final int tv_recharge_preferential_message = 2131166781;
        public static final int pay_title_layout = 2131166307;
        public static final int order_details = 2131166259;
        public static final int btn_web_close = 2131165408;
        public static final int webView = 2131166891;
        public static final int loading_message = 2131166060;
        public static final int textView1 = 2131166606;
        public static final int imageView1 = 2131165898;
        public static final int textView2 = 2131166607;
        public static final int imageView2 = 2131165899;
        public static final int textView3 = 2131166608;
        public static final int imageView3 = 2131165900;
        public static final int textView4 = 2131166609;
        public static final int textView5 = 2131166610;
        public static final int textView6 = 2131166611;
        public static final int account_information_layout = 2131165201;
    }

    public static final class drawable {
        public static final int bg = 2131099778;
        public static final int pay58_title_background = 2131100384;
        public static final int title_view = 2131100566;
        public static final int bt_return_nor = 2131099807;
        public static final int bt_return_press = 2131099808;
        public static final int checkbox = 2131099844;
        public static final int checkbox_l = 2131099848;
        public static final int checkedbox_l = 2131099851;
        public static final int chose_btn_down = 2131099857;
        public static final int chose_btn_up = 2131099858;
        public static final int close_btn = 2131099867;
        public static final int close_btn_down = 2131099868;
        public static final int dialog_bg = 2131099916;
        public static final int dialog_btn = 2131099917;
        public static final int dialog_btn_down = 2131099918;
        public static final int dialog_btn_up = 2131099920;
        public static final int dialog_title = 2131099925;
        public static final int line = 2131100146;
        public static final int loading_dialog_bg = 2131100154;
        public static final int long_cancel_button = 2131100163;
        public static final int pay_button = 2131100385;
        public static final int pay_button_down = 2131100386;
        public static final int pay_button_unable = 2131100387;
        public static final int pay_button_up = 2131100388;
        public static final int radiobutton = 2131100423;
        public static final int radiobuttonbg = 2131100425;
        public static final int recharge_title = 2131100428;
        public static final int return_btn = 2131100432;
        public static final int selected_l = 2131100454;
        public static final int short_cancel_button = 2131100512;
        public static final int unselected_l = 2131100581;
        public static final int weixin = 2131100588;
        public static final int zhifubao_app = 2131100686;
        public static final int zhifubao_wap = 2131100687;
    }

    public static final class layout {
        public static final int recharge_layout = 2131296718;
        public static final int ways_to_pay_layout = 2131296744;
        public static final int payment_layout = 2131296693;
        public static final int agents_pay_dialog = 2131296349;
        public static final int recharge_preferential_dialog = 2131296719;
        public static final int request_fail_dialog = 2131296721;
        public static final int loading_dialog = 2131296565;
        public static final int web_pay_layout = 2131296746;
    }

    public static final class string {
        public static final int app_name = 2131427375;
        public static final int action_settings = 2131427360;
        public static final int hello_world = 2131427510;
        public static final int dialog_pay_loading = 2131427469;
        public static final int dialog_pay_success = 2131427470;
        public static final int dialog_pay_fail = 2131427468;
        public static final int need_to_pay = 2131427702;
        public static final int cancel = 2131427416;
        public static final int continue_to_recharge = 2131427434;
        public static final int get_access_token_succ = 2131427501;
        public static final int get_access_token_fail = 2131427500;
        public static final int get_prepayid_succ = 2131427503;
        public static final int get_prepayid_fail = 2131427502;
        public static final int pay_result_callback_msg = 2131427765;
        public static final int WXApp_not_install = 2131427328;
        public static final int WXApp_not_supported_pay = 2131427329;
        public static final int order_details = 2131427747;
        public static final int getting_prepayid = 2131427504;
        public static final int get_access_token = 2131427499;
        public static final int account_information = 2131427359;
        public static final int payment_dialog_title = 2131427771;
        public static final int request_fail = 2131427840;
        public static final int not_payment_online = 2131427710;
        public static final int to_pay = 2131427879;
        public static final int close = 2131427430;
        public static final int agents_name = 2131427372;
        public static final int image = 2131427537;
        public static final int contacts = 2131427433;
        public static final int cell_phone = 2131427423;
        public static final int landlines = 2131427544;
        public static final int yuan = 2131428004;
        public static final int parse_error = 2131427753;
        public static final int order_error = 2131427748;
        public static final int request_error = 2131427839;
        public static final int parameter_error = 2131427752;
        public static final int recharge_dialog_title = 2131427824;
        public static final int not_recharge_online = 2131427711;
        public static final int recharge = 2131427821;
        public static final int ok = 2131427746;
        public static final int payment = 2131427770;
        public static final int recharge_amount_hint = 2131427823;
        public static final int promotion_surplus = 2131427790;
        public static final int ways_to_pay = 2131427900;
        public static final int recharge_preferential_title = 2131427832;
        public static final int recharge_amount = 2131427822;
        public static final int recharge_preferential_amount = 2131427828;
        public static final int total = 2131427884;
        public static final int recharge_preferential_gift_amount = 2131427829;
        public static final int recharge_preferential_info1 = 2131427830;
        public static final int recharge_preferential_info2 = 2131427831;
        public static final int to_recharge = 2131427880;
        public static final int loading_create_pay_order = 2131427554;
        public static final int loading_check_order_status = 2131427553;
        public static final int request_fail_title = 2131427841;
        public static final int app_tip = 2131427376;
        public static final int zhifubao_app = 2131428005;
        public static final int weixin_pay = 2131427903;
        public static final int zhifubao_web = 2131428007;
        public static final int zhifubao_web_explain = 2131428008;
        public static final int zhifubao_app_explain = 2131428006;
        public static final int weixin_pay_explain = 2131427904;
        public static final int loading_check_order_info = 2131427552;
        public static final int loading_create_reacher_order = 2131427555;
        public static final int recharge_money_error = 2131427826;
        public static final int recharge_money_null = 2131427827;
        public static final int recharge_money_beyond = 2131427825;
        public static final int dialog_recharge_fail = 2131427472;
        public static final int dialog_recharge_success = 2131427473;
    }
}
