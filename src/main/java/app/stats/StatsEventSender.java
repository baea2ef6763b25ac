/*
 * Sends stats events through an EventSink after encrypting them with the parent class. The
 * constructor reads the key, key id, stream name and url from remote config, each defaulting to an
 * empty string. It registers the url, plus a backup url ending in "bulk", for the stream, and
 * setHook and sendEvent then act on that same stream.
 */
package app.stats;

import app.analytics.EncryptedEventSender;
import app.analytics2.SendHook;
import app.lanvilin.RemoteConfigReader;
import app.log.Logger2;
import app.reporter.BatchListener;
import app.reporter.EventSink;
import app.reporter.EventStore;

import org.json.JSONObject;

import java.util.List;

/**
 * Sends stats events to the stream configured in the remote config.
 */
public class StatsEventSender extends EncryptedEventSender {
    public String streamName;

    public StatsEventSender(EventSink store, RemoteConfigReader config) {
        super(store, config.getStringOrDefault("stats/k", "", true),
                config.getStringOrDefault("stats/kID", "", true));
        streamName = config.getStringOrDefault("stats/stream", "", true);
        store.addEndpoint(streamName, config.getStringOrDefault("stats/url", "", true));
        store.addBackupEndpoint(streamName, config.getStringOrDefault("stats/url", "", true) + "bulk");
    }

    @Override
    public void setHook(final SendHook hook) {
        store.registerCallback(streamName, new BatchListener() {
            @Override
            public void onBeforeSend(List<EventStore.EventRow> batch) {
                hook.onBeforeSend();
            }

            @Override
            public boolean onSend(List<EventStore.EventRow> batch) {
                hook.onAfterSend();
                // hook.onAfterSend runs when the batch reaches this listener, before false is
                // returned to the store.
                return false;
            }
        });
    }

    @Override
    public void sendEvent(JSONObject event, boolean sendBulk) {
        JSONObject encryptedEvent = encryptEvent(event);
        // A null result from encryptEvent is logged as a NullPointerException rather than thrown,
        // and the event is dropped.
        if (encryptedEvent != null) {
            store.enqueueReport(streamName, encryptedEvent, sendBulk);
        } else {
            NullPointerException error = new NullPointerException("Error try to send null event");
            Logger2.exceptionWithVerbosity(error, error.getMessage(), "ANALYTICS", Logger2.LogVerbosity.DEFAULT);
        }
    }
}
