package com.garrilin.insidead;

public final class R {
    private R() {}

    public static final class dimen {
        private dimen() {}

        public static int margin_32 = 0x7f0702b5;
        public static int margin_4 = 0x7f0702b6;
        public static int margin_8 = 0x7f0702b7;
        public static int icon_layout_width = 0x7f07011c;
        public static int icon_layout_height = 0x7f070119;
        public static int text_size_medium = 0x7f0703f2;
        public static int cta_button_text_size = 0x7f07009c;
        public static int text_size_small = 0x7f0703f6;
        public static int cta_button_width = 0x7f07009d;
        public static int body_width = 0x7f070056;
    }

    public static final class drawable {
        private drawable() {}

        public static int ic_close = 0x7f0802d7;
        public static int ic_volume_up = 0x7f0803a3;
        public static int ic_volume_off = 0x7f0803a2;
        public static int stars_3_5 = 0x7f0804d4;
        public static int stars_4 = 0x7f0804d5;
        public static int stars_4_5 = 0x7f0804d6;
        public static int stars_5 = 0x7f0804d7;
    }

    public static final class id {
        private id() {}

        public static int adCloseButton = 0x7f0a009f;
        public static int adVolumeIcon = 0x7f0a00a0;
        public static int adVolumeLayout = 0x7f0a00a1;
        public static int ad_advertiser = 0x7f0a00a2;
        public static int ad_body = 0x7f0a00a6;
        public static int ad_call_to_action = 0x7f0a00a7;
        public static int imageView = 0x7f0a037a;
        public static int videoView = 0x7f0a0789;
        public static int videoPlayerContainer = 0x7f0a0788;
        public static int ad_media = 0x7f0a00ad;
        public static int ad_app_icon = 0x7f0a00a3;
        public static int ad_headline = 0x7f0a00a9;
        public static int ad_view_layout = 0x7f0a00b3;
        public static int native_ad_view = 0x7f0a04de;
        public static int ad_price = 0x7f0a00ae;
        public static int overlay = 0x7f0a052d;
        public static int ad_store = 0x7f0a00b2;
        public static int ad_badge = 0x7f0a00a5;
        public static int container = 0x7f0a01c9;
        public static int ad_star_rating = 0x7f0a00b1;
    }

    public static final class style {
        private style() {}

        public static int AdAttribution = 0x7f140000;
    }

    public static final class string {
        private string() {}

        public static int learn_more = 0x7f1301d2;
    }

    public static final class layout {
        private layout() {}

        public static int banner_ad_player = 0x7f0d002b;
        public static int native_ad_player = 0x7f0d014d;
        public static int google_ima_player = 0x7f0d00c7;
        public static int inside_ad_player = 0x7f0d00cd;
        public static int split_ad_player = 0x7f0d0188;
    }
}
