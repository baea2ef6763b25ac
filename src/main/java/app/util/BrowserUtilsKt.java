/*
 * Browser helpers that publish a finished download to Android's MediaStore, build styled text by
 * filling %s placeholders, and check or prompt for the system default browser. Every
 * default-browser check goes through getDefaultBrowserInfo. It asks the package manager which
 * activity a VIEW intent for a protocol's link resolves to. isRealBrowser, isOwnAppDefault and the
 * isDefaultBrowser variants then interpret the ActivityInfo it returns. openDefaultAppsSettings
 * chooses between promptDefaultBrowser, which records a protocol in AppPrefs and opens a chooser,
 * and the system default-apps settings screen.
 */
package app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import app.browser.handlers.AppPrefs;
import app.browser.handlers.TabsApi;
import app.browser.util.BrowserUtils;
import app.download.model.DownloadData;
import app.files.FileOps;
import app.log.Logger2;
import app.util2.AppUtils;

import com.web.browser.App;
import com.web.browser.network.models.DownloadEvent;
import com.web.browser.ui.activity.ResetDefaultAppActivity;

import iron.web.jalepano.browser.R;

import java.io.File;
import java.util.List;

import kotlin.text.StringsKt;

public class BrowserUtilsKt {
    /**
     * Describes the file at downloadData.path/name to the MediaStore and returns the inserted
     * item's Uri. Any failure in the insert or the FileOps calls is wrapped in a
     * DownloadException. That exception carries a user-facing message plus the download's id, name
     * and path; it is logged and propagated, so this method returns normally only on success.
     */
    public static Uri addToMediaStore(Context context, DownloadData downloadData) {
        File file = new File(downloadData.path, downloadData.name);

        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, downloadData.name);
        contentValues.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, FileUtils.getMimeType(downloadData.name));
        // File.length() gives 0 for a missing file, so a missing file is recorded with size 0
        // rather than failing here.
        contentValues.put(MediaStore.MediaColumns.SIZE, file.length());

        // Audio is checked before video, so a name both helpers accept goes to the audio
        // collection; every other name falls back to the generic "external" files collection.
        Uri toCollectionUri = FileUtils.isAudioFile(downloadData.name) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                : FileUtils.isVideoFile(downloadData.name) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Files.getContentUri("external");

        Throwable e = new MessageException("Can't copy file use cache dir file:" + file);
        Logger2.exceptionWithVerbosity(e, e.getMessage(),
                "DOWNLOAD",
                Logger2.LogVerbosity.DEFAULT);

        try {
            Uri itemUri = context.getContentResolver().insert(toCollectionUri, contentValues);
            // The FileOps hooks run only after insert returns, and an exception from either one is
            // caught below just like an insert failure.
            FileOps.afterInsert(file);
            FileOps.finishInsert(file);
            return itemUri;
        } catch (Exception inner) {
            // The user message formats the download's short name into the
            // download_failed_default_format string.
            DownloadException downloadException = new DownloadException(
                    String.format(context.getString(R.string.download_failed_default_format),
                            downloadData.shortName()),
                    new DownloadEvent(
                            (int) downloadData.id,
                            downloadData.name,
                            downloadData.path
                    ), inner);
            Logger2.exceptionWithVerbosity(downloadException,
                    "Error copy file from cache use MediaStore API for Old devices file:" + file.getAbsolutePath(),
                    "DOWNLOAD",
                    Logger2.LogVerbosity.DEFAULT);
            // rethrow never returns
            CoroutineUtils.propagate(downloadException);
            throw null;
        }
    }

    /**
     * Splits format on "%s" and interleaves the pieces with data, so spans inside data items
     * survive. Example: "Open %s with %s" with A and B splits into "Open ", " with ", "" and
     * yields "Open A with B". Kotlin's split keeps the trailing empty piece, and that last piece
     * is appended without data. The number of data items must equal the piece count minus one, and
     * a format with no "%s" is rejected; both cases throw IllegalArgumentException.
     */
    public static final CharSequence formatWithSpan(String format, CharSequence... data) {
        if (StringsKt.indexOf(format, "%s", 0, false) >= 0) {
            if (data.length != StringsKt.split(format, new String[]{"%s"}, false, 0).size() - 1) {
                throw new IllegalArgumentException("Count placeholders in string and strings not the same");
            }
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            List<String> parts = StringsKt.split(format, new String[]{"%s"}, false, 0);
            int index = 0;
            for (String part : parts) {
                int nextIndex = index + 1;
                if (index >= 0) {
                    if (index == parts.size() - 1) {
                        spannableStringBuilder.append(part);
                    } else {
                        // An empty piece appears for adjacent placeholders or a leading one; for
                        // example "%s!" splits into "" and "!", so only the data item is appended.
                        if (part.length() == 0) {
                            spannableStringBuilder.append(data[index]);
                        } else {
                            spannableStringBuilder.append(part);
                            spannableStringBuilder.append(data[index]);
                        }
                        // index advances only here, because the last piece consumes no data item.
                        index = nextIndex;
                    }
                } else {
                    throw new ArithmeticException("Index overflow has happened.");
                }
            }
            return spannableStringBuilder;
        }
        throw new IllegalArgumentException("String should be formatted with '%s'");
    }

    public static final CharSequence getColorSpan(String text, int colorRes) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        App app = App.instance;
        spannableStringBuilder.setSpan(new ForegroundColorSpan(AppUtils.getColorCompat(app, colorRes)), 0, spannableStringBuilder.length(), 33);
        return spannableStringBuilder;
    }

    /**
     * Returns the activity the package manager would launch by default for the protocol's link. It
     * returns null, and logs the case, when nothing resolves or the match has no ActivityInfo.
     * With no single default set, the result can be the system's resolver (chooser) activity,
     * which isRealBrowser screens out.
     */
    public static ActivityInfo getDefaultBrowserInfo(Protocol protocol) {
        ActivityInfo activityInfo = null;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(protocol.link));
        ResolveInfo resolveInfo = App.instance.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo != null) {
            activityInfo = resolveInfo.activityInfo;
            if (activityInfo == null) {
                Logger2.debugWithVerbosity("We can't get activityInfo about default browser on device", "CONFIGS", Logger2.LogVerbosity.DEFAULT);
            }
        } else {
            Logger2.debugWithVerbosity("We can't get resolveInfo about default browser on device", "CONFIGS", Logger2.LogVerbosity.DEFAULT);
        }
        return activityInfo;
    }

    public static boolean isRealBrowser(Protocol protocol) {
        ActivityInfo defaultBrowserInfo = getDefaultBrowserInfo(protocol);
        // A real default needs a dotted package name, must not be a ResolverActivity, and must not
        // belong to the setup wizard package.
        return defaultBrowserInfo != null && defaultBrowserInfo.packageName.contains(".") && !defaultBrowserInfo.name.contains("ResolverActivity") && !"com.google.android.setupwizard".equalsIgnoreCase(defaultBrowserInfo.packageName);
    }

    public static boolean isOwnAppDefault(Protocol protocol) {
        ActivityInfo defaultBrowserInfo = getDefaultBrowserInfo(protocol);
        return defaultBrowserInfo != null && TextUtils.equals(App.instance.getPackageName(), defaultBrowserInfo.packageName);
    }

    /**
     * True when some real browser, not necessarily this app, is the default for both http and
     * https.
     */
    public static boolean isHttpAndHttpsDefault() {
        return isRealBrowser(Protocol.HTTP) && isRealBrowser(Protocol.HTTPS);
    }

    /**
     * Opens a browsable VIEW intent for http, or for https once this app already owns http, so the
     * user can pick this app. Before that, it stores the chosen protocol, saves the current time
     * through tabsApi and shows a toast naming the app and the "always" option.
     */
    public static void promptDefaultBrowser(Context context, TabsApi tabsApi, AppPrefs appPrefs) {
        Protocol protocol = Protocol.HTTP;

        if (isOwnAppDefault(protocol)) {
            protocol = Protocol.HTTPS;
        }

        // The stored value is an ordinal, so reordering Protocol's constants changes the meaning
        // of values already saved.
        appPrefs.putInt2("key_waiting_for_default_browser_protocol", protocol.ordinal());

        // Both lookups below only feed debug logs and do not affect which protocol is prompted.
        ActivityInfo defaultBrowserInfo = getDefaultBrowserInfo(Protocol.HTTP);
        if (defaultBrowserInfo != null) {
            Logger2.debug("Default browser for http on device name: " + defaultBrowserInfo.name + " package:" + defaultBrowserInfo.packageName);
        }

        ActivityInfo httpsBrowserInfo = getDefaultBrowserInfo(Protocol.HTTPS);

        if (httpsBrowserInfo != null) {
            Logger2.debug("Default browser for https on device name: " + httpsBrowserInfo.name + " package:" + httpsBrowserInfo.packageName);
        }

        tabsApi.saveTimestamp(System.currentTimeMillis());
        BrowserUtils.showToast(String.format(context.getString(R.string.select_app_from_list_and_press), context.getString(R.string.app_name), context.getString(R.string.always)), 6000);

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(protocol.link));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // FLAG_ACTIVITY_NEW_TASK lets the launch work when context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The system drops another browser's "always" choice when the set of apps for web links
        // changes: ResetDefaultAppActivity takes them while this intent resolves, so the chooser
        // shows; it is off again before the chooser lists the apps.
        ComponentName reset = new ComponentName(context, ResetDefaultAppActivity.class);
        context.getPackageManager().setComponentEnabledSetting(reset, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        context.startActivity(intent);
        context.getPackageManager().setComponentEnabledSetting(reset, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * If http and https do not both have a real default, resets the tabs count to 0 and prompts
     * through the chooser. Otherwise, on Android N and above, it opens the default-apps settings
     * for a result with request code 231 and does nothing if no activity handles that intent;
     * below N it does nothing.
     */
    public static void openDefaultAppsSettings(Activity activity, TabsApi tabsApi, AppPrefs appPrefs) {
        if (!isHttpAndHttpsDefault()) {
            tabsApi.saveCount(0);
            promptDefaultBrowser(activity, tabsApi, appPrefs);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS), 231);
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }

    /** This app is the default for the protocol. */
    public static boolean isDefaultBrowser(Protocol protocol) {
        return isOwnAppDefault(protocol);
    }

    /**
     * Same check as isDefaultBrowser(Protocol): whether this app's package is the default for the
     * protocol.
     */
    public static boolean isDefaultBrowserFor(Protocol protocol) {
        return isOwnAppDefault(protocol);
    }

    /** This app is the default browser for both http and https. */
    public static boolean isDefaultBrowser() {
        return isOwnAppDefault(Protocol.HTTP) && isOwnAppDefault(Protocol.HTTPS);
    }
}
