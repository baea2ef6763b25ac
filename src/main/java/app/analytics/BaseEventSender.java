/*
 * Passes events straight to the report store and, through setHook, lets a SendHook watch each
 * batch send and rewrite every row's payload in place.
 */
package app.analytics;

import app.analytics2.EventSink;
import app.analytics2.SendHook;
import app.reporter.BatchListener;
import app.reporter.EventStore;

import java.util.List;

import org.json.JSONObject;

public class BaseEventSender implements EventSink {


    public app.reporter.EventSink store;

    public BaseEventSender(app.reporter.EventSink store) {
        this.store = store;
    }

    @Override
    public void setHook(SendHook hook) {

        // The listener is registered under the store's own table name; onAfterSend fires before
        // the payloads are transformed, and onSend always returns true.
        store.registerCallback(store.getTableName(), new BatchListener() {
            @Override
            public void onBeforeSend(List<EventStore.EventRow> rows) {
                hook.onBeforeSend();
            }

            @Override
            public boolean onSend(List<EventStore.EventRow> rows) {
                hook.onAfterSend();
                for (EventStore.EventRow event : rows) {
                    event.payload = hook.transform(event.payload);
                }
                return true;
            }
        });
    }

    @Override
    public void sendEvent(JSONObject event, boolean save) {
        store.sendReport(event, save);
    }

    /**
     * Error events go to saveReport, which takes no save flag.
     */
    @Override
    public void sendErrorEvent(JSONObject event) {
        store.saveReport(event);
    }

}
