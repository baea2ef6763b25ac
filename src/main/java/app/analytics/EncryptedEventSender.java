/*
 * Wraps each outgoing event in an envelope {"v": version, "a": Base64 AES text} before handing it
 * to the store, using one hex key for every event. When a SendHook is set, rows are rewritten at
 * send time: envelope rows are decrypted, passed through hook.transform and encrypted again, while
 * other rows are transformed as plain text.
 */
package app.analytics;

import app.analytics2.SendHook;
import app.log.Logger2;
import app.reporter.BatchListener;
import app.reporter.EventStore;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EncryptedEventSender extends BaseEventSender {

    /**
     * Hex key handed to AesCrypto on every encrypt and decrypt; it must decode to 16, 24 or 32
     * bytes.
     */
    public String key;

    public String version;

    public EncryptedEventSender(app.reporter.EventSink store, String key, String version) {
        super(store);
        this.key = key;
        this.version = version;
    }

    @Override
    public void setHook(SendHook hook) {
        store.registerCallback(store.getTableName(), new BatchListener() {
            @Override
            public void onBeforeSend(List<EventStore.EventRow> rows) {
                hook.onBeforeSend();
            }

            @Override
            public boolean onSend(List<EventStore.EventRow> rows) {
                hook.onAfterSend();
                // A row whose payload fails to parse keeps its old payload, because row.payload is
                // assigned only after the other steps succeed.
                for (EventStore.EventRow row : rows) {
                    try {
                        JSONObject event = new JSONObject(row.payload);
                        // Only rows with both envelope fields count as encrypted; encrypting again
                        // draws a new IV, so the stored text changes even when transform returns
                        // its input unchanged.
                        if (event.has("v") && event.has("a")) {
                            String decrypted = AesCrypto.decryptString(event.getString("a"), key);
                            String transformed = hook.transform(decrypted);
                            event.put("a", AesCrypto.encryptString(transformed, key));
                            row.payload = event.toString();
                        } else {
                            row.payload = hook.transform(row.payload);
                        }
                    } catch (JSONException e) {
                        Logger2.exceptionWithVerbosity(e, e.getMessage(), "SECURE", Logger2.LogVerbosity.DEFAULT);
                    }
                }
                return true;
            }
        });
    }

    @Override
    public void sendEvent(JSONObject event, boolean save) {
        // A null envelope is logged as a NullPointerException that is created but never thrown,
        // and the event is dropped.
        JSONObject encrypted = encryptEvent(event);
        if (encrypted != null) {
            store.sendReport(encrypted, save);
        } else {
            Throwable e = new NullPointerException("Error try to send null event");
            Logger2.exceptionWithVerbosity(e, e.getMessage(), "ANALYTICS", Logger2.LogVerbosity.DEFAULT);
        }
    }

    @Override
    public void sendErrorEvent(JSONObject event) {
        JSONObject encrypted = encryptEvent(event);
        if (encrypted != null) {
            store.saveReport(encrypted);
        } else {
            Throwable e = new NullPointerException("Error try to save null event");
            Logger2.exceptionWithVerbosity(e, e.getMessage(), "ANALYTICS", Logger2.LogVerbosity.DEFAULT);
        }
    }

    /**
     * Changes the caller's object by adding "enc": true before encrypting, so the flag travels
     * inside the ciphertext; returns null when encryption fails or a put throws.
     */
    public JSONObject encryptEvent(JSONObject event) {
        try {
            event.put("enc", true);// add info about encryption
            String encryptedEvent = AesCrypto.encryptString(event.toString(), key);
            if (encryptedEvent != null) {
                JSONObject encEvent = new JSONObject();
                encEvent.put("v", version);
                encEvent.put("a", encryptedEvent);
                return encEvent;
            }
        } catch (JSONException e) {
            Logger2.exceptionWithVerbosity(e, e.getMessage(), "ANALYTICS", Logger2.LogVerbosity.DEFAULT);
        }
        return null;
    }

}
