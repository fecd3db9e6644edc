package com.peldarix.serialindiana;

/**
 * 自动生成的内部类，包含项目中所有资源的IDs。
 */
public final class R {
    public static final class anim {
        public static final int push_up_in = 0x7f040000;
        public static final int push_up_out = 0x7f040001;
    }
    public static final class attr {
        public static final int adapterViewBackground = 0x7f010000;
        public static final int headerBackground = 0x7f010001;
        public static final int headerTextColor = 0x7f010002;
        public static final int mode = 0x7f010003;
    }
    public static final class color {
        public static final int transparent = 0x7f050000;
    }
    public static final class drawable {
        public static final int icon = 0x7f020000;
        public static final int logo = 0x7f020001;
        public static final int pulltorefresh_down_arrow = 0x7f020002;
        public static final int pulltorefresh_up_arrow = 0x7f020003;
        public static final int wxsendimg = 0x7f020004;
    }
    public static final class id {
        public static final int both = 0x7f060002;
        public static final int gameLayout = 0x7f060009;
        public static final int game_gl_surfaceview = 0x7f06000b;
        public static final int gridview = 0x7f060000;
        public static final int pullDownFromTop = 0x7f060003;
        public static final int pullUpFromBottom = 0x7f060004;
        public static final int pull_refresh_webview = 0x7f060008;
        public static final int pull_to_refresh_image = 0x7f060007;
        public static final int pull_to_refresh_progress = 0x7f060006;
        public static final int pull_to_refresh_text = 0x7f060005;
        public static final int textField = 0x7f06000a;
        public static final int webview = 0x7f060001;
    }
    public static final class layout {
        public static final int logo = 0x7f030000;
        public static final int pull_to_refresh_header = 0x7f030001;
        public static final int pull_to_refresh_webview = 0x7f030002;
        public static final int webview = 0x7f030003;
    }
    public static final class string {
        public static final int Know = 0x7f070015;
        public static final int MSG_INCORRECT_PURCHASEDATA = 0x7f070016;
        public static final int app_name = 0x7f070000;
        public static final int buy_button = 0x7f07001d;
        public static final int buyfail = 0x7f070014;
        public static final int buyfail_message = 0x7f070019;
        public static final int buyfail_title = 0x7f070018;
        public static final int buysuccess = 0x7f070013;
        public static final int cancel = 0x7f07000a;
        public static final int content1 = 0x7f070008;
        public static final int content2 = 0x7f070009;
        public static final int dialog_back_btn_text = 0x7f070005;
        public static final int dialog_ok_btn_text = 0x7f070006;
        public static final int googleunuse = 0x7f070017;
        public static final int iap_title = 0x7f070010;
        public static final int no = 0x7f070012;
        public static final int pull_to_refresh_pull_label = 0x7f070001;
        public static final int pull_to_refresh_refreshing_label = 0x7f070004;
        public static final int pull_to_refresh_release_label = 0x7f070002;
        public static final int pull_to_refresh_tap_label = 0x7f070003;
        public static final int quit_button = 0x7f07001f;
        public static final int retry_button = 0x7f07001e;
        public static final int send_img_file_not_exist = 0x7f07000f;
        public static final int title = 0x7f070007;
        public static final int unlicensed_dialog_body = 0x7f07001b;
        public static final int unlicensed_dialog_retry_body = 0x7f07001c;
        public static final int unlicensed_dialog_title = 0x7f07001a;
        public static final int wx_share_caption_session = 0x7f07000b;
        public static final int wx_share_caption_timeline = 0x7f07000d;
        public static final int wx_share_descriiption_session = 0x7f07000c;
        public static final int wx_share_descriiption_timeline = 0x7f07000e;
        public static final int yes = 0x7f070011;
    }
    public static final class style {
        public static final int ActionSheet = 0x7f080003;
        public static final int ActionSheetAnimation = 0x7f080002;
        public static final int AppBaseTheme = 0x7f080000;
        public static final int AppTheme = 0x7f080001;
    }
    public static final class styleable {
        public static final int PullToRefresh_adapterViewBackground = 0;
        public static final int PullToRefresh_headerBackground = 1;
        public static final int PullToRefresh_headerTextColor = 2;
        public static final int PullToRefresh_mode = 3;
        public static final int PullToRefresh[] = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003
        };
    };
}
