/*
 * Enumerates analytics events, each with a numeric level plus a mutable extra JSON payload and
 * string parameter. Constants declared with an argument take that level, which is 0 or 1 here; the
 * rest take DEFAULT_EVENT_LEVEL through the no-argument constructor. Callers attach a payload or
 * parameter with the chainable setters and read them back with the getters. Each constant is one
 * shared instance, so those values belong to the constant itself and stay until replaced. The enum
 * also holds shared string constants and gives a locale-stable lowercase name.
 */
package app.util;

import java.util.Locale;

import org.json.JSONObject;

public enum AnalyticsEvent {

    INSTALL_NEW(0),
    ESharedPrefsReset(0),

    REFERRER_(0),
    UPDATE(0),

    DIALOG_REJECT(0),
    DIALOG_ACCEPT(0),
    INAPP_REJECT(0),
    INAPP_ACCEPT(0),
    DIALOG_MANDATORY(0),
    INAPP_DWNLD(1),

    ADBLOCK_WARNING(1),
    ADBLOCK_ON_MENU(1),
    ADBLOCK_OFF_MENU(1),
    ADBLOCK_OFF_WARNING(1),
    ADBLOCK_UPDATE(1),
    /**
     * Declared without an argument, so the level is DEFAULT_EVENT_LEVEL (2); every level given
     * explicitly in this enum is 0 or 1, so these sit above all of them.
     */
    ADBLOCK_OFF_MENU_SITE,
    ADBLOCK_ON_MENU_SITE,
    PAGE_ADBLOCKED,

    HOME_OPEN(1),
    HOME_OPEN_MONETIZED(0),
    HOME_OPEN_CUSTOM,

    CLOSE_ALL,
    NEW_TAB_EXTERNAL,
    NEW_TAB_YOUTUBE,
    NEW_TAB_DEEPLINK,
    NEW_TAB_FLOAT,
    NEW_TAB_PLUS,
    NEW_TAB_MENU_TABS,
    NEW_TAB_MENU_PAGE,
    BOOKMARKS_SCREEN,
    TAB_REMOVED_X,
    TAB_REMOVED_SLIDE,
    DOWNLOAD_EXTERNAL_INTENT(0),
    CLEAR_PRIVATE_DATA(1),
    NAVIGATE_BACK,
    NAVIGATE_FORW,
    SHARE,
    REPORT_SCREEN,
    FIND_INPAGE,
    BOOK_ADD,
    BOOK_DEL,
    RELOAD,
    SET_DEFAULT_BROWSER(0),
    DOWNLOADS_SCREEN,
    HISTORY_SCREEN,
    REQUEST_DESKTOP_ON,
    REQUEST_DESKTOP_OFF,
    MAIN_MENU_EXIT,
    SESSION_RESTORE_DIALOG(1),
    SESSION_RESTORE_MENU(1),
    CONFIG_LOADED(1),
    CONFIG_FAILED(1),
    LANVILIN_UPDATED(0),
    HOMEPAGE_UPDATED(0),
    BOOK_OPEN,
    BOOK_OPEN_MENU,
    BOOK_DELETE_MENU,
    BOOK_LONG_PRESS,
    BOOK_RESTORE,

    SEARCH_FAILED(0),
    SEARCH_JS_FAILED(0),
    SEARCH_PRIMARY(0),
    SEARCH_SECONDARY(0),
    SEARCH_CERT_FAILED(0),

    STATS_SENT(0),
    IMAGE_SAVE,
    IMAGE_DWNLD,
    IMAGE_DWNLD_BASE64,
    IMAGE_DWNLD_OPEN,
    IMAGE_LINK_COPY,
    LINK_OPEN_ANOTHER_APP(1),
    LINK_OPEN_MENU,
    LINK_OPEN_NEW_TAB,
    LINK_MENU_DOWNLOAD(0),
    LINK_COPY,
    LINK_TEXT_COPY,
    LINK_OPEN,

    FILE_DWNLD(1),
    FILE_DWNLD_OPEN(1),

    PAGE_LOADED(1),
    PAGE_FAILED,

    NAVIGATE_BACK_SYS,
    FILE_UPLOAD,
    FILE_UPLOAD_NO_PICKER(1),
    FILE_UPLOAD_OK(1),

    VIDEO_FULL_SCREEN,

    EXTERNAL_APP_UNKN(1),
    EXTERNAL_APP(1),

    BAD_SSL_BLOCK,
    BAD_SSL_ALLOW,

    NEW_WINDOW_BLOCKED,

    FAVSITE_ADD,
    FAVSITE_DELETE,

    ADDR_SUGGEST_ARROW,
    ADDR_SUGGEST_URL,
    ADDR_SUGGEST_SEARCH,
    ADDR_SUGGEST_FEED,
    ADDR_OPEN_URL,
    ADDR_STOP_LOAD,
    ADDR_REFRESH,
    ADDR_MENU_PASTE_GO,
    ADDR_MENU_PASTE,
    ADDR_MENU_COPY,

    APP_LAUNCH(1),
    APP_REFOCUS,

    REPORT_SENT(0),
    REPORT_FAILED(0),

    ABOUT,

    SETT_LANG_(0),
    SETT_TABS_ORDER_,
    SETT_FULL_SCREEN_,
    SETT_SESSION_LIFETIME_(1),
    SETT_3RD_PARTY_COOKIES_,
    SETT_SEARCH_PRVD_(0),
    SETT_SEARCH_SUGG_(0),
    SETT_SEARCH_HIST_(1),
    SETT_COOKIES_,
    SETT_NO_HIST_,
    SETT_ADBLOCK_(1),
    SETT_ADBLOCK_WIFI_,
    SETT_ADBLOCK_NOTIFY_UPDATE_,
    SETT_SEND_REPORT(1),
    SETT_ADBLOCK_RULES,
    SETT_EXIT_DIALOG_,
    SETT_EXT_APP_,
    SETT_EXT_APP_MSG_,
    SETT_OPEN_LAST_TAB_,
    SETT_DWNLD_USE_INTERNAL_(1),
    SETT_DWNLD_CHECK_OVERWRITE_,
    SETT_DWNLD_CHECK_HTML_,
    SETT_DWNLD_CHECK_WIFI_,
    SETT_DWNLD_ASK_BEFORE_,
    SETT_LANDSCAPE_,
    SETT_DO_NOT_TRACK_(1),
    SETT_CLEAR_PRIVATE_DATA_ONEXIT_(1),
    SETT_FORCE_ZOOM_(1),
    SETT_ADV_CACHE_(1),
    SETT_ADBLOCK_LIST_,
    DARK_MODE_(1),

    SETT_ADBLOCK_BLOCK_PAGES_,


    DEF_BRW_SET_OURS_ALWAYS_(0),
    DEF_BRW_SET_OURS_ONCE_(0),
    DEF_BRW_SET_OTHER_ALWAYS_(0),
    DEF_BRW_DIALOG_SHOW_,
    DEF_BRW_DIALOG_OK_(0),
    DEF_BRW_DIALOG_CANCEL_(0),
    DEF_BRW_SET_DISMISSED_(0),
    DEF_BRW_SET_OURS_ALWAYS_SETTINGS(0),

    PUSH_NOTIF_RECEIVE_(1),
    PUSH_NOTIF_CLICK(1),
    PUSH_NOTIF_DISMISS(1),
    PUSH_NOTIF_OPEN(1),

    DWNLD_DELETE(1), DWNLD_DELETE_FILE(1), DWNLD_OPEN(1), DWNLD_SHARE(1), DWNLDT_COPY_URL(1), DWNLD_RESTORE(1), DWNLD_LONG_PRESS, DWNLD_CLEAR_ALL(1), DWNLD_DIRECT(1),

    HISTORY_ITEM_MENU(0),

    HIST_DELETE, HIST_OPEN, HIST_RESTORE, HIST_LONG_PRESS, HIST_CLEAR_ALL(0),

    RATE_STARS_NEVER(1), RATE_STARS_LATER(1), RATE_STARS_(1), RATE_STORE_CANCEL(1), RATE_STORE_OK(1), RATE_FEEDBACK_CANCEL(1),

    /**
     * The semicolon ends the constant list; it is required because fields and methods follow.
     */
    ;

    /**
     * Event level.
     */
    public final int level;
    /**
     * No constructor sets these two fields, so both start null; they are instance state on a
     * singleton constant, so a value set by one caller is seen by every later reader of the same
     * constant.
     */
    private JSONObject exData;
    private String parameter;

    /**
     * Public string constants, reached as AnalyticsEvent.TYPE and so on; none is read inside this
     * enum.
     */
    public static final String AUTO = "auto";

    public static final String TYPE = "type";
    public static final String OTHER = "other";
    public static final String DIRECT = "direct";

    public static final String SOURCE = "source";
    public static final String IN_APP = "inapp";
    public static final String USER = "user";
    public static final String DIALOG = "dialog";


    public static final String MOTIVE = "motive";
    public static final String RESTORE = "restore";

    public static final String ID = "id";

    public static final String ERR = "err";
    public static final String ACTION = "action";

    public static final String LISTS_OK = "lists_ok";
    public static final String LISTS_FAIL = "lists_fail";

    public static final String VER = "ver";
    public static final String LOAD_TIME = "load_time";

    public static final String JS_URL_OPEN = "js_url_open";
    public static final String FROM_VER = "from_ver";

    public static final String ATTEMPT_CNT = "attemptCnt";
    public static final String AUTO_ATTEMPT_CNT = "autoAttemptCnt";
    public static final String USER_ATTEMPT_CNT = "userAttemptCnt";
    public static final String LINK_OPEN_NEW_TAB_AUTO = "link_open_new_tab_auto";
    public static final String HP_ID = "hp_id";
    public static final String HP_VER = "hp_ver";
    public static final String SP_ID = "sp_id";

    public static final int DEFAULT_EVENT_LEVEL = 2;


    /**
     * Delegates to the level constructor, so constants listed without parentheses get level 2.
     */
    AnalyticsEvent() {
        this(DEFAULT_EVENT_LEVEL);
    }

    AnalyticsEvent(int level) {
        this.level = level;
    }

    /**
     * Returns the stored object itself, not a copy, or null if setExData was never called.
     */
    public JSONObject getExData() {
        return exData;
    }

    public String getParameter() {
        return parameter;
    }

    public String nameWithLowCase() {
        return name().toLowerCase(Locale.US);
    }

    /**
     * Returns this so calls chain, e.g. PAGE_LOADED.setExData(json).setParameter(3); passing null
     * clears the payload.
     */
    public AnalyticsEvent setExData(JSONObject exData) {
        this.exData = exData;
        return this;
    }

    public AnalyticsEvent setParameter(String parameter) {
        this.parameter = parameter;
        return this;
    }

    /**
     * Stores the decimal text of the int in the same field as the String overload, e.g. 3 becomes
     * "3", replacing any earlier parameter.
     */
    public AnalyticsEvent setParameter(int value) {
        this.parameter = String.valueOf(value);
        return this;
    }
}
