package com.evdevan.unity;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
    }
    public static final class drawable {
        public static final int app_icon=0x7f020000;
        public static final int barcode_back=0x7f020001;
        public static final int barcode_qr_code_bg=0x7f020002;
        public static final int barcode_scan_line=0x7f020003;
        public static final int barcode_shadow=0x7f020004;
        public static final int barcode_shao=0x7f020005;
        public static final int barcode_shao_description=0x7f020006;
    }
    public static final class id {
        public static final int action_settings=0x7f050011;
        public static final int back_button=0x7f050010;
        public static final int capture_container=0x7f050007;
        public static final int capture_crop_view=0x7f050009;
        public static final int capture_mask_bottom=0x7f05000b;
        public static final int capture_mask_left=0x7f05000d;
        public static final int capture_mask_right=0x7f05000e;
        public static final int capture_mask_top=0x7f050008;
        public static final int capture_preview=0x7f050006;
        public static final int capture_scan_line=0x7f05000f;
        public static final int decode=0x7f050000;
        public static final int decode_failed=0x7f050001;
        public static final int decode_succeeded=0x7f050002;
        public static final int quit=0x7f050003;
        public static final int restart_preview=0x7f050004;
        public static final int return_scan_result=0x7f050005;
        public static final int text_description=0x7f05000c;
        public static final int text_title=0x7f05000a;
    }
    public static final class layout {
        public static final int activity_barcode_capture=0x7f030000;
        public static final int activity_main=0x7f030001;
    }
    public static final class menu {
        public static final int main=0x7f090000;
    }
    public static final class raw {
        public static final int beep=0x7f040000;
    }
    public static final class string {
        public static final int action_settings=0x7f070001;
        public static final int app_name=0x7f070000;
        public static final int hello_world=0x7f070002;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080001;
    }
}
