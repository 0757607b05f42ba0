package org.cyvirix.lib.onlinestore;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
	public static final class attr {
		public static final int res_fiterDividerWidth = 0x7f010001;
		public static final int sysutil_dividerWidth = 0x7f010000;
	}
	public static final class color {
		public static final int bg_brown1 = 0x7f070011;
		public static final int bg_fresh1 = 0x7f070012;
		public static final int black = 0x7f070003;
		public static final int store_gray_color = 0x7f07007b;
		public static final int store_m_select_color = 0x7f07007d;
		public static final int store_m_select_color_p = 0x7f07007c;
		public static final int white = 0x7f070004;
	}
	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f0a000d;
		public static final int activity_vertical_margin = 0x7f0a000e;
	}
	public static final class drawable {
		public static final int blackimg = 0x7f020299;
		public static final int btn_back_version = 0x7f02006c;
		public static final int download = 0x7f0200a4;
		public static final int ic_launcher = 0x7f0200d2;
		public static final int img_bg_del = 0x7f0200d8;
		public static final int img_bg_downlaod = 0x7f0200d9;
		public static final int img_item_select = 0x7f020111;
		public static final int img_online_bg_top_back = 0x7f020140;
		public static final int img_online_bg_top_back_pressed = 0x7f020141;
		public static final int img_sticker_delete = 0x7f020162;
		public static final int img_sticker_download = 0x7f020163;
		public static final int imgnew = 0x7f02016e;
		public static final int main_instasquare_temp = 0x7f02017e;
		public static final int res_tranparent = 0x7f02019b;
		public static final int selecter_store_m_select = 0x7f0201a9;
		public static final int store_button_bar_bg_shape = 0x7f02021a;
		public static final int store_button_bg_top_back_selector = 0x7f02021b;
		public static final int store_button_text_bg_shape = 0x7f02021c;
		public static final int store_list_item_bg_shape = 0x7f02021d;
	}
	public static final class id {
		public static final int FrameLayout1 = 0x7f0b007b;
		public static final int activity_bg_store_top_bar = 0x7f0b0048;
		public static final int activity_store_break = 0x7f0b0049;
		public static final int activity_store_button_bar = 0x7f0b009b;
		public static final int activity_store_exist_download = 0x7f0b009d;
		public static final int activity_store_list_view = 0x7f0b009f;
		public static final int activity_store_list_view_fl = 0x7f0b009e;
		public static final int activity_store_manager = 0x7f0b004d;
		public static final int activity_store_no_download = 0x7f0b009c;
		public static final int activity_store_top_bar = 0x7f0b009a;
		public static final int bg_img = 0x7f0b0291;
		public static final int bg_list_view = 0x7f0b004c;
		public static final int btn_img = 0x7f0b0292;
		public static final int down_bg_img = 0x7f0b0301;
		public static final int down_download_btn = 0x7f0b0303;
		public static final int down_download_btn_img = 0x7f0b0304;
		public static final int down_text = 0x7f0b0302;
		public static final int download_cursor = 0x7f0b011a;
		public static final int download_view = 0x7f0b0119;
		public static final int frm_container = 0x7f0b0187;
		public static final int imageBackGround = 0x7f0b018a;
		public static final int imageDownload = 0x7f0b018d;
		public static final int imageNew = 0x7f0b018c;
		public static final int imgItemSelect = 0x7f0b018e;
		public static final int item_icon = 0x7f0b0188;
		public static final int item_image = 0x7f0b0185;
		public static final int item_layout = 0x7f0b0189;
		public static final int item_text = 0x7f0b0186;
		public static final int name_text = 0x7f0b0293;
		public static final int progressBar = 0x7f0b018b;
		public static final int root_view = 0x7f0b0118;
		public static final int textView1 = 0x7f0b00f5;
	}
	public static final class layout {
		public static final int activity_bg_manager = 0x7f030019;
		public static final int activity_bg_store = 0x7f03001a;
		public static final int activity_online_store = 0x7f030027;
		public static final int dialog_download = 0x7f03003e;
		public static final int res_view_image_item = 0x7f030051;
		public static final int res_view_widget_selectitem = 0x7f030052;
		public static final int view_bg_list_item = 0x7f0300a3;
		public static final int view_list_downl_item = 0x7f0300c9;
	}
	public static final class string {
		public static final int alert_dialog_cancel = 0x7f050003;
		public static final int alert_dialog_ok = 0x7f050002;
		public static final int app_name = 0x7f050059;
		public static final int content = 0x7f05006f;
		public static final int delete = 0x7f05007b;
		public static final int dialog_cancel = 0x7f050076;
		public static final int dialog_message = 0x7f050075;
		public static final int dialog_ok = 0x7f050077;
		public static final int dialog_prompt = 0x7f050074;
		public static final int dlg_processing = 0x7f050001;
		public static final int download_failure = 0x7f050072;
		public static final int downloaded = 0x7f050070;
		public static final int effect_manager = 0x7f050079;
		public static final int hello_world = 0x7f05006e;
		public static final int manager = 0x7f050078;
		public static final int menu_settings = 0x7f050000;
		public static final int no_downloaded = 0x7f050071;
		public static final int no_new_material = 0x7f050073;
		public static final int please_select = 0x7f05007c;
		public static final int select_all = 0x7f05007a;
		public static final int tag_app_from = 0x7f050005;
		public static final int tag_made_with = 0x7f050004;
		public static final int warning_failed_connectnet = 0x7f05000f;
		public static final int warning_failed_download = 0x7f050010;
		public static final int warning_failed_save = 0x7f05000e;
		public static final int warning_failed_wallpaper = 0x7f05000d;
		public static final int warning_no_camera = 0x7f050007;
		public static final int warning_no_gallery = 0x7f050006;
		public static final int warning_no_image = 0x7f050009;
		public static final int warning_no_installed = 0x7f05000c;
		public static final int warning_no_memory = 0x7f05000a;
		public static final int warning_no_sd = 0x7f050008;
		public static final int warning_no_sdmemory = 0x7f05000b;
		public static final int warning_weichat_no_installed = 0x7f050011;
	}
	public static final class style {
		public static final int AppBaseTheme = 0x7f060000;
		public static final int AppTheme = 0x7f060001;
		public static final int DownloadDialog = 0x7f0600a0;
		public static final int MyDialog = 0x7f0600a1;
	}
	public static final class styleable {
		public static final int[] HorizontalListView = { 0x010100e0, 0x01010129, 0x010103a5, 0x7f010001, 0x7f010090, 0x7f010092 };
		public static final int HorizontalListView_android_divider = 1;
		public static final int HorizontalListView_android_fadingEdgeLength = 0;
		public static final int HorizontalListView_android_requiresFadingEdge = 2;
		public static final int HorizontalListView_res_fiterDividerWidth = 3;
		public static final int[] SYSUtil_HorizontalListView = { 0x010100e0, 0x01010129, 0x010103a5, 0x7f010000 };
		public static final int SYSUtil_HorizontalListView_android_divider = 1;
		public static final int SYSUtil_HorizontalListView_android_fadingEdgeLength = 0;
		public static final int SYSUtil_HorizontalListView_android_requiresFadingEdge = 2;
		public static final int SYSUtil_HorizontalListView_sysutil_dividerWidth = 3;
	}
}
