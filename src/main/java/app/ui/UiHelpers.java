package app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import iron.web.jalepano.browser.R;

/**
 * Texts built for the settings screen and the logs.
 */
public final class UiHelpers {

    private static final long MINUTE_MILLIS = 60_000L;
    private static final long HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private static final long DAY_MILLIS = 24 * HOUR_MILLIS;

    private UiHelpers() {
    }

    /**
     * Labels for R.array.session_lifetime_values, one per value and in the same order: the
     * "never expires" and "until the app is closed" values get their own texts, any other value
     * is a time in milliseconds shown in days, hours or minutes (the largest unit it divides into).
     */
    public static String[] getSessionLifetimeEntries(Context context) {
        Resources res = context.getResources();
        String[] values = res.getStringArray(R.array.session_lifetime_values);
        String neverExpires = res.getString(R.string.session_lifetime_never_expires_value);
        String untilAppDies = res.getString(R.string.session_lifetime_until_application_dies_value);
        String[] entries = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            String value = values[i];
            if (TextUtils.equals(value, neverExpires)) {
                entries[i] = res.getString(R.string.session_lifetime_never_expires);
            } else if (TextUtils.equals(value, untilAppDies)) {
                entries[i] = res.getString(R.string.session_lifetime_until_application_dies);
            } else {
                long millis = Long.parseLong(value);
                if (millis % DAY_MILLIS == 0) {
                    int days = (int) (millis / DAY_MILLIS);
                    entries[i] = res.getQuantityString(R.plurals.session_lifetime_days, days, days);
                } else if (millis % HOUR_MILLIS == 0) {
                    int hours = (int) (millis / HOUR_MILLIS);
                    entries[i] = res.getQuantityString(R.plurals.session_lifetime_hours, hours, hours);
                } else {
                    int minutes = (int) (millis / MINUTE_MILLIS);
                    entries[i] = res.getQuantityString(R.plurals.session_lifetime_minutes, minutes, minutes);
                }
            }
        }
        return entries;
    }
}
