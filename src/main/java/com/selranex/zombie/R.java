package com.selranex.zombie;

public final class R {
    public static final class color {
        public static final int activity_title_color=0x7f07000c;
        public static final int app_black=0x7f070002;
        public static final int app_transparent=0x7f070014;
        public static final int app_white=0x7f070000;
        public static final int bantoumin=0x7f07000f;
        public static final int bg_yellow=0x7f07000a;
        public static final int content_text_color=0x7f070008;
        public static final int green=0x7f070001;
        public static final int h_yellow=0x7f07000b;
        public static final int huise=0x7f070013;
        public static final int link_blue=0x7f070018;
        public static final int loginreward=0x7f070010;
        public static final int lottery_zhezhao=0x7f070015;
        public static final int ltblack=0x7f070003;
        public static final int ltwhite=0x7f070006;
        public static final int mail_border_color=0x7f070017;
        public static final int normal_text_color=0x7f070007;
        public static final int orange_color=0x7f070016;
        public static final int prgblue=0x7f070011;
        public static final int queue_prg_bg=0x7f070012;
        public static final int red=0x7f070004;
        public static final int shop_item_bg_color=0x7f07000e;
        public static final int shop_item_yellow_color=0x7f07000d;
        public static final int text_color_gray=0x7f070009;
        public static final int yellow=0x7f070005;
    }
    public static final class drawable {
        public static final int app_icon=0x7f020053;
        public static final int loading=0x7f0200f3;
        public static final int notification_icon=0x7f020104;
        public static final int text_color_yellow=0x7f020119;
    }
    public static final class string {
        public static final int app_name=0x7f080000;
    }
    public static final class raw {
        public static final int parsesound=0x7f060000;
        public static final int push_building=0x7f060001;
        public static final int push_chat=0x7f060002;
        public static final int push_dark_knight=0x7f060003;
        public static final int push_harbor=0x7f060004;
        public static final int push_mail=0x7f060005;
        public static final int push_reinforcement=0x7f060006;
        public static final int push_resouce_full=0x7f060007;
        public static final int push_under_attack=0x7f060008;
    }
    public static final class style {
        public static final int AppLoginTheme=0x7f090002;
        public static final int MyTheme=0x7f090001;
        public static final int OrangeColorStyle=0x7f090003;
        public static final int Theme=0x7f090000;
    }
}
