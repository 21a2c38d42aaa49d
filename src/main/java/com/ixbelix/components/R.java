package com.ixbelix.components;

public final class R {
    public static final class attr {
        public static final int curtainGravity=0x7f0100a0;
        public static final int curtainStatus=0x7f0100a1;
        public static final int reboundMode=0x7f0100a2;
        public static final int scrollDuration=0x7f0100a3;
        public static final int fixedValue=0x7f0100a4;
    }
    public static final class drawable {
        public static final int tb_munion_icon=0x7f020167;
        public static final int tb_munion_item_selector=0x7f020168;
        public static final int umeng_common_gradient_green=0x7f020173;
        public static final int umeng_common_gradient_orange=0x7f020174;
        public static final int umeng_common_gradient_red=0x7f020175;
        public static final int umeng_update_btn_check_off_focused_holo_light=0x7f020196;
        public static final int umeng_update_btn_check_off_holo_light=0x7f020197;
        public static final int umeng_update_btn_check_off_pressed_holo_light=0x7f020198;
        public static final int umeng_update_btn_check_on_focused_holo_light=0x7f020199;
        public static final int umeng_update_btn_check_on_holo_light=0x7f02019a;
        public static final int umeng_update_btn_check_on_pressed_holo_light=0x7f02019b;
        public static final int umeng_update_button_cancel_bg_focused=0x7f02019c;
        public static final int umeng_update_button_cancel_bg_normal=0x7f02019d;
        public static final int umeng_update_button_cancel_bg_selector=0x7f02019e;
        public static final int umeng_update_button_cancel_bg_tap=0x7f02019f;
        public static final int umeng_update_button_check_selector=0x7f0201a0;
        public static final int umeng_update_button_close_bg_selector=0x7f0201a1;
        public static final int umeng_update_button_ok_bg_focused=0x7f0201a2;
        public static final int umeng_update_button_ok_bg_normal=0x7f0201a3;
        public static final int umeng_update_button_ok_bg_selector=0x7f0201a4;
        public static final int umeng_update_button_ok_bg_tap=0x7f0201a5;
        public static final int umeng_update_close_bg_normal=0x7f0201a6;
        public static final int umeng_update_close_bg_tap=0x7f0201a7;
        public static final int umeng_update_dialog_bg=0x7f0201a8;
        public static final int umeng_update_title_bg=0x7f0201a9;
        public static final int umeng_update_wifi_disable=0x7f0201aa;
    }
    public static final class id {
        public static final int ad_image=0x7f0d0134;
        public static final int alwaysBack=0x7f0d0023;
        public static final int bottom=0x7f0d001d;
        public static final int closed=0x7f0d0021;
        public static final int half=0x7f0d0024;
        public static final int left=0x7f0d001e;
        public static final int loading=0x7f0d0138;
        public static final int opened=0x7f0d0022;
        public static final int progress_frame=0x7f0d0136;
        public static final int promoter_frame=0x7f0d0135;
        public static final int right=0x7f0d001f;
        public static final int status_msg=0x7f0d0137;
        public static final int top=0x7f0d0020;
        public static final int umeng_common_notification=0x7f0d014b;
        public static final int umeng_common_progress_bar=0x7f0d014e;
        public static final int umeng_common_progress_text=0x7f0d014a;
        public static final int umeng_common_title=0x7f0d014c;
        public static final int umeng_update_content=0x7f0d0191;
        public static final int umeng_update_frame=0x7f0d018e;
        public static final int umeng_update_id_cancel=0x7f0d0194;
        public static final int umeng_update_id_check=0x7f0d0192;
        public static final int umeng_update_id_close=0x7f0d0190;
        public static final int umeng_update_id_ignore=0x7f0d0195;
        public static final int umeng_update_id_ok=0x7f0d0193;
        public static final int umeng_update_wifi_indicator=0x7f0d018f;
    }
    public static final class layout {
        public static final int tb_munion_aditem=0x7f04006b;
        public static final int tb_munion_adview=0x7f04006c;
        public static final int umeng_common_download_notification=0x7f040071;
        public static final int umeng_update_dialog=0x7f040087;
    }
    public static final class string {
        public static final int UMAppUpdate=0x7f070017;
        public static final int UMBreak_Network=0x7f070018;
        public static final int UMDialog_InstallAPK=0x7f07001d;
        public static final int UMGprsCondition=0x7f07002f;
        public static final int UMIgnore=0x7f070030;
        public static final int UMNewVersion=0x7f070035;
        public static final int UMNotNow=0x7f070036;
        public static final int UMTargetSize=0x7f070038;
        public static final int UMToast_IsUpdating=0x7f070039;
        public static final int UMUpdateCheck=0x7f07003a;
        public static final int UMUpdateContent=0x7f07003b;
        public static final int UMUpdateNow=0x7f07003c;
        public static final int UMUpdateSize=0x7f07003d;
        public static final int UMUpdateTitle=0x7f07003e;
        public static final int tb_munion_tip_download_prefix=0x7f0700c3;
        public static final int umeng_common_action_cancel=0x7f0700d3;
        public static final int umeng_common_action_continue=0x7f0700d4;
        public static final int umeng_common_action_info_exist=0x7f0700d5;
        public static final int umeng_common_action_pause=0x7f0700d6;
        public static final int umeng_common_download_failed=0x7f0700d7;
        public static final int umeng_common_download_finish=0x7f0700d8;
        public static final int umeng_common_download_notification_prefix=0x7f0700d9;
        public static final int umeng_common_icon=0x7f0700da;
        public static final int umeng_common_info_interrupt=0x7f0700db;
        public static final int umeng_common_network_break_alert=0x7f0700dc;
        public static final int umeng_common_patch_finish=0x7f0700dd;
        public static final int umeng_common_pause_notification_prefix=0x7f0700de;
        public static final int umeng_common_silent_download_finish=0x7f0700df;
        public static final int umeng_common_start_download_notification=0x7f0700e0;
        public static final int umeng_common_start_patch_notification=0x7f0700e1;
    }
    public static final class color {
        public static final int tb_munion_item_force=0x7f0b0019;
    }
    public static final class styleable {
        /** Attributes that can be used with a CurtainView.
           @see #CurtainView_curtainGravity
           @see #CurtainView_curtainStatus
           @see #CurtainView_fixedValue
           @see #CurtainView_reboundMode
           @see #CurtainView_scrollDuration
         */
        public static final int[] CurtainView = {
            0x7f0100a0, 0x7f0100a1, 0x7f0100a2, 0x7f0100a3,
            0x7f0100a4
        };
        /** Offset of {@link com.ixbelix.components.R.attr#curtainGravity} in {@link #CurtainView}. */
        public static final int CurtainView_curtainGravity = 0;
        /** Offset of {@link com.ixbelix.components.R.attr#curtainStatus} in {@link #CurtainView}. */
        public static final int CurtainView_curtainStatus = 1;
        /** Offset of {@link com.ixbelix.components.R.attr#fixedValue} in {@link #CurtainView}. */
        public static final int CurtainView_fixedValue = 4;
        /** Offset of {@link com.ixbelix.components.R.attr#reboundMode} in {@link #CurtainView}. */
        public static final int CurtainView_reboundMode = 2;
        /** Offset of {@link com.ixbelix.components.R.attr#scrollDuration} in {@link #CurtainView}. */
        public static final int CurtainView_scrollDuration = 3;
        /** Attributes that can be used with a RoundProgressBar.
         */
        public static final int[] RoundProgressBar = {
        };
    };
}
