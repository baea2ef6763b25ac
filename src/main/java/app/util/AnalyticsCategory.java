/*
 * Fixed set of analytics category names; nameWithLowCase lowercases each with Locale.US, e.g.
 * DEF_BRW gives def_brw.
 */
package app.util;

import java.util.Locale;

public enum AnalyticsCategory {
    INSTALL, DEF_BRW, UPDATE,
    ADBLOCK, HOMEPAGE, TABS, MAIN_MENU, HISTORY, MISC, BOOKMARKS,
    SEARCH, SEARCH_NM, CONTENT, CONFIG, ADDRESSBAR, APP_LAUNCH, REPORT, SETTINGS, PUSH_NOTIF, DOWNLOADS, MNG, RATE_US;

    public String nameWithLowCase(){return name().toLowerCase(Locale.US);}
}
