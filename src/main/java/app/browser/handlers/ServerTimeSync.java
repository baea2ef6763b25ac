/*
 * Records the server's clock once. The first response headers with a Date header are parsed as an
 * HTTP date, and the millisecond timestamp is saved under key_server_time. Once that key exists,
 * later calls return at once. A missing or unparsable header saves nothing, so a later response
 * can try again.
 */
package app.browser.handlers;

import app.support.Helpers;
import app.util.TimeUtils;
import app.log.Logger2;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.Headers;

import rx.functions.Action1;

public final class ServerTimeSync implements Action1 {
    public final RemoteConfigManager settings;

    @Override
    public final void call(Object o) {
        RemoteConfigManager settings = this.settings;
        Headers resp = (Headers)o;

        if (!settings.settings.contains("key_server_time")) {
            String serverDate = resp.get("Date");
            if (serverDate == null) {
                return;
            }
            long timestamp = 0L;
            try {
                DateFormat dateFormat = TimeUtils.dateFormat;
                // Locale.US keeps the English day and month names in HTTP dates parsable whatever
                // the device locale is. The pattern expects weekday, day, month name, four-digit
                // year, time and zone.
                SimpleDateFormat utcFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
                // The zone written in the header decides the parsed instant; UTC is only the
                // formatter's default when none is read.
                utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date date = utcFormat.parse(serverDate);
                timestamp = date.getTime();
                // Remember timestamp
                settings.settings.putLong2("key_server_time", timestamp);
            } catch (ParseException ex) {
                // Only logged: the key stays unset, so the next headers are parsed again.
                String message = Helpers.concatStrings("Error parsing time of server srcDate: ", serverDate);
                Logger2.exceptionWithVerbosity(ex, message, "CONFIGS", Logger2.LogVerbosity.DEFAULT);
            }
        }
    }

    public ServerTimeSync(RemoteConfigManager configSRC) {
        this.settings = configSRC;
    }
}
