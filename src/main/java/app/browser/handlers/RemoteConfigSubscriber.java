/*
 * Handles the result of a remote config download. onError sorts the failure into HTTP, connection
 * or other errors, then logs it, counts it and reports a config-failed event. onNext stores the
 * new config encrypted and as the active config, then applies it in order: logging sink, schemes
 * and search providers, update-dialog reset, blacklist and fav-sites refreshes, item swap, and
 * last the scheduling of the next update. Both paths clear configSubscription on the manager, and
 * onNext requires that manager to be an AdBlockUpdater2.
 */
package app.browser.handlers;

import android.text.TextUtils;
import android.util.Base64;

import app.analytics.AesCrypto;
import app.lanvilin.FavSiteConfigParser;
import app.lanvilin.RemoteConfigReader;
import app.log.LogBuffer;
import app.log.Logger2;
import app.support.Helpers;
import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;
import app.util.LoggingSubscriber;
import app.util.TimeUtils;
import app.util2.AppUtils;

import errors.util.ThrowableUtils;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.Random;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RemoteConfigSubscriber extends LoggingSubscriber<String> {

    public final RemoteConfigManager configManager;

    public RemoteConfigSubscriber(RemoteConfigManager configManager) {
        this.configManager = configManager;
    }

    @Override
    public void onError(Throwable e) {
        RemoteConfigManager manager = this.configManager;
        AnalyticsEvent event = AnalyticsEvent.CONFIG_FAILED;
        // The event is a static constant, so error data attached by an earlier failure is cleared
        // before this failure decides whether to attach its own.
        event.setExData(null);
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            Logger2.warnWithDetails(Helpers.newBuilder("Failure getting Remote config httpErrorCode:").append(httpException.code())
                    .append(" message:").append(httpException.message()).toString(), "CONFIGS");
        } else if (!(e instanceof UnknownHostException) && !(e instanceof ConnectException)
                && !(e instanceof SSLHandshakeException)) {
            // Reached for errors other than HTTP, unknown host, refused connection and TLS
            // handshake. A proxy 503 in the description still counts as a connection problem.
            String details = ThrowableUtils.describe(e);
            if (details.contains("Unexpected response code for CONNECT: 503")) {
                Logger2.warnWithVerbosity(e, "Failure getting Remote config, it looks like connection problem", "CONFIGS",
                        Logger2.LogVerbosity.DEFAULT);
            } else {
                JSONObject object = new JSONObject();
                try {
                    object.put("err", details);
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
                event.setExData(object);
                Logger2.exceptionWithVerbosity(e, "Failure getting Remote config", "CONFIGS", Logger2.LogVerbosity.DEFAULT);
            }
        } else {
            Logger2.warnWithVerbosity(e, "Failure getting Remote config Connection problem", "CONFIGS",
                    Logger2.LogVerbosity.DEFAULT);
        }
        // Cleared so the manager can start a new download. The fail counter grows on every error,
        // whatever its kind.
        manager.configSubscription = null;
        KeyValueStore settings = manager.settings;
        settings.putInt2("key_remote_config_fail_update_count",
                settings.getInt("key_remote_config_fail_update_count", 0) + 1);
        manager.eventLogger.trackAction(AnalyticsCategory.CONFIG, event);
    }

    @Override
    public void onNext(String config) {
        RemoteConfigManager manager = this.configManager;
        manager.configSubscription = null;
        AdBlockUpdater2 impl = (AdBlockUpdater2) manager;
        Logger2.debugWithVerbosity("remoteConfig download complete", "CONFIGS", Logger2.LogVerbosity.DEFAULT);
        // Read before key_last_update_result is overwritten below, so it holds the config from the
        // previous successful load and later steps can compare old and new values.
        RemoteConfigReader previousConfig = new RemoteConfigReader(impl.settings.getString("key_last_update_result", null));
        if (impl.settings.getInt("key_random_device_percent", 0) <= 0) {
            // nextInt(99) + 1 gives 1 to 99. The value is chosen only while the stored one is
            // still 0 or less.
            int percent = new Random().nextInt(99) + 1;
            impl.settings.putInt2("key_random_device_percent", percent);
        }
        impl.settings.putLong2("key_last_update_time", TimeUtils.currentGmtMillis());
        KeyValueStore settings = impl.settings;
        byte[] key = AppUtils.xorKeyPairB();
        byte[] iv = AppUtils.xorKeyPairA();
        // the raw config is stored encrypted
        String encrypted;
        try {
            // Mode 1 is Cipher.ENCRYPT_MODE and flag 2 is Base64.NO_WRAP; if encryption fails,
            // null is stored instead.
            encrypted = Base64.encodeToString(
                    AesCrypto.createCipher(1, key, iv, "AES/CBC/PKCS5Padding").doFinal(config.getBytes()), 2);
        } catch (Exception ex) {
            Logger2.exceptionWithVerbosity(ex, "Problem with bytes encryption", "SECURE", Logger2.LogVerbosity.DEFAULT);
            encrypted = null;
        }
        settings.putString("key_last_update_result", encrypted);
        KeyValueStore counters = impl.settings;
        counters.putInt2("key_remote_config_success_update_count",
                counters.getInt("key_remote_config_success_update_count", 0) + 1);
        impl.configStore.setRemoteConfigJson(config);
        impl.eventLogger.flush();
        impl.eventLogger.trackAction(AnalyticsCategory.CONFIG, AnalyticsEvent.CONFIG_LOADED);
        ReferrerTracker.trackReferrer(impl.settings, impl.configStore, impl.eventLogger, impl.remoteApi);
        // Log collection follows the remote flag. When enabled, Logger2 writes to the repository;
        // when disabled, any buffered entries are cleared and the sink is detached.
        if (impl.configStore.getConfig().getBooleanOrDefault("settings/allowReportProblem", false, true)) {
            Logger2.sink = impl.repository;
        } else {
            LogBuffer logBuffer = Logger2.sink;
            if (logBuffer != null) {
                logBuffer.clear2();
                Logger2.sink = null;
            }
        }
        impl.appState.loadExternalSchemes(impl.configStore.getConfig());
        impl.sessionStore.loadProviders(impl.configStore.getConfig());
        RemoteConfigReader newConfig = impl.configStore.getConfig();
        // A latest version above 404000 that differs from the previous one resets the dialog time,
        // dialog counter and failure time read by InAppUpdateManager, so its throttling starts
        // over. For example, previous 405000 and new 406000 resets, while 406000 twice does not.
        if (newConfig.getInteger("update/latestVer").intValue() > 404000
                && previousConfig.getInteger("update/latestVer").intValue()
                        != newConfig.getInteger("update/latestVer").intValue()) {
            KeyValueStore dialogPrefs = impl.settings;
            dialogPrefs.putLong2("key_last_update_dialog_time", 0L);
            dialogPrefs.putLong2("key_last_update_dialog_counter", 0L);
            impl.settings.putLong2("key_last_fail_in_app_update_time", 0L);
        }
        RemoteConfigReader currentConfig = impl.configStore.getConfig();
        String oldBlacklist = previousConfig.getStringOrDefault("homepage/blacklistedSites", "", true);
        String newBlacklist = currentConfig.getStringOrDefault("homepage/blacklistedSites", "", true);
        // The blacklist is reloaded when either value is empty or the two differ ignoring case.
        // For example, "a.com" against "A.COM" skips the reload, while an empty old value always
        // reloads.
        if (TextUtils.isEmpty(oldBlacklist) || TextUtils.isEmpty(newBlacklist)
                || !oldBlacklist.equalsIgnoreCase(newBlacklist)) {
            FavSiteConfigParser.loadBlacklistedSites(currentConfig).filter(NonEmptyListFilter2.INSTANCE)
                    .flatMap(new ListQuery(impl)).subscribe(new BlackListSubscriber(impl));
        }
        RemoteConfigReader favConfig = impl.configStore.getConfig();
        // On the first run with this key, the saved version is seeded from the previous config, so
        // a list version already known there is not downloaded again.
        if (!impl.settings.contains("key_fav_sites_ver")) {
            impl.settings.putInt2("key_fav_sites_ver", previousConfig.getInteger("homepage/lanviLinVer"));
        }
        int minAppVersion = favConfig.getIntegerOrDefault("homepage/lanviLinMinAppVer", -1);
        // Fav sites are fetched only when a minimum app version is given and is at most 404000,
        // and the list version is nonzero and above the saved one. For example, saved 3 and config
        // 4 downloads, but config 3 does not.
        if (minAppVersion != -1 && 404000 >= minAppVersion) {
            int lanviLinVersion = favConfig.getInteger("homepage/lanviLinVer");
            int savedVersion = impl.settings.getInt("key_fav_sites_ver", 0);
            if (lanviLinVersion != 0 && lanviLinVersion > savedVersion) {
                String lanviLinUrl = favConfig.getStringOrDefault("homepage/lanviLinUrl", "", true);
                if (!TextUtils.isEmpty(lanviLinUrl)) {
                    // The list is downloaded and parsed on the io scheduler and delivered on the
                    // main thread. LanviLinSubscriber saves the new version only on success.
                    impl.remoteApi.downloadFile(lanviLinUrl).subscribeOn(Schedulers.io()).flatMap(DownloadBodyMapper.INSTANCE)
                            .map(LanviLinParser.instance).flatMap(new ListMapper(impl))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new LanviLinSubscriber(impl, lanviLinVersion));
                }
            }
        }
        impl.dbHelper.swapItems(previousConfig, impl.configStore.getConfig());
        int searchRatio = impl.configStore.getConfig().getInteger("settings/searchABRatio");
        Logger2.debugWithVerbosity(Helpers.newBuilder("Random number of device is: ")
                .append(impl.settings.getInt("key_random_device_percent", 0))
                .append(" searchABratio: ").append(searchRatio).toString(), "SEARCH", Logger2.LogVerbosity.DEFAULT);
        // The search providers read this ratio in sessionStore.loadProviders above.
        impl.scheduleUpdate(impl.configStore.getConfig(), 5000L);
    }
}
