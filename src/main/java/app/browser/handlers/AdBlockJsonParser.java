/*
 * Parses a config JSON string into a ConfigResponse, using the Gson instance held by the given
 * AdBlockUpdater2, as an Rx mapping step. Malformed JSON is logged and yields null rather than an
 * error in the stream.
 */
package app.browser.handlers;

import app.data.ConfigResponse;
import app.util.CoroutineUtils;

import com.google.gson.JsonSyntaxException;

import rx.functions.Func1;

public final class AdBlockJsonParser implements Func1 {
    public final AdBlockUpdater2 settings;

    public AdBlockJsonParser(AdBlockUpdater2 settings) {
        this.settings = settings;
    }

    @Override
    public final Object call(Object arg) {
        AdBlockUpdater2 settings = this.settings;
        String json = (String) arg;
        settings.getClass();
        Object obj = null;
        try {
            obj = settings.gson.fromJson(json, ConfigResponse.class);
        } catch (JsonSyntaxException ex) {
            // Only JsonSyntaxException is caught. In that case obj stays null, and the step emits
            // null downstream.
            CoroutineUtils.logError(new Exception("[AD_BLOCK] Error parsing AdBlockJson field in config", ex));
        }
        return obj;
    }
}
