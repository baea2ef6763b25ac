/*
 * Date and time helpers that turn epoch-millisecond values into labels for display, timestamps for
 * files and ISO strings, plus a clock check that chooses between a stored server time, the
 * first-launch time and local time. The relative labels break each instant into year, month, day
 * and hour with android.text.format.Time, then compare those fields against the current moment.
 * The shared formatters use the default locale captured when the class loads.
 */
package app.util;

import android.text.format.Time;

import app.browser.handlers.AppPrefs;
import app.common.CommonUtils;

import com.web.browser.App;

import iron.web.jalepano.browser.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class TimeUtils {
    /**
     * Shared formatter for the medium date style, used whenever no relative label applies.
     */
    public static DateFormat dateFormat = SimpleDateFormat.getDateInstance(
            SimpleDateFormat.MEDIUM, Locale.getDefault());

    public static SimpleDateFormat dayOfWeekFormat = new SimpleDateFormat("EEEE", Locale.getDefault());

    /**
     * Every label requires the same year and month. So a time on the last day of a month, seen on
     * the 1st of the next month, gets the full date rather than "yesterday".
     */
    public static String formatRelativeDate(long time) {
        Time dateTime = new Time();
        dateTime.set(time);
        final int year = dateTime.year;
        final int month = dateTime.month;
        final int day = dateTime.monthDay;

        dateTime.set(System.currentTimeMillis());
        if (dateTime.year == year && dateTime.month == month && dateTime.monthDay == day) {
            return App.instance.getString(R.string.today);
        }

        if (dateTime.year == year && dateTime.month == month && dateTime.monthDay == day + 1) {
            return App.instance.getString(R.string.yesterday);
        }

        // For example, with a time on the 10th: on the 11th it gives "yesterday", on the 15th a
        // weekday name, and on the 18th the medium date. The first two checks have already taken
        // the same-day and next-day cases.
        if (dateTime.year == year && dateTime.month == month && dateTime.monthDay <= day + 7) {
            return dayOfWeekFormat.format(new Date(time));
        }

        return dateFormat.format(new Date(time));
    }

    /**
     * The checks run from the finest unit to the coarsest, and the first one that matches decides
     * the label.
     */
    public static String formatTimeAgo(long time) {
        Time date = new Time();
        date.set(time);
        int year = date.year;
        int month = date.month;
        int day = date.monthDay;
        int hour = date.hour;

        long now = System.currentTimeMillis();
        date.set(now);
        if (date.year == year && date.month == month && date.monthDay == day && date.hour == hour) {
            // Only under a full minute in the same calendar hour counts as "now". For example, 40
            // seconds gives minutesAgo 0 and returns "now".
            long minutesAgo = java.util.concurrent.TimeUnit.MILLISECONDS.toMinutes(now - time);
            if (minutesAgo == 0) {
                return App.instance.getString(R.string.now);
            }
        }

        // Either the same hour or under one elapsed hour qualifies. For example, a time at 10:50
        // seen at 11:20 has different hours, but toHours of 30 minutes is 0, so the label is "30"
        // minutes ago.
        if (date.year == year && date.month == month && date.monthDay == day &&
                (date.hour == hour || java.util.concurrent.TimeUnit.MILLISECONDS.toHours(now - time) == 0)) {
            return String.format(App.instance.getString(R.string.min_ago_formatted),
                    String.valueOf(java.util.concurrent.TimeUnit.MILLISECONDS.toMinutes(now - time)));
        }

        // This also covers a time on a different calendar day that is under 24 hours old. For
        // example, 23:00 seen at 02:00 the next day gives daysBetween 0 and "3" hours ago.
        if (date.year == year && date.month == month &&
                (date.monthDay == day || daysBetween(now, time) == 0)) {
            return String.format(App.instance.getString(R.string.hours_ago_formatted),
                    String.valueOf(java.util.concurrent.TimeUnit.MILLISECONDS.toHours(now - time)));
        }

        if (date.year == year && date.month == month) {
            return String.format(App.instance.getString(R.string.days_ago_formatted),
                    String.valueOf(daysBetween(now, time)));
        }

        return dateFormat.format(new Date(time));
    }

    public static String formatIso8601(long time) {
        // A new formatter is built for each call with UTC as its time zone, so the literal 'Z'
        // matches the time actually shown. DateFormat.format accepts the long as a Number of
        // milliseconds.
        SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return isoFormat.format(time);
    }

    /**
     * The result is signed and truncated toward zero: it is positive only when now is after time,
     * and anything under 24 hours gives 0.
     */
    public static long daysBetween(long now, long time) {
        return TimeUnit.MILLISECONDS.toDays(now - time);
    }

    /**
     * Both stored values default to 0 when their key is missing. For example, a missing server
     * time is dropped, and a missing first launch makes every difference negative, so local time
     * is returned.
     */
    public static long getServerTimeOrFallback(AppPrefs preferences) {
        long firstLaunch = preferences.getLong("key_first_launch_time", 0L);
        long local = CommonUtils.localTimeMillis();
        long server = preferences.getLong("key_server_time", 0L);

        // discard a server time that is far from both the first launch and the local time
        if (daysBetween(firstLaunch, server) > 2 && daysBetween(local, server) > 2) {
            server = 0;
        }

        // After the check above, this holds only when the server time is more than three days
        // before the first launch while local time is within two days after it. For example, first
        // launch on day 10, server on day 5 and local on day 6 keeps and returns the server time.
        if (server != 0 && daysBetween(firstLaunch, server) > 3) {
            return server;
        }

        // Local time more than 30 days before the first launch is replaced by the first-launch
        // time.
        if (daysBetween(firstLaunch, local) > 30) {
            return firstLaunch;
        }

        return local;
    }

    public static String formatFileTimestamp() {
        // Underscores separate every field, so the result contains no characters that are unsafe
        // in file names.
        return new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US).format(new Date(System.currentTimeMillis()));
    }

    public static String formatCompactTimestamp() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date(System.currentTimeMillis()));
    }

    public static long currentGmtMillis() {
        // getTimeInMillis is epoch milliseconds, which do not depend on the calendar's time zone,
        // so this equals the current system time.
        return Calendar.getInstance(TimeZone.getTimeZone("GMT+0")).getTimeInMillis();
    }

    /**
     * For example, 1500 gives "1.5", while 0 or a negative value gives "0.0".
     */
    public static String toSecondsString(long timeMillis) {
        double elapsedSeconds = 0;

        if (timeMillis > 0) {
            elapsedSeconds = (double) timeMillis / 1000;
        }

        return String.valueOf(elapsedSeconds);
    }

    /** "now", "N min ago", "N hours ago", "N days ago" or the date, as formatTimeAgo. */
    public static String buildUpdatedTimeLabel(Long time) {
        // The Long is unboxed on this call, so a null time cannot be passed.
        return formatTimeAgo(time);
    }
}
