package com.talrevio.neooffice;

public final class R {
    private R() {}

    public static final class anim {
        private anim() {}

        public static int ic_notification_anim = 0x7f01001d;
        public static int pulse = 0x7f01002d;
    }

    public static final class color {
        private color() {}

        public static int accent = 0x7f060019;
        public static int accentLight = 0x7f06001a;
        public static int background = 0x7f06001f;
        public static int border = 0x7f060025;
        public static int card_bg = 0x7f060030;
        public static int divider = 0x7f06006a;
        public static int error = 0x7f06006b;
        public static int errorLight = 0x7f06006c;
        public static int primary = 0x7f060303;
        public static int primaryDark = 0x7f060304;
        public static int primaryLight = 0x7f060305;
        public static int status_green = 0x7f060314;
        public static int status_red = 0x7f060315;
        public static int status_yellow = 0x7f060316;
        public static int surface = 0x7f060317;
        public static int textMuted = 0x7f06031e;
        public static int textPrimary = 0x7f06031f;
        public static int textSecondary = 0x7f060320;
    }

    public static final class drawable {
        private drawable() {}

        public static int bg_badge = 0x7f080079;
        public static int bg_dashboard = 0x7f08007a;
        public static int bg_dashboard_header = 0x7f08007b;
        public static int bg_login = 0x7f08007c;
        public static int bg_status_card = 0x7f08007d;
        public static int circle_bg = 0x7f080086;
        public static int ic_arrow_back = 0x7f0800a3;
        public static int ic_launcher_foreground = 0x7f0800ae;
        public static int ic_location_share = 0x7f0800af;
        public static int ic_notification = 0x7f0800b7;
        public static int ic_refresh = 0x7f0800b8;
    }

    public static final class id {
        private id() {}

        public static int addressEdit = 0x7f090048;
        public static int addressText = 0x7f090049;
        public static int alertMessage = 0x7f09004c;
        public static int alertTitle = 0x7f09004d;
        public static int allDatesButton = 0x7f090050;
        public static int allTodoButton = 0x7f090052;
        public static int allowAdminButton = 0x7f090053;
        public static int allowBatteryButton = 0x7f090054;
        public static int allowGpsButton = 0x7f090055;
        public static int allowLocationButton = 0x7f090056;
        public static int allowNotificationButton = 0x7f090057;
        public static int allowOverlayButton = 0x7f090058;
        public static int allowUnknownAppsButton = 0x7f090059;
        public static int backButton = 0x7f090067;
        public static int biometricButton = 0x7f09006e;
        public static int blockedExitButton = 0x7f09006f;
        public static int blockedOverlay = 0x7f090070;
        public static int blockedReasonText = 0x7f090071;
        public static int bodyText = 0x7f090073;
        public static int btnClose = 0x7f090079;
        public static int btnSettings = 0x7f09007a;
        public static int cancelEditButton = 0x7f09007e;
        public static int changePinButton = 0x7f090089;
        public static int checkInButton = 0x7f09008a;
        public static int checkInHistoryButton = 0x7f09008b;
        public static int checkInStatusLayout = 0x7f09008c;
        public static int checkInTimeText = 0x7f09008d;
        public static int checkOutTimeText = 0x7f09008e;
        public static int clockText = 0x7f090096;
        public static int closeButton = 0x7f090098;
        public static int completeButton = 0x7f09009b;
        public static int completedTodoButton = 0x7f09009c;
        public static int customerText = 0x7f0900ac;
        public static int dashboardAppBar = 0x7f0900af;
        public static int dashboardContentContainer = 0x7f0900b0;
        public static int dateText = 0x7f0900b1;
        public static int deleteButton = 0x7f0900b7;
        public static int descText = 0x7f0900ba;
        public static int descriptionEdit = 0x7f0900bb;
        public static int distanceButton = 0x7f0900c9;
        public static int dutyClockText = 0x7f0900d3;
        public static int dutyCountingLabel = 0x7f0900d4;
        public static int editButton = 0x7f0900da;
        public static int endDateInput = 0x7f0900e0;
        public static int exitButton = 0x7f0900e5;
        public static int filterButton = 0x7f0900ee;
        public static int formTitle = 0x7f0900fc;
        public static int itemExtra = 0x7f09011f;
        public static int itemIndex = 0x7f090120;
        public static int itemSubtitle = 0x7f090121;
        public static int itemTitle = 0x7f090122;
        public static int latestNoticeText = 0x7f090127;
        public static int latitudeEdit = 0x7f090128;
        public static int listView = 0x7f090132;
        public static int liveDistanceText = 0x7f090134;
        public static int liveStatusText = 0x7f090135;
        public static int locationRecycler = 0x7f090136;
        public static int locationSharesButton = 0x7f090137;
        public static int locationSharesIcon = 0x7f090138;
        public static int locationUnreadBadge = 0x7f090139;
        public static int lockSwitch = 0x7f09013a;
        public static int loginButton = 0x7f09013b;
        public static int loginCard = 0x7f09013c;
        public static int longitudeEdit = 0x7f09013d;
        public static int mapButton = 0x7f09013f;
        public static int mapWebView = 0x7f090140;
        public static int messageRecycler = 0x7f09015b;
        public static int messageText = 0x7f09015c;
        public static int metaText = 0x7f09015d;
        public static int nearestOfficeText = 0x7f090186;
        public static int noteText = 0x7f09018f;
        public static int noticeCard = 0x7f090190;
        public static int noticeRecycler = 0x7f090191;
        public static int noticesButton = 0x7f090192;
        public static int notificationBell = 0x7f090193;
        public static int notificationContainer = 0x7f090194;
        public static int notification_chronometer = 0x7f090196;
        public static int notification_content_text = 0x7f090197;
        public static int offTimeWorkButton = 0x7f09019b;
        public static int officeTimeText = 0x7f09019c;
        public static int offlineDataText = 0x7f09019d;
        public static int overtimeButton = 0x7f0901b1;
        public static int overtimeClockText = 0x7f0901b2;
        public static int overtimeCountingLabel = 0x7f0901b3;
        public static int overtimeHistoryButton = 0x7f0901b4;
        public static int overtimeLimitText = 0x7f0901b5;
        public static int passwordEdit = 0x7f0901bc;
        public static int passwordLayout = 0x7f0901bd;
        public static int pendingTodoButton = 0x7f0901c2;
        public static int permissionCard = 0x7f0901c4;
        public static int permissionStatusText = 0x7f0901c5;
        public static int phoneText = 0x7f0901c6;
        public static int pinEditText = 0x7f0901c8;
        public static int pinInputLayout = 0x7f0901c9;
        public static int pinRecycler = 0x7f0901ca;
        public static int problemText = 0x7f0901cf;
        public static int progressBar = 0x7f0901d0;
        public static int quickActionsGrid = 0x7f0901d3;
        public static int quickActionsTitle = 0x7f0901d4;
        public static int refreshButton = 0x7f0901d8;
        public static int savePinButton = 0x7f0901e1;
        public static int savedPinsButton = 0x7f0901e4;
        public static int sendButton = 0x7f0901fa;
        public static int serialText = 0x7f0901fb;
        public static int sessionRecycler = 0x7f0901fc;
        public static int settingsButton = 0x7f0901fd;
        public static int startButton = 0x7f09021a;
        public static int startDateInput = 0x7f09021b;
        public static int statusText = 0x7f090221;
        public static int stopButton = 0x7f090223;
        public static int subtitleText = 0x7f090227;
        public static int titleEdit = 0x7f09024a;
        public static int titleText = 0x7f09024b;
        public static int todayButton = 0x7f09024d;
        public static int todoButton = 0x7f09024e;
        public static int todoDateInput = 0x7f09024f;
        public static int todoPendingBadge = 0x7f090250;
        public static int todoRecycler = 0x7f090251;
        public static int toolbar = 0x7f090253;
        public static int totalOvertimeText = 0x7f090256;
        public static int unlockButton = 0x7f090266;
        public static int unreadBadge = 0x7f090267;
        public static int updateButton = 0x7f090269;
        public static int updateCard = 0x7f09026a;
        public static int updateNotesText = 0x7f09026b;
        public static int updateProgress = 0x7f09026c;
        public static int updateTitleText = 0x7f09026d;
        public static int useCurrentButton = 0x7f09026e;
        public static int usernameEdit = 0x7f090270;
        public static int usernameLayout = 0x7f090271;
        public static int versionText = 0x7f090272;
        public static int viewButton = 0x7f090275;
        public static int viewMapButton = 0x7f090276;
        public static int visitText = 0x7f09027f;
        public static int webPortalButton = 0x7f090280;
        public static int webView = 0x7f090281;
        public static int welcomeText = 0x7f090282;
    }

    public static final class layout {
        private layout() {}

        public static int activity_checkin_history = 0x7f0c001c;
        public static int activity_dashboard = 0x7f0c001d;
        public static int activity_distance_measure = 0x7f0c001e;
        public static int activity_location_shares = 0x7f0c001f;
        public static int activity_lock = 0x7f0c0020;
        public static int activity_login = 0x7f0c0021;
        public static int activity_messages = 0x7f0c0022;
        public static int activity_notices = 0x7f0c0023;
        public static int activity_overtime_history = 0x7f0c0024;
        public static int activity_saved_pins = 0x7f0c0025;
        public static int activity_settings = 0x7f0c0026;
        public static int activity_todo = 0x7f0c0027;
        public static int activity_web_portal = 0x7f0c0028;
        public static int dialog_message_detail = 0x7f0c0039;
        public static int layout_gps_alert_overlay = 0x7f0c003d;
        public static int notification_overtime = 0x7f0c0073;
        public static int notification_overtime_big = 0x7f0c0074;
        public static int row_distance_session = 0x7f0c0079;
        public static int row_history_item = 0x7f0c007a;
        public static int row_location_share = 0x7f0c007b;
        public static int row_message = 0x7f0c007c;
        public static int row_notice = 0x7f0c007d;
        public static int row_pin = 0x7f0c007e;
        public static int row_todo = 0x7f0c007f;
    }

    public static final class string {
        private string() {}

        public static int app_name = 0x7f10001c;
        public static int back_button = 0x7f10001e;
        public static int check_in_office = 0x7f10002f;
        public static int check_out_office = 0x7f100030;
        public static int checkin_confirm_in = 0x7f100031;
        public static int checkin_confirm_out = 0x7f100032;
        public static int checkin_history_title = 0x7f100033;
        public static int close_text = 0x7f100035;
        public static int device_admin_description = 0x7f10004a;
        public static int device_admin_label = 0x7f10004b;
        public static int end_date = 0x7f10004c;
        public static int filter_button = 0x7f100053;
        public static int gcm_defaultSenderId = 0x7f10005b;
        public static int google_api_key = 0x7f10005f;
        public static int google_app_id = 0x7f100060;
        public static int google_crash_reporting_api_key = 0x7f100061;
        public static int google_storage_bucket = 0x7f100062;
        public static int loading_messages = 0x7f100066;
        public static int loading_text = 0x7f100067;
        public static int message_seen_meta = 0x7f10008e;
        public static int message_unread_meta = 0x7f10008f;
        public static int messages_count = 0x7f100090;
        public static int no_details = 0x7f1000cf;
        public static int no_messages = 0x7f1000d0;
        public static int office_time_format = 0x7f1000d1;
        public static int overtime_history_title = 0x7f1000d2;
        public static int pin_local_meta = 0x7f1000d8;
        public static int pin_synced_meta = 0x7f1000d9;
        public static int project_id = 0x7f1000da;
        public static int send_to_server = 0x7f1000df;
        public static int sent_at_text = 0x7f1000e0;
        public static int sent_text = 0x7f1000e1;
        public static int start_date = 0x7f1000e4;
        public static int status_active = 0x7f1000e5;
        public static int total_overtime = 0x7f1000e7;
    }

    public static final class style {
        private style() {}

        public static int Theme_GpsTracker = 0x7f110227;
    }

    public static final class xml {
        private xml() {}

        public static int device_admin_policies = 0x7f130000;
        public static int file_paths = 0x7f130001;
        public static int network_security_config = 0x7f130003;
    }
}
