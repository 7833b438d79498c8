package com.calteRel;

/**
 * Resource ID constants: the nested string, style and styleable resource groups, with their
 * integer IDs and styleable index arrays.
 */
public final class R {
	public static final class string {
			public static final int rc_default_group_name = 0x7f0b006a;
				public static final int rc_location_handler = 0x7f0b0068;
				public static final int rc_location_fail = 0x7f0b0069;
		        public static final int rc_rejected_by_blacklist_prompt = 0x7f0b006c;
		        public static final int rc_rejected_by_blacklist_voice_prompt = 0x7f0b006d;
				public static final int rc_default_discussion_name = 0x7f0b006b;
				public static final int geturl = 0x7f0b0074;
				public static final int imagelink = 0x7f0b0073;
				public static final int urllink = 0x7f0b0071;
				public static final int urllinkupload = 0x7f0b0072;
				public static final int str_trans_receiver_num = 0x7f0b0075;
				public static final int xlistview_footer_hint_ready = 0x7f0b007b;
				public static final int xlistview_footer_hint_normal = 0x7f0b007a;
				public static final int xlistview_header_last_time = 0x7f0b0079;
				public static final int xlistview_header_hint_loading = 0x7f0b0078;
				public static final int xlistview_header_hint_ready = 0x7f0b0077;
				public static final int xlistview_header_hint_normal = 0x7f0b0076;
				public static final int sys_resource_dir = 0x7f0b0004;
				public static final int content_description = 0x7f0b0005;
				public static final int rc_notification_ticker_text = 0x7f0b0003;
				public static final int hello=0x7f0b0070;
				public static final int app_name=0x7f0b006e;
				public static final int hello_world=0x7f0b006f;
		
		public static final int rc_notification_contact = 0x7f0b0002;
	    /** 图片描述 */
        public static final int image_content_description = 0x7f0b007c;
        
        public static final int register_is_null = 0x7f0b007d;
        public static final int register_success = 0x7f0b007e;
        public static final int register_failure = 0x7f0b007f;
        public static final int register_input_email = 0x7f0b0080;
        public static final int register_input_password = 0x7f0b0081;
        public static final int register_input_nickname = 0x7f0b0082;
        public static final int register_btn_argee = 0x7f0b0083;
        public static final int register_email_error = 0x7f0b0084;
        public static final int login_edit_username = 0x7f0b0085;
        public static final int login_edit_password = 0x7f0b0086;
        public static final int login_btn_register = 0x7f0b0087;
        public static final int login_btn_login = 0x7f0b0088;
        public static final int login_success = 0x7f0b0089;
        public static final int login_failure = 0x7f0b008a;
        public static final int login_erro_is_null = 0x7f0b008b;
        public static final int login_version_date = 0x7f0b008c;
        public static final int login_version_code = 0x7f0b008d;
        public static final int function_list_logout = 0x7f0b008e;
        public static final int custom_service_get_list_failure = 0x7f0b008f;
        public static final int custom_service_people_list = 0x7f0b0090;
        public static final int delete_from_balck = 0x7f0b0095;
        public static final int cancle_black = 0x7f0b0096;
        public static final int network_not = 0x7f0b0097;
        public static final int connect_fail = 0x7f0b0098;
        public static final int login_username_error = 0x7f0b0092;
        public static final int login_pass_error = 0x7f0b0093;
        public static final int no_read_message = 0x7f0b0094;
        public static final int register_user_exits = 0x7f0b0091;
        
        /**
         * invalid date
         */
        public static final int invalid_date = 0x7f0b009a;
        
        /**
         * month name format
         */
        public static final int month_name_format = 0x7f0b009b;
        
        /**
         * day name format
         */
        public static final int day_name_format = 0x7f0b0099;
        
        public static final int funccode_ALL_CUSTOMER=0x7f0b009d;
        public static final int funccode_allunshare=0x7f0b009c;
        public static final int funccode_PO_BHCUSTOMER=0x7f0b009e;
        public static final int funccode_BHCUSTOMER=0x7f0b009f;
        public static final int funccode_BHCAMPAIGNS=0x7f0b00a0;
        public static final int funccode_BHCONTACT=0x7f0b00a1;
        public static final int funccode_BHVISITRECORD=0x7f0b00a2;
        public static final int funccode_BHUNFACETALK=0x7f0b00a3;
        public static final int funccode_BHLOGRECORD=0x7f0b00a4;
        public static final int funccode_COMPLAINT=0x7f0b00a5;
        public static final int funccode_AFFICHE=0x7f0b00a6;
        public static final int funccode_QUERYAFFICHE=0x7f0b00a7;
        public static final int funccode_SYSTEMMESSAGE=0x7f0b00a8;
        public static final int funccode_FEED=0x7f0b00a9;
        public static final int funccode_ANNEX=0x7f0b00aa;
        public static final int funccode_ORDER=0x7f0b00ab;
        public static final int funccode_ACCOUNT=0x7f0b00ac;
        public static final int funccode_TRANSFER=0x7f0b00ad;
        public static final int funccode_CHECK=0x7f0b00ae;
        public static final int funccode_DUEL=0x7f0b00af;
        public static final int funccode_SUMMARY=0x7f0b00b0;
        public static final int funccode_shenqing=0x7f0b00b1;
        
    
        public static final int only_choose_num = 0x7f0b00b2;
        
        /**
         * finish
         */
        public static final int finish = 0x7f0b00b3;
        
        /**
         * invalidSD
         */
        public static final int invalidSD = 0x7f0b00b4;
        
        /**
         * photo
         */
        public static final int photo = 0x7f0b00b5;
        
        /**
         * album
         */
        public static final int album = 0x7f0b00b6;
        
        /**
         * preview
         */
        public static final int preview = 0x7f0b00b7;
        
        /**
         * camera cancel
         */
        public static final int camera_cancel = 0x7f0b00b9;
        
        /** 未完工 */
        public static final int unfinished = 0x7f0b00b8;
        /** 没有照片 */
        public static final  int no_photo = 0x7f0b00ba;
        
		public static final int message_type_image_content = 0x7f0b0017;
	    public static final int message_type_voice_content = 0x7f0b0018;
	    public static final int message_type_video_content = 0x7f0b0019;
		public static final int message_type_image_text_content = 0x7f0b001a;
		public static final int message_type_location_content = 0x7f0b001b;
		public static final int message_type_draft_content = 0x7f0b001c;

		public static final int tag_id = 0x7f0b001d;
		public static final int message_image_send_fail = 0x7f0b001e;
		public static final int conversation_setting_title = 0x7f0b001f;
		public static final int conversation_setting_istop = 0x7f0b0020;
		public static final int conversation_setting_notify = 0x7f0b0021;
		public static final int conversation_setting_set_bg = 0x7f0b0022;
		public static final int conversation_setting_history_message = 0x7f0b0023;
		public static final int conversation_setting_clear_messages = 0x7f0b0024;
		public static final int conversation_setting_discussion_exit = 0x7f0b0025;
		public static final int conversation_setting_discussion_exit_failure = 0x7f0b0026;
		public static final int conversation_setting_get_info_failure = 0x7f0b0027;
		public static final int conversation_setting_exit_prompt = 0x7f0b0028;
		public static final int rc_conversation_setting_clear_messages_prompt = 0x7f0b0029;
		public static final int rc_conversation_setting_discussion_name = 0x7f0b002a;
		public static final int rc_conversation_setting_discussion_open_invite = 0x7f0b002b;
		public static final int rc_conversation_setting_new_message_receive = 0x7f0b002c;
		public static final int rc_conversation_setting_update_discussion_name = 0x7f0b002d;
		public static final int rc_conversation_setting_exit_discussion_failure = 0x7f0b002e;
		public static final int rc_conversation_setting_remove_discussion_member_failure = 0x7f0b002f;
		public static final int rc_conversation_setting_add_discussion_member_failure = 0x7f0b0030;
		public static final int rc_conversation_setting_update_discussion_name_failure = 0x7f0b0031;
		public static final int show_image_download_failure = 0x7f0b0016;
		public static final int show_image_save_failure = 0x7f0b0015;
		public static final int show_image_save_success = 0x7f0b0014;
		public static final int show_image_save = 0x7f0b0013;
		public static final int show_image_comfirm = 0x7f0b0011;
		public static final int show_image_reselect = 0x7f0b0010;
		public static final int show_download_image_loading = 0x7f0b0047;
		public static final int show_download_image_title = 0x7f0b0046;
		public static final int friend_list_multi_choice_comfirt_btn = 0x7f0b0044;
		public static final int friend_list_multi_choice_title = 0x7f0b0045;
		public static final int friend_multi_choice_people_max_prompt = 0x7f0b0048;
		public static final int rc_group_conversation_list_name = 0x7f0b0043;
		public static final int image_out_of_memeroy = 0x7f0b0012;
		public static final int rich_icon_take_photo_txt = 0x7f0b000d;
		public static final int rich_icon_image_txt = 0x7f0b000c;
		public static final int rich_icon_location_txt = 0x7f0b000e;
		public static final int re_start_app = 0x7f0b000b;
		public static final int loading = 0x7f0b0009;
		public static final int conversation_list_action_bar_title = 0x7f0b000a;
		public static final int view_message_bar_voice_speak_end = 0x7f0b0008;
		public static final int view_message_bar_voice_speak = 0x7f0b0007;
		public static final int view_message_bar_send = 0x7f0b0006;
		public static final int rich_icon_phone_txt = 0x7f0b000f;
		public static final int default_discussion_name = 0x7f0b0035;
		public static final int discussion_create_failure = 0x7f0b0032;
		public static final int discussion_create_loading_title = 0x7f0b0033;
		public static final int discussion_remove_member_failure = 0x7f0b0034;
		public static final int rc_create_chatroom_notice = 0x7f0b0036;
		public static final int rc_create_chatroom_fail = 0x7f0b0037;
		public static final int voice_length = 0x7f0b0038;
		public static final int list_converastion_emtpy_prompt = 0x7f0b0039;
		public static final int dialog_converastion_title = 0x7f0b003a;
		public static final int dialog_converastion_istop = 0x7f0b003b;
		public static final int new_message_more = 0x7f0b005c;
	    public static final int rc_notification_msg = 0x7f0b0001;
	    public static final int rc_notification_send = 0x7f0b0000;
	    public static final int dialog_converastion_istop_cancel = 0x7f0b003c;
		public static final int dialog_converastion_cope_message = 0x7f0b003d;
		public static final int dialog_converastion_delete_message = 0x7f0b003e;
		public static final int dialog_converastion_remove = 0x7f0b003f;
		public static final int converastion_list_notify_load_data = 0x7f0b0040;
		
		public static final int conversation_list_set_top_cancel = 0x7f0b0041;
		public static final int conversation_list_set_top=0x7f0b0042;
		 public static final int notification_message_discussion_rename = 0x7f0b0061;
		 public static final int notification_custom_service = 0x7f0b005b;
		 public static final int notification_message_discussion_added = 0x7f0b0062;
		 public static final int notification_message_discussion_add = 0x7f0b0063;
		 public static final int notification_message_discussion_exit = 0x7f0b0064;
		 public static final int notification_message_discussion_removed = 0x7f0b0065;
		 public static final int notification_message_discussion_who_removed = 0x7f0b0066;
		 public static final int notification_message_discussion_is_open_invite = 0x7f0b0067;
		 public static final int notification_new_message = 0x7f0b0057;
		 public static final int notification_new_message_one_p = 0x7f0b0058;
		 public static final int notification_new_message_mang_p = 0x7f0b0059;
		 public static final int notification_new_message_one_p_one = 0x7f0b005a;
		 public static final int connect_auto_fail = 0x7f0b0056;
		 public static final int connect_auto_success = 0x7f0b0055;
		 public static final int connect_auto_reconnect = 0x7f0b0054;
		 public static final int conntect_state_prompt_auth_unavailable = 0x7f0b0053;
		 public static final int conntect_state_prompt_disconnect = 0x7f0b004e;
		 public static final int conntect_state_prompt_other_device_login = 0x7f0b004f;
		 public static final int conntect_state_prompt_network_unavailable = 0x7f0b0051;
		 public static final int conntect_state_prompt_service_unavailable = 0x7f0b0052;
		 public static final int conntect_state_prompt_unknow_error = 0x7f0b0050;
		 public static final int rc_image_load_fail = 0x7f0b0049;
		 public static final int rc_voice_unauthorized = 0x7f0b004d;
		 public static final int voice_dialog_collect = 0x7f0b004a;
		 public static final int voice_dialog_cancel_send = 0x7f0b004b;
		 public static final int voice_dialog_time_short = 0x7f0b004c;
		 public static final int rc_public_data_process = 0x7f0b005d;
		 public static final int default_name = 0x7f0b005e;
		 public static final int alter_dialog_confirm = 0x7f0b005f;
		 public static final int alter_dialog_cancel = 0x7f0b0060;

	}
	public static final class style {
		    public static final int RcTheme = 0x7f0c0000;
			public static final int RcTheme_ActionBar = 0x7f0c0002;
			public static final int WinDialog = 0x7f0c000c;
			public static final int loading_dialog = 0x7f0c000d;
			public static final int AnimBottom = 0x7f0c000e;
			public static final int MyDialogStyleBottom = 0x7f0c000f;
			public static final int rab_bottom = 0x7f0c0010;
			public static final int radioButton = 0x7f0c0011;
			public static final int SpinnerStyle1 = 0x7f0c0012;
			public static final int CalendarTitle = 0x7f0c0013;
			public static final int CalendarCell = 0x7f0c0014;
			public static final int CalendarCell_CalendarDate = 0x7f0c0016;
			public static final int CalendarCell_DayHeader = 0x7f0c0015;
			public static final int PopupAnimation = 0x7f0c0017;
			public static final int PopupAnimation1 = 0x7f0c0018;
			public static final int RcTheme_Setting = 0x7f0c0007;
			public static final int RcTheme_ActionBar_Back = 0x7f0c0006;
			public static final int RcTheme_ActionBar_Button = 0x7f0c0003; 
			public static final int RcTheme_Setting_Submit = 0x7f0c0008;
			public static final int RcTheme_Setting_HighLight = 0x7f0c0009;
			public static final int RcTheme_ActionBar_Title = 0x7f0c0004;
			public static final int RcTheme_ActionBar_Logo = 0x7f0c0005;
		    public static final int RcDialog = 0x7f0c0001;
		    public static final int CustomCheckboxTheme1 = 0x7f0c000b;
			public static final int RcTheme_Toolbar = 0x7f0c000a;
			
		
	}
	
 public static final class styleable {
     public static final int[] AsyncImageView = {
         0x7f010014, 0x7f010015
     };
     public static final int[] PullLayout = {
         0x7f010011, 0x7f010012, 0x7f010013
     };
     public static final int[] SlipButton = {
         0x7f010016, 0x7f010017, 0x7f010018
     };
     public static final int[] CoverFrameLayout = {
         0x7f010019, 0x7f01001a, 0x7f01001b
     };
     public static final int[] ViewPagerIndicator = new int[] {
             0x7f01001c,
             0x7f01001d,
             0x7f01001e,
             0x7f01001f,
             0x7f010020,
             0x7f010021
         };
     public static final int[] SwitchGroup = {
          0x7f01000d, 0x7f01000e, 0x7f01000f,
         0x7f010010
     };
     public static final int[] CalendarPickerView = {
         android.R.attr.background,
         0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
         0x7f010004, 0x7f010005
     };
     public static final int[] CirclePageIndicator = {
         android.R.attr.orientation,
         android.R.attr.background,
         0x7f010022,
         0x7f010024,
         0x7f010026,
         0x7f010027,
         0x7f010028,
         0x7f010029,
         0x7f01002a
     };
     public static final int[] LinePageIndicator = {
         android.R.attr.background,
         0x7f010022,
         0x7f010023,
         0x7f010024,
         0x7f010025,
         0x7f01002b,
         0x7f01002c
     };
     public static final int[] TitlePageIndicator = {
         android.R.attr.textSize,
         android.R.attr.textColor,
         android.R.attr.background,
         0x7f010023,
         0x7f01002d,
         0x7f01002e,
         0x7f01002f,
         0x7f010030,
         0x7f010031,
         0x7f010032,
         0x7f010033,
         0x7f010034,
         0x7f010035,
         0x7f010036,
         0x7f010037
     };
     public static final int[] UnderlinePageIndicator = {
         android.R.attr.background,
         0x7f010023,
         0x7f010038,
         0x7f010039,
         0x7f01003a
     };
     public static final int[] calendar_cell = {
         0x7f010006,
         0x7f010007,
         0x7f010008,
         0x7f010009,
         0x7f01000a,
         0x7f01000b,
         0x7f01000c
     };
     public static final int CalendarPickerView_android_background = 0;
     public static final int CalendarPickerView_dividerColor = 1;
     public static final int CalendarPickerView_dayBackground = 2;
     public static final int CalendarPickerView_dayTextColor = 3;
     public static final int CalendarPickerView_titleTextColor = 4;
     public static final int CalendarPickerView_displayHeader = 5;
     public static final int CalendarPickerView_headerTextColor = 6;
     public static final int CirclePageIndicator_android_background = 1;
     public static final int CirclePageIndicator_android_orientation = 0;
     public static final int CirclePageIndicator_centered_ = 2;
     public static final int CirclePageIndicator_fillColor = 4;
     public static final int CirclePageIndicator_pageColor = 5;
     public static final int CirclePageIndicator_radius_ = 6;
     public static final int CirclePageIndicator_snap = 7;
     public static final int CirclePageIndicator_strokeColor = 8;
     public static final int CirclePageIndicator_strokeWidth_ = 3;
     public static final int CoverFrameLayout_coverView = 0;
     public static final int CoverFrameLayout_triggerView = 1;
     public static final int CoverFrameLayout_triggerLimit = 2;
     public static final int LinePageIndicator_android_background = 0;
     public static final int LinePageIndicator_centered_ = 1;
     public static final int LinePageIndicator_gapWidth = 6;
     public static final int LinePageIndicator_lineWidth = 5;
     public static final int LinePageIndicator_selectedColor_ = 2;
     public static final int LinePageIndicator_strokeWidth_ = 3;
     public static final int LinePageIndicator_unselectedColor_ = 4;
     public static final int PullLayout_hold_adjust_type = 2;
     public static final int PullLayout_pull_limit = 0;
     public static final int PullLayout_support_over = 1;
     public static final int SlipButton_slipButtonBG = 0;
     public static final int SlipButton_slipButtonOff = 1;
     public static final int SlipButton_slipButtonOn = 2;
     public static final int SwitchGroup_orientation = 0;
     public static final int SwitchGroup_pinned_item = 2;
     public static final int SwitchGroup_pinned_item_array = 3;
     public static final int SwitchGroup_pinned_view = 1;
     public static final int TitlePageIndicator_android_background = 2;
     public static final int TitlePageIndicator_android_textColor = 1;
     public static final int TitlePageIndicator_android_textSize = 0;
     public static final int TitlePageIndicator_clipPadding = 4;
     public static final int TitlePageIndicator_footerColor = 5;
     public static final int TitlePageIndicator_footerIndicatorHeight = 8;
     public static final int TitlePageIndicator_footerIndicatorStyle = 7;
     public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 9;
     public static final int TitlePageIndicator_footerLineHeight = 6;
     public static final int TitlePageIndicator_footerPadding = 10;
     public static final int TitlePageIndicator_linePosition = 11;
     public static final int TitlePageIndicator_selectedBold = 12;
     public static final int TitlePageIndicator_selectedColor_ = 3;
     public static final int TitlePageIndicator_titlePadding = 13;
     public static final int TitlePageIndicator_topPadding = 14;
     public static final int UnderlinePageIndicator_android_background = 0;
     public static final int UnderlinePageIndicator_fadeDelay = 3;
     public static final int UnderlinePageIndicator_fadeLength = 4;
     public static final int UnderlinePageIndicator_fades = 2;
     public static final int UnderlinePageIndicator_selectedColor_ = 1;
     public static final int calendar_cell_state_current_month = 1;
     public static final int calendar_cell_state_highlighted = 6;
     public static final int calendar_cell_state_range_first = 3;
     public static final int calendar_cell_state_range_last = 5;
     public static final int calendar_cell_state_range_middle = 4;
     public static final int calendar_cell_state_selectable = 0;
     public static final int calendar_cell_state_today = 2;
     public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
     public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;
     public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;
     public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 4;
     public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 3;
     public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 5;
   };

}
