package com.ZalteNia.VRKarts_GP;

/**
 * Wrapper class for resource IDs defined in res/*.xml files.
 */
public final class R {

	/**
	 * Statically allocated layout IDs.
	 */
	public static final class layout {
		public static final int main = 0x7f030000;
		public static final int status_bar_ongoing_event_progress_bar = 0x7f030001;
	}

	/**
	 * Statically allocated resource IDs.
	 */
	public static final class id {
		public static final int splashImage = 0x7f070000;
		public static final int statusText = 0x7f070001;
		public static final int downloaderDashboard = 0x7f070002;
		public static final int progressAsFraction = 0x7f070003;
		public static final int progressAsPercentage = 0x7f070004;
		public static final int progressBar = 0x7f070005;
		public static final int progressAverageSpeed = 0x7f070006;
		public static final int progressTimeRemaining = 0x7f070007;
		public static final int pauseButton = 0x7f070008;
		public static final int cancelButton = 0x7f070009;
		public static final int approveCellular = 0x7f07000a;
		public static final int textPausedParagraph1 = 0x7f07000b;
		public static final int textPausedParagraph2 = 0x7f07000c;
		public static final int buttonRow = 0x7f07000d;
		public static final int resumeOverCellular = 0x7f07000e;
		public static final int wifiSettingsButton = 0x7f07000f;
		public static final int notificationLayout = 0x7f070010;
		public static final int appIcon = 0x7f070011;
		public static final int progress_text = 0x7f070012;
		public static final int title = 0x7f070013;
		public static final int time_remaining = 0x7f070014;
		public static final int progress_bar_frame = 0x7f070015;
		public static final int progress_bar = 0x7f070016;
		public static final int description = 0x7f070017;
	}

	/**
	 * Statically allocated style IDs.
	 */
	public static final class style {
		public static final int AppBaseTheme = 0x7f060005;
		public static final int AppTheme = 0x7f060006;

		/**
		 * Style for notifications.
		 */
		public static final int NotificationText = 0x7f060000;
		public static final int NotificationTextShadow = 0x7f060001;
		public static final int NotificationTitle = 0x7f060002;
		public static final int NotificationTextSecondary = 0x7f060004;

		public static final int ButtonBackground = 0x7f060003;

	}

	/**
	 * Statically allocated string resource IDs.
	 */
	public static final class string {
		public static final int app_name = 0x7f050046;
		public static final int text_button_pause = 0x7f050007;
		public static final int text_button_resume = 0x7f050008;
		public static final int text_button_cancel = 0x7f050009;
		public static final int text_button_cancel_verify = 0x7f05000a;
		public static final int text_paused_cellular = 0x7f050000;
		public static final int text_paused_cellular_2 = 0x7f050001;
		public static final int text_button_resume_cellular = 0x7f050002;
		public static final int text_button_wifi_settings = 0x7f050003;
		public static final int text_verifying_download = 0x7f050004;
		public static final int text_validation_complete = 0x7f050005;
		public static final int text_validation_failed = 0x7f050006;
		public static final int notification_download_complete = 0x7f05000b;
		public static final int notification_download_failed = 0x7f05000c;
		public static final int state_unknown = 0x7f05000d;
		public static final int state_idle = 0x7f05000e;
		public static final int state_fetching_url = 0x7f05000f;
		public static final int state_connecting = 0x7f050010;
		public static final int state_downloading = 0x7f050011;
		public static final int state_completed = 0x7f050012;
		public static final int state_paused_network_unavailable = 0x7f050013;
		public static final int state_paused_network_setup_failure = 0x7f050014;
		public static final int state_paused_by_request = 0x7f050015;
		public static final int state_paused_wifi_unavailable = 0x7f050016;
		public static final int state_paused_wifi_disabled = 0x7f050017;
		public static final int state_paused_roaming = 0x7f050018;
		public static final int state_paused_sdcard_unavailable = 0x7f050019;
		public static final int state_failed_unlicensed = 0x7f05001a;
		public static final int state_failed_fetching_url = 0x7f05001b;
		public static final int state_failed_sdcard_full = 0x7f05001c;
		public static final int state_failed_cancelled = 0x7f05001d;
		public static final int state_failed = 0x7f05001e;
		public static final int kilobytes_per_second = 0x7f05001f;
		public static final int time_remaining = 0x7f050020;
		public static final int time_remaining_notification = 0x7f050021;
		public static final int font_name = 0x7f050022;

		/**
		 * Settings panel strings
		 */
		public static final int do_not_disturb_on = 0x7f050023;
		public static final int do_not_disturb_off = 0x7f050024;
		public static final int comfort_mode_on = 0x7f050025;
		public static final int comfort_mode_off = 0x7f050026;
		public static final int passthrough_camera_on = 0x7f050027;
		public static final int passthrough_camera_off = 0x7f050028;
		public static final int reorient = 0x7f050029;
		public static final int oculus_home = 0x7f05002a;

		public static final int brightness = 0x7f05002b;

		/**
		 * Navigation instructional UI (hints)
		 */
		public static final int instr_reaching_global_menu = 0x7f05002c;
		public static final int instr_home = 0x7f05002e;
		public static final int instr_reorient = 0x7f050030;
		public static final int title_home = 0x7f05002d;
		public static final int title_reorient = 0x7f05002f;
		public static final int instr_brightness = 0x7f050032;
		public static final int title_brightness = 0x7f050031;
		public static final int instr_do_not_disturb = 0x7f050034;
		public static final int title_do_not_disturb = 0x7f050033;
		public static final int instr_comfort_mode = 0x7f050036;
		public static final int title_comfort_mode = 0x7f050035;
		public static final int instr_passthrough_camera = 0x7f050038;
		public static final int title_passthrough_camera = 0x7f050037;
		public static final int title_back_btn = 0x7f050039;
		public static final int instr_back_btn = 0x7f05003a;

		/**
		 * Exit dialog strings
		 */
		public static final int exit_to_home = 0x7f05003b;
		public static final int yes = 0x7f05003c;
		public static final int no = 0x7f05003d;

		/**
		 * Cool-down screen strings
		 */
		public static final int instr1_cool_down_l1 = 0x7f05003e;
		public static final int instr2_cool_down_l1 = 0x7f05003f;
		public static final int instr_cool_down_l2 = 0x7f050040;

		/**
		 * Health & Safety Warning
		 */
		public static final int health_safty_warning_title = 0x7f050041;
		public static final int health_safty_warning_description1 = 0x7f050042;
		public static final int health_safty_warning_description2 = 0x7f050043;
		public static final int health_safty_warning_description3 = 0x7f050044;

		/**
		 * Swipe to browse
		 */
		public static final int swipe_to_browse = 0x7f050045;
	}

	/**
	 * Statically allocated drawable IDs.
	 */
	public static final class drawable {
		public static final int app_icon = 0x7f020000;
		public static final int notify_panel_notification_icon_bg = 0x7f020001;
	}

	/**
	 * Statically allocated raw resource IDs.
	 */
	public static final class raw {
		public static final int airplane_mode = 0x7f040000;
		public static final int battery_fill = 0x7f040001;
		public static final int battery_indicator = 0x7f040002;
		public static final int color_ramp_battery = 0x7f040006;
		public static final int color_ramp_timer = 0x7f040007;
		public static final int donotdelete = 0x7f040009;
		public static final int efigs_sdf = 0x7f04000b;
		public static final int gaze_cursor = 0x7f04000c;
		public static final int gaze_cursor_cross = 0x7f04000d;
		public static final int gaze_cursor_cross_hi = 0x7f04000e;
		public static final int gaze_cursor_dot = 0x7f04000f;
		public static final int gaze_cursor_dot_hi = 0x7f040010;
		public static final int gaze_cursor_hand = 0x7f040011;
		public static final int gaze_cursor_hi = 0x7f040012;
		public static final int gaze_cursor_timer = 0x7f040013;
		public static final int globalmenu_floor_plane = 0x7f040014;
		public static final int header_bluetooth = 0x7f040016;
		public static final int header_signal_0 = 0x7f040017;
		public static final int header_signal_1 = 0x7f040018;
		public static final int header_signal_2 = 0x7f040019;
		public static final int header_signal_3 = 0x7f04001a;
		public static final int header_signal_4 = 0x7f04001b;
		public static final int header_stub = 0x7f04001c;
		public static final int header_wifi_0 = 0x7f04001d;
		public static final int header_wifi_1 = 0x7f04001e;
		public static final int header_wifi_2 = 0x7f04001f;
		public static final int header_wifi_3 = 0x7f040020;
		public static final int header_wifi_4 = 0x7f040021;
		public static final int loading_indicator = 0x7f040022;
		public static final int nav_arrow_down = 0x7f040024;
		public static final int nav_brightness_off = 0x7f040025;
		public static final int nav_brightness_on = 0x7f040026;
		public static final int nav_comfort_off = 0x7f040027;
		public static final int nav_comfort_on = 0x7f040028;
		public static final int nav_disturb_off = 0x7f040029;
		public static final int nav_disturb_on = 0x7f04002a;
		public static final int nav_home_off = 0x7f04002b;
		public static final int nav_home_on = 0x7f04002c;
		public static final int nav_passthru_off = 0x7f04002d;
		public static final int nav_passthru_on = 0x7f04002e;
		public static final int nav_reorient_off = 0x7f04002f;
		public static final int nav_reorient_on = 0x7f040030;
		public static final int panel = 0x7f040032;
		public static final int panel_hi = 0x7f040033;
		public static final int panel_hi_square = 0x7f040034;
		public static final int panel_square = 0x7f040035;
		public static final int slider_bar = 0x7f040038;
		public static final int slider_base_vert = 0x7f040039;
		public static final int slider_bubble_vert = 0x7f04003a;
		public static final int slider_caret = 0x7f04003b;
		public static final int slider_caret_hi = 0x7f04003c;
		public static final int slider_scrubber = 0x7f04003d;
		public static final int slider_track_full_vert = 0x7f04003e;
		public static final int slider_track_vert = 0x7f04003f;
		public static final int sound_assets = 0x7f040040;
		public static final int sv_active_to_drag = 0x7f040041;
		public static final int sv_deselect = 0x7f040042;
		public static final int sv_focusgained = 0x7f040043;
		public static final int sv_panel_touch_down = 0x7f040044;
		public static final int sv_panel_touch_up = 0x7f040045;
		public static final int sv_release = 0x7f040046;
		public static final int sv_release_active = 0x7f040047;
		public static final int sv_select = 0x7f040048;
		public static final int sv_simple_swipe = 0x7f040049;
		public static final int sv_swipe = 0x7f04004a;
		public static final int sv_touch_active = 0x7f04004b;
		public static final int sv_touch_inactive = 0x7f04004c;
		public static final int ui_panel_test_256x64 = 0x7f04004d;
		public static final int volume_bg = 0x7f04004e;
		public static final int volume_icon = 0x7f04004f;
		public static final int volume_tick_off = 0x7f040050;
		public static final int volume_tick_on = 0x7f040051;
		public static final int wrap_left = 0x7f040052;
		public static final int burgundy = 0x7f040003;
		public static final int charcoal = 0x7f040004;
		public static final int click = 0x7f040005;
		public static final int darkgreen = 0x7f040008;
		public static final int efigs = 0x7f04000a;
		public static final int grey = 0x7f040015;
		public static final int mustard = 0x7f040023;
		public static final int orange = 0x7f040031;
		public static final int purple = 0x7f040036;
		public static final int seablue = 0x7f040037;
	}

	/**
	 * Statically allocated attribute IDs.
	 */
	public static final class attr {
	}
}
