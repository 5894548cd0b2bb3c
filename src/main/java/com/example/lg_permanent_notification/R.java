package com.example.lg_permanent_notification;

public final class R {
    private R() {}

    public static final class color {
        public static int theme_red_color = 2131100527;
        public static int white = 2131100535;

        private color() {}
    }

    public static final class drawable {
        public static int notice_td_close_img = 2131231553;
        public static int notice_td_open_img = 2131231554;
        public static int notice_yd_img = 2131231555;
        public static int notice_ysrw_img = 2131231556;
        public static int notification_big_logo = 2131231564;
        public static int qipao = 2131233697;
        public static int waybill_notification_btn_bg = 2131233730;
        public static int waybill_notification_img = 2131233731;

        private drawable() {}
    }

    public static final class id {
        public static int content = 2131297789;
        public static int end = 2131297959;
        public static int icon = 2131298196;
        public static int img = 2131298223;
        public static int ll_top = 2131298418;
        public static int ll_yd = 2131298421;
        public static int notification_content = 2131298796;
        public static int start = 2131299380;
        public static int tx_time = 2131299739;
        public static int txt_yd = 2131299740;
        public static int txt_yd_bub = 2131299741;
        public static int waybill_btn = 2131299962;
        public static int waybill_txt = 2131299963;

        private id() {}
    }

    public static final class layout {
        public static int waybill_notification_view = 2131493723;
        public static int waybill_notification_view_new = 2131493724;

        private layout() {}
    }

    public static final class mipmap {
        public static int ic_notification_bg_loc_large = 2131558401;
        public static int ic_notification_bg_loc_small = 2131558402;

        private mipmap() {}
    }

    public static final class style {
        public static int NotificationInfo = 2131820863;
        public static int NotificationTitle = 2131820864;

        private style() {}
    }
}
