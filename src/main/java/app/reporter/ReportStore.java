package app.reporter;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide settings of the reporter: the endpoint of each stream (kept in shared preferences,
 * so a worker started in a fresh process still finds it), the batch listeners, the network policy,
 * the flood limits and the target of the reporter's own error reports.
 */
public class ReportStore {
    private static ReportStore instance;

    public final SharedPreferences endpoints;

    public final Map<String, BatchListener> callbacks = new ConcurrentHashMap<>();

    /** Bit 1: mobile networks, bit 2: Wi-Fi. */
    public int networkTypes = 1 | 2;

    public boolean allowRoaming = true;

    /** Reports stored per minute and per hour above which sending stops. */
    public final ThrottleCounter minuteFlood = new ThrottleCounter(100, 60_000L);
    public final ThrottleCounter hourFlood = new ThrottleCounter(1000, 3_600_000L);

    /**
     * Self-diagnostics: reportError posts to trackingTable only when enabled; the app turns it on
     * for the config's diagnostics stream (AppUtils.trackReporterErrors).
     */
    public boolean trackingEnabled = false;
    public String trackingTable = "";
    public String trackingName = "";

    public ReportStore(Context context) {
        endpoints = context.getApplicationContext().getSharedPreferences("reporter_endpoints", Context.MODE_PRIVATE);
    }

    public static synchronized ReportStore getInstance(Context context) {
        if (instance == null) {
            instance = new ReportStore(context);
        }
        return instance;
    }

    public void addEndpoint(String table, String endpoint) {
        endpoints.edit().putString(table, endpoint).apply();
    }

    public void addBackupEndpoint(String table, String endpoint) {
        endpoints.edit().putString(table + "#backup", endpoint).apply();
    }

    /**
     * The endpoint of the stream, or null when none was added.
     */
    public String getEndpoint(String table) {
        return endpoints.getString(table, null);
    }
}
