/*
 * Base for timed remote-config refreshes. It holds the injected collaborators, the live
 * configSubscription and the rule that decides when a refresh is due. nextUpdateTime adds the
 * remote config/updateTimer interval to a last-update timestamp, and isDismissed compares the
 * result with the current GMT time. The constructor fills the fields from the app component itself
 * and requires the instance to be an AdBlockUpdater2.
 */
package app.browser.handlers;

import app.di.AppComponentImpl;
import app.lanvilin.RemoteConfigReader;
import app.log.LogBuffer;
import app.log.Logger2;
import app.net.RemoteConfigApi;
import app.stats.StatsReporter;
import app.storage.db.AppDataStore;
import app.util.TimeUtils;

import com.google.gson.Gson;
import com.web.browser.App;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import rx.Subscription;

public abstract class RemoteConfigManager implements Dismissable {
    @Inject public TabsApi configStore;
    @Inject public FavSiteStore dbHelper;
    @Inject public ExternalSchemeHandler appState;
    @Inject public SearchProviders sessionStore;
    @Inject public AppDataStore appConfig;
    @Inject public LogBuffer repository;
    @Inject public RemoteConfigApi remoteApi;
    @Inject public AppPrefs settings;
    @Inject public EventTracker eventLogger;
    @Inject public StatsReporter networkClient;
    /**
     * Holds the running config fetch; AdBlockUpdater2.dismiss checks it so that a second fetch
     * does not start.
     */
    public Subscription configSubscription;

    public RemoteConfigManager() {
        // Members are filled from the component by hand; the only subclass is AdBlockUpdater2
        AdBlockUpdater2 updater = (AdBlockUpdater2) this;
        AppComponentImpl component = (AppComponentImpl) App.instance.component;
        updater.repository = component.logBufferProvider.get();
        updater.settings = component.appPrefsProvider.get();
        updater.remoteApi = component.remoteConfigApiProvider.get();
        updater.configStore = component.tabsApiProvider.get();
        updater.dbHelper = component.favSiteStoreProvider.get();
        updater.eventLogger = component.eventTrackerProvider.get();
        updater.appConfig = component.appDataStoreProvider.get();
        updater.networkClient = component.statsReporterProvider.get();
        updater.appState = component.externalSchemeHandlerProvider.get();
        updater.sessionStore = component.searchProvidersProvider.get();
        Gson gson = component.gsonProvider.get();
        updater.gson = component.gsonProvider.get();
        // settings and configStore must be assigned before this point, since this line reads
        // settings and nextUpdateTime reads configStore. With no stored time, the log shows an
        // empty last date and a next date computed from now.
        long lastUpdate = settings.getLong("key_last_update_time", 0L);
        String updateDate = lastUpdate == 0L ? "" : TimeUtils.formatIso8601(lastUpdate);
        String nextUpdateDate = TimeUtils.formatIso8601(nextUpdateTime(lastUpdate == 0L ? System.currentTimeMillis() : lastUpdate));
        Logger2.debug(new StringBuilder().append("Last remoteConfig update was at:")
            .append(updateDate).append(", next update planned at:")
            .append(nextUpdateDate).toString());
    }

    /**
     * Reports not due whenever config/minAppVer (default 0) exceeds 404000. Otherwise it is due
     * once the current GMT time reaches nextUpdateTime of the stored key_last_update_time.
     */
    @Override public boolean isDismissed() {
        RemoteConfigReader remoteConfig = configStore.getRemoteConfig();
        if (404000 < remoteConfig.getIntegerOrDefault("config/minAppVer", 0))
            return false;
        long currentTime = TimeUtils.currentGmtMillis();
        long lastUpdateTime = settings.getLong("key_last_update_time", 0L);
        long nextUpdate = nextUpdateTime(lastUpdateTime);
        return currentTime >= nextUpdate;
    }

    /**
     * The interval is config/updateTimer in seconds; a value outside 3600..604800 is replaced by
     * 86400. Example: lastUpdate 0 with updateTimer 1800 falls back to 86400 seconds and returns
     * 86400000.
     */
    public final long nextUpdateTime(long lastUpdate) {
        int updateTimerSecs = configStore.getRemoteConfig()
            .getInteger("config/updateTimer").intValue();
        if (updateTimerSecs < 3600 || updateTimerSecs > 604800)
            updateTimerSecs = 86400;

        return lastUpdate + TimeUnit.SECONDS.toMillis(updateTimerSecs);
    }

}
