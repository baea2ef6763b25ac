/*
 * Adds runtime and usage statistics to the StatsReporter through putStat; the map passed to call
 * is ignored. It measures storage on the data partition, heap headroom and CPU load from two reads
 * of /proc/stat, and it names the connection type. It also copies counters and settings from the
 * reporter's settings, preferences, analytics and config, plus the default browsers, referrer and
 * locale. Some keys, such as the session page counts, default browsers and referrer, are only
 * written when a value exists. The CPU sample sleeps, so each call blocks its thread for at least
 * 360 ms.
 */
package app.stats;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;

import app.model.TabGroup;
import app.util.BrowserUtilsKt;
import app.util.Protocol;
import app.util.TimeUtils;

import com.web.browser.App;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Map;

import rx.functions.Action1;

public final class SystemStatsCollector implements Action1<Map<String, Object>> {

    public final StatsReporter collector;

    public SystemStatsCollector(StatsReporter reporter) {

        collector = reporter;
    }

    @SuppressWarnings("all")
    @Override
    public void call(Map<String, Object> map) {

        // Environment.getDataDirectory is the internal data partition, so these figures describe
        // internal storage.
        final StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        final long blockSize, blockCount, availableBlocks;
        // The long getters exist from API 18; older devices use the int versions, widened to long
        // here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = statFs.getBlockSizeLong();
            blockCount = statFs.getBlockCountLong();
            availableBlocks = statFs.getAvailableBlocksLong();
        } else {
            blockSize = statFs.getBlockSize();
            blockCount = statFs.getBlockCount();
            availableBlocks = statFs.getAvailableBlocks();
        }
        // sizes in megabytes
        final long totalMemIn = Math.round(blockCount * blockSize / 1048576F);
        final long availMemIn = Math.round(availableBlocks * blockSize / 1048576F);
        final Long[] intMem = {totalMemIn, availMemIn};
        collector.putStat(app.browser.handlers.AnalyticsParam.STORAGE_TOTAL, intMem[0]);
        collector.putStat(app.browser.handlers.AnalyticsParam.STORAGE_AVAIL, intMem[1]);
        final Runtime runtime = Runtime.getRuntime();
        // Used heap is total minus free, and the available figure is the maximum heap minus that;
        // for example, 256 MB max and 40 MB used give 216.
        final long usedMb = Math.round((runtime.totalMemory() - runtime.freeMemory()) / 1048576F);
        final long maxMb = Math.round(runtime.maxMemory() / 1048576F);
        final Long maxMemory = maxMb;
        final Long availMemory = maxMb - usedMb;
        final Pair<Long, Long> values = new Pair<>(maxMemory, availMemory);
        collector.putStat(app.browser.handlers.AnalyticsParam.MEM_MAX, values.first);
        // MEM_MAX and MEM_AVAIL take the pair's first and second values, both in megabytes.
        collector.putStat(app.browser.handlers.AnalyticsParam.MEM_AVAIL, values.second);

        String cpu;
        RandomAccessFile reader;
        try {
            // Opened read-only; the file is read twice through the same handle.
            reader = new RandomAccessFile("/proc/stat", "r");
            // The first line holds the aggregate counters; splitting on runs of spaces puts the
            // label at index 0 and numbers from index 1 onward.
            final String[] rows1 = reader.readLine().split(" +");
            final long idleTime1 = Long.parseLong(rows1[4]);
            // Fields 2, 3 and 5 to 8 are summed as busy time, while field 4 is taken as idle time.
            final long cpuTime1 = Long.parseLong(rows1[2])
                    + Long.parseLong(rows1[3])
                    + Long.parseLong(rows1[5])
                    + Long.parseLong(rows1[6])
                    + Long.parseLong(rows1[7])
                    + Long.parseLong(rows1[8]);
            try {
                // The 360 ms gap sets the sampling window; an interrupt only shortens it.
                Thread.sleep(360);
            } catch (Exception ignored) {
            }
            // Seeking back to the start reads the counters again for the second sample.
            reader.seek(0);
            final String load = reader.readLine();
            reader.close();
            final String[] rows2 = load.split(" +");
            final long idleTime2 = Long.parseLong(rows2[4]);
            final long cpuTime2 = Long.parseLong(rows2[2])
                    + Long.parseLong(rows2[3])
                    + Long.parseLong(rows2[5])
                    + Long.parseLong(rows2[6])
                    + Long.parseLong(rows2[7])
                    + Long.parseLong(rows2[8]);
            // Busy delta over busy plus idle delta; for example, busy 30 and idle 90 ticks give 30
            // / 120 = 0.25.
            final float cpu0 = ((float) (cpuTime2 - cpuTime1)) / ((cpuTime2 + idleTime2) - (cpuTime1 + idleTime1));
            final float cpu1 = (cpu0) * 10;
            // The ratio is multiplied by 10 and formatted with two decimals and a dot separator:
            // 0.25 becomes "2.50", and 0.05 becomes ".50" because the pattern requires no integer
            // digit.
            cpu = new DecimalFormat("##.00", new DecimalFormatSymbols(Locale.ENGLISH)).format(cpu1);
        } catch (IOException ex) {
            ex.printStackTrace();
            // Only IOException falls back to "0"; a parse error or a null line would propagate out
            // of call.
            cpu = "0";
        }
        collector.putStat(app.browser.handlers.AnalyticsParam.CPU_USAGE, cpu);

        final String networkName;
        // Получение состояния сетевого подключения
        final ConnectivityManager connectivityManager = (ConnectivityManager) App.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // No active network, or one that is not connected, counts as UNKNOWN, as does any type
        // other than Wi-Fi or mobile.
        if (info == null || !info.isConnected()) {
            networkName = "UNKNOWN";
        }
        // Получение данных о сети
        else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            networkName = "WIFI";
        }
        else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            final int netType = info.getSubtype();
            // Mobile subtypes map to fixed labels; any subtype not listed, including
            // NETWORK_TYPE_UNKNOWN, gives UNKNOWN.
            switch (netType) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    networkName = "1xRTT";
                    break;
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    networkName = "CDMA";
                    break;
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    networkName = "EDGE";
                    break;
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    networkName = "EHRPD";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    networkName = "EVDO_0";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    networkName = "EVDO_A";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    networkName = "EVDO_B";
                    break;
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    networkName = "GPRS";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    networkName = "HSDPA";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    networkName = "HSPA";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    networkName = "HSPAP";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    networkName = "HSUPA";
                    break;
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    networkName = "IDEN";
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    networkName = "LTE";
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    networkName = "UMTS";
                    break;

                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                default:
                    networkName = "UNKNOWN";
                    break;
            }
        } else {
            networkName = "UNKNOWN";
        }
        collector.putStat(app.browser.handlers.AnalyticsParam.CONN_TYPE, networkName);

        //total pages
        collector.putStat(app.browser.handlers.AnalyticsParam.PAGES_TOTAL, collector.settings.getPagesTotal());

        //page status from current session
        final TabGroup tabGroup = collector.settings.getSessionPages();
        // Session page figures are written only when the settings return a tab group.
        if (tabGroup != null) {
            collector.putStat(app.browser.handlers.AnalyticsParam.PAGES_SESSION_FAIL, tabGroup.position);
            collector.putStat(app.browser.handlers.AnalyticsParam.PAGES_SESSION_OK, tabGroup.count);
        }

        // Log counters for total, warnings and errors come from the reporter's analytics object.
        collector.putStat(app.browser.handlers.AnalyticsParam.LOG_TOTAL, collector.analytics.getTotalCount());
        collector.putStat(app.browser.handlers.AnalyticsParam.LOG_WARN, collector.analytics.getWarningCount());
        collector.putStat(app.browser.handlers.AnalyticsParam.LOG_ERR, collector.analytics.getErrorCount());
        collector.putStat(app.browser.handlers.AnalyticsParam.SESSIONS_TOTAL, collector.settings.getSessionsTotal());

        // Counters read from preferences default to 0 when never stored.
        collector.putStat(app.browser.handlers.AnalyticsParam.REMOTE_CONFIG_SUCCESS_UPDATES_COUNT, collector.preferences.getInt("key_remote_config_success_update_count", 0));
        collector.putStat(app.browser.handlers.AnalyticsParam.REMOTE_CONFIG_FAIL_UPDATES_COUNT, collector.preferences.getInt("key_remote_config_fail_update_count", 0));
        collector.putStat(app.browser.handlers.AnalyticsParam.STATS_OK, collector.preferences.getInt("key_stats_ok_counter", 0));
        collector.putStat(app.browser.handlers.AnalyticsParam.STATS_FAIL, collector.preferences.getInt("key_stats_fail_counter", 0));

        // A missing close time defaults to 0 before ISO 8601 formatting.
        final long appClosedTimestamp = collector.preferences.getLong("key_app_close_time", 0L);
        collector.putStat(app.browser.handlers.AnalyticsParam.LAST_SESSION_DATE, TimeUtils.formatIso8601(appClosedTimestamp));

        //Search Provider to stats
        collector.putStat(app.browser.handlers.AnalyticsParam.SEARCH_PROVIDER, collector.config.getDefaultProvider().name);

        // Provider name and url are read through two separate getDefaultProvider calls.
        collector.putStat(app.browser.handlers.AnalyticsParam.SEARCH_URL, collector.config.getDefaultProvider().url);

        collector.putStat(app.browser.handlers.AnalyticsParam.SEARCH_NM_OK, collector.config.getSearchNmOk());

        collector.putStat(app.browser.handlers.AnalyticsParam.SEARCH_OK, collector.config.getSearchOk());

        //aflt
        collector.putStat(app.browser.handlers.AnalyticsParam.AFLT, collector.settings.getAflt());

        //default browser
        final ActivityInfo defaultHttp = BrowserUtilsKt.getDefaultBrowserInfo(Protocol.HTTP);
        // Each default browser package is stored only if one resolves for that scheme.
        if (defaultHttp != null) {
            collector.putStat(app.browser.handlers.AnalyticsParam.DEF_BRW_HTTP, defaultHttp.packageName);
        }

        final ActivityInfo defaultHttps = BrowserUtilsKt.getDefaultBrowserInfo(Protocol.HTTPS);
        if (defaultHttps != null) {
            collector.putStat(app.browser.handlers.AnalyticsParam.DEF_BRW_HTTPS, defaultHttps.packageName);
        }

        final String referrer = collector.preferences.getString("key_referrer", "");
        // TRK_RULE is sent only alongside a non-empty referrer, and defaults to an empty string.
        if (!TextUtils.isEmpty(referrer)) {
            collector.putStat(app.browser.handlers.AnalyticsParam.REFERRER, referrer);
            final String trackingRule = collector.preferences.getString("tracking_id", "");
            collector.putStat(app.browser.handlers.AnalyticsParam.TRK_RULE, trackingRule);
        }

        final String localeA = App.instance.locale.getLanguage();
        // Language plus country when a country is set, so "en" and "US" give "en-US"; otherwise
        // the language alone.
        final String locale = TextUtils.isEmpty(App.instance.locale.getCountry())
                ? localeA
                : localeA + "-" + App.instance.locale.getCountry();

        collector.putStat(app.browser.handlers.AnalyticsParam.OS_LANG, locale);
        // The app language preference falls back to "eng" when unset.
        final String lang = collector.preferences.getString("language", "eng");
        collector.putStat(app.browser.handlers.AnalyticsParam.APP_LANG, lang);
    }
}
