package com.calteRel;

public final class R {

    public static final class anim {
		public static final int activity_translate_in=0x7f040000;
		public static final int activity_translate_out=0x7f040001;
		public static final int loading_animation=0x7f040002;
		public static final int popup_enter=0x7f040003;
		public static final int popup_exit=0x7f040004;
		public static final int push_bottom_in=0x7f040005;
		public static final int push_buttom_out=0x7f040006;
	}
	
	public static final class array {
		public static final int function_list=0x7f050000;
		public static final int array_explist_star_hidden_screen=0x7f050001;
		public static final int array_explist_child_star_hidden_screen1=0x7f050002;
		public static final int array_explist_star_order_screen=0x7f050003;
		public static final int array_explist_child_star_order_screen1=0x7f050004;
		public static final int array_explist_child_star_order_screen2=0x7f050005;
		public static final int array_explist_child_star_order_screen3=0x7f050006;
		public static final int spinner_visittype=0x7f050007;
		public static final int spinner_customerstatus=0x7f050008;
		public static final int spinner_customertype=0x7f050009;
		public static final int rc_search_letters=0x7f05000a;
		public static final int rc_emoji_array=0x7f05000b;
		public static final int rc_emoji_code=0x7f05000c;
		public static final int rc_emoji_int=0x7f05000d;
	}
	
	public static final class attr {

        public static final int dividerColor= 0x7f010000;

        public static final int dayBackground= 0x7f010001;

        public static final int dayTextColor= 0x7f010002;

        public static final int titleTextColor= 0x7f010003;

        /** 是否显示周栏 */
        public static final int displayHeader= 0x7f010004;

        public static final int headerTextColor= 0x7f010005;

        public static final int state_selectable= 0x7f010006;

        /** 当月 */
        public static final int state_current_month= 0x7f010007;

        /** 今天 */
        public static final int state_today= 0x7f010008;

        /** 范围起始日期 */
        public static final int state_range_first= 0x7f010009;

        /** 范围其余日期 */
        public static final int state_range_middle= 0x7f01000a;

        /** 范围结束日期 */
        public static final int state_range_last= 0x7f01000b;

        /** 选中日期 */
        public static final int state_highlighted= 0x7f01000c;

        public static final int orientation= 0x7f01000d;

        public static final int pinned_view= 0x7f01000e;

        public static final int pinned_item= 0x7f01000f;

        public static final int pinned_item_array= 0x7f010010;

        public static final int pull_limit= 0x7f010011;

        /** 头部视图遮盖效果 */
        public static final int support_over= 0x7f010012;

        public static final int hold_adjust_type= 0x7f010013;

        public static final int shape= 0x7f010014;

        public static final int defDrawable= 0x7f010015;

        public static final int slipButtonBG= 0x7f010016;

        public static final int slipButtonOff= 0x7f010017;

        public static final int slipButtonOn= 0x7f010018;

        public static final int coverView= 0x7f010019;

        public static final int triggerView= 0x7f01001a;

        public static final int triggerLimit= 0x7f01001b;

        public static final int vpiCirclePageIndicatorStyle= 0x7f01001c;

        public static final int vpiIconPageIndicatorStyle= 0x7f01001d;

        public static final int vpiLinePageIndicatorStyle= 0x7f01001e;

        public static final int vpiTitlePageIndicatorStyle= 0x7f01001f;

        public static final int vpiTabPageIndicatorStyle= 0x7f010020;

        public static final int vpiUnderlinePageIndicatorStyle= 0x7f010021;

        public static final int centered_= 0x7f010022;

        public static final int selectedColor_= 0x7f010023;

        public static final int strokeWidth_= 0x7f010024;

        public static final int unselectedColor_= 0x7f010025;

        public static final int fillColor= 0x7f010026;

        public static final int pageColor= 0x7f010027;

        public static final int radius_= 0x7f010028;

        public static final int snap= 0x7f010029;

        public static final int strokeColor= 0x7f01002a;

        public static final int lineWidth= 0x7f01002b;

        public static final int gapWidth= 0x7f01002c;

        public static final int clipPadding= 0x7f01002d;

        public static final int footerColor= 0x7f01002e;

        public static final int footerLineHeight= 0x7f01002f;

        public static final int footerIndicatorStyle= 0x7f010030;

        public static final int footerIndicatorHeight= 0x7f010031;

        public static final int footerIndicatorUnderlinePadding= 0x7f010032;

        public static final int footerPadding= 0x7f010033;

        public static final int linePosition= 0x7f010034;

        public static final int selectedBold= 0x7f010035;

        public static final int titlePadding= 0x7f010036;

        public static final int topPadding= 0x7f010037;

        public static final int fades= 0x7f010038;

        public static final int fadeDelay= 0x7f010039;

        public static final int fadeLength= 0x7f01003a;
    }

    public static final class bool {

        public static final int default_circle_indicator_centered= 0x7f0a0000;

        public static final int default_circle_indicator_snap= 0x7f0a0001;

        public static final int default_line_indicator_centered= 0x7f0a0002;

        public static final int default_title_indicator_selected_bold= 0x7f0a0003;

        public static final int default_underline_indicator_fades= 0x7f0a0004;
    }

    public static final class color {

        public static final int aliceblue = 0x7f060044;

        public static final int antiquewhite = 0x7f06003a;

        public static final int aqua = 0x7f06009a;

        public static final int aquamarine = 0x7f06007b;

        public static final int azure = 0x7f060042;

        public static final int beige = 0x7f06003f;

        public static final int bisque = 0x7f060025;

        public static final int black = 0x7f0600a9;

        public static final int blanchedalmond = 0x7f060023;

        public static final int blue = 0x7f0600a5;

        public static final int blueviolet = 0x7f060073;

        public static final int brown = 0x7f060068;

        public static final int burlywood = 0x7f06004c;

        public static final int cadetblue = 0x7f060089;

        public static final int chartreuse = 0x7f06007c;

        public static final int chocolate = 0x7f060057;

        public static final int coral = 0x7f06002f;

        public static final int cornflowerblue = 0x7f060088;

        public static final int cornsilk = 0x7f06001f;

        public static final int crimson = 0x7f06004f;

        public static final int cyan = 0x7f06009b;

        public static final int darkblue = 0x7f0600a7;

        public static final int darkcyan = 0x7f0600a1;

        public static final int darkgoldenrod = 0x7f06005f;

        public static final int darkgray = 0x7f060066;

        public static final int darkgreen = 0x7f0600a4;

        public static final int darkgrey = 0x7f060067;

        public static final int darkkhaki = 0x7f06005c;

        public static final int darkmagenta = 0x7f060071;

        public static final int darkolivegreen = 0x7f06008a;

        public static final int darkorange = 0x7f06002e;

        public static final int darkorchid = 0x7f06006a;

        public static final int darkred = 0x7f060072;

        public static final int darksalmon = 0x7f060049;

        public static final int darkseagreen = 0x7f06006f;

        public static final int darkslateblue = 0x7f06008d;

        public static final int darkslategray = 0x7f060093;

        public static final int darkslategrey = 0x7f060094;

        public static final int darkturquoise = 0x7f06009f;

        public static final int darkviolet = 0x7f06006c;

        public static final int deeppink = 0x7f060033;

        public static final int deepskyblue = 0x7f0600a0;

        public static final int dimgray = 0x7f060085;

        public static final int dimgrey = 0x7f060086;

        public static final int dodgerblue = 0x7f060098;

        public static final int firebrick = 0x7f060060;

        public static final int floralwhite = 0x7f06001d;

        public static final int forestgreen = 0x7f060096;

        public static final int fuchsia = 0x7f060034;

        public static final int gainsboro = 0x7f06004e;

        public static final int ghostwhite = 0x7f06003c;

        public static final int gold = 0x7f060029;

        public static final int goldenrod = 0x7f060051;

        public static final int gray = 0x7f060076;

        public static final int green = 0x7f0600a3;

        public static final int greenyellow = 0x7f060064;

        public static final int grey = 0x7f060077;

        public static final int honeydew = 0x7f060043;

        public static final int hotpink = 0x7f060030;

        public static final int indianred = 0x7f060059;

        public static final int indigo = 0x7f06008b;

        public static final int ivory = 0x7f060019;

        public static final int khaki = 0x7f060045;

        public static final int lavender = 0x7f06004a;

        public static final int lavenderblush = 0x7f060021;

        public static final int lawngreen = 0x7f06007d;

        public static final int lemonchiffon = 0x7f06001e;

        public static final int lightblue = 0x7f060065;

        public static final int lightcoral = 0x7f060046;

        public static final int lightcyan = 0x7f06004b;

        public static final int lightgoldenrodyellow = 0x7f060038;

        public static final int lightgray = 0x7f060054;

        public static final int lightgreen = 0x7f06006e;

        public static final int lightgrey = 0x7f060055;

        public static final int lightpink = 0x7f06002b;

        public static final int lightsalmon = 0x7f06002d;

        public static final int lightseagreen = 0x7f060097;

        public static final int lightskyblue = 0x7f060074;

        public static final int lightslategray = 0x7f06007f;

        public static final int lightslategrey = 0x7f060080;

        public static final int lightsteelblue = 0x7f060062;

        public static final int lightyellow = 0x7f06001a;

        public static final int lime = 0x7f06009d;

        public static final int limegreen = 0x7f060092;

        public static final int linen = 0x7f060039;

        public static final int magenta = 0x7f060035;

        public static final int maroon = 0x7f06007a;

        public static final int mediumaquamarine = 0x7f060087;

        public static final int mediumblue = 0x7f0600a6;

        public static final int mediumorchid = 0x7f06005e;

        public static final int mediumpurple = 0x7f06006d;

        public static final int mediumseagreen = 0x7f060091;

        public static final int mediumslateblue = 0x7f06007e;

        public static final int mediumspringgreen = 0x7f06009e;

        public static final int mediumturquoise = 0x7f06008c;

        public static final int mediumvioletred = 0x7f06005a;

        public static final int midnightblue = 0x7f060099;

        public static final int mintcream = 0x7f06003d;

        public static final int mistyrose = 0x7f060024;

        public static final int moccasin = 0x7f060026;

        public static final int navajowhite = 0x7f060027;

        public static final int navy = 0x7f0600a8;

        public static final int none_color = 0x7f0600ab;

        public static final int oldlace = 0x7f060037;

        public static final int olive = 0x7f060078;

        public static final int olivedrab = 0x7f060083;

        public static final int orange = 0x7f06002c;

        public static final int orangered = 0x7f060032;

        public static final int orchid = 0x7f060052;

        public static final int palegoldenrod = 0x7f060047;

        public static final int palegreen = 0x7f06006b;

        public static final int paleturquoise = 0x7f060063;

        public static final int palevioletred = 0x7f060050;

        public static final int papayawhip = 0x7f060022;

        public static final int peachpuff = 0x7f060028;

        public static final int peru = 0x7f060058;

        public static final int pink = 0x7f06002a;

        public static final int plum = 0x7f06004d;

        public static final int powderblue = 0x7f060061;

        public static final int purple = 0x7f060079;

        public static final int red = 0x7f060036;

        public static final int rosybrown = 0x7f06005d;

        public static final int royalblue = 0x7f06008f;

        public static final int saddlebrown = 0x7f060070;

        public static final int salmon = 0x7f06003b;

        public static final int sandybrown = 0x7f060041;

        public static final int seaShell = 0x7f060020;

        public static final int seagreen = 0x7f060095;

        public static final int sienna = 0x7f060069;

        public static final int silver = 0x7f06005b;

        public static final int skyblue = 0x7f060075;

        public static final int slateblue = 0x7f060084;

        public static final int slategray = 0x7f060081;

        public static final int slategrey = 0x7f060082;

        public static final int snow = 0x7f06001c;

        public static final int springgreen = 0x7f06009c;

        public static final int steelblue = 0x7f06008e;

        public static final int tan = 0x7f060056;

        public static final int teal = 0x7f0600a2;

        public static final int thistle = 0x7f060053;

        public static final int tomato = 0x7f060031;

        public static final int transparent = 0x7f060017;

        public static final int transparent2 = 0x7f0600aa;

        public static final int turquoise = 0x7f060090;

        public static final int violet = 0x7f060048;

        public static final int wheat = 0x7f060040;

        public static final int white = 0x7f060018;

        public static final int whitesmoke = 0x7f06003e;

        public static final int yellow = 0x7f06001b;

        public static final int calendar_bg = 0x7f060006;

        public static final int calendar_active_month_bg = 0x7f060005;

        public static final int calendar_inactive_month_bg = 0x7f060008;

        public static final int calendar_selected_day_bg = 0x7f060009;

        public static final int calendar_highlighted_day_bg = 0x7f06000a;

        public static final int calendar_selected_range_bg = 0x7f06000b;

        public static final int calendar_divider = 0x7f060007;

        public static final int calendar_text_inactive = 0x7f06000c;

        public static final int calendar_text_active = 0x7f06000d;

        public static final int calendar_text_selected = 0x7f06000e;

        public static final int calendar_text_unselectable = 0x7f06000f;

        public static final int calendar_text_selector = 0x7f0600d3;

        public static final int custom_header_text = 0x7f060010;

        public static final int custom_selected = 0x7f060011;

        public static final int custom_background = 0x7f060012;

        public static final int custom_background_today = 0x7f060013;

        public static final int custom_background_disabled = 0x7f060014;

        public static final int custom_text_selected = 0x7f060015;

        public static final int custom_text_inactive = 0x7f060016;

        public static final int custom_calendar_text_selector = 0x7f0600d4;

        public static final int button_green = 0x7f060004;

        public static final int title_back = 0x7f060003;

        public static final int title_bg = 0x7f060001;

        public static final int item_function_list_divider = 0x7f060002;

        public static final int welcome_onrange = 0x7f060000;

        public static final int plugin_camera_black = 0x7f0600ac;

        public static final int style_red = 0x7f0600ae;

        public static final int style_divider_color = 0x7f0600af;

        public static final int rc_title_bg = 0x7f0600b0;

        public static final int rc_rich_image_bg_color = 0x7f0600b1;

        public static final int rc_rich_take_photo_bg_color = 0x7f0600b2;

        public static final int rc_rich_voice_bg_color = 0x7f0600b4;

        public static final int rc_rich_location_bg_color = 0x7f0600b3;

        public static final int rc_rich_add_bg_color = 0x7f0600b5;

        public static final int rc_item_conversation_send_color = 0x7f0600b6;

        public static final int rc_item_conversation_recevier_color = 0x7f0600b7;

        public static final int rc_message_bar_edit_color = 0x7f0600b8;

        public static final int rc_message_bar_control_color = 0x7f0600b9;

        public static final int dialog_conversation_line_color = 0x7f0600ba;

        public static final int rc_list_item_normal_color = 0x7f0600bb;

        public static final int rc_list_item_hover_color = 0x7f0600bc;

        public static final int rc_list_item_istop_bg_color = 0x7f0600bd;

        public static final int rc_list_item_selector = 0x7f0600d5;

        public static final int rc_switch_text_selector = 0x7f0600d6;

        public static final int rc_text_color_primary = 0x7f0600be;

        public static final int rc_text_color_secondary = 0x7f0600bf;

        public static final int rc_text_color_tertiary = 0x7f0600c0;

        public static final int rc_text_color_primary_inverse = 0x7f0600c1;

        public static final int rc_text_color_secondary_inverse = 0x7f0600c2;

        public static final int rc_text_color_tertiary_inverse = 0x7f0600c3;

        public static final int rc_text_color_warning = 0x7f0600c4;

        public static final int rc_bottom_toolbar_bg = 0x7f0600c5;

        public static final int rc_text_color_select_btn_disable = 0x7f0600c6;

        public static final int rc_btn_submit = 0x7f0600c7;

        public static final int rc_bg_highlight = 0x7f0600c8;

        public static final int rc_bg_toolbar = 0x7f0600c9;

        public static final int default_circle_indicator_fill_color = 0x7f0600ca;

        public static final int default_circle_indicator_page_color = 0x7f0600cb;

        public static final int default_circle_indicator_stroke_color = 0x7f0600cc;

        public static final int default_line_indicator_selected_color = 0x7f0600cd;

        public static final int default_line_indicator_unselected_color = 0x7f0600ce;

        public static final int default_title_indicator_footer_color = 0x7f0600cf;

        public static final int default_title_indicator_selected_color = 0x7f0600d0;

        public static final int default_title_indicator_text_color = 0x7f0600d1;

        public static final int default_underline_indicator_selected_color = 0x7f0600d2;

        public static final int albumback = 0x7f0600ad;
    }

    public static final class dimen {

        public static final int calendar_day_headers_paddingbottom= 0x7f070005;

        public static final int calendar_month_title_bottommargin= 0x7f070007;

        public static final int calendar_month_topmargin= 0x7f070006;

        public static final int calendar_text_medium= 0x7f070008;

        public static final int calendar_text_small= 0x7f070009;

        public static final int default_circle_indicator_radius= 0x7f07000f;

        public static final int default_circle_indicator_stroke_width= 0x7f070010;

        public static final int default_line_indicator_line_width= 0x7f070011;

        public static final int default_line_indicator_gap_width= 0x7f070012;

        public static final int default_line_indicator_stroke_width= 0x7f070013;

        public static final int default_title_indicator_clip_padding= 0x7f070014;

        public static final int default_title_indicator_footer_line_height= 0x7f070015;

        public static final int default_title_indicator_footer_indicator_height= 0x7f070016;

        public static final int default_title_indicator_footer_indicator_underline_padding= 0x7f070017;

        public static final int default_title_indicator_footer_padding= 0x7f070018;

        public static final int default_title_indicator_text_size= 0x7f070019;

        public static final int default_title_indicator_title_padding= 0x7f07001a;

        public static final int default_title_indicator_top_padding= 0x7f07001b;

        public static final int dimen_margin_circle= 0x7f07000a;

        /** 圆间距 */
        public static final int dimen_margin_circle_negative= 0x7f07000b;

        public static final int activity_vertical_margin= 0x7f07000d;

        public static final int activity_horizontal_margin= 0x7f07000c;

        public static final int px_to_dip_0= 0x7f07001c;

        public static final int px_to_dip_1= 0x7f07001d;

        public static final int px_to_dip_100= 0x7f070080;

        public static final int px_to_dip_101= 0x7f070081;

        public static final int px_to_dip_102= 0x7f070082;

        public static final int px_to_dip_103= 0x7f070083;

        public static final int px_to_dip_104= 0x7f070084;

        public static final int px_to_dip_105= 0x7f070085;

        public static final int px_to_dip_106= 0x7f070086;

        public static final int px_to_dip_107= 0x7f070087;

        public static final int px_to_dip_108= 0x7f070088;

        public static final int px_to_dip_109= 0x7f070089;

        public static final int px_to_dip_11= 0x7f070027;

        public static final int px_to_dip_110= 0x7f07008a;

        public static final int px_to_dip_111= 0x7f07008b;

        public static final int px_to_dip_112= 0x7f07008c;

        public static final int px_to_dip_113= 0x7f07008d;

        public static final int px_to_dip_114= 0x7f07008e;

        public static final int px_to_dip_115= 0x7f07008f;

        public static final int px_to_dip_116= 0x7f070090;

        public static final int px_to_dip_117= 0x7f070091;

        public static final int px_to_dip_118= 0x7f070092;

        public static final int px_to_dip_119= 0x7f070093;

        public static final int px_to_dip_12= 0x7f070028;

        public static final int px_to_dip_120= 0x7f070094;

        public static final int px_to_dip_121= 0x7f070095;

        public static final int px_to_dip_122= 0x7f070096;

        public static final int px_to_dip_123= 0x7f070097;

        public static final int px_to_dip_124= 0x7f070098;

        public static final int px_to_dip_125= 0x7f070099;

        public static final int px_to_dip_126= 0x7f07009a;

        public static final int px_to_dip_127= 0x7f07009b;

        public static final int px_to_dip_128= 0x7f07009c;

        public static final int px_to_dip_129= 0x7f07009d;

        public static final int px_to_dip_13= 0x7f070029;

        public static final int px_to_dip_130= 0x7f07009e;

        public static final int px_to_dip_131= 0x7f07009f;

        public static final int px_to_dip_132= 0x7f0700a0;

        public static final int px_to_dip_133= 0x7f0700a1;

        public static final int px_to_dip_134= 0x7f0700a2;

        public static final int px_to_dip_135= 0x7f0700a3;

        public static final int px_to_dip_136= 0x7f0700a4;

        public static final int px_to_dip_137= 0x7f0700a5;

        public static final int px_to_dip_138= 0x7f0700a6;

        public static final int px_to_dip_139= 0x7f0700a7;

        public static final int px_to_dip_14= 0x7f07002a;

        public static final int px_to_dip_140= 0x7f0700a8;

        public static final int px_to_dip_141= 0x7f0700a9;

        public static final int px_to_dip_142= 0x7f0700aa;

        public static final int px_to_dip_143= 0x7f0700ab;

        public static final int px_to_dip_144= 0x7f0700ac;

        public static final int px_to_dip_145= 0x7f0700ad;

        public static final int px_to_dip_146= 0x7f0700ae;

        public static final int px_to_dip_147= 0x7f0700af;

        public static final int px_to_dip_148= 0x7f0700b0;

        public static final int px_to_dip_149= 0x7f0700b1;

        public static final int px_to_dip_15= 0x7f07002b;

        public static final int px_to_dip_150= 0x7f0700b2;

        public static final int px_to_dip_151= 0x7f0700b3;

        public static final int px_to_dip_152= 0x7f0700b4;

        public static final int px_to_dip_153= 0x7f0700b5;

        public static final int px_to_dip_154= 0x7f0700b6;

        public static final int px_to_dip_155= 0x7f0700b7;

        public static final int px_to_dip_156= 0x7f0700b8;

        public static final int px_to_dip_157= 0x7f0700b9;

        public static final int px_to_dip_158= 0x7f0700ba;

        public static final int px_to_dip_159= 0x7f0700bb;

        public static final int px_to_dip_16= 0x7f07002c;

        public static final int px_to_dip_160= 0x7f0700bc;

        public static final int px_to_dip_161= 0x7f0700bd;

        public static final int px_to_dip_162= 0x7f0700be;

        public static final int px_to_dip_163= 0x7f0700bf;

        public static final int px_to_dip_164= 0x7f0700c0;

        public static final int px_to_dip_165= 0x7f0700c1;

        public static final int px_to_dip_166= 0x7f0700c2;

        public static final int px_to_dip_167= 0x7f0700c3;

        public static final int px_to_dip_168= 0x7f0700c4;

        public static final int px_to_dip_169= 0x7f0700c5;

        public static final int px_to_dip_17= 0x7f07002d;

        public static final int px_to_dip_170= 0x7f0700c6;

        public static final int px_to_dip_171= 0x7f0700c7;

        public static final int px_to_dip_172= 0x7f0700c8;

        public static final int px_to_dip_173= 0x7f0700c9;

        public static final int px_to_dip_174= 0x7f0700ca;

        public static final int px_to_dip_175= 0x7f0700cb;

        public static final int px_to_dip_176= 0x7f0700cc;

        public static final int px_to_dip_177= 0x7f0700cd;

        public static final int px_to_dip_178= 0x7f0700ce;

        public static final int px_to_dip_179= 0x7f0700cf;

        public static final int px_to_dip_18= 0x7f07002e;

        public static final int px_to_dip_180= 0x7f0700d0;

        public static final int px_to_dip_181= 0x7f0700d1;

        public static final int px_to_dip_182= 0x7f0700d2;

        public static final int px_to_dip_183= 0x7f0700d3;

        public static final int px_to_dip_184= 0x7f0700d4;

        public static final int px_to_dip_185= 0x7f0700d5;

        public static final int px_to_dip_186= 0x7f0700d6;

        public static final int px_to_dip_187= 0x7f0700d7;

        public static final int px_to_dip_188= 0x7f0700d8;

        public static final int px_to_dip_189= 0x7f0700d9;

        public static final int px_to_dip_19= 0x7f07002f;

        public static final int px_to_dip_190= 0x7f0700da;

        public static final int px_to_dip_191= 0x7f0700db;

        public static final int px_to_dip_192= 0x7f0700dc;

        public static final int px_to_dip_193= 0x7f0700dd;

        public static final int px_to_dip_194= 0x7f0700de;

        public static final int px_to_dip_195= 0x7f0700df;

        public static final int px_to_dip_10= 0x7f070026;
    }

}
