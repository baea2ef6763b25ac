/*
 * Options that name which parts of a URL to ignore when comparing URLs.
 */
package app.util;

import java.util.EnumSet;

public enum UrlMatchOption {
    IGNORE_URL_SHEME,
    IGNORE_TRAILING_SLASH,
    IGNORE_ANCHOR,
    IGNORE_WWW;

    /**
     * Holds every option at once, built from the enum so it includes any constant added later.
     */
    public static final EnumSet<UrlMatchOption> ALL_OPTS = EnumSet.allOf(UrlMatchOption.class);
}
