/*
 * Gathers stats into one shared map and sends them as a single JSON event at most once per
 * configured interval. The constructor takes its collaborators from the app component. It wires a
 * StatsEventSender with a hook that counts completed sends in preferences, then logs the default
 * browser handler for both protocols. sendStatsIfDue checks the stored last-send time against the
 * interval. When due, it runs createStatsObservable, whose stages are each built with this
 * reporter, converts the resulting map to a JSONObject and hands it to the sender.
 */
package app.stats;

import android.content.pm.ActivityInfo;

import app.analytics2.SendHook;
import app.browser.handlers.AnalyticsParam;
import app.browser.handlers.AppPrefs;
import app.browser.handlers.EventTracker;
import app.browser.handlers.SearchProviders;
import app.browser.handlers.TabsApi;
import app.di.AppComponentImpl;
import app.log.LogBuffer;
import app.log.Logger2;
import app.reporter.EventSink;
import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;
import app.util.BrowserUtilsKt;
import app.util.LoggingSubscriber;
import app.util.Protocol;
import app.util.TimeUtils;

import com.web.browser.App;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Stats reporter responsible for building stats and sending them through the stats sender.
 */
public class StatsReporter {

    @Inject
    public TabsApi settings;

    @Inject
    public SearchProviders config;

    @Inject
    public LogBuffer analytics;

    @Inject
    public AppPrefs preferences;

    @Inject
    public EventSink client;

    @Inject
    public EventTracker eventTracker;

    /**
     * Shared by the collector stages. LinkedHashMap keeps insertion order, and because putStat
     * removes a key before putting it, an updated key moves to the end.
     */
    public final Map<String, Object> stats = Collections.synchronizedMap(new LinkedHashMap<>());

    public StatsEventSender statsSender;

    public StatsReporter() {
        // The injectable fields are filled here by hand from the app-wide component, so
        // App.instance must already hold its component before a reporter is built.
        AppComponentImpl component = (AppComponentImpl) App.instance.component;
        this.settings = component.tabsApiProvider.get();
        this.config = component.searchProvidersProvider.get();
        this.analytics = component.logBufferProvider.get();
        this.preferences = component.appPrefsProvider.get();
        this.client = component.eventSinkProvider.get();
        this.eventTracker = component.eventTrackerProvider.get();
        StatsEventSender statsSender = new StatsEventSender(client, settings.getSettings());

        SendHook statsHook = new SendHook() {

            @Override
            public String transform(String eventName) {
                return null;
            }

            @Override
            public void onBeforeSend() {
            }

            @Override
            public void onAfterSend() {
                // Read-increment-write counter of completed sends. A missing key reads as 0, so
                // the first send stores 1.
                int statsOkCounter = preferences.getInt("key_stats_ok_counter", 0);
                preferences.putInt2("key_stats_ok_counter", statsOkCounter + 1);
            }

            // Nothing calls this yet: the batch send (AppUtils.sendEventsBatch) reports no failure
            // back to the stream's listener.
            public void onSendFailed() {
                int statsFailCounter = preferences.getInt("key_stats_fail_counter", 0);
                preferences.putInt2("key_stats_fail_counter", statsFailCounter + 1);
            }
        };

        // The hook is attached before the sender is stored in the field, so every send made
        // through statsSender goes through this counter hook.
        statsSender.setHook(statsHook);
        this.statsSender = statsSender;
        logDefaultHandler(Protocol.HTTP);
        logDefaultHandler(Protocol.HTTPS);
    }

    public Observable<Map<String, Object>> createStatsObservable() {
        // Builds the stats when subscribed. DeviceInfoCollector runs as the callable,
        // SystemStatsCollector runs as a side step, and StatsMapSource maps the item to the final
        // map. Of the two observeOn calls in a row, the later one (io) decides where the last two
        // stages run.
        return Observable.fromCallable(new DeviceInfoCollector(this))
                .observeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .doOnNext(new SystemStatsCollector(this))
                .map(new StatsMapSource(this));
    }

    public final void logDefaultHandler(Protocol protocol) {
        ActivityInfo info = BrowserUtilsKt.getDefaultBrowserInfo(protocol);
        // Logs only when a default activity is found for the protocol.
        if(info != null)
            Logger2.debug(
                "Default handler of protocol '" + protocol.link + "' "
                    + "activity name: " + info.name
                    + ", package:" + info.packageName
            );
    }

    /**
     * A null value removes the key instead of storing null. A String at or over the key's size
     * limit is cut to that many characters plus a slash: with size 5, "abcdefg" becomes "abcde/",
     * and a 5-character "abcde" also becomes "abcde/". Other values are stored as given.
     */
    public void putStat(AnalyticsParam key, Object object) {
        if (object == null) {
            stats.remove(key.getKeyName());
            return;
        }

        if (object instanceof String) {
            String value = (String) object;
            int valueSize = key.getValueSize();
            if (value.length() >= valueSize) {
                value = value.substring(0, valueSize) + "/";
            }
            object = value;
            stats.put(key.getKeyName(), object);
        }

        // Removing before putting moves the key to the end of the LinkedHashMap order. For strings
        // this re-puts the value stored just above.
        stats.remove(key.getKeyName());
        stats.put(key.getKeyName(), object);
    }

    public void sendStatsIfDue() {
        long lastSentTime = preferences.getLong("key_last_sent_stats_time", 0L);

        long interval = this.settings.getSettings().getInteger("stats/reportTimer").intValue();

        // The interval from settings is in seconds. Any value under one hour (3600) falls back to
        // one day (86400).
        if (interval < 3600L) {
            interval = 86400L;
        }

        long timerMillis = TimeUnit.SECONDS.toMillis(interval);

        // don't send stats if current time is less (lastSentTime + timerMillis)
        long currentTime = TimeUtils.currentGmtMillis();
        // Example: an interval of 86400 gives 86,400,000 ms. With lastSentTime at its default of 0
        // (never sent), any real current time passes, so the first call sends.
        boolean isTimeToSend = currentTime >= (lastSentTime + timerMillis);
        if (isTimeToSend) {
            final Observable<Map<String, Object>> observable = createStatsObservable();
            Observable<JSONObject> json = observable.map(JSONObject::new);
            json.subscribe(new LoggingSubscriber<JSONObject>() {
                @Override
                public void onNext(JSONObject event) {
                    // The last-send time is stored only after sendEvent returns on an emitted
                    // item. An error goes to LoggingSubscriber's onError instead and leaves the
                    // stored time unchanged, so the next call tries again.
                    statsSender.sendEvent(event, false);
                    preferences.putLong2("key_last_sent_stats_time", TimeUtils.currentGmtMillis());
                    eventTracker.trackAction(AnalyticsCategory.MNG, AnalyticsEvent.STATS_SENT);
                }
            });

        } else {
            Logger2.debug("It is not time to send stats, lastSentTime:" + TimeUtils.formatIso8601(lastSentTime));
        }
    }
}
