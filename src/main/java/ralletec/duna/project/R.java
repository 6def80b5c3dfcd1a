package ralletec.duna.project;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int default_color = 0x7f060070;
        public static int default_color_dark = 0x7f060071;
        public static int default_theme_color = 0x7f060077;
        public static int color_transparent = 0x7f06004f;
    }

    public static final class dimen {
        private dimen() {}

        public static int default_margins_double = 0x7f0700a2;
        public static int default_margin = 0x7f0700a1;
        public static int default_half_margin = 0x7f0700a0;
        public static int text_default = 0x7f0703f0;
        public static int medium_margin = 0x7f0702ed;
        public static int epg_item_container_height = 0x7f0700d7;
        public static int epg_timeline_height = 0x7f0700d8;
        public static int epg_channel_name_width = 0x7f0700d5;
        public static int epg_width_one_min = 0x7f0700db;
        public static int epg_width_fifteen_min = 0x7f0700da;
        public static int epg_width_thirty_min = 0x7f0700dc;
    }

    public static final class string {
        private string() {}

        public static int app_name = 0x7f130042;
        public static int day_before_yesterday = 0x7f1300f1;
        public static int today = 0x7f1302d4;
        public static int yesterday = 0x7f13030f;
    }

    public static final class layout {
        private layout() {}

        public static int channels_header_item = 0x7f0d0038;
        public static int epg_weekday_item = 0x7f0d005a;
        public static int epg_layout = 0x7f0d0058;
        public static int program_item = 0x7f0d0176;
        public static int timeline_item = 0x7f0d018c;
        public static int vrecycler_view_item = 0x7f0d0190;
    }

    public static final class id {
        private id() {}

        public static int channel_logo = 0x7f0a014b;
        public static int channels_recycler_view = 0x7f0a014c;
        public static int current_time = 0x7f0a01f1;
        public static int epg_recycler_view = 0x7f0a029b;
        public static int epg_recycler_view_days = 0x7f0a029c;
        public static int horizontal_recycler_view = 0x7f0a0370;
        public static int item_day_name = 0x7f0a03b3;
        public static int item_day_underline = 0x7f0a03b4;
        public static int item_epg_frame = 0x7f0a03b7;
        public static int program_description = 0x7f0a058c;
        public static int program_title = 0x7f0a0591;
        public static int text_timeline = 0x7f0a072c;
        public static int timeline_recycler_view = 0x7f0a0735;
    }

    public static final class drawable {
        private drawable() {}

        public static int ic_now_center = 0x7f080393;
        public static int ic_now_left = 0x7f080394;
        public static int ic_now_right = 0x7f080395;
    }
}
