package net.melravik.g6;

public final class R {
    private R() {
    }

    public static final class array {
        public static int allowinsecures = 2130903040;
        public static int bypass_private_ip_address = 2130903041;
        public static int core_loglevel = 2130903042;
        public static int flows = 2130903043;
        public static int header_type_kcp_and_quic = 2130903044;
        public static int header_type_tcp = 2130903045;
        public static int language_select = 2130903046;
        public static int language_select_value = 2130903047;
        public static int mode_type_grpc = 2130903048;
        public static int mode_value = 2130903049;
        public static int networks = 2130903050;
        public static int routing_domain_strategy = 2130903051;
        public static int routing_mode_value = 2130903052;
        public static int securitys = 2130903053;
        public static int ss_securitys = 2130903054;
        public static int streamsecurity_alpn = 2130903055;
        public static int streamsecurity_utls = 2130903056;
        public static int streamsecuritys = 2130903057;
        public static int streamsecurityxs = 2130903058;

        private array() {
        }
    }

    public static final class color {
        public static int black = 2131099681;
        public static int color_btn = 2131099700;
        public static int color_connected = 2131099701;
        public static int color_connected_2 = 2131099702;
        public static int color_connecting = 2131099703;
        public static int color_connecting_2 = 2131099704;
        public static int color_good_progress_indicator = 2131099705;
        public static int color_good_progress_track = 2131099706;
        public static int color_low_progress_indicator = 2131099707;
        public static int color_low_progress_track = 2131099708;
        public static int color_medium_progress_indicator = 2131099709;
        public static int color_medium_progress_track = 2131099710;
        public static int color_not_connected = 2131099711;
        public static int color_not_connected_2 = 2131099712;
        public static int ic_launcher_background = 2131099772;
        public static int md_theme_dark_background = 2131100342;
        public static int md_theme_dark_error = 2131100343;
        public static int md_theme_dark_errorContainer = 2131100344;
        public static int md_theme_dark_inverseOnSurface = 2131100345;
        public static int md_theme_dark_inversePrimary = 2131100346;
        public static int md_theme_dark_inverseSurface = 2131100347;
        public static int md_theme_dark_onBackground = 2131100348;
        public static int md_theme_dark_onError = 2131100349;
        public static int md_theme_dark_onErrorContainer = 2131100350;
        public static int md_theme_dark_onPrimary = 2131100351;
        public static int md_theme_dark_onPrimaryContainer = 2131100352;
        public static int md_theme_dark_onSecondary = 2131100353;
        public static int md_theme_dark_onSecondaryContainer = 2131100354;
        public static int md_theme_dark_onSurface = 2131100355;
        public static int md_theme_dark_onSurfaceVariant = 2131100356;
        public static int md_theme_dark_onTertiary = 2131100357;
        public static int md_theme_dark_onTertiaryContainer = 2131100358;
        public static int md_theme_dark_outline = 2131100359;
        public static int md_theme_dark_outlineVariant = 2131100360;
        public static int md_theme_dark_primary = 2131100361;
        public static int md_theme_dark_primaryContainer = 2131100362;
        public static int md_theme_dark_scrim = 2131100363;
        public static int md_theme_dark_secondary = 2131100364;
        public static int md_theme_dark_secondaryContainer = 2131100365;
        public static int md_theme_dark_shadow = 2131100366;
        public static int md_theme_dark_surface = 2131100367;
        public static int md_theme_dark_surfaceTint = 2131100368;
        public static int md_theme_dark_surfaceVariant = 2131100369;
        public static int md_theme_dark_tertiary = 2131100370;
        public static int md_theme_dark_tertiaryContainer = 2131100371;
        public static int md_theme_light_background = 2131100372;
        public static int md_theme_light_error = 2131100373;
        public static int md_theme_light_errorContainer = 2131100374;
        public static int md_theme_light_inverseOnSurface = 2131100375;
        public static int md_theme_light_inversePrimary = 2131100376;
        public static int md_theme_light_inverseSurface = 2131100377;
        public static int md_theme_light_onBackground = 2131100378;
        public static int md_theme_light_onError = 2131100379;
        public static int md_theme_light_onErrorContainer = 2131100380;
        public static int md_theme_light_onPrimary = 2131100381;
        public static int md_theme_light_onPrimaryContainer = 2131100382;
        public static int md_theme_light_onSecondary = 2131100383;
        public static int md_theme_light_onSecondaryContainer = 2131100384;
        public static int md_theme_light_onSurface = 2131100385;
        public static int md_theme_light_onSurfaceVariant = 2131100386;
        public static int md_theme_light_onTertiary = 2131100387;
        public static int md_theme_light_onTertiaryContainer = 2131100388;
        public static int md_theme_light_outline = 2131100389;
        public static int md_theme_light_outlineVariant = 2131100390;
        public static int md_theme_light_primary = 2131100391;
        public static int md_theme_light_primaryContainer = 2131100392;
        public static int md_theme_light_scrim = 2131100393;
        public static int md_theme_light_secondary = 2131100394;
        public static int md_theme_light_secondaryContainer = 2131100395;
        public static int md_theme_light_shadow = 2131100396;
        public static int md_theme_light_surface = 2131100397;
        public static int md_theme_light_surfaceTint = 2131100398;
        public static int md_theme_light_surfaceVariant = 2131100399;
        public static int md_theme_light_tertiary = 2131100400;
        public static int md_theme_light_tertiaryContainer = 2131100401;
        public static int seed = 2131100474;
        public static int white = 2131100483;

        private color() {
        }
    }

    public static final class drawable {
        public static int flag_for_germany = 2131230875;
        public static int flag_for_usa = 2131230876;
        public static int ic_launcher_foreground = 2131230890;
        public static int map_pixel = 2131230911;
        public static int my_ic_x_lancher = 2131230959;
        public static int notification = 2131230961;
        public static int off_ = 2131230975;
        public static int privacy = 2131230977;
        public static int round_access_time_24 = 2131230978;
        public static int round_arrow_back_24 = 2131230979;
        public static int round_close_24 = 2131230980;
        public static int round_done_24 = 2131230981;
        public static int round_more_time_24 = 2131230982;
        public static int round_share_24 = 2131230983;
        public static int round_speed_24 = 2131230984;
        public static int signal_good = 2131230985;
        public static int signal_poor = 2131230986;
        public static int speed = 2131230987;
        public static int vip = 2131230991;

        private drawable() {
        }
    }

    public static final class id {
        public static int ad_progress = 2131296326;
        public static int bottomSheetDragHandleView = 2131296354;
        public static int button_accept = 2131296365;
        public static int button_connect = 2131296366;
        public static int button_double_time = 2131296367;
        public static int button_exit = 2131296368;
        public static int button_privacy = 2131296369;
        public static int button_share_app = 2131296370;
        public static int card_double_time = 2131296374;
        public static int card_timer = 2131296375;
        public static int card_view_servers = 2131296376;
        public static int drag_handle = 2131296441;
        public static int imageView = 2131296499;
        public static int imageView2 = 2131296500;
        public static int imageView3 = 2131296501;
        public static int image_map_of_world = 2131296502;
        public static int image_server = 2131296503;
        public static int image_signal = 2131296504;
        public static int image_timer = 2131296505;
        public static int image_vip = 2131296506;
        public static int linearLayout = 2131296527;
        public static int linearLayout2 = 2131296528;
        public static int linearProgressIndicator = 2131296529;
        public static int linearProgressIndicator2 = 2131296530;
        public static int materialCardView = 2131296540;
        public static int materialToolbar = 2131296541;
        public static int progress = 2131296654;
        public static int recycler_view_servers = 2131296661;
        public static int standard_bottom_sheet = 2131296724;
        public static int textView = 2131296758;
        public static int textView2 = 2131296759;
        public static int textView3 = 2131296760;
        public static int textView4 = 2131296761;
        public static int textView5 = 2131296762;
        public static int text_connection = 2131296763;
        public static int text_message = 2131296767;
        public static int text_view_server_name = 2131296768;
        public static int text_view_timer = 2131296769;
        public static int textview_app_name = 2131296776;
        public static int textview_terms = 2131296777;
        public static int textview_vpn_status = 2131296778;
        public static int textview_welcome = 2131296779;
        public static int web_view = 2131296810;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_main = 2131492892;
        public static int activity_setup = 2131492893;
        public static int activity_term_of_service = 2131492894;
        public static int activity_web = 2131492895;
        public static int ad_sheet = 2131492896;
        public static int recycler_view_item = 2131492993;
        public static int servers_sheet = 2131492997;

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
        public static int accept = 2131820571;
        public static int app_name = 2131820573;
        public static int app_name_main = 2131820574;
        public static int click_to_connect = 2131820593;
        public static int click_to_connect_a = 2131820594;
        public static int click_to_disconnect = 2131820595;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131820596;
        public static int connect = 2131820615;
        public static int connect_again = 2131820616;
        public static int connected = 2131820617;
        public static int connected_to = 2131820618;
        public static int connecting = 2131820619;
        public static int disconnecting = 2131820622;
        public static int double_time = 2131820623;
        public static int double_your_connection_time = 2131820624;
        public static int establishing_connection = 2131820627;
        public static int exit = 2131820628;
        public static int gcm_defaultSenderId = 2131820636;
        public static int google_api_key = 2131820637;
        public static int google_app_id = 2131820638;
        public static int google_crash_reporting_api_key = 2131820639;
        public static int google_storage_bucket = 2131820640;
        public static int loading = 2131820644;
        public static int not_connected = 2131820748;
        public static int please_don_t_close = 2131820765;
        public static int please_don_t_close_2 = 2131820766;
        public static int please_update = 2131820767;
        public static int please_update_2 = 2131820768;
        public static int please_wait = 2131820769;
        public static int preparing_disconnect = 2131820771;
        public static int project_id = 2131820772;
        public static int ready_connect = 2131820773;
        public static int ready_disconnect = 2131820774;
        public static int selected_location = 2131820786;
        public static int smart_location = 2131820789;
        public static int start_vpn = 2131820790;
        public static int status = 2131820791;
        public static int stop = 2131820793;
        public static int tap_to_connect = 2131820795;
        public static int terms_and_conditions = 2131820796;
        public static int terms_of_service = 2131820797;
        public static int terms_of_service_explain = 2131820798;
        public static int terms_of_service_explain_2 = 2131820799;
        public static int toast_incorrect_protocol = 2131820800;
        public static int update = 2131820801;
        public static int welcome_to = 2131820805;
        public static int you_are_connected_to_a_fastest_server = 2131820806;
        public static int you_are_connected_to_a_slow_server = 2131820807;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 2131886091;
        public static int Circle_Shape = 2131886372;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2132017152;
        public static int data_extraction_rules = 2132017153;
        public static int network_security_config = 2132017156;

        private xml() {
        }
    }
}
