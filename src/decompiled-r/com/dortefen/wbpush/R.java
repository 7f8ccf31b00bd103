package com.dortefen.wbpush;

public final class R {
    public static final class drawable {
        public static final int ic_launcher = 2131099991;
    }

    public static final class id {
        public static final int getui_big_bigtext_defaultView = 2131165675;
        public static final int getui_big_bigview_defaultView = 2131165676;
        public static final int getui_big_defaultView = 2131165677;
        public static final int getui_big_default_Content = 2131165678;
        public static final int getui_big_imageView_headsup = 2131165679;
        public static final int getui_big_imageView_headsup2 = 2131165680;
        public static final int getui_big_notification = 2131165681;
        public static final int getui_big_notification_content = 2131165682;
        public static final int getui_big_notification_date = 2131165683;
        public static final int getui_big_notification_icon = 2131165684;
        public static final int getui_big_notification_icon2 = 2131165685;
        public static final int getui_big_notification_title = 2131165686;
        public static final int getui_big_notification_title_center = 2131165687;
        public static final int getui_big_text_headsup = 2131165688;
        public static final int getui_bigview_banner = 2131165689;
        public static final int getui_bigview_expanded = 2131165690;
        public static final int getui_headsup_banner = 2131165691;
        public static final int getui_icon_headsup = 2131165692;
        public static final int getui_message_headsup = 2131165693;
        public static final int getui_notification_L = 2131165694;
        public static final int getui_notification_L_context = 2131165695;
        public static final int getui_notification_L_icon = 2131165696;
        public static final int getui_notification_L_line1 = 2131165697;
        public static final int getui_notification_L_line2 = 2131165698;
        public static final int getui_notification_L_line3 = 2131165699;
        public static final int getui_notification_L_right_icon = 2131165700;
        public static final int getui_notification_L_time = 2131165701;
        public static final int getui_notification__style2_title = 2131165702;
        public static final int getui_notification_bg = 2131165703;
        public static final int getui_notification_date = 2131165704;
        public static final int getui_notification_download_L = 2131165705;
        public static final int getui_notification_download_content = 2131165706;
        public static final int getui_notification_download_content_L = 2131165707;
        public static final int getui_notification_download_info_L = 2131165708;
        public static final int getui_notification_download_progressBar_L = 2131165709;
        public static final int getui_notification_download_progressbar = 2131165710;
        public static final int getui_notification_download_title_L = 2131165711;
        public static final int getui_notification_headsup = 2131165712;
        public static final int getui_notification_icon = 2131165713;
        public static final int getui_notification_icon2 = 2131165714;
        public static final int getui_notification_l_layout = 2131165715;
        public static final int getui_notification_style1 = 2131165716;
        public static final int getui_notification_style1_content = 2131165717;
        public static final int getui_notification_style1_title = 2131165718;
        public static final int getui_notification_style2 = 2131165719;
        public static final int getui_notification_style3 = 2131165720;
        public static final int getui_notification_style3_content = 2131165721;
        public static final int getui_notification_style4 = 2131165722;
        public static final int getui_notification_title_L = 2131165723;
        public static final int getui_root_view = 2131165724;
        public static final int getui_time_headsup = 2131165725;
        public static final int getui_title_headsup = 2131165726;
    }

    public static final class layout {
        public static final int getui_notification = 2131296459;
    }

    public static final class string {
        public static final int action_settings = 2131427360;
        public static final int hello_world = 2131427510;
        public static final int wpush_app_name = 2131427942;
        public static final int wpush_appid_empty = 2131427943;
        public static final int wpush_arrive_notification_message = 2131427944;
        public static final int wpush_authenticate_error = 2131427945;
        public static final int wpush_bind_alias_ok = 2131427946;
        public static final int wpush_bind_alias_uri = 2131427947;
        public static final int wpush_bind_token_uri = 2131427948;
        public static final int wpush_bind_user_id_deny = 2131427949;
        public static final int wpush_bind_user_id_ok = 2131427950;
        public static final int wpush_bind_user_uri = 2131427951;
        public static final int wpush_click_notification_message = 2131427952;
        public static final int wpush_current_env = 2131427953;
        public static final int wpush_get_device_id_uri = 2131427954;
        public static final int wpush_internal_error = 2131427955;
        public static final int wpush_key = 2131427956;
        public static final int wpush_live_report_uri = 2131427957;
        public static final int wpush_log = 2131427958;
        public static final int wpush_messageid_empty = 2131427959;
        public static final int wpush_msg_report_uri = 2131427960;
        public static final int wpush_network_error = 2131427961;
        public static final int wpush_no_location = 2131427962;
        public static final int wpush_official_env = 2131427963;
        public static final int wpush_pause_push = 2131427964;
        public static final int wpush_permission_deny = 2131427965;
        public static final int wpush_recv_passthrough_message = 2131427966;
        public static final int wpush_register_fail = 2131427967;
        public static final int wpush_register_push_ok = 2131427968;
        public static final int wpush_register_success = 2131427969;
        public static final int wpush_resume_push = 2131427970;
        public static final int wpush_sandbox_env = 2131427971;
        public static final int wpush_set_accept_time = 2131427972;
        public static final int wpush_set_accept_time_fail = 2131427973;
        public static final int wpush_set_accept_time_success = 2131427974;
        public static final int wpush_set_account = 2131427975;
        public static final int wpush_set_account_fail = 2131427976;
        public static final int wpush_set_account_success = 2131427977;
        public static final int wpush_set_alias = 2131427978;
        public static final int wpush_set_alias_fail = 2131427979;
        public static final int wpush_set_alias_success = 2131427980;
        public static final int wpush_set_env = 2131427981;
        public static final int wpush_settings = 2131427982;
        public static final int wpush_subscribe_topic = 2131427983;
        public static final int wpush_subscribe_topic_fail = 2131427984;
        public static final int wpush_subscribe_topic_success = 2131427985;
        public static final int wpush_unbinder = 2131427986;
        public static final int wpush_unset_account = 2131427987;
        public static final int wpush_unset_account_fail = 2131427988;
        public static final int wpush_unset_account_success = 2131427989;
        public static final int wpush_unset_alias = 2131427990;
        public static final int wpush_unset_alias_fail = 2131427991;
        public static final int wpush_unset_alias_success = 2131427992;
        public static final int wpush_unsubscribe_topic = 2131427993;
        public static final int wpush_unsubscribe_topic_fail = 2131427994;
        public static final int wpush_unsubscribe_topic_success = 2131427995;
        public static final int wpush_userid_empty = 2131427996;
        public static final int wpush_userid_had_binder = 2131427997;
    }
}
