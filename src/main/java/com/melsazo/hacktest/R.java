package com.melsazo.hacktest;

public final class R {

    public static final class anim {
        public static int fade_in = 2130903068;

        private anim() {
        }
    }

    public static final class color {
        public static int black = 2131034145;
        public static int purple_200 = 2131034882;
        public static int purple_500 = 2131034883;
        public static int purple_700 = 2131034884;
        public static int teal_200 = 2131034897;
        public static int teal_700 = 2131034898;
        public static int white = 2131034901;

        private color() {
        }
    }

    public static final class drawable {
        public static int action_button = 2131165304;
        public static int bg_transition = 2131165309;
        public static int glowing_btn = 2131165342;
        public static int help_button = 2131165345;
        public static int ic_launcher_background = 2131165350;
        public static int ic_launcher_foreground = 2131165351;
        public static int logo = 2131165360;
        public static int main_bg_gradient_dark = 2131165372;
        public static int main_bg_gradient_light = 2131165373;
        public static int small_gradient_squares = 2131165434;
        public static int terminal_bg = 2131165435;

        private drawable() {
        }
    }

    public static final class font {
        public static int eight_bit = 2131230720;

        private font() {
        }
    }

    public static final class id {
        public static int adLayout = 2131296323;
        public static int adView = 2131296324;
        public static int center_glowing_view = 2131296358;
        public static int help_button = 2131296449;
        public static int main_layout = 2131296481;
        public static int page_title_text_view = 2131296573;
        public static int privacy_policy_btn = 2131296588;
        public static int start_button = 2131296651;
        public static int submit_button = 2131296658;
        public static int sv = 2131296659;
        public static int terminal_textView = 2131296674;
        public static int terminal_top_bar = 2131296675;
        public static int text_input_field = 2131296685;
        public static int top_bar_layout = 2131296700;
        public static int versionText = 2131296715;
        public static int win_rate_btn = 2131296724;

        private id() {
        }
    }

    public static final class layout {
        public static int main_activity = 2131492916;
        public static int main_menu = 2131492917;
        public static int win_page = 2131492974;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623936;
        public static int ic_launcher_foreground = 2131623937;
        public static int ic_launcher_round = 2131623938;

        private mipmap() {
        }
    }

    public static final class raw {
        public static int win = 2131755008;

        private raw() {
        }
    }

    public static final class string {
        public static int adMobAppId = 2131820571;
        public static int adMobBannerId = 2131820572;
        public static int app_name = 2131820574;
        public static int start = 2131820747;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_HackTest = 2131886631;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2132017152;
        public static int data_extraction_rules = 2132017153;

        private xml() {
        }
    }

    private R() {
    }
}
