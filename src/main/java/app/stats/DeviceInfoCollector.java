/*
 * Gathers one snapshot of app, install, device and screen facts and writes each into the
 * StatsReporter's stats map through putStat, then returns that same map object rather than a copy.
 * Values come from the app instance, the WebView package, the reporter's settings and preferences,
 * Android system services and Build fields. Lookup failures for the WebView version, the Android
 * ID and the notification state are caught and leave a default in place.
 */
package app.stats;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.core.app.NotificationManagerCompat;
import app.common.CommonUtils;
import app.log.Logger2;
import app.util.CoroutineUtils;
import app.util.TimeUtils;

import com.web.browser.App;

import iron.web.jalepano.browser.R;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

public final class DeviceInfoCollector implements Callable<Map<String, Object>> {

    public final StatsReporter collector;

    public DeviceInfoCollector(StatsReporter reporter) {

        collector = reporter;
    }

    @SuppressWarnings("all")
    @Override
    public Map<String, Object> call() {

        // Read once and reused for the notification and display branches below.
        final int sdkVersion = Build.VERSION.SDK_INT;
        final String appNameIconRes = App.instance.getString(R.string.app_name);
        // The app label comes from resources, while package name, display version and version code
        // are fixed constants here, not read from the package manager.
        final String appPackageName = "iron.web.jalepano.browser";
        final String appVersionName = "4.4.0";
        final int buildVersionCode = 404000;

        collector.putStat(app.browser.handlers.AnalyticsParam.APP, appNameIconRes);
        collector.putStat(app.browser.handlers.AnalyticsParam.APP_NAME, appPackageName);
        collector.putStat(app.browser.handlers.AnalyticsParam.APP_VER_DISP, appVersionName);
        collector.putStat(app.browser.handlers.AnalyticsParam.APP_VER, buildVersionCode);

        final String webViewPackageName = "com.google.android.webview";
        String wvVersion = "";
        try {
            // Flag 0 asks for basic package info; a device without this package throws
            // NameNotFoundException, which is only logged.
            final PackageInfo wvPackageInfo = App.instance.getPackageManager().getPackageInfo(webViewPackageName, 0);
            if (wvPackageInfo != null) {
                wvVersion = wvPackageInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException ex) {
            Logger2.warn("Error of getting packageInfo description:" + ex.getMessage()
                    + ", name of webView on device:" + WebView.class.getName());
        }
        // An empty version, from a missing package or a null versionName, leaves WEBVIEW_VER out
        // of the map.
        if (!TextUtils.isEmpty(wvVersion)) {
            collector.putStat(app.browser.handlers.AnalyticsParam.WEBVIEW_VER, wvVersion);
        }
        collector.putStat(app.browser.handlers.AnalyticsParam.WEB_VIEW_UA, CoroutineUtils.getWebViewUserAgent());

        final long sessionStartDate = collector.settings.getSessionStartTime();
        collector.putStat(app.browser.handlers.AnalyticsParam.SESSION_START_DATE, TimeUtils.formatIso8601(sessionStartDate));

        final long installTimestamp = CommonUtils.getInstallTime();
        collector.putStat(app.browser.handlers.AnalyticsParam.INSTALL_DATE, TimeUtils.formatIso8601(installTimestamp));

        // Stored timestamps default to 0 when never saved, and each is formatted as ISO 8601 by
        // TimeUtils.
        final long serverInstallDate = collector.preferences.getLong("key_server_time", 0L);
        collector.putStat(app.browser.handlers.AnalyticsParam.INSTALL_SERVER_DATE, TimeUtils.formatIso8601(serverInstallDate));

        final long appFirstLaunchTimestamp = collector.preferences.getLong("key_first_launch_time", 0L);
        collector.putStat(app.browser.handlers.AnalyticsParam.FIRST_LAUNCH_DATE, TimeUtils.formatIso8601(appFirstLaunchTimestamp));
        final long serverFirstLaunchDate = TimeUtils.getServerTimeOrFallback(collector.preferences);
        collector.putStat(app.browser.handlers.AnalyticsParam.AFLT_DATE, TimeUtils.formatIso8601(serverFirstLaunchDate));

        // An unset install version falls back to the current build code, so a fresh install
        // reports matching values.
        collector.putStat(app.browser.handlers.AnalyticsParam.ORIGIN_APP_VER, collector.preferences.getInt("key_install_ver_num", buildVersionCode));
        collector.putStat(app.browser.handlers.AnalyticsParam.GA_ID, collector.settings.getGaId());

        //deviceID
        String androidId = "";
        try {
            // Any exception here is logged and leaves ANDROID_ID as an empty string.
            androidId = Settings.Secure.getString(App.instance.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            Logger2.warn("Error getting androidId from device");
        }
        collector.putStat(app.browser.handlers.AnalyticsParam.ANDROID_ID, androidId);

        final boolean notficationsEnabled;

        final Context ctx = App.instance;
        final NotificationManagerCompat notificationManager = NotificationManagerCompat.from(ctx);
        // Starts as true, which stays the answer below API 19 and whenever the reflective check
        // fails.
        boolean notificationsEnabledInternal = true;

        // API 24 and up asks NotificationManagerCompat directly. API 19 to 23 reflects into
        // AppOpsManager's checkOpNoThrow with the OP_POST_NOTIFICATION operation for this app's
        // uid and package.
        if (sdkVersion >= Build.VERSION_CODES.N) {
            notificationsEnabledInternal = notificationManager.areNotificationsEnabled();
        } else if(sdkVersion >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager appOps = (AppOpsManager) ctx.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = ctx.getApplicationInfo();
            String pkg = ctx.getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            Class appOpsClass = null;
            try {
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

                // OP_POST_NOTIFICATION is static, so the argument to get is ignored and the
                // field's value is read.
                int value = (Integer) opPostNotificationValue.get(Integer.class);
                // Only MODE_ALLOWED counts as enabled; every other mode gives false.
                notificationsEnabledInternal = (((Integer) checkOpNoThrowMethod.invoke(appOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED));
            } catch (ClassNotFoundException | NoSuchMethodException | NoSuchFieldException | InvocationTargetException | IllegalAccessException | RuntimeException e) {
            }
        }
        notficationsEnabled = notificationsEnabledInternal;
        collector.putStat(app.browser.handlers.AnalyticsParam.SYS_NOTIF, notficationsEnabled);

        collector.putStat(app.browser.handlers.AnalyticsParam.DVC_BRAND, Build.BRAND);
        collector.putStat(app.browser.handlers.AnalyticsParam.DVC_BOARD, Build.BOARD);
        collector.putStat(app.browser.handlers.AnalyticsParam.DVC_MODEL, Build.MODEL);
        collector.putStat(app.browser.handlers.AnalyticsParam.DVC_PRODUCT, Build.PRODUCT);
        collector.putStat(app.browser.handlers.AnalyticsParam.DVC_IND_NAME, Build.DEVICE);
        collector.putStat(app.browser.handlers.AnalyticsParam.DVC_DISP_NAME, Build.DISPLAY);
        collector.putStat(app.browser.handlers.AnalyticsParam.OS_VER, Build.VERSION.RELEASE);

        //get device's screen size to inch format
        final Display display = ((WindowManager) App.instance.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        final DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics on API 17 and up reports the full display size; older versions only offer
        // getMetrics.
        if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(metrics);
        } else {
            display.getMetrics(metrics);
        }
        // Despite its name, this holds the squared width in inches; pixels divided by dpi gives
        // inches per axis.
        final double widthInches = Math.pow(metrics.widthPixels / metrics.xdpi, 2.0);
        // Diagonal by Pythagoras. For example, 1080 px at 420 xdpi and 2340 px at 420 ydpi give
        // 2.571 and 5.571 inches, squares 6.61 + 31.04 = 37.65, root about 6.14, stored as "6.14".
        final double diagonalInches = Math.sqrt(Math.pow(metrics.heightPixels / metrics.ydpi, 2.0) + widthInches);
        // Locale.US keeps a dot as the decimal separator whatever the device language.
        final String diagonalSize = String.format(Locale.US, "%.2f", diagonalInches);
        collector.putStat(app.browser.handlers.AnalyticsParam.DVC_DISP_SIZE_INCH, diagonalSize);

        // The display is fetched again for the pixel resolution, with the same API 17 split as
        // above.
        final Display resolutionDisplay = ((WindowManager) App.instance.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        final DisplayMetrics resolutionMetrics = new DisplayMetrics();
        if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            resolutionDisplay.getRealMetrics(resolutionMetrics);
        } else {
            resolutionDisplay.getMetrics(resolutionMetrics);
        }
        final Pair<Integer, Integer> screenSizeInPix = new Pair<>(resolutionMetrics.widthPixels, resolutionMetrics.heightPixels);
        // Height goes to DVC_DISP_HEIGHT and width to DVC_DISP_WIDTH, from the pair's second and
        // first slots.
        collector.putStat(app.browser.handlers.AnalyticsParam.DVC_DISP_HEIGHT, screenSizeInPix.second);
        collector.putStat(app.browser.handlers.AnalyticsParam.DVC_DISP_WIDTH, screenSizeInPix.first);

        // The reporter's own map is returned, so later steps see and change the same entries.
        return collector.stats;
    }
}
