package crocodile8008.videoviewcache.lib;

public final class R {
    private R() {}

    public static final class id {
        private id() {}

        public static int cached_video_view_pb = 0x7f0a0117;
        public static int cached_video_view_video = 0x7f0a0118;
    }

    public static final class layout {
        private layout() {}

        public static int cached_video_view = 0x7f0d0030;
    }
}
