package com.braredex.civilizedtour;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int agreement_text_color=0x7f05001c;
        public static final int agreement_text_color_p=0x7f05001d;
        public static final int blue_color=0x7f05000d;
        public static final int blue_color_p=0x7f05000e;
        public static final int expired_text_color=0x7f050011;
        public static final int gray_color1=0x7f050001;
        public static final int gray_color2=0x7f050002;
        public static final int gray_color3=0x7f050003;
        public static final int gray_color4=0x7f050004;
        public static final int gray_color5=0x7f050005;
        public static final int green_color=0x7f05000f;
        public static final int green_color_p=0x7f050010;
        public static final int layout_default_color=0x7f050006;
        public static final int layout_default_color_p=0x7f050007;
        public static final int list_default_divider=0x7f050013;
        public static final int login_btn_bg=0x7f050016;
        public static final int login_btn_bg_p=0x7f050017;
        public static final int main_color=0x7f050008;
        public static final int orange_color=0x7f05001f;
        public static final int phone_color=0x7f05001a;
        public static final int phone_color_p=0x7f05001b;
        public static final int red_color=0x7f05000a;
        public static final int red_color1=0x7f050000;
        public static final int red_color_p=0x7f05000b;
        public static final int reg_text_color=0x7f050018;
        public static final int reg_text_color_p=0x7f050019;
        public static final int resetpsw_color=0x7f050014;
        public static final int resetpsw_color_p=0x7f050015;
        public static final int sideBar_signText_bg_color=0x7f05001e;
        public static final int transparent=0x7f050012;
        public static final int white_color=0x7f050009;
        public static final int yellow_color=0x7f05000c;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
    }
    public static final class drawable {
        public static final int config=0x7f020000;
        public static final int custom_progress=0x7f020001;
        public static final int custom_progress_img=0x7f020002;
        public static final int ic_launcher=0x7f020003;
        public static final int round_button=0x7f020004;
        public static final int splash=0x7f020005;
    }
    public static final class id {
        public static final int action_settings=0x7f0a0004;
        public static final int img=0x7f0a0002;
        public static final int loading_view=0x7f0a0001;
        public static final int update_progress=0x7f0a0003;
        public static final int wv=0x7f0a0000;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int load_splash=0x7f030001;
        public static final int softupdate_progress=0x7f030002;
    }
    public static final class menu {
        public static final int main=0x7f090000;
    }
    public static final class raw {
        public static final int civilizedtour=0x7f040000;
    }
    public static final class string {
        public static final int action_settings=0x7f070001;
        public static final int app_name=0x7f070000;
        public static final int setServerUrl=0x7f070002;
        public static final int soft_update_cancel=0x7f070009;
        public static final int soft_update_info=0x7f070005;
        public static final int soft_update_later=0x7f070007;
        public static final int soft_update_no=0x7f070003;
        public static final int soft_update_title=0x7f070004;
        public static final int soft_update_updatebtn=0x7f070006;
        public static final int soft_updating=0x7f070008;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080001;
    }
}
