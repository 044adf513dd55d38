package com.galdadex.offline;

public final class R {
    private R() {}

    public static final class mipmap {
        public static int ic_launcher            = 0x7f0a0000;
        public static int ic_launcher_round      = 0x7f0a0002;
        public static int ic_launcher_foreground = 0x7f0a0001;

        private mipmap() {}
    }

    public static final class color {
        public static int black               = 0x7f030002;
        public static int launcher_background = 0x7f030017;

        private color() {}
    }

    public static final class drawable {
        public static int ic_launcher_background = 0x7f05006c;
        public static int ic_launcher_foreground = 0x7f05006d;

        private drawable() {}
    }

    public static final class string {
        public static int app_name = 0x7f0c0001;

        private string() {}
    }

    public static final class style {
        public static int Theme_GaldaDexOffline = 0x7f0d0029;

        private style() {}
    }
}
