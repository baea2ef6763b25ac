/*
 * Receives the result of a fav-sites download that RemoteConfigSubscriber starts when the remote
 * config carries a newer list version. On success it records that version under key_fav_sites_ver,
 * which RemoteConfigSubscriber compares against on later config loads, and it sends an analytics
 * event; on failure it only logs.
 */
package app.browser.handlers;

import app.lanvilin.SiteInfo;
import app.log.Logger2;
import app.support.Helpers;
import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;
import app.util.LoggingSubscriber;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;

/**
 * Subscriber class to download update of Fav sites according to
 * RemoteConfig response from server
 */
public class LanviLinSubscriber extends LoggingSubscriber<List<SiteInfo>> {

    public final RemoteConfigManager configManager;
    public final int version;

    public LanviLinSubscriber(RemoteConfigManager configManager, int version) {
        this.configManager = configManager;
        this.version = version;
    }

    @Override
    public void onError(Throwable e) {
        // Nothing is stored here, so the saved version stays older and the next config load starts
        // the download again.
        if (e instanceof HttpException || e instanceof IOException) {
            // some connection problem
            Logger2.warnWithVerbosity(e, "Failure downloading Fav sites - some problem with connection", "CONFIGS",
                    Logger2.LogVerbosity.DEFAULT);
        } else {
            Logger2.exceptionWithVerbosity(e, "Failure configuration new Fav sites after update of RemoteConfig", "CONFIGS",
                    Logger2.LogVerbosity.DEFAULT);
        }
    }

    @Override
    public void onNext(List<SiteInfo> lanviLin) {

        // Once version 5 is saved below, a config that still lists 5 no longer triggers a
        // download.
        Logger2.infoWithVerbosity(Helpers.appendListSize(lanviLin, new StringBuilder("New fav sites are saved successful size:")),
                "CONFIGS", Logger2.LogVerbosity.DEFAULT);
        // Indicate that fav sites are downloaded by new version:
        configManager.settings.putInt2("key_fav_sites_ver", version);

        // Also send analytics data about file changed
        JSONObject object = new JSONObject();
        try {
            object.put("ver", version);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The extra data is {"ver": version}, set on the event constant before tracking.
        configManager.eventLogger.trackAction(AnalyticsCategory.CONFIG, AnalyticsEvent.LANVILIN_UPDATED
            .setExData(object));

    }
}
