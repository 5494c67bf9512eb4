package com.privetra.kool_deal;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}

        public static int ic_stat_deal = 2131034139;
        public static int kool_logo_original = 2131034140;
        public static int kool_splash_empty = 2131034141;
        public static int kool_topbar_icon = 2131034142;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131296256;
        public static int ic_launcher_background = 2131296257;
        public static int ic_launcher_foreground = 2131296258;
        public static int ic_launcher_round = 2131296259;
    }

    public static final class style {
        private style() {}

        public static int Theme_KoolApp = 2131492874;
    }

    public static final class xml {
        private xml() {}

        public static int file_paths = 2131623936;
    }
}
