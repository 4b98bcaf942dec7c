package com.brinoto.manage;

/**
 * 
 * 注意该类文件有可能会被编译程序覆盖掉部分，请注意存内容
 * 注意不能修改该文件，否则可能导致下次编译出错！注意备
 * 份！
 * 
 */
public final class R {

	public static final class anim {
		public static final int anim_chat_voice_left = 0x7f040000;
		public static final int anim_chat_voice_right = 0x7f040001;
		public static final int anim_list = 0x7f040002;
		public static final int anim_voice = 0x7f040003;
		public static final int avatar_click_pointer_anim = 0x7f040004;
		public static final int base_loading_small_anim = 0x7f040005;
		public static final int biz_ad_fade_in_fast = 0x7f040006;
		public static final int biz_ad_fade_out_fast = 0x7f040007;
		public static final int biz_ad_fade_out_fast1 = 0x7f040008;
		public static final int biz_ad_fade_out_fast2 = 0x7f040009;
		public static final int biz_ad_image_alpha = 0x7f04000a;
		public static final int biz_news_scale_in_out = 0x7f04000b;
		public static final int dialog_bottom = 0x7f04000c;
		public static final int dialog_enter_anim = 0x7f04000d;
		public static final int dialog_exit_anim = 0x7f04000e;
		public static final int dialog_top = 0x7f04000f;
		public static final int home_anim_list = 0x7f040010;
		public static final int hyperspace_out = 0x7f040011;
		public static final int image_out = 0x7f040012;
		public static final int layout_anim = 0x7f040013;
		public static final int push_bottom_in = 0x7f040014;
		public static final int push_bottom_in2 = 0x7f040015;
		public static final int push_bottom_out = 0x7f040016;
		public static final int push_top_in = 0x7f040017;
		public static final int push_top_out = 0x7f040018;
		public static final int rotate_animation = 0x7f040019;
		public static final int rotate_animation1 = 0x7f04001a;
		public static final int rotate_animation2 = 0x7f04001b;
		public static final int slide_in_from_bottom = 0x7f04001c;
		public static final int slide_in_from_top = 0x7f04001d;
		public static final int slide_left_in = 0x7f04001e;
		public static final int slide_left_out = 0x7f04001f;
		public static final int slide_out_to_bottom = 0x7f040020;
		public static final int slide_out_to_top = 0x7f040021;
		public static final int slide_right_in = 0x7f040022;
		public static final int slide_right_out = 0x7f040023;
		public static final int step_over_hide = 0x7f040024;
		public static final int step_over_show = 0x7f040025;
		public static final int trans_right_in_anim = 0x7f040026;
		public static final int trans_right_out_anim = 0x7f040027;
	}

	public static final class array {
		public static final int actions_pharmacy_tiao = 0x7f0b0000;
		public static final int time_frame = 0x7f0b0001;
		public static final int mood = 0x7f0b0002; // 心情
		public static final int actions_pharmacy = 0x7f0b0003;
	}

	public static final class attr {
		public static final int backgroud_image = 0x7f010000;
		public static final int up_image = 0x7f010001;

		public static final int select_image = 0x7f010002;
		public static final int normal_image = 0x7f010003;
		public static final int gap = 0x7f010004;
		public static final int font_style = 0x7f010005;

		public static final int vpiCirclePageIndicatorStyle = 0x7f010006;
		public static final int vpiIconPageIndicatorStyle = 0x7f010007;
		public static final int vpiLinePageIndicatorStyle = 0x7f010008;
		public static final int vpiTitlePageIndicatorStyle = 0x7f010009;
		public static final int vpiTabPageIndicatorStyle = 0x7f01000a;
		public static final int vpiUnderlinePageIndicatorStyle = 0x7f01000b;

		public static final int ptrRefreshableViewBackground = 0x7f01000c;
		public static final int ptrHeaderBackground = 0x7f01000d;
		public static final int ptrHeaderTextColor = 0x7f01000e;
		public static final int ptrHeaderSubTextColor = 0x7f01000f;
		public static final int ptrMode = 0x7f010010;
		public static final int ptrShowIndicator = 0x7f010011;
		public static final int ptrDrawable = 0x7f010012;
		public static final int ptrDrawableStart = 0x7f010013;
		public static final int ptrDrawableEnd = 0x7f010014;
		public static final int ptrOverScroll = 0x7f010015;
		public static final int ptrHeaderTextAppearance = 0x7f010016;
		public static final int ptrSubHeaderTextAppearance = 0x7f010017;
		public static final int ptrAnimationStyle = 0x7f010018;
		public static final int ptrScrollingWhileRefreshingEnabled = 0x7f010019;
		public static final int ptrListViewExtrasEnabled = 0x7f01001a;
		public static final int ptrRotateDrawableWhilePulling = 0x7f01001b;
		public static final int ptrAdapterViewBackground = 0x7f01001c;
		public static final int ptrDrawableTop = 0x7f01001d;
		public static final int ptrDrawableBottom = 0x7f01001e;

		public static final int headerView = 0x7f01001f;
		public static final int contentView = 0x7f010020;
		public static final int zoomView = 0x7f010021;
		public static final int isHeaderParallax = 0x7f010022;
		public static final int pstsIndicatorColor = 0x7f010023;
		public static final int pstsUnderlineColor = 0x7f010024;
		public static final int pstsDividerColor = 0x7f010025;
		public static final int pstsIndicatorHeight = 0x7f010026;
		public static final int pstsUnderlineHeight = 0x7f010027;
		public static final int pstsDividerPadding = 0x7f010028;
		public static final int pstsTabPaddingLeftRight = 0x7f010029;
		public static final int pstsScrollOffset = 0x7f01002a;
		public static final int pstsTabBackground = 0x7f01002b;
		public static final int pstsShouldExpand = 0x7f01002c;
		public static final int pstsTextAllCaps = 0x7f01002d;
		public static final int header = 0x7f01002e;
		public static final int headerHeight = 0x7f01002f;
		public static final int headerVisibleHeight = 0x7f010030;
		public static final int bb_fillColor = 0x7f010031;
		public static final int bb_fillPadding = 0x7f010032;
		public static final int bb_arrowTo = 0x7f010033;
		public static final int bb_arrowDirection = 0x7f010034;
		public static final int bb_arrowHeight = 0x7f010035;
		public static final int bb_arrowWidth = 0x7f010036;
		public static final int bb_arrowOffset = 0x7f010037;
		public static final int bb_cornerRadius = 0x7f010038;
		public static final int bb_cornerTopLeftRadius = 0x7f010039;
		public static final int bb_cornerTopRightRadius = 0x7f01003a;
		public static final int bb_cornerBottomLeftRadius = 0x7f01003b;
		public static final int bb_cornerBottomRightRadius = 0x7f01003c;
		public static final int bb_borderWidth = 0x7f01003d;
		public static final int bb_borderColor = 0x7f01003e;
	}
	
	public static final class color {
		public static final int addFriendsPre = 0x7f070021;

		public static final int city = 0x7f07001d;
		public static final int login = 0x7f07001e;
		public static final int loginPre = 0x7f07001f;
		public static final int dialog = 0x7f070020;
		public static final int mycolor = 0x7f070022;
		public static final int white_pre = 0x7f070023;

		public static final int black = 0x7f07005a;

		public static final int notice_back = 0x7f07005b;
		public static final int show_color = 0x7f07005c;
		public static final int container_bg = 0x7f07005d;
		public static final int comment_floor_date = 0x7f07005e;
		public static final int comment_floor_username = 0x7f07005f;
		public static final int comment_floor_content = 0x7f070060;
		public static final int yishi = 0x7f070061;
		public static final int buyishi = 0x7f070062;
		public static final int jinshi = 0x7f070063;
		public static final int registration_text_color = 0x7f070064;
		public static final int list_line_color = 0x7f070066;
		public static final int text_info_color = 0x7f070065;

		public static final int sport_text_color = 0x7f070072;
		public static final int sport_new_text_color = 0x7f070073;
		public static final int sport_step_target_color = 0x7f070074;
		public static final int sport_step_cureent_color = 0x7f070075;
		public static final int sport_step_rate_color = 0x7f070076;
		public static final int sport_step_back_color = 0x7f070077;
		public static final int sport_step_history = 0x7f070078;
		public static final int sport_end = 0x7f070079;
		public static final int sport_end_pre = 0x7f07007a;
		public static final int circle_yellow = 0x7f070054;
		public static final int circle_red = 0x7f070055;
		public static final int circle_blues = 0x7f070056;
		public static final int circel_blue = 0x7f070057;
		public static final int calulator_Height = 0x7f070058;
		public static final int calulator_Weight = 0x7f070059;
		public static final int blue = 0x7f070001;
		public static final int red = 0x7f07004a;

		public static final int qgz_white = 0x7f070017;
		public static final int scale_black = 0x7f070016;
		public static final int white_gray = 0x7f07000b;
		public static final int home_color = 0x7f07002e;

		public static final int screen_background = 0x7f070067;
		public static final int display_background = 0x7f070068;

		public static final int tab_bg = 0x7f070040;
		public static final int list_bg_normal = 0x7f070041;
		public static final int list_bg_normal1 = 0x7f070042;
		public static final int list_bg_press = 0x7f070043;
		public static final int main_see = 0x7f070049;
		public static final int my_post_main_bg = 0x7f0700bd;

		public static final int level1 = 0x7f070091;
		public static final int level2 = 0x7F070092;
		public static final int level3 = 0x7F070093;
		public static final int level4 = 0x7F070094;
		public static final int level5 = 0x7F070095;
		public static final int level6 = 0x7F070096;
		public static final int level7 = 0x7F070097;
		public static final int level8 = 0x7F070098;
		public static final int level9 = 0x7F070099;

		public static final int weather_text_color = 0x7f070090;

		public static final int sport_bak_graphics = 0x7f07006f;
		public static final int sport_line_graphics = 0x7f070070;
		public static final int sport_graphics_backgroud = 0x7f070071;

		public static final int sport_text_big_info1 = 0x7f07008d;
		public static final int sport_text_win_color = 0x7f07008e;

		public static final int sport_text_title_color = 0x7f07008f;

		public static final int record_gray = 0x7f07009c;
		public static final int record_red = 0x7f07009b;
		public static final int record_blue = 0x7f07009a;
		public static final int record_blood = 0x7f070004;
		public static final int record_blood_new = 0x7f070005;
		public static final int record_blood_pressure = 0x7f070007;

		public static final int record_yellow = 0x7f07004d;

		public static final int text_progress_1 = 0x7f070052;
		public static final int text_progress_2 = 0x7f070053;

		public static final int record_reds = 0x7f07004c;

		public static final int transparent = 0x7f07004e;
		public static final int tab_select_font = 0x7f070045;
		public static final int tab_select_font_green = 0x7f070046;
		public static final int tab_unselect_line = 0x7f070047;
		public static final int tab_unselect_font = 0x7f070048;

		public static final int qian_red = 0x7f07004b;
		public static final int record_new_weight = 0x7f070009;

		public static final int text_minor_graynew = 0x7f07003e;
		public static final int record_mood = 0x7f070006;

		public static final int base_step_bg = 0x7f070024;

		public static final int main_bg_pressed = 0x7f070011;
		public static final int white_alpha = 0x7f07000f;
		public static final int ru_white = 0x7f07000e;

		public static final int main_bg_bbc = 0x7f07000a;
		public static final int red_pre = 0x7f070087;
		public static final int red_normal = 0x7f070086;

		public static final int pop_circle_blue = 0x7f070085;

		public static final int topbar_new = 0x7f07001c;
		public static final int topbar_gray = 0x7f07001b;
		public static final int topbar_little_pre = 0x7f07002c;
		public static final int topbar_little = 0x7f07002b;
		public static final int white_select = 0x7f070019;
		public static final int topbar = 0x7f07001a;
		public static final int white = 0x7f07000c;

		public static final int qgz_black = 0x7f070014;
		public static final int topbar_new_text = 0x7f070015;
		public static final int main_bg2 = 0x7f07002f;
		public static final int main_bg = 0x7f070030;
		public static final int titlenew = 0x7f07002d;
		public static final int home_action_step_bg_pressed = 0x7f0700ac;

		public static final int grid_line = 0x7F070013;

		public static final int text_bar_select = 0x7f070039;

		public static final int divier_step_bg = 0x7f0700b2;

		public static final int text_nor = 0x7f070025;
		public static final int text_pre = 0x7f070026;

		public static final int record_weight = 0x7f070002;
		public static final int record_weight_new = 0x7f070003;

		public static final int record_food_bg = 0x7f0700a0;
		public static final int record_food_edit_color = 0x7f0700a1;

		public static final int step_text_km = 0x7f0700b3;
		public static final int step_text_speed = 0x7f0700b4;
		public static final int step_text_kcal = 0x7f0700b5;

		public static final int step_text_dark = 0x7f0700b9;
		public static final int step_text_light = 0x7f0700ba;
		public static final int thin_blue_text = 0x7f0700c3;
		public static final int thin_blue_bg = 0x7f0700c1;
		public static final int thin_green_bg = 0x7f0700c0;
		public static final int thin_green_text = 0x7f0700c2;
		public static final int thin_pu = 0x7f0700c4;
		public static final int bg_white_normal = 0x7f070082;
		public static final int bg_white_pressed = 0x7f070081;
		
		public static final int btn_save_bg_normal = 0x7f070083;
		public static final int btn_save_bg_pressed = 0x7f070084;
		
		public static final int record_text_color = 0x7f07009f;
		public static final int health_text_color = 0x7f07009d;
		public static final int health_apply_text_color = 0x7f07009e;
		public static final int home_action_blood_sugar_bg_normal = 0x7f0700a2;
		public static final int home_action_blood_sugar_bg_pressed = 0x7f0700a3;
		public static final int home_action_knowledge_bg_normal = 0x7f0700a7;
		public static final int home_action_knowledge_bg_pressed = 0x7f0700a8;
		public static final int home_action_blood_pressure_bg_normal = 0x7f0700a5;
		public static final int home_action_blood_pressure_bg_pressed = 0x7f0700a6;
		public static final int home_action_ask_doctor_bg_normal = 0x7f0700a9;
		public static final int home_action_ask_doctor_bg_pressed = 0x7f0700aa;
		public static final int home_action_step_bg_normal = 0x7f0700ab;
		public static final int home_action_message_bg_normal = 0x7f0700ad;
		public static final int home_action_message_bg_pressed = 0x7f0700ae;
		
		public static final int title_text_edge = 0x7f0700af;
		public static final int alph_black_bg_top_ProgressBar = 0x7f0700b0;
		public static final int alph_black_bg1 = 0x7f0700b1;
		public static final int divier_home = 0x7f0700a4;
		public static final int bg_handle_pressed = 0x7f070033;
		
		public static final int bg_transparent_pressed = 0x7f0700bb;
		public static final int qgz_transparent = 0x7f0700bc;
		
		public static final int sport_end_nor = 0x7f0700b8;
		public static final int sport_pause_nor = 0x7f0700b6;
		public static final int sport_pause_pre = 0x7f0700b7;
		
		public static final int common_blue = 0x7f070088;
		public static final int common_red = 0x7f070089;
		public static final int common_up_line = 0x7f07008a;
		public static final int common_down_line = 0x7f07008b;
		public static final int sport_dek_font = 0x7f07008c;
		public static final int text_minor1 = 0x7f070035;
		public static final int line_sport = 0x7f07006e;
		public static final int text_sport_info5 = 0x7f07006b;
		public static final int text_sport_info1 = 0x7f070069;
		public static final int text_sport_info2 = 0x7f07006a;
		public static final int text_sport_info4 = 0x7f07006d;
		public static final int zixun_bg1 = 0x7f07007b;
		public static final int zixun_bg2 = 0x7f07007c;
		public static final int tabs_text_normal = 0x7f0700be;
		public static final int tabs_select = 0x7f0700bf;

		public static final int white_new = 0x7f07000d;
		
		public static final int self_bg = 0x7f070032;
		public static final int step_time = 0x7f070031;
		public static final int forgetPassword = 0x7f070028;
		public static final int login_pre = 0x7f07002a;
		public static final int text_minor_grays = 0x7f070036;
		public static final int text_minor_black = 0x7f07003b;
		public static final int text_minor_new = 0x7f07003a;
		public static final int text_minor_blue = 0x7f07003c;
		public static final int text_minor_gray = 0x7f07003d;
		public static final int text_minor_hint = 0x7f07003f;
		public static final int text_minor = 0x7f070034;
		public static final int share_ben = 0x7f070027;
		public static final int text_friends = 0x7f070050;
		public static final int text_title = 0x7f07004f;

		public static final int et_cursor = 0x7f070010;
		public static final int lightwhite = 0x7f070000;
		public static final int possible_result_points = 0x7f07007f;
		public static final int prev_next_month_day_color = 0x7f070051;
		public static final int provice = 0x7f070029;
		public static final int result_view = 0x7f070080;
		public static final int sport_quantity = 0x7f070018;
		public static final int step_target = 0x7f070037;
		public static final int step_text_step_number = 0x7f070008;
		public static final int tab_select_line = 0x7f070044;
		public static final int text_bg = 0x7f0700c5;
		public static final int text_color = 0x7f070038;
		public static final int text_sport_info3 = 0x7f07006c;
		public static final int top_light = 0x7f070012;
		public static final int topbtn_textcolor = 0x7f0700c6;
		public static final int viewfinder_frame = 0x7f07007d;
		public static final int viewfinder_mask = 0x7f07007e;
	}
	
}
