package com.example.tanwanlib;

public final class R {
    public static final class drawable {
        public static final int ic_launcher = 2130837505;
    }

    public static final class string {
        public static final int eltator_action_cancel = 2131034142;
        public static final int eltator_action_count = 2131034137;
        public static final int eltator_action_pay = 2131034135;
        public static final int eltator_action_share = 2131034138;
        public static final int eltator_action_sourch_null = 2131034143;
        public static final int eltator_action_stream = 2131034136;
        public static final int eltator_app_send = 2131034113;
        public static final int eltator_app_tip = 2131034112;
        public static final int eltator_buy = 2131034131;
        public static final int eltator_click_bt_submit = 2131034127;
        public static final int eltator_et_input_money = 2131034121;
        public static final int eltator_et_input_order_des = 2131034122;
        public static final int eltator_get_access_token_fail = 2131034116;
        public static final int eltator_get_access_token_succ = 2131034115;
        public static final int eltator_get_prepayid_fail = 2131034118;
        public static final int eltator_get_prepayid_succ = 2131034117;
        public static final int eltator_getting_access_token = 2131034114;
        public static final int eltator_getting_all_access = 2131034139;
        public static final int eltator_getting_prepayid = 2131034119;
        public static final int eltator_greater_one = 2131034128;
        public static final int eltator_loading = 2131034132;
        public static final int eltator_new_token = 2131034130;
        public static final int eltator_no_token_id = 2131034129;
        public static final int eltator_order_id = 2131034134;
        public static final int eltator_order_query = 2131034133;
        public static final int eltator_order_success = 2131034141;
        public static final int eltator_pay_result_callback_msg = 2131034140;
        public static final int eltator_paying = 2131034120;
        public static final int eltator_scan_text = 2131034144;
        public static final int eltator_select_pay_type = 2131034126;
        public static final int eltator_submit_pay = 2131034123;
        public static final int eltator_versions_check_no = 2131034125;
        public static final int eltator_versions_check_ok = 2131034124;
        public static final int eltator_welfare = 2131034145;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131099648;
    }
}
