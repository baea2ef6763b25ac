/*
 * Sets up the browser process: before the base context is attached it chooses the night mode and
 * language from the "browser_preferences" file, and onCreate then installs the crash handler, runs
 * the data migrations, builds the dependency component and uses the injected objects. The @Inject
 * fields are null until initComponent runs, so every step in onCreate that reads them comes after
 * that call. onConfigurationChanged reapplies the stored language and, only when the theme is set
 * to "auto", copies the system night flag into the default night mode. The static instance field
 * gives other code access to this object once onCreate has started.
 */
package com.web.browser;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDexApplication;

import app.browser.util.BrowserUtils;
import app.storage.db.AppDataStore;
import app.browser.handlers.AppPrefs;
import app.browser.handlers.CrashReporter;
import app.browser.handlers.TabsApi;
import app.common.CommonUtils;
import app.di.AppComponent;
import app.di.AppComponentImpl;
import app.data.AppModule;
import app.data.StorageModule;
import app.log.Logger2;
import app.util.DataCleaner;

import com.web.browser.services.DownloadService;
import com.web.browser.ui.utils.AppLifecycleObserver;

import iron.web.jalepano.browser.R;

import java.util.Locale;

import javax.inject.Inject;

public class App extends MultiDexApplication {

    /**
     * Assigned at the start of onCreate, so it is null during attachBaseContext and in anything
     * that runs before onCreate.
     */
    public static App instance;
    @Inject
    public AppPrefs preferenceManager;
    @Inject
    public AppLifecycleObserver lifecycleObserver;
    @Inject
    public TabsApi sessionManager;
    @Inject
    public AppDataStore downloadManager;
    public CrashReporter crashHandler;
    public AppComponent component;
    /**
     * Set to the system default in attachBaseContext and replaced with the new configuration's
     * locale on each configuration change.
     */
    public Locale locale;

    public final void initComponent() {
        AppComponentImpl.Builder builder = AppComponentImpl.builder();
        builder.setApplicationModule(new AppModule(this));
        builder.setStorageModule(new StorageModule());
        this.component = builder.build();

        ((AppComponentImpl) component).injectMembers(this);
    }

    /**
     * Runs before onCreate, so the injected preferences are not available yet and the preferences
     * file is read directly by name.
     */
    @Override
    public void attachBaseContext(Context base) {
        //Check Dark mode theme
        SharedPreferences preferencesBrowser = base.getSharedPreferences("browser_preferences", Context.MODE_PRIVATE);
        String keyAppThemeDarkMode = base.getString(R.string.key_dark_mode_theme);
        // An empty or unrecognised stored value keeps this default. A stored "auto" value only
        // takes effect when CommonUtils.isSystemDarkThemeSupported() is true; otherwise the mode stays MODE_NIGHT_NO.
        int mode = CommonUtils.isSystemDarkThemeSupported() ? AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM : AppCompatDelegate.MODE_NIGHT_NO;
        // The "" default makes the isEmpty check skip matching, so the mode chosen above is kept.
        String darkModeTheme = preferencesBrowser.getString(keyAppThemeDarkMode, "");
        if (!TextUtils.isEmpty(darkModeTheme)) {
            if (base.getString(R.string.app_theme_dark_on_value).equals(darkModeTheme)) {
                mode = AppCompatDelegate.MODE_NIGHT_YES;
            } else if (base.getString(R.string.app_theme_dark_off_value).equals(darkModeTheme)) {
                mode = AppCompatDelegate.MODE_NIGHT_NO;
            } else if (base.getString(R.string.app_theme_dark_auto_value).equals(darkModeTheme)
                    && CommonUtils.isSystemDarkThemeSupported()) {
                mode = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
            }
        }
        // Set before super.attachBaseContext so the mode is already in place when the first
        // activity is created.
        AppCompatDelegate.setDefaultNightMode(mode);
        //get system language initially
        locale = Locale.getDefault();
        //got persisted lang, located shared-prefs file: "browser_preferences.xml"
        String persistedLangLocFile = preferencesBrowser.getString("language", "");
        // The stored language is normalised in three ways: legacy "eng" becomes "en", an empty
        // value takes the system language, and a value rejected by isLanguageSupported becomes
        // "en"; each changed value is written back. For example, with nothing stored and a system
        // language that isLanguageSupported rejects, "en" is saved and applied.
        if ("eng".equalsIgnoreCase(persistedLangLocFile)) {
            //legacy "eng" value is replaced by the ISO code of English
            persistedLangLocFile = Locale.ENGLISH.getLanguage();
            // apply() writes asynchronously; the local value is used right away, so the write does
            // not need to finish first.
            preferencesBrowser.edit().putString("language", persistedLangLocFile).apply();
        } else if (TextUtils.isEmpty(persistedLangLocFile)) {
            //not available persisted lang code then set system language
            persistedLangLocFile = locale.getLanguage();
            if (!CommonUtils.isLanguageSupported(base,
                    persistedLangLocFile)) {
                persistedLangLocFile = Locale.ENGLISH.getLanguage();
            }
            preferencesBrowser.edit().putString("language", persistedLangLocFile).apply();
        } else {
            //unsupported persisted language, set as default ENGLISH
            if (!CommonUtils.isLanguageSupported(base, persistedLangLocFile)) {
                persistedLangLocFile = Locale.ENGLISH.getLanguage();
                preferencesBrowser.edit().putString("language", persistedLangLocFile).apply();
            }
        }
        // The context returned by CommonUtils.applyLanguage is the one attached, not base itself.
        super.attachBaseContext(CommonUtils.applyLanguage(base, persistedLangLocFile));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        locale = newConfig.locale;
        // The value is read through the injected preferences, so this method relies on onCreate
        // having already run initComponent.
        String langCodeNew = preferenceManager.getString("language", "eng");
        // The context returned by applyLanguage is discarded here; only the effect the call has on
        // this application context remains.
        CommonUtils.applyLanguage(this, langCodeNew);


        String keyAppThemeDarkMode = getApplicationContext().getString(R.string.key_dark_mode_theme);
        // When CommonUtils.isSystemDarkThemeSupported() is false and nothing is stored, the default is empty. An empty value
        // matches no branch, so the night mode is left unchanged.
        String darkModeDef = CommonUtils.isSystemDarkThemeSupported() ? getString(R.string.app_theme_dark_auto_value) : "";
        String darkModeTheme = preferenceManager.getString(keyAppThemeDarkMode, darkModeDef);

        // The uiMode is masked to its night bits. UI_MODE_NIGHT_UNDEFINED matches neither branch,
        // so the current mode stays as it is.
        if (getString(R.string.app_theme_dark_auto_value).equals(darkModeTheme)) {
            if ((newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            } else if ((newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_NO) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            }
        }


    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        crashHandler = new CrashReporter();
        // Installed before the migrations, so an uncaught exception thrown by them reaches this
        // handler.
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);

        // These four calls run synchronously on the main thread before the component exists, so
        // they cannot use the injected fields.
        BrowserUtils.migrateDatabase(this);
        BrowserUtils.migrateTabsCache();
        BrowserUtils.clearCacheFiles(this);
        BrowserUtils.migrateFilesToHistory(this);

        // Each line below this one that reads preferenceManager, lifecycleObserver, sessionManager
        // or downloadManager depends on this call.
        initComponent();
        Logger2.infoWithVerbosity("App initialized", "LIFECYCLE", Logger2.LogVerbosity.DEFAULT);

        // Registers with the process-wide lifecycle, so the observer gets events for the app as a
        // whole, not for each activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(lifecycleObserver);

        //load persisted language

        String langCode = preferenceManager.getString("language", "eng");
        CommonUtils.applyLanguage(this, langCode);

        sessionManager.onAppCreated();

        DataCleaner.runAfterDelay(20);

        // App.instance is this object, assigned earlier in onCreate.
        NotificationManager notificationManager = (NotificationManager) App.instance.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // Notification channels exist only from API 26; on older versions no channel is
            // created.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = notificationManager.getNotificationChannel("download_channel_browser_id");
                // The channel is created only when none is registered under this ID, so an
                // existing channel keeps its current settings.
                if (channel == null) {
                    channel = new NotificationChannel("download_channel_browser_id", App.instance.getString(R.string.download_status), NotificationManager.IMPORTANCE_DEFAULT);
                    channel.setShowBadge(true);
                    notificationManager.createNotificationChannel(channel);
                }
            }
        }

        // Runs last, after the component supplies downloadManager.
        DownloadService.cancelProgressDownloads(downloadManager);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

}
