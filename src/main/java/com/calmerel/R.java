package com.calmerel;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class anim {
        public static final int anim_in = 0x7f040000;
        public static final int anim_out = 0x7f040001;
        public static final int fadein = 0x7f040002;
        public static final int fadeout = 0x7f040003;
        public static final int left = 0x7f040004;
        public static final int left_out = 0x7f040005;
        public static final int left_to = 0x7f040006;
        public static final int right = 0x7f040007;
        public static final int right_in = 0x7f040008;
        public static final int right_to = 0x7f040009;
        public static final int rotate = 0x7f04000a;
    }
    public static final class attr {
        public static final int adSize = 0x7f010000;
        public static final int adSizes = 0x7f010001;
        public static final int adUnitId = 0x7f010002;
        public static final int cameraBearing = 0x7f010004;
        public static final int cameraTargetLat = 0x7f010005;
        public static final int cameraTargetLng = 0x7f010006;
        public static final int cameraTilt = 0x7f010007;
        public static final int cameraZoom = 0x7f010008;
        public static final int mapType = 0x7f010003;
        public static final int uiCompass = 0x7f010009;
        public static final int uiRotateGestures = 0x7f01000a;
        public static final int uiScrollGestures = 0x7f01000b;
        public static final int uiTiltGestures = 0x7f01000c;
        public static final int uiZoomControls = 0x7f01000d;
        public static final int uiZoomGestures = 0x7f01000e;
        public static final int useViewLifecycle = 0x7f01000f;
        /**  When true the map will be forced onto a transparent layer that
         *        overlaps the application's window rather than appearing infront of the
         *        SurfaceView.
         *        <p>
         *        This keeps the contents of the application's window
         *        underneath the map, and the region made transparent will not receive
         *        any touch events, instead those events will go to the content below.
         *        <p>
         *        There is a significant performance impact when this is enabled on a map.
         *        It requires additional memory and time for compositing.
         *        <p>
         *        See {@link
         *       com.google.android.gms.maps.GoogleMapOptions#zOrderOnTop(boolean)}
         *        for usage
         */
        public static final int zOrderOnTop = 0x7f010010;
        public static final int confirm_logout = 0x7f01001d;
        public static final int done_button_background = 0x7f010017;
        public static final int done_button_text = 0x7f010015;
        public static final int extra_fields = 0x7f010012;
        public static final int fetch_user_info = 0x7f01001e;
        public static final int is_cropped = 0x7f010022;
        public static final int login_text = 0x7f01001f;
        public static final int logout_text = 0x7f010020;
        public static final int multi_select = 0x7f010018;
        public static final int preset_size = 0x7f010021;
        public static final int radius_in_meters = 0x7f010019;
        public static final int results_limit = 0x7f01001a;
        public static final int search_text = 0x7f01001b;
        public static final int show_pictures = 0x7f010011;
        public static final int show_search_box = 0x7f01001c;
        public static final int show_title_bar = 0x7f010013;
        public static final int title_bar_background = 0x7f010016;
        public static final int title_text = 0x7f010014;
        public static final int placeHolder = 0x7f010023;
    }
    public static final class color {
        public static final int blue = 0x7f050016;
        public static final int buttoncolor = 0x7f050019;
        public static final int com_facebook_blue = 0x7f05000c;
        public static final int com_facebook_loginview_text_color = 0x7f050010;
        public static final int com_facebook_picker_search_bar_background = 0x7f05000a;
        public static final int com_facebook_picker_search_bar_text = 0x7f05000b;
        public static final int com_facebook_usersettingsfragment_connected_shadow_color = 0x7f05000e;
        public static final int com_facebook_usersettingsfragment_connected_text_color = 0x7f05000d;
        public static final int com_facebook_usersettingsfragment_not_connected_text_color = 0x7f05000f;
        public static final int common_action_bar_splitter = 0x7f050009;
        public static final int common_signin_btn_dark_text_default = 0x7f050000;
        public static final int common_signin_btn_dark_text_disabled = 0x7f050002;
        public static final int common_signin_btn_dark_text_focused = 0x7f050003;
        public static final int common_signin_btn_dark_text_pressed = 0x7f050001;
        public static final int common_signin_btn_default_background = 0x7f050008;
        public static final int common_signin_btn_light_text_default = 0x7f050004;
        public static final int common_signin_btn_light_text_disabled = 0x7f050006;
        public static final int common_signin_btn_light_text_focused = 0x7f050007;
        public static final int common_signin_btn_light_text_pressed = 0x7f050005;
        public static final int common_signin_btn_text_dark = 0x7f05001c;
        public static final int common_signin_btn_text_light = 0x7f05001d;
        public static final int default_screen_bg = 0x7f050011;
        public static final int donebuttondisabledcolor = 0x7f05001b;
        public static final int grey = 0x7f050017;
        public static final int light_gray_header_color = 0x7f050014;
        public static final int progress_color = 0x7f050015;
        public static final int rounded_container_bg = 0x7f050012;
        public static final int rounded_container_border = 0x7f050013;
        public static final int scorescreencolor = 0x7f05001a;
        public static final int topbarcolor = 0x7f050018;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f09000e;
        public static final int activity_vertical_margin = 0x7f09000f;
        public static final int com_facebook_loginview_compound_drawable_padding = 0x7f090008;
        public static final int com_facebook_loginview_padding_bottom = 0x7f090007;
        public static final int com_facebook_loginview_padding_left = 0x7f090004;
        public static final int com_facebook_loginview_padding_right = 0x7f090005;
        public static final int com_facebook_loginview_padding_top = 0x7f090006;
        public static final int com_facebook_loginview_text_size = 0x7f090009;
        public static final int com_facebook_picker_divider_width = 0x7f090001;
        public static final int com_facebook_picker_place_image_size = 0x7f090000;
        public static final int com_facebook_profilepictureview_preset_size_large = 0x7f09000c;
        public static final int com_facebook_profilepictureview_preset_size_normal = 0x7f09000b;
        public static final int com_facebook_profilepictureview_preset_size_small = 0x7f09000a;
        public static final int com_facebook_tooltip_horizontal_padding = 0x7f09000d;
        public static final int com_facebook_usersettingsfragment_profile_picture_height = 0x7f090003;
        public static final int com_facebook_usersettingsfragment_profile_picture_width = 0x7f090002;
    }
    public static final class drawable {
        public static final int access_indicator = 0x7f020000;
        public static final int actionbtnselector = 0x7f020001;
        public static final int addnetworktextimage = 0x7f020002;
        public static final int appicon = 0x7f020003;
        public static final int back = 0x7f020004;
        public static final int blackrect = 0x7f020005;
        public static final int blank_profile = 0x7f020006;
        public static final int btnnrmlcolor = 0x7f0200ae;
        public static final int btnpresscolor = 0x7f0200af;
        public static final int btnselector = 0x7f020007;
        public static final int buzz_me_back = 0x7f020008;
        public static final int categoryinlinedetailsection = 0x7f020009;
        public static final int centericon = 0x7f02000a;
        public static final int com_facebook_button_blue = 0x7f02000b;
        public static final int com_facebook_button_blue_focused = 0x7f02000c;
        public static final int com_facebook_button_blue_normal = 0x7f02000d;
        public static final int com_facebook_button_blue_pressed = 0x7f02000e;
        public static final int com_facebook_button_check = 0x7f02000f;
        public static final int com_facebook_button_check_off = 0x7f020010;
        public static final int com_facebook_button_check_on = 0x7f020011;
        public static final int com_facebook_button_grey_focused = 0x7f020012;
        public static final int com_facebook_button_grey_normal = 0x7f020013;
        public static final int com_facebook_button_grey_pressed = 0x7f020014;
        public static final int com_facebook_close = 0x7f020015;
        public static final int com_facebook_inverse_icon = 0x7f020016;
        public static final int com_facebook_list_divider = 0x7f020017;
        public static final int com_facebook_list_section_header_background = 0x7f020018;
        public static final int com_facebook_loginbutton_silver = 0x7f020019;
        public static final int com_facebook_logo = 0x7f02001a;
        public static final int com_facebook_picker_default_separator_color = 0x7f0200ad;
        public static final int com_facebook_picker_item_background = 0x7f02001b;
        public static final int com_facebook_picker_list_focused = 0x7f02001c;
        public static final int com_facebook_picker_list_longpressed = 0x7f02001d;
        public static final int com_facebook_picker_list_pressed = 0x7f02001e;
        public static final int com_facebook_picker_list_selector = 0x7f02001f;
        public static final int com_facebook_picker_list_selector_background_transition = 0x7f020020;
        public static final int com_facebook_picker_list_selector_disabled = 0x7f020021;
        public static final int com_facebook_picker_magnifier = 0x7f020022;
        public static final int com_facebook_picker_top_button = 0x7f020023;
        public static final int com_facebook_place_default_icon = 0x7f020024;
        public static final int com_facebook_profile_default_icon = 0x7f020025;
        public static final int com_facebook_profile_picture_blank_portrait = 0x7f020026;
        public static final int com_facebook_profile_picture_blank_square = 0x7f020027;
        public static final int com_facebook_tooltip_black_background = 0x7f020028;
        public static final int com_facebook_tooltip_black_bottomnub = 0x7f020029;
        public static final int com_facebook_tooltip_black_topnub = 0x7f02002a;
        public static final int com_facebook_tooltip_black_xout = 0x7f02002b;
        public static final int com_facebook_tooltip_blue_background = 0x7f02002c;
        public static final int com_facebook_tooltip_blue_bottomnub = 0x7f02002d;
        public static final int com_facebook_tooltip_blue_topnub = 0x7f02002e;
        public static final int com_facebook_tooltip_blue_xout = 0x7f02002f;
        public static final int com_facebook_top_background = 0x7f020030;
        public static final int com_facebook_top_button = 0x7f020031;
        public static final int com_facebook_usersettingsfragment_background_gradient = 0x7f020032;
        public static final int common_signin_btn_icon_dark = 0x7f020033;
        public static final int common_signin_btn_icon_disabled_dark = 0x7f020034;
        public static final int common_signin_btn_icon_disabled_focus_dark = 0x7f020035;
        public static final int common_signin_btn_icon_disabled_focus_light = 0x7f020036;
        public static final int common_signin_btn_icon_disabled_light = 0x7f020037;
        public static final int common_signin_btn_icon_focus_dark = 0x7f020038;
        public static final int common_signin_btn_icon_focus_light = 0x7f020039;
        public static final int common_signin_btn_icon_light = 0x7f02003a;
        public static final int common_signin_btn_icon_normal_dark = 0x7f02003b;
        public static final int common_signin_btn_icon_normal_light = 0x7f02003c;
        public static final int common_signin_btn_icon_pressed_dark = 0x7f02003d;
        public static final int common_signin_btn_icon_pressed_light = 0x7f02003e;
        public static final int common_signin_btn_text_dark = 0x7f02003f;
        public static final int common_signin_btn_text_disabled_dark = 0x7f020040;
        public static final int common_signin_btn_text_disabled_focus_dark = 0x7f020041;
        public static final int common_signin_btn_text_disabled_focus_light = 0x7f020042;
        public static final int common_signin_btn_text_disabled_light = 0x7f020043;
        public static final int common_signin_btn_text_focus_dark = 0x7f020044;
        public static final int common_signin_btn_text_focus_light = 0x7f020045;
        public static final int common_signin_btn_text_light = 0x7f020046;
        public static final int common_signin_btn_text_normal_dark = 0x7f020047;
        public static final int common_signin_btn_text_normal_light = 0x7f020048;
        public static final int common_signin_btn_text_pressed_dark = 0x7f020049;
        public static final int common_signin_btn_text_pressed_light = 0x7f02004a;
        public static final int defaultreward = 0x7f02004b;
        public static final int discoverimage = 0x7f02004c;
        public static final int dotnormal = 0x7f02004d;
        public static final int dotselected = 0x7f02004e;
        public static final int drawer_shadow = 0x7f02004f;
        public static final int drawericon = 0x7f020050;
        public static final int facebook = 0x7f020051;
        public static final int facebookselected = 0x7f020052;
        public static final int feed_section_border = 0x7f020053;
        public static final int feed_section_border_content = 0x7f020054;
        public static final int feed_section_border_profile = 0x7f020055;
        public static final int foursquare = 0x7f020056;
        public static final int googleplus = 0x7f020057;
        public static final int googleplushovr = 0x7f020058;
        public static final int help_heade = 0x7f020059;
        public static final int homeicon = 0x7f02005a;
        public static final int ic_launcher = 0x7f02005b;
        public static final int ic_plusone_medium_off_client = 0x7f02005c;
        public static final int ic_plusone_small_off_client = 0x7f02005d;
        public static final int ic_plusone_standard_off_client = 0x7f02005e;
        public static final int ic_plusone_tall_off_client = 0x7f02005f;
        public static final int ic_pulltorefresh_arrow = 0x7f020060;
        public static final int instagram = 0x7f020061;
        public static final int instagramhover = 0x7f020062;
        public static final int instagramnrml = 0x7f020063;
        public static final int invitechallengeicon = 0x7f020064;
        public static final int launchpadnrml = 0x7f020065;
        public static final int layout_border = 0x7f020066;
        public static final int layout_round_corner_border = 0x7f020067;
        public static final int layout_shadow_effect = 0x7f020068;
        public static final int layout_shadow_effect_down = 0x7f020069;
        public static final int left_button_grey = 0x7f02006a;
        public static final int left_button_white = 0x7f02006b;
        public static final int linkedin = 0x7f02006c;
        public static final int linkedinhovr = 0x7f02006d;
        public static final int list_view_item_shadow = 0x7f02006e;
        public static final int logo_rect = 0x7f02006f;
        public static final int mainlogo = 0x7f020070;
        public static final int mainscreenbackground = 0x7f020071;
        public static final int map_marker = 0x7f020072;
        public static final int me_profile_bg = 0x7f020073;
        public static final int menubackground = 0x7f020074;
        public static final int menubkg = 0x7f020075;
        public static final int menuimageicon = 0x7f020076;
        public static final int nextarrow = 0x7f020077;
        public static final int noimage = 0x7f020078;
        public static final int photo_btn = 0x7f020079;
        public static final int placeholder = 0x7f02007a;
        public static final int placholder = 0x7f02007b;
        public static final int playimage = 0x7f02007c;
        public static final int profile_bg = 0x7f02007d;
        public static final int profile_image = 0x7f02007e;
        public static final int profilebg = 0x7f02007f;
        public static final int profileicon = 0x7f020080;
        public static final int pull_to_refresh_header_background = 0x7f020081;
        public static final int radio_button_regular = 0x7f020082;
        public static final int radio_button_selected = 0x7f020083;
        public static final int radio_button_selector = 0x7f020084;
        public static final int recrbtnnrmlclr = 0x7f0200b0;
        public static final int recrbtnselectedclr = 0x7f0200b1;
        public static final int rectbtn = 0x7f020085;
        public static final int rectbtnselected = 0x7f020086;
        public static final int rectbtnselector = 0x7f020087;
        public static final int refreshicon = 0x7f020088;
        public static final int reward_rect = 0x7f020089;
        public static final int reward_rect_locked = 0x7f02008a;
        public static final int rewardpreview = 0x7f02008b;
        public static final int rewardsimage = 0x7f02008c;
        public static final int right_button_grey = 0x7f02008d;
        public static final int right_button_white = 0x7f02008e;
        public static final int round_corner = 0x7f02008f;
        public static final int round_green = 0x7f020090;
        public static final int round_grey = 0x7f020091;
        public static final int round_orange = 0x7f020092;
        public static final int round_red = 0x7f020093;
        public static final int round_transparent = 0x7f020094;
        public static final int round_transparent_white = 0x7f020095;
        public static final int round_white = 0x7f020096;
        public static final int round_yellow = 0x7f020097;
        public static final int rounded = 0x7f020098;
        public static final int rounded_crnr_btn_nrml = 0x7f020099;
        public static final int rounded_crnrs_btn = 0x7f02009a;
        public static final int scorebg = 0x7f02009b;
        public static final int scoreicon = 0x7f02009c;
        public static final int settingsicon = 0x7f02009d;
        public static final int splash = 0x7f02009e;
        public static final int textselector = 0x7f02009f;
        public static final int tickicon = 0x7f0200a0;
        public static final int topbar = 0x7f0200a1;
        public static final int transtriangle = 0x7f0200a2;
        public static final int transtriangled = 0x7f0200a3;
        public static final int twitter = 0x7f0200a4;
        public static final int twitter_logo = 0x7f0200a5;
        public static final int twitterhovr = 0x7f0200a6;
        public static final int welcome_1 = 0x7f0200a7;
        public static final int welcome_2 = 0x7f0200a8;
        public static final int welcome_3 = 0x7f0200a9;
        public static final int welcome_4 = 0x7f0200aa;
        public static final int whiterect = 0x7f0200ab;
        public static final int youtubeiconnrml = 0x7f0200ac;
    }
    public static final class id {
        public static final int CTALabel = 0x7f060041;
        public static final int RightBorder = 0x7f060069;
        public static final int RootView = 0x7f06000b;
        public static final int Welcome1TextView = 0x7f06010d;
        public static final int action_settings = 0x7f06017b;
        public static final int addnetwork_heading = 0x7f06000d;
        public static final int addnetwork_listrow_bottomline1 = 0x7f0600c5;
        public static final int addnetwork_listrow_networkIV = 0x7f0600c2;
        public static final int addnetwork_listrow_networkname = 0x7f0600c3;
        public static final int addnetwork_listrow_tickicon = 0x7f0600c4;
        public static final int addnetworks_donebtn = 0x7f06000e;
        public static final int addnetworks_infoimage = 0x7f06000f;
        public static final int addnetworks_networks_list = 0x7f060011;
        public static final int addnetworks_topbar = 0x7f06000c;
        public static final int bottomBorder = 0x7f060136;
        public static final int bottomButtonBorder = 0x7f0600f9;
        public static final int bottomLabel = 0x7f060046;
        public static final int bottomline1 = 0x7f060010;
        public static final int btnCancel = 0x7f06011b;
        public static final int btnEditSMS = 0x7f060045;
        public static final int btnGetImageFromFile = 0x7f06011a;
        public static final int btnTakePhoto = 0x7f060119;
        public static final int buttonCancel = 0x7f0600b8;
        public static final int buttonNo = 0x7f060123;
        public static final int buttonNotification = 0x7f0600ea;
        public static final int buttonOK = 0x7f06011d;
        public static final int buttonShare = 0x7f0600b7;
        public static final int buttonTopRight = 0x7f060040;
        public static final int buttonYes = 0x7f060122;
        public static final int buzz_buttonsbar = 0x7f0600f2;
        public static final int buzz_feeds_list = 0x7f0600f6;
        public static final int buzzlayout = 0x7f0600f1;
        public static final int challengeLockImageView = 0x7f06015a;
        public static final int challengeTimeTextView = 0x7f06015b;
        public static final int com_facebook_body_frame = 0x7f0600d9;
        public static final int com_facebook_button_xout = 0x7f0600db;
        public static final int com_facebook_login_activity_progress_bar = 0x7f0600c9;
        public static final int com_facebook_picker_activity_circle = 0x7f0600c8;
        public static final int com_facebook_picker_checkbox = 0x7f0600cb;
        public static final int com_facebook_picker_checkbox_stub = 0x7f0600cf;
        public static final int com_facebook_picker_divider = 0x7f0600d3;
        public static final int com_facebook_picker_done_button = 0x7f0600d2;
        public static final int com_facebook_picker_image = 0x7f0600cc;
        public static final int com_facebook_picker_list_section_header = 0x7f0600d0;
        public static final int com_facebook_picker_list_view = 0x7f0600c7;
        public static final int com_facebook_picker_profile_pic_stub = 0x7f0600cd;
        public static final int com_facebook_picker_row_activity_circle = 0x7f0600ca;
        public static final int com_facebook_picker_search_text = 0x7f0600d8;
        public static final int com_facebook_picker_title = 0x7f0600ce;
        public static final int com_facebook_picker_title_bar = 0x7f0600d5;
        public static final int com_facebook_picker_title_bar_stub = 0x7f0600d4;
        public static final int com_facebook_picker_top_bar = 0x7f0600d1;
        public static final int com_facebook_search_bar_view = 0x7f0600d7;
        public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 0x7f0600dd;
        public static final int com_facebook_tooltip_bubble_view_text_body = 0x7f0600dc;
        public static final int com_facebook_tooltip_bubble_view_top_pointer = 0x7f0600da;
        public static final int com_facebook_usersettingsfragment_login_button = 0x7f0600e0;
        public static final int com_facebook_usersettingsfragment_logo_image = 0x7f0600de;
        public static final int com_facebook_usersettingsfragment_profile_name = 0x7f0600df;
        public static final int container1 = 0x7f06003e;
        public static final int content_frame = 0x7f0600eb;
        public static final int custom_infodialog_heading = 0x7f060116;
        public static final int custom_infodialog_message = 0x7f060117;
        public static final int custom_infodialog_ok_btn = 0x7f060118;
        public static final int customdialog_heading = 0x7f06016e;
        public static final int customdialog_message = 0x7f06016f;
        public static final int customdialog_no_btn = 0x7f060171;
        public static final int customdialog_yes_btn = 0x7f060170;
        public static final int discover_fragment_getstarted_btn = 0x7f060105;
        public static final int displayName = 0x7f0600e1;
        public static final int displayPhoneNumber = 0x7f0600e2;
        public static final int dotslayout = 0x7f060064;
        public static final int drawer_itemName = 0x7f0600e4;
        public static final int drawer_layout = 0x7f0600e5;
        public static final int editTextPostTitle = 0x7f0600bb;
        public static final int editTextSMS = 0x7f0600ef;
        public static final int fragment_discover_subheading = 0x7f060104;
        public static final int fragment_getrewarded_subheading = 0x7f060106;
        public static final int fragment_play_subheading = 0x7f060107;
        public static final int fragment_socialladder_heading_heading = 0x7f06010c;
        public static final int friendButtonChallengeLeaderBoard = 0x7f06002c;
        public static final int friendTextViewChallengeLB = 0x7f06002d;
        public static final int friend_activity_progress_bar = 0x7f060112;
        public static final int friend_fragment = 0x7f060111;
        public static final int friends_listrow_position_txt = 0x7f06010e;
        public static final int friends_listrow_userimage = 0x7f06010f;
        public static final int friends_listrow_vs_txt = 0x7f060110;
        public static final int ghostBottom = 0x7f060168;
        public static final int ghostTop = 0x7f060167;
        public static final int google_sign_in_button = 0x7f0600c6;
        public static final int heading = 0x7f0600e8;
        public static final int help_bottomline1 = 0x7f06004b;
        public static final int help_bottomline2 = 0x7f06004f;
        public static final int help_bottomline3 = 0x7f060053;
        public static final int help_delete_nextarrow = 0x7f060056;
        public static final int help_deletelayout = 0x7f060054;
        public static final int help_deletetxt = 0x7f060055;
        public static final int help_headerimage = 0x7f060047;
        public static final int help_help_nextarrow = 0x7f060052;
        public static final int help_helplayout = 0x7f060050;
        public static final int help_helptxt = 0x7f060051;
        public static final int help_privacy_nextarrow = 0x7f06004e;
        public static final int help_privacylayout = 0x7f06004c;
        public static final int help_privacytxt = 0x7f06004d;
        public static final int help_terms_nextarrow = 0x7f06004a;
        public static final int help_termslayout = 0x7f060048;
        public static final int help_termstxt = 0x7f060049;
        public static final int help_webview = 0x7f060115;
        public static final int holder = 0x7f060025;
        public static final int hybrid = 0x7f060004;
        public static final int imageMainImage = 0x7f0600ba;
        public static final int imageShareNetwork = 0x7f0600be;
        public static final int imageShareNetwork2 = 0x7f0600bf;
        public static final int imageSwitcher = 0x7f06005f;
        public static final int imageView = 0x7f060146;
        public static final int imageViewAccessibilityIndicator = 0x7f06006d;
        public static final int imageViewBanner = 0x7f060027;
        public static final int imageViewBuzzBanners = 0x7f06014f;
        public static final int imageViewBuzzMeBack = 0x7f060124;
        public static final int imageViewCenterProfile = 0x7f06014b;
        public static final int imageViewChallengeIcon = 0x7f060158;
        public static final int imageViewFriend1 = 0x7f06008b;
        public static final int imageViewFriend2 = 0x7f06008f;
        public static final int imageViewFriend3 = 0x7f060093;
        public static final int imageViewMap = 0x7f060154;
        public static final int imageViewMarker = 0x7f06016b;
        public static final int imageViewNoData = 0x7f060102;
        public static final int imageViewOffer = 0x7f060143;
        public static final int imageViewProfile = 0x7f06007f;
        public static final int imageViewProfileImage = 0x7f06001b;
        public static final int imageViewProfileImageBack = 0x7f06001a;
        public static final int imageViewRewardBanner = 0x7f0600fa;
        public static final int imageViewRewardBannerHighRes = 0x7f060017;
        public static final int imageViewRewardBannerLowRes = 0x7f060016;
        public static final int imageViewRewardImageLow = 0x7f06016c;
        public static final int imageViewUpcomingReward = 0x7f0600a2;
        public static final int intro_main_background_blur = 0x7f060061;
        public static final int intro_main_background_layout = 0x7f06005e;
        public static final int intro_main_background_switch = 0x7f060060;
        public static final int intro_main_layout = 0x7f060062;
        public static final int inviteButtonChallengeLeaderBoard = 0x7f060032;
        public static final int inviteContact = 0x7f0600e3;
        public static final int inviteTextViewButtonChallengeLeaderboard = 0x7f060033;
        public static final int invitefriends_icon = 0x7f06005a;
        public static final int invitefriends_layout = 0x7f060059;
        public static final int invitefriends_nextico = 0x7f06005c;
        public static final int invitetext = 0x7f06005b;
        public static final int large = 0x7f060006;
        public static final int layout_root = 0x7f0600ed;
        public static final int lblLeft = 0x7f060071;
        public static final int lblPercentile = 0x7f060132;
        public static final int lblRemaining = 0x7f060073;
        public static final int lblSavings = 0x7f060075;
        public static final int lblSlScore = 0x7f060130;
        public static final int lblVsFriends = 0x7f060134;
        public static final int leaderBoardEntryBar = 0x7f060164;
        public static final int leaderBoardEntryName = 0x7f060162;
        public static final int leaderBoardEntryProfileImage = 0x7f060161;
        public static final int leaderBoardEntryRank = 0x7f060160;
        public static final int leaderBoardEntryScore = 0x7f060165;
        public static final int leaderboardEntryBarGhostView = 0x7f060163;
        public static final int leaderboardTabButtonsGhostView = 0x7f06002e;
        public static final int leftBorder = 0x7f060068;
        public static final int left_drawer = 0x7f0600ec;
        public static final int linLayoutDotsDrawer = 0x7f060028;
        public static final int linLayoutFriend1 = 0x7f060089;
        public static final int linLayoutFriend2 = 0x7f06008d;
        public static final int linLayoutFriend3 = 0x7f060091;
        public static final int linLayoutNetwork = 0x7f06009c;
        public static final int linLayoutParent = 0x7f06007c;
        public static final int linLayoutRewardsList = 0x7f060021;
        public static final int linLayoutShareDescription = 0x7f06010a;
        public static final int linLayoutShareTo = 0x7f0600bc;
        public static final int linLayoutStrings = 0x7f06012e;
        public static final int linLayoutValues = 0x7f060127;
        public static final int linearLayout1 = 0x7f060159;
        public static final int listView = 0x7f060043;
        public static final int listViewCatInRewards = 0x7f060020;
        public static final int listViewChallengeLeaderBoard = 0x7f060031;
        public static final int listViewChallengeList = 0x7f06003d;
        public static final int listViewFriendsList = 0x7f06005d;
        public static final int listViewProfileBuzz = 0x7f060067;
        public static final int listViewRewardCategoryDetail = 0x7f06006a;
        public static final int listViewTransactions = 0x7f06009f;
        public static final int listView_rewards = 0x7f060109;
        public static final int mainViewRelLayout = 0x7f060014;
        public static final int main_all_btn = 0x7f060008;
        public static final int main_frame = 0x7f0600e6;
        public static final int main_friends_btn = 0x7f060009;
        public static final int main_me_btn = 0x7f06000a;
        public static final int main_topbar = 0x7f060007;
        public static final int map = 0x7f060065;
        public static final int navigationbtn = 0x7f0600e7;
        public static final int none = 0x7f060000;
        public static final int normal = 0x7f060001;
        public static final int overallButtonChallengeLeaderBoard = 0x7f06002f;
        public static final int overallTextViewChallengeLB = 0x7f060030;
        public static final int overlayPlaceholder = 0x7f060026;
        public static final int parallexLayout = 0x7f060015;
        public static final int parallexScroll = 0x7f060018;
        public static final int picker_subtitle = 0x7f0600d6;
        public static final int pointIconImageView = 0x7f06015d;
        public static final int profileSection = 0x7f060087;
        public static final int progressBar = 0x7f060121;
        public static final int progressdialogloading = 0x7f060172;
        public static final int pull_to_refresh_header = 0x7f060173;
        public static final int pull_to_refresh_image = 0x7f060175;
        public static final int pull_to_refresh_progress = 0x7f060174;
        public static final int pull_to_refresh_text = 0x7f060176;
        public static final int pull_to_refresh_updated_at = 0x7f060177;
        public static final int radioButtonBuzzAll = 0x7f0600f3;
        public static final int radioButtonBuzzFriends = 0x7f0600f4;
        public static final int radioButtonBuzzMe = 0x7f0600f5;
        public static final int radioButtonOption1 = 0x7f0600fd;
        public static final int radioButtonOption2 = 0x7f0600fe;
        public static final int radioButtonOption3 = 0x7f0600ff;
        public static final int radioButtonOption4 = 0x7f060100;
        public static final int radioGroup1 = 0x7f060037;
        public static final int radioGroup2 = 0x7f060039;
        public static final int refreshable_list_arrow = 0x7f060138;
        public static final int refreshable_list_header = 0x7f060137;
        public static final int refreshable_list_progress = 0x7f060139;
        public static final int refreshable_list_text = 0x7f06013a;
        public static final int rel3 = 0x7f060044;
        public static final int relLayoutActionBar = 0x7f060012;
        public static final int relLayoutActionView = 0x7f060156;
        public static final int relLayoutBottomControls = 0x7f060077;
        public static final int relLayoutChallengeList = 0x7f060157;
        public static final int relLayoutHeader = 0x7f06013b;
        public static final int relLayoutInlineDetailSection = 0x7f06001c;
        public static final int relLayoutLeaderBoard = 0x7f06002b;
        public static final int relLayoutMap = 0x7f060153;
        public static final int relLayoutMapViewContainer = 0x7f060022;
        public static final int relLayoutMcSection = 0x7f060034;
        public static final int relLayoutMedia = 0x7f06014e;
        public static final int relLayoutNoDataContainer = 0x7f060101;
        public static final int relLayoutOffer = 0x7f060141;
        public static final int relLayoutOfferInner = 0x7f060142;
        public static final int relLayoutPercentile = 0x7f060126;
        public static final int relLayoutPercentileLabel = 0x7f060131;
        public static final int relLayoutPercentileValue = 0x7f06012a;
        public static final int relLayoutProfile = 0x7f060149;
        public static final int relLayoutProfileInner = 0x7f06014a;
        public static final int relLayoutRadioControls = 0x7f060036;
        public static final int relLayoutReward = 0x7f0600a0;
        public static final int relLayoutRewardList = 0x7f060166;
        public static final int relLayoutShareIt = 0x7f060066;
        public static final int relLayoutSlScoreLabel = 0x7f06012f;
        public static final int relLayoutSlScoreValue = 0x7f060128;
        public static final int relLayoutTitleBar = 0x7f06003f;
        public static final int relLayoutVsFriendsValue = 0x7f06012c;
        public static final int relLayoutVsFriendsValueLabel = 0x7f060133;
        public static final int relLayoutWebViewTextQuote = 0x7f06013f;
        public static final int rewardTimeTextView = 0x7f06006f;
        public static final int rightBorder = 0x7f0600f7;
        public static final int satellite = 0x7f060002;
        public static final int scoreFrame = 0x7f06007e;
        public static final int scoreView = 0x7f06007b;
        public static final int score_botomlayout1 = 0x7f06017a;
        public static final int score_botomlayout2text1 = 0x7f060178;
        public static final int score_botomlayout2text2 = 0x7f060179;
        public static final int score_box = 0x7f060080;
        public static final int score_challenges = 0x7f060099;
        public static final int score_challenges_count = 0x7f06009a;
        public static final int score_friends_layout = 0x7f060088;
        public static final int score_friendslist_infomesg = 0x7f060095;
        public static final int score_heading = 0x7f060058;
        public static final int score_loading = 0x7f0600a6;
        public static final int score_percent_layout = 0x7f060084;
        public static final int score_percentiletext = 0x7f060086;
        public static final int score_percentnumtext = 0x7f060085;
        public static final int score_refresh = 0x7f06007d;
        public static final int score_rewards = 0x7f060096;
        public static final int score_rewards_challenges_text = 0x7f06009b;
        public static final int score_rewards_count = 0x7f060097;
        public static final int score_rewards_labl_text = 0x7f060098;
        public static final int score_scoreSLscoretext = 0x7f060083;
        public static final int score_score_layout = 0x7f060081;
        public static final int score_scorenumtext = 0x7f060082;
        public static final int score_topbar = 0x7f060057;
        public static final int scorebtn = 0x7f0600e9;
        public static final int search = 0x7f060042;
        public static final int settings_btnline1 = 0x7f0600a9;
        public static final int settings_btnline2 = 0x7f0600ab;
        public static final int settings_cityet = 0x7f0600af;
        public static final int settings_citytxt = 0x7f0600ac;
        public static final int settings_emailet = 0x7f0600ad;
        public static final int settings_emailtxt = 0x7f0600aa;
        public static final int settings_infolayout = 0x7f0600a7;
        public static final int settings_loading = 0x7f0600b5;
        public static final int settings_nameet = 0x7f0600ae;
        public static final int settings_nametxt = 0x7f0600a8;
        public static final int settings_networks_list = 0x7f0600b3;
        public static final int settings_notification_switch = 0x7f0600b2;
        public static final int settings_notificationtxt = 0x7f0600b1;
        public static final int settings_spinner_cities = 0x7f0600b4;
        public static final int settings_switchlayout = 0x7f0600b0;
        public static final int small = 0x7f060005;
        public static final int terrain = 0x7f060003;
        public static final int testingCodeStuff = 0x7f060152;
        public static final int textView1 = 0x7f0600ee;
        public static final int textViewAccessibilityString = 0x7f06006e;
        public static final int textViewActionBarTitle = 0x7f06006b;
        public static final int textViewActionMap = 0x7f060155;
        public static final int textViewActionOffer = 0x7f060148;
        public static final int textViewActionProfile = 0x7f06014d;
        public static final int textViewActorName = 0x7f060125;
        public static final int textViewAddress = 0x7f060024;
        public static final int textViewCaption = 0x7f06014c;
        public static final int textViewChallengeDescription = 0x7f0600fc;
        public static final int textViewChallengeSubTitle = 0x7f06003c;
        public static final int textViewDateTime = 0x7f06013d;
        public static final int textViewFooter = 0x7f06003b;
        public static final int textViewGetIt = 0x7f060078;
        public static final int textViewGiftIt = 0x7f060079;
        public static final int textViewImageCaption = 0x7f060150;
        public static final int textViewImageCaptionGradient = 0x7f060151;
        public static final int textViewLeftUnits = 0x7f060070;
        public static final int textViewLocationName = 0x7f06006c;
        public static final int textViewMessage = 0x7f06011c;
        public static final int textViewMinScore = 0x7f060029;
        public static final int textViewName = 0x7f06001d;
        public static final int textViewNetworkName = 0x7f06009d;
        public static final int textViewNoDataMessage = 0x7f060103;
        public static final int textViewNoNetwork = 0x7f0600b6;
        public static final int textViewOfferMinScore = 0x7f060147;
        public static final int textViewOfferSubTitle = 0x7f060144;
        public static final int textViewOfferTitle = 0x7f060145;
        public static final int textViewPercentile = 0x7f06012b;
        public static final int textViewPointValue = 0x7f06015c;
        public static final int textViewPostTitle = 0x7f06010b;
        public static final int textViewProfileName = 0x7f06015e;
        public static final int textViewQuestion = 0x7f060035;
        public static final int textViewRankLabel1 = 0x7f06008a;
        public static final int textViewRankLabel2 = 0x7f06008e;
        public static final int textViewRankLabel3 = 0x7f060092;
        public static final int textViewReferralString = 0x7f0600b9;
        public static final int textViewRemainingDays = 0x7f060072;
        public static final int textViewRewardImageText = 0x7f060019;
        public static final int textViewRewardName = 0x7f0600a4;
        public static final int textViewRewardsDescription = 0x7f0600fb;
        public static final int textViewSavings = 0x7f060074;
        public static final int textViewScore = 0x7f06016a;
        public static final int textViewShareButton = 0x7f0600c0;
        public static final int textViewShareIt = 0x7f06007a;
        public static final int textViewShareTo = 0x7f0600bd;
        public static final int textViewSlScore = 0x7f06015f;
        public static final int textViewSlScoreBuzzMe = 0x7f060129;
        public static final int textViewSourceName = 0x7f0600a5;
        public static final int textViewSubLabel1 = 0x7f06008c;
        public static final int textViewSubLabel2 = 0x7f060090;
        public static final int textViewSubLabel3 = 0x7f060094;
        public static final int textViewSubTitle = 0x7f060023;
        public static final int textViewTermsAndConditions = 0x7f060108;
        public static final int textViewTitle = 0x7f060013;
        public static final int textViewTotalRewards = 0x7f06001f;
        public static final int textViewTransLabel = 0x7f060169;
        public static final int textViewUserName = 0x7f06013c;
        public static final int textViewVsFriends = 0x7f06012d;
        public static final int topBorder = 0x7f060135;
        public static final int topButtonBorder = 0x7f0600f8;
        public static final int txtAdditionalNote = 0x7f0600f0;
        public static final int txtMessage = 0x7f060120;
        public static final int txtTitle = 0x7f06011e;
        public static final int view = 0x7f06003a;
        public static final int viewMiddle = 0x7f060038;
        public static final int viewNetworkColoredBorder = 0x7f06009e;
        public static final int viewShadowDown = 0x7f0600a3;
        public static final int viewShadowUp = 0x7f0600a1;
        public static final int viewTop = 0x7f06011f;
        public static final int viewpager = 0x7f060063;
        public static final int webView = 0x7f0600c1;
        public static final int webViewActionText = 0x7f06013e;
        public static final int webViewChallengeDescription = 0x7f06002a;
        public static final int webViewRewardsDescription = 0x7f06001e;
        public static final int webViewTermsAndConditions = 0x7f060076;
        public static final int webViewTextQuote = 0x7f060140;
        public static final int webkitWebView1 = 0x7f06016d;
        public static final int webview_heading = 0x7f060114;
        public static final int webview_topbar = 0x7f060113;
    }
    public static final class integer {
        public static final int google_play_services_version = 0x7f080000;
        public static final int mcQ = 0x7f080001;
    }
    public static final class layout {
        public static final int actionbarlayout = 0x7f030000;
        public static final int activity_addnetworks = 0x7f030001;
        public static final int activity_category_in_line = 0x7f030002;
        public static final int activity_challenge_detail = 0x7f030003;
        public static final int activity_challenge_instagram = 0x7f030004;
        public static final int activity_challenges = 0x7f030005;
        public static final int activity_contact_picker = 0x7f030006;
        public static final int activity_help = 0x7f030007;
        public static final int activity_invitefriends = 0x7f030008;
        public static final int activity_main = 0x7f030009;
        public static final int activity_map_view = 0x7f03000a;
        public static final int activity_profile_buzz = 0x7f03000b;
        public static final int activity_reward_category_detail = 0x7f03000c;
        public static final int activity_reward_details = 0x7f03000d;
        public static final int activity_score = 0x7f03000e;
        public static final int activity_settings = 0x7f03000f;
        public static final int activity_share_it = 0x7f030010;
        public static final int activity_web_browser = 0x7f030011;
        public static final int addnetworks_list_row = 0x7f030012;
        public static final int com_facebook_friendpickerfragment = 0x7f030013;
        public static final int com_facebook_login_activity_layout = 0x7f030014;
        public static final int com_facebook_picker_activity_circle_row = 0x7f030015;
        public static final int com_facebook_picker_checkbox = 0x7f030016;
        public static final int com_facebook_picker_image = 0x7f030017;
        public static final int com_facebook_picker_list_row = 0x7f030018;
        public static final int com_facebook_picker_list_section_header = 0x7f030019;
        public static final int com_facebook_picker_search_box = 0x7f03001a;
        public static final int com_facebook_picker_title_bar = 0x7f03001b;
        public static final int com_facebook_picker_title_bar_stub = 0x7f03001c;
        public static final int com_facebook_placepickerfragment = 0x7f03001d;
        public static final int com_facebook_placepickerfragment_list_row = 0x7f03001e;
        public static final int com_facebook_search_bar_layout = 0x7f03001f;
        public static final int com_facebook_tooltip_bubble = 0x7f030020;
        public static final int com_facebook_usersettingsfragment = 0x7f030021;
        public static final int contact_picker_item = 0x7f030022;
        public static final int custom_drawer_item = 0x7f030023;
        public static final int drawerlatout = 0x7f030024;
        public static final int editssms_dialog = 0x7f030025;
        public static final int fragment_buzz = 0x7f030026;
        public static final int fragment_category_inline = 0x7f030027;
        public static final int fragment_challenge_details = 0x7f030028;
        public static final int fragment_challenges_instagram = 0x7f030029;
        public static final int fragment_challenges_list = 0x7f03002a;
        public static final int fragment_discover = 0x7f03002b;
        public static final int fragment_getrewarded = 0x7f03002c;
        public static final int fragment_map_view = 0x7f03002d;
        public static final int fragment_play = 0x7f03002e;
        public static final int fragment_reward_details = 0x7f03002f;
        public static final int fragment_rewards = 0x7f030030;
        public static final int fragment_shre_it_reward = 0x7f030031;
        public static final int fragment_socialledde = 0x7f030032;
        public static final int friends_listrow = 0x7f030033;
        public static final int friendspicker_layout = 0x7f030034;
        public static final int help_webview = 0x7f030035;
        public static final int info_dialog = 0x7f030036;
        public static final int layout_browse_image = 0x7f030037;
        public static final int layout_dialog_ok = 0x7f030038;
        public static final int layout_dialog_progress = 0x7f030039;
        public static final int layout_dialog_white_back_loading = 0x7f03003a;
        public static final int layout_dialog_yes_no = 0x7f03003b;
        public static final int layout_header_buzz_me = 0x7f03003c;
        public static final int layout_header_in_line_cat = 0x7f03003d;
        public static final int layout_header_pull_to_refresh = 0x7f03003e;
        public static final int layout_item_buzz_all = 0x7f03003f;
        public static final int layout_item_challenge = 0x7f030040;
        public static final int layout_item_friends_list = 0x7f030041;
        public static final int layout_item_leaderboard = 0x7f030042;
        public static final int layout_item_list_view_loading = 0x7f030043;
        public static final int layout_item_rewards_in_line_cat = 0x7f030044;
        public static final int layout_item_score_networks = 0x7f030045;
        public static final int layout_list_item_rewards = 0x7f030046;
        public static final int ln_dialog = 0x7f030047;
        public static final int logout_dialog = 0x7f030048;
        public static final int progress = 0x7f030049;
        public static final int pull_to_refresh_header = 0x7f03004a;
        public static final int score_friends_list_item2 = 0x7f03004b;
        public static final int score_friends_listitem = 0x7f03004c;
        public static final int tw_dialog = 0x7f03004d;
    }
    public static final class menu {
        public static final int splash_screen = 0x7f0b0000;
    }
    public static final class string {
        public static final int FacebookAPIVersion = 0x7f070052;
        public static final int GooglePlusSenderID = 0x7f07005e;
        public static final int ID_SECRET_SPOTIFY = 0x7f07005c;
        public static final int InstagramCallbackURI = 0x7f070056;
        public static final int KEY_SECRET_FOUR_SQUARE = 0x7f07005b;
        public static final int KEY_SECRET_INSTAGRAM = 0x7f070057;
        public static final int KEY_SECRET_LINKED_IN = 0x7f070059;
        public static final int KEY_SECRET_TWITTER = 0x7f070054;
        public static final int Loading = 0x7f070045;
        public static final int MapMarker = 0x7f070050;
        public static final int Share = 0x7f070046;
        public static final int ShareItMainImage = 0x7f070047;
        public static final int ShareTo = 0x7f070048;
        public static final int ScoreLabelText = 0x7f070064;
        public static final int WelcomeScreen1Message = 0x7f070060;
        public static final int WelcomeScreen2Message = 0x7f070061;
        public static final int WelcomeScreen3Message = 0x7f070062;
        public static final int WelcomeScreen4Message = 0x7f070063;
        public static final int WelcomeScreenFont = 0x7f07005f;
        public static final int action_display_format = 0x7f070049;
        public static final int action_settings = 0x7f070038;
        public static final int app_name = 0x7f070036;
        public static final int auth_client_needs_enabling_title = 0x7f070015;
        public static final int auth_client_needs_installation_title = 0x7f070016;
        public static final int auth_client_needs_update_title = 0x7f070017;
        public static final int auth_client_play_services_err_notification_msg = 0x7f070018;
        public static final int auth_client_requested_by_msg = 0x7f070019;
        public static final int auth_client_using_bad_version_title = 0x7f070014;
        public static final int com_crashlytics_android_build_id = 0x7f070035;
        public static final int com_facebook_choose_friends = 0x7f07002a;
        public static final int com_facebook_dialogloginactivity_ok_button = 0x7f07001b;
        public static final int com_facebook_internet_permission_error_message = 0x7f07002e;
        public static final int com_facebook_internet_permission_error_title = 0x7f07002d;
        public static final int com_facebook_loading = 0x7f07002c;
        public static final int com_facebook_loginview_cancel_action = 0x7f070021;
        public static final int com_facebook_loginview_log_in_button = 0x7f07001d;
        public static final int com_facebook_loginview_log_out_action = 0x7f070020;
        public static final int com_facebook_loginview_log_out_button = 0x7f07001c;
        public static final int com_facebook_loginview_logged_in_as = 0x7f07001e;
        public static final int com_facebook_loginview_logged_in_using_facebook = 0x7f07001f;
        public static final int com_facebook_logo_content_description = 0x7f070022;
        public static final int com_facebook_nearby = 0x7f07002b;
        public static final int com_facebook_picker_done_button_text = 0x7f070029;
        public static final int com_facebook_placepicker_subtitle_catetory_only_format = 0x7f070027;
        public static final int com_facebook_placepicker_subtitle_format = 0x7f070026;
        public static final int com_facebook_placepicker_subtitle_were_here_only_format = 0x7f070028;
        public static final int com_facebook_requesterror_password_changed = 0x7f070031;
        public static final int com_facebook_requesterror_permissions = 0x7f070033;
        public static final int com_facebook_requesterror_reconnect = 0x7f070032;
        public static final int com_facebook_requesterror_relogin = 0x7f070030;
        public static final int com_facebook_requesterror_web_login = 0x7f07002f;
        public static final int com_facebook_tooltip_default = 0x7f070034;
        public static final int com_facebook_usersettingsfragment_log_in_button = 0x7f070023;
        public static final int com_facebook_usersettingsfragment_logged_in = 0x7f070024;
        public static final int com_facebook_usersettingsfragment_not_logged_in = 0x7f070025;
        public static final int common_google_play_services_enable_button = 0x7f070006;
        public static final int common_google_play_services_enable_text = 0x7f070005;
        public static final int common_google_play_services_enable_title = 0x7f070004;
        public static final int common_google_play_services_install_button = 0x7f070003;
        public static final int common_google_play_services_install_text_phone = 0x7f070001;
        public static final int common_google_play_services_install_text_tablet = 0x7f070002;
        public static final int common_google_play_services_install_title = 0x7f070000;
        public static final int common_google_play_services_invalid_account_text = 0x7f07000c;
        public static final int common_google_play_services_invalid_account_title = 0x7f07000b;
        public static final int common_google_play_services_network_error_text = 0x7f07000a;
        public static final int common_google_play_services_network_error_title = 0x7f070009;
        public static final int common_google_play_services_unknown_issue = 0x7f07000d;
        public static final int common_google_play_services_unsupported_date_text = 0x7f070010;
        public static final int common_google_play_services_unsupported_text = 0x7f07000f;
        public static final int common_google_play_services_unsupported_title = 0x7f07000e;
        public static final int common_google_play_services_update_button = 0x7f070011;
        public static final int common_google_play_services_update_text = 0x7f070008;
        public static final int common_google_play_services_update_title = 0x7f070007;
        public static final int common_signin_button_text = 0x7f070012;
        public static final int common_signin_button_text_long = 0x7f070013;
        public static final int delete = 0x7f070040;
        public static final int drawer_close = 0x7f07003a;
        public static final int drawer_open = 0x7f070039;
        public static final int edit = 0x7f07003f;
        public static final int error_dialog_title = 0x7f07004f;
        public static final int error_ok_button = 0x7f07004e;
        public static final int facebook_app_id = 0x7f070051;
        public static final int feature_requires_login_message = 0x7f07004d;
        public static final int feature_requires_login_title = 0x7f07004c;
        public static final int four_square_consumer_key = 0x7f07005a;
        public static final int hello_world = 0x7f070037;
        public static final int instagram_consumer_key = 0x7f070055;
        public static final int invite_dialog_message = 0x7f07004b;
        public static final int invite_dialog_title = 0x7f07004a;
        public static final int linked_in_consumer_key = 0x7f070058;
        public static final int location_client_powered_by_google = 0x7f07001a;
        public static final int ptr_last_updated = 0x7f070044;
        public static final int ptr_pull_to_refresh = 0x7f070041;
        public static final int ptr_refreshing = 0x7f070043;
        public static final int ptr_release_to_refresh = 0x7f070042;
        public static final int pull_to_refresh_pull_label = 0x7f07003b;
        public static final int pull_to_refresh_refreshing_label = 0x7f07003d;
        public static final int pull_to_refresh_release_label = 0x7f07003c;
        public static final int pull_to_refresh_tap_label = 0x7f07003e;
        public static final int spotify_client_id = 0x7f07005d;
        public static final int twitter_consumer_key = 0x7f070053;
    }
    public static final class style {
        /**
        
            Base application theme, dependent on API level. This theme is replaced
            by AppBaseTheme from res/values-vXX/styles.xml on newer devices.
         */
        public static final int AppBaseTheme = 0x7f0a0003;
        /**  Application theme. */
        public static final int AppTheme = 0x7f0a0004;
        public static final int Theme_MyTheme = 0x7f0a0005;
        public static final int Theme_Transparent = 0x7f0a0006;
        public static final int com_facebook_loginview_default_style = 0x7f0a0000;
        public static final int com_facebook_loginview_silver_style = 0x7f0a0001;
        public static final int tooltip_bubble_text = 0x7f0a0002;
    }
    public static final class styleable {
        /**  Define an ads attribute to use in an AdView. */
        public static final int[] AdsAttrs = { 0x7f010000, 0x7f010001, 0x7f010002 };
        /**  The ad size to create. One of the following constants should be used:
             1. Standard Banner (320x50 dp)  : "BANNER"
             2. Large Banner (320x100 dp)    : "LARGE_BANNER"
             3. Full Size Banner (468x60 dp) : "FULL_BANNER"
             4. Leaderboard (728x90 dp)      : "LEADERBOARD"
             5. Medium Rectangle(300x250 dp) : "MEDIUM_RECTANGLE"
             6. SMART_BANNER                 : "Smart Banner"
         */
        public static final int AdsAttrs_adSize = 0;
        /**  A comma-separated list of additional sizes (e.g. "320x50, 300x250")
             for which ads could be created. This is useful for mediation or other
             scenarios where multiple ad sizes are supported.
         */
        public static final int AdsAttrs_adSizes = 1;
        /**  A string representing the ad unit ID of the Ad. */
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] FramedImageView = { 0x7f010023 };
        public static final int FramedImageView_placeHolder = 0;
        /**  GoogleMapOptions attributes */
        public static final int[] MapAttrs = { 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010 };
        /**  A bearing direction on the compass used to construct the
             {@link com.google.android.gms.maps.model.CameraPosition}. In degrees
             clockwise from north.
         */
        public static final int MapAttrs_cameraBearing = 1;
        /**  A latitude value used to construct the
             {@link com.google.android.gms.maps.model.CameraPosition}, must be a
             floating point between -90 and 90 inclusive. Must be set in conjunction
             with cameraTargetLng.
         */
        public static final int MapAttrs_cameraTargetLat = 2;
        /**  A longitude value used to construct the
             {@link com.google.android.gms.maps.model.CameraPosition}, must be a
             floating point between -180 and 180 inclusive. Must be set in
             conjunction
             with cameraTargetLat.
         */
        public static final int MapAttrs_cameraTargetLng = 3;
        /**  An angle to adjust the camera's view on the map. Only supported if
             @{link #cameraBearing} is also specified.
         */
        public static final int MapAttrs_cameraTilt = 4;
        /**  A magnifier value used to construct the
             {@link com.google.android.gms.maps.model.CameraPosition}.
         */
        public static final int MapAttrs_cameraZoom = 5;
        /**  The type of map tiles that should be displayed. One of the following
             constants
             can be used:
             <ol>
             <li>Normal typical road map. Transit lines and labels are visible. Default
             <li>Hybrid is a satellite image with the road and label layers added
             <li>Satellite is a photograph taken from a camera high above the Earth
             <li>Terrain is topographic data. The map includes colors, contour
             lines and labels, and perspective shading
             <li>None is a blank map without labels or data. none
             </ol>
         */
        public static final int MapAttrs_mapType = 0;
        /**  Specifies whether the compass should be enabled. If set to true a compass
             icon appears in the top left corner of the screen during rotate or tilt
             events. Tapping on the compass results in the map moving back to a
             default
             orientation. Defaults to true if not specified.
         */
        public static final int MapAttrs_uiCompass = 6;
        /**  Specifies whether rotate gestures should be enabled. Defaults to true if
             not specified.
         */
        public static final int MapAttrs_uiRotateGestures = 7;
        /**  Specifies whether scroll gestures should be enabled. Defaults to true if
             not specified.
         */
        public static final int MapAttrs_uiScrollGestures = 8;
        /**  Specifies whether tilt gestures should be enabled. Defaults to true if not
             specified.
         */
        public static final int MapAttrs_uiTiltGestures = 9;
        /**  Specifies whether zoom controls should be enabled. Defaults to true if not
             specified.
         */
        public static final int MapAttrs_uiZoomControls = 10;
        /**  Specifies whether zoom gestures should be enabled. Defaults to true if not
             specified.
         */
        public static final int MapAttrs_uiZoomGestures = 11;
        public static final int MapAttrs_useViewLifecycle = 12;
        /**  When true the map will be forced onto a transparent layer that
             overlaps the application's window rather than appearing infront of the
             SurfaceView.
             <p>
             This keeps the contents of the application's window
             underneath the map, and the region made transparent will not receive
             any touch events, instead those events will go to the content below.
             <p>
             There is a significant performance impact when this is enabled on a map.
             It requires additional memory and time for compositing.
             <p>
             See {@link
            com.google.android.gms.maps.GoogleMapOptions#zOrderOnTop(boolean)}
             for usage
         */
        public static final int MapAttrs_zOrderOnTop = 13;
        /**  Friend Picker specific attributes. */
        public static final int[] com_facebook_friend_picker_fragment = { 0x7f010018 };
        /**  Indicates whether multi-select mode should be enabled */
        public static final int com_facebook_friend_picker_fragment_multi_select = 0;
        /**  Login Button specific attributes. */
        public static final int[] com_facebook_login_view = { 0x7f01001d, 0x7f01001e, 0x7f01001f, 0x7f010020 };
        /**  If the user is currently logged in, this specifies a confirmation dialog to display
             to optionally confirm logout.
         */
        public static final int com_facebook_login_view_confirm_logout = 0;
        /**  Specifies whether to fetch profile information for the logged-in user. Default is false. */
        public static final int com_facebook_login_view_fetch_user_info = 1;
        /**  The login button will be configured with this text if the user is not currently logged in. */
        public static final int com_facebook_login_view_login_text = 2;
        /**  The login button will be configured with this text if the user is currently logged in. */
        public static final int com_facebook_login_view_logout_text = 3;
        /**  Picker Fragment specific attributes. */
        public static final int[] com_facebook_picker_fragment = { 0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017 };
        /**  The resource id of a drawable or color to be used as the background of the Done button */
        public static final int com_facebook_picker_fragment_done_button_background = 6;
        /**  If the done button is visible, this specifies the text displayed in it */
        public static final int com_facebook_picker_fragment_done_button_text = 4;
        /**  A comma-separated list of extra fields to retrieve for each user. For example, id, name, picture */
        public static final int com_facebook_picker_fragment_extra_fields = 1;
        /**  Indicates whether to show profile pictures */
        public static final int com_facebook_picker_fragment_show_pictures = 0;
        /**  Indicates whether to show the title bar */
        public static final int com_facebook_picker_fragment_show_title_bar = 2;
        /**  The resource id of a drawable or color to be used as the background of the title bar */
        public static final int com_facebook_picker_fragment_title_bar_background = 5;
        /**  The text of the title bar if shown */
        public static final int com_facebook_picker_fragment_title_text = 3;
        /**  Place Picker Fragment specific attributes. */
        public static final int[] com_facebook_place_picker_fragment = { 0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c };
        /**  A radius to use for center of map for search. Optional. If not specified,
             a reasonable value will be chosen.
         */
        public static final int com_facebook_place_picker_fragment_radius_in_meters = 0;
        /**  An approximate limit on the number of results to return.
             It is a hint to the service that might or might not be honored.
             Optional. If not specified, a reasonable limit will be chosen.
         */
        public static final int com_facebook_place_picker_fragment_results_limit = 1;
        /**  A string to use to filter results by name. Optional.
         */
        public static final int com_facebook_place_picker_fragment_search_text = 2;
        /**  If the search box is visible, indicates whether to display it. If false,
             and search_text is specified, the latter will be used to filter results.
         */
        public static final int com_facebook_place_picker_fragment_show_search_box = 3;
        /**  Profile Picture View specific attributes. */
        public static final int[] com_facebook_profile_picture_view = { 0x7f010021, 0x7f010022 };
        /**  Enum value determining the size of the profile picture preset to be used. */
        public static final int com_facebook_profile_picture_view_preset_size = 0;
        /**  Boolean value determining whether the profile picture is cropped to a square. */
        public static final int com_facebook_profile_picture_view_is_cropped = 1;
    };
}
