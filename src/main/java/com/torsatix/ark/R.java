package com.torsatix.ark;

public final class R {
    private R() {}

    public static final class color {
        public static int black = 2131034145;
        public static int blue = 2131034146;
        public static int colorAccent = 2131034163;
        public static int colorPrimary = 2131034164;
        public static int colorPrimaryDark = 2131034165;
        public static int cyan = 2131034194;
        public static int darkgray = 2131034195;
        public static int green = 2131034242;
        public static int grey = 2131034243;
        public static int lightgray = 2131034246;
        public static int magenta = 2131034660;
        public static int purple_200 = 2131034883;
        public static int purple_500 = 2131034884;
        public static int purple_700 = 2131034885;
        public static int red = 2131034886;
        public static int teal_200 = 2131034899;
        public static int teal_700 = 2131034900;
        public static int white = 2131034903;
        public static int yellow = 2131034904;
        private color() {}
    }

    public static final class drawable {
        public static int btn_google_signin_dark_focus_mdpi = 2131165310;
        public static int btn_google_signin_dark_normal_mdpi = 2131165311;
        public static int btn_google_signin_dark_pressed_mdpi = 2131165312;
        public static int downbutton_corner = 2131165364;
        public static int ic_launcher_background = 2131165382;
        public static int ic_launcher_foreground = 2131165383;
        public static int kr_google_login_icon_hdpi = 2131165392;
        public static int kr_nopic_bg = 2131165393;
        public static int logo_app_game = 2131165394;
        public static int progress_horizontal_app_game = 2131165476;
        public static int progressbarback = 2131165477;
        public static int progressbardraw = 2131165478;
        public static int progressbardraw2 = 2131165479;
        public static int progressbarout = 2131165480;
        public static int progressbg = 2131165481;
        public static int splash = 2131165485;
        public static int splash_default = 2131165486;
        public static int splash_xgz = 2131165487;
        private drawable() {}
    }

    public static final class id {
        public static int buildRes_progress = 2131230833;
        public static int frameLayout1 = 2131230948;
        public static int imageback = 2131230988;
        public static int imagelogo = 2131230989;
        public static int kr_googleplay_login_button = 2131231001;
        public static int progressbg = 2131231135;
        public static int text_health_notice = 2131231231;
        public static int text_init_desc = 2131231232;
        public static int text_res_center_bottom = 2131231236;
        public static int text_res_left_up = 2131231237;
        public static int text_res_right_up = 2131231238;
        public static int widget128 = 2131231284;
        private id() {}
    }

    public static final class layout {
        public static int login_theme = 2131427386;
        public static int logo = 2131427387;
        public static int main = 2131427393;
        public static int splash = 2131427464;
        public static int textfield = 2131427466;
        private layout() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_foreground = 2131558401;
        public static int ic_launcher_round = 2131558402;
        private mipmap() {}
    }

    public static final class string {
        public static int FUN_GAME_3RD_TYPE = 2131755008;
        public static int FUN_GAME_APP_AUTH = 2131755009;
        public static int FUN_GAME_APP_ID = 2131755010;
        public static int FUN_GAME_APP_KEY = 2131755011;
        public static int FUN_GAME_AUTHURL = 2131755012;
        public static int FUN_GAME_CHANNEL = 2131755013;
        public static int FUN_GAME_CPP_VERSION = 2131755014;
        public static int FUN_GAME_ENABLE_AUTH = 2131755015;
        public static int FUN_GAME_ENABLE_DEBUG = 2131755016;
        public static int FUN_GAME_LOCAL_SERVER = 2131755017;
        public static int FUN_GAME_MAIN_RES_URL = 2131755018;
        public static int FUN_GAME_REMOTE_PAK = 2131755019;
        public static int FUN_GAME_SDK_WEB_URL = 2131755020;
        public static int FUN_GAME_SO_URL = 2131755021;
        public static int FUN_GAME_SUB_CHANNEL = 2131755022;
        public static int FUN_GAME_VERSION = 2131755023;
        public static int GOOGLE_OAUTH_CLIENT_ID = 2131755024;
        public static int GOOGLE_PAY_KEY = 2131755025;
        public static int adjust_app_environment = 2131755053;
        public static int adjust_app_token = 2131755054;
        public static int app_game_hello = 2131755056;
        public static int app_game_init = 2131755057;
        public static int app_name = 2131755058;
        public static int btn_text_download_res = 2131755066;
        public static int btn_text_exit = 2131755067;
        public static int btn_text_open_downlodUrl = 2131755068;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131755073;
        public static int crash_url = 2131755115;
        public static int currency = 2131755116;
        public static int default_web_client_id = 2131755117;
        public static int exit_game_content_tip = 2131755120;
        public static int facebook_app_id = 2131755124;
        public static int facebook_client_token = 2131755125;
        public static int game_download_err_warning = 2131755132;
        public static int game_error_retry = 2131755133;
        public static int game_error_title = 2131755134;
        public static int game_mobile_network_warning = 2131755135;
        public static int game_mobile_network_warning_title = 2131755136;
        public static int game_redownload_title = 2131755137;
        public static int game_res_update_title = 2131755138;
        public static int gcm_defaultSenderId = 2131755139;
        public static int gma_cancel = 2131755140;
        public static int gma_ok = 2131755141;
        public static int gma_permision_content = 2131755142;
        public static int gma_permision_content_setting = 2131755143;
        public static int gma_permision_ok = 2131755144;
        public static int gma_permision_storage = 2131755145;
        public static int google_api_key = 2131755146;
        public static int google_app_id = 2131755147;
        public static int google_crash_reporting_api_key = 2131755148;
        public static int google_storage_bucket = 2131755149;
        public static int health_notice = 2131755150;
        public static int invalid_space_size = 2131755153;
        public static int leagerblank = 2131755155;
        public static int logoimagedesc = 2131755156;
        public static int multi_lang = 2131755258;
        public static int platform_name = 2131755264;
        public static int privacyUrl = 2131755265;
        public static int project_id = 2131755266;
        public static int res_check_update = 2131755267;
        public static int res_download_BytesReceived = 2131755268;
        public static int res_download_end = 2131755269;
        public static int res_download_failed = 2131755270;
        public static int res_download_process = 2131755271;
        public static int res_space_size = 2131755272;
        public static int res_zip_decompress_desc = 2131755273;
        public static int res_zip_decompress_title = 2131755274;
        public static int str_fun_sdk_google_login_title = 2131755282;
        public static int str_fun_sdk_google_service_disable = 2131755283;
        public static int str_fun_sdk_login_error = 2131755284;
        public static int str_fun_sdk_pay_cannot_connect_google = 2131755285;
        public static int str_fun_sdk_pay_cannot_get_sku = 2131755286;
        public static int str_fun_sdk_pay_failed = 2131755287;
        public static int str_fun_sdk_pay_failed_code = 2131755288;
        public static int str_fun_sdk_pay_not_init = 2131755289;
        public static int str_fun_sdk_pay_not_subs = 2131755290;
        public static int str_fun_sdk_pay_notify_failed = 2131755291;
        public static int str_fun_sdk_pay_notify_success = 2131755292;
        public static int str_fun_sdk_pay_paying = 2131755293;
        public static int str_fun_sdk_pay_recovery = 2131755294;
        public static int str_fun_sdk_player_id_not_init = 2131755295;
        public static int str_fun_sdk_verify_last_order = 2131755296;
        public static int up_end_restart_tip = 2131755297;
        public static int userAgreementUrl = 2131755298;
        private string() {}
    }

    public static final class style {
        public static int Theme_Ark = 2131821110;
        private style() {}
    }

    public static final class xml {
        public static int backup_rules = 2131951616;
        public static int data_extraction_rules = 2131951618;
        private xml() {}
    }
}
