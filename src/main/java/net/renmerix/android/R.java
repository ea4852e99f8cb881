package net.renmerix.android;

public final class R {
    private R() {
    }

    public static final class color {
        public static int black = 2131099681;
        public static int colorBlack = 2131099695;
        public static int colorBlue = 2131099696;
        public static int colorGray = 2131099697;
        public static int colorGrayDark = 2131099698;
        public static int colorPrimary = 2131099699;
        public static int colorPrimaryDark = 2131099700;
        public static int colorRed = 2131099701;
        public static int colorTransparent = 2131099702;
        public static int colorWhite = 2131099703;
        public static int colorYellowLight = 2131099704;
        public static int ic_launcher_background = 2131099761;
        public static int white = 2131100257;

        private color() {
        }
    }

    public static final class drawable {
        public static int arrow_bottom_white = 2131230838;
        public static int exo_controls_next = 2131230857;
        public static int exo_controls_pause = 2131230858;
        public static int exo_controls_play = 2131230859;
        public static int exo_controls_previous = 2131230860;
        public static int exo_controls_repeat_all = 2131230861;
        public static int exo_controls_repeat_off = 2131230862;
        public static int exo_controls_repeat_one = 2131230863;
        public static int exo_controls_shuffle_off = 2131230865;
        public static int exo_controls_shuffle_on = 2131230866;
        public static int gradiant_player_background = 2131230936;
        public static int ic_back = 2131230937;
        public static int ic_launcher_background = 2131230940;
        public static int ic_launcher_foreground = 2131230941;
        public static int ic_notification = 2131230949;
        public static int ic_setting = 2131230950;
        public static int ic_track = 2131230951;
        public static int melody_logo_by_text = 2131230970;
        public static int ripple_black_r10 = 2131230994;
        public static int ripple_blue_r24 = 2131230995;
        public static int round_black_r10 = 2131230996;
        public static int round_toast = 2131230997;
        public static int round_white_stroke_r10 = 2131230998;

        private drawable() {
        }
    }

    public static final class font {
        public static int dana_fa_num_medium = 2131296256;
        public static int roboto_medium = 2131296257;

        private font() {
        }
    }

    public static final class id {
        public static int crd_Image = 2131361929;
        public static int crd_playlist = 2131361930;
        public static int crd_track = 2131361931;
        public static int edt_description = 2131361970;
        public static int edt_name = 2131361971;
        public static int edt_phone = 2131361972;
        public static int edt_subject = 2131361973;
        public static int frameLayout5 = 2131362046;
        public static int frm_alphaLoading = 2131362047;
        public static int frm_container = 2131362048;
        public static int frm_duration = 2131362049;
        public static int frm_loading = 2131362050;
        public static int frm_playPause = 2131362051;
        public static int frm_rootBackground = 2131362052;
        public static int imageView = 2131362076;
        public static int imageView2 = 2131362077;
        public static int img_back = 2131362078;
        public static int img_playlist = 2131362079;
        public static int img_setting = 2131362080;
        public static int img_splashBackGround = 2131362081;
        public static int img_track = 2131362082;
        public static int li_root = 2131362097;
        public static int lin_controller = 2131362098;
        public static int lin_mainPlayer = 2131362099;
        public static int lin_trackData = 2131362100;
        public static int ll_demo = 2131362106;
        public static int ll_notPremium = 2131362107;
        public static int ll_premium = 2131362108;
        public static int player_control_view = 2131362204;
        public static int rec_page = 2131362211;
        public static int rec_playlists = 2131362212;
        public static int rec_trackList = 2131362213;
        public static int textView2 = 2131362311;
        public static int textView3 = 2131362312;
        public static int textView4 = 2131362313;
        public static int textView5 = 2131362314;
        public static int textView6 = 2131362315;
        public static int textView7 = 2131362316;
        public static int txt_aboutUs = 2131362343;
        public static int txt_appVersion = 2131362344;
        public static int txt_artist = 2131362345;
        public static int txt_artists = 2131362346;
        public static int txt_demo = 2131362347;
        public static int txt_error = 2131362348;
        public static int txt_musicTitle = 2131362349;
        public static int txt_next = 2131362350;
        public static int txt_payment = 2131362351;
        public static int txt_responsive = 2131362352;
        public static int txt_send = 2131362353;
        public static int txt_title = 2131362354;
        public static int txt_toolbar = 2131362355;
        public static int txt_toutalPrice = 2131362356;
        public static int txt_trackCount = 2131362357;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_main = 2131558428;
        public static int activity_player = 2131558429;
        public static int activity_splash_screen = 2131558430;
        public static int center_alpha_loader = 2131558431;
        public static int center_loader = 2131558432;
        public static int custom_player_control_view = 2131558434;
        public static int custom_toast = 2131558435;
        public static int fragment_collections = 2131558462;
        public static int fragment_contact_us = 2131558463;
        public static int fragment_payment = 2131558464;
        public static int fragment_phone_number = 2131558465;
        public static int fragment_setting = 2131558466;
        public static int fragment_show_page = 2131558467;
        public static int fragment_track_list = 2131558468;
        public static int page_item = 2131558530;
        public static int player_toolbar_layout = 2131558531;
        public static int playlist_item = 2131558532;
        public static int setting_toolbar_layout = 2131558536;
        public static int toolbar_layout = 2131558553;
        public static int track_item = 2131558554;
        public static int user_account_layout = 2131558555;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623936;
        public static int ic_launcher_round = 2131623937;

        private mipmap() {
        }
    }

    public static final class string {
        public static int aboutUs = 2131755035;
        public static int addPhoneNumberForPayment = 2131755036;
        public static int app_name = 2131755038;
        public static int app_name_fa = 2131755039;
        public static int buyOnYearPlan = 2131755043;
        public static int buyOnYearPlanByDiscount = 2131755044;
        public static int buySubscription = 2131755045;
        public static int collections = 2131755051;
        public static int contactUs = 2131755052;
        public static int demoPlaylist = 2131755053;
        public static int description = 2131755054;
        public static int insertPhoneNumber = 2131755117;
        public static int invalidPhoneNumber = 2131755118;
        public static int invoice = 2131755119;
        public static int invoiceTitle = 2131755120;
        public static int name = 2131755203;
        public static int next = 2131755204;
        public static int notPremium = 2131755205;
        public static int oneYearSubscription = 2131755206;
        public static int payment = 2131755212;
        public static int paymentPrice = 2131755213;
        public static int phoneNumber = 2131755214;
        public static int premiumText = 2131755215;
        public static int send = 2131755217;
        public static int setAllInputs = 2131755218;
        public static int setting = 2131755219;
        public static int subject = 2131755221;
        public static int tracks = 2131755222;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 2131820552;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2131951616;
        public static int data_extraction_rules = 2131951617;

        private xml() {
        }
    }
}
