package com.ralnemex.quokkapos;

public final class R {
    private R() {
    }

    public static final class xml {
        public static int device_filter = 2131886080;
        public static int network_security_config = 2131886083;

        private xml() {
        }
    }

    public static final class style {
        public static int LaunchTheme = 2131755171;
        public static int NormalTheme = 2131755172;

        private style() {
        }
    }

    public static final class string {
        public static int server_node_foreground_text = 2131689532;
        public static int server_node_foreground_title = 2131689533;

        private string() {
        }
    }

    public static final class raw {
        public static int keep = 2131623936;
        public static int message = 2131623937;
        public static int online_order = 2131623938;

        private raw() {
        }
    }

    public static final class mipmap {
        public static int icon_app = 2131558400;
        public static int icon_app_go = 2131558401;

        private mipmap() {
        }
    }

    public static final class layout {
        public static int flutter_presentation_view = 2131492896;

        private layout() {
        }
    }

    public static final class id {
        public static int flutter_presentation_view = 2131296366;

        private id() {
        }
    }

    public static final class drawable {
        public static int app_icon = 2131230799;
        public static int ic_stat_notify = 2131230815;
        public static int launch_background = 2131230816;
        public static int splash = 2131230831;

        private drawable() {
        }
    }

    public static final class color {
        public static int splash_color = 2131099735;

        private color() {
        }
    }

    public static final class bool {
        public static int autoShowSubScreenWhenInit = 2131034114;

        private bool() {
        }
    }

    public static final class array {
        public static int filterBrands = 2130903040;

        private array() {
        }
    }
}
