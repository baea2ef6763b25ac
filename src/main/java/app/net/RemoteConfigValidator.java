/*
 * Pipeline step that passes a config string on only when it parses as a non-empty JSON object;
 * otherwise it raises an error through CoroutineUtils.propagate.
 */
package app.net;

import android.text.TextUtils;

import app.util.CoroutineUtils;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Func1;

public final class RemoteConfigValidator implements Func1<String, String> {

    public static final RemoteConfigValidator INSTANCE = new RemoteConfigValidator();

    @Override
    public String call(String  json) {

        // reportError never returns normally
        try {
            if (!TextUtils.isEmpty(json) && new JSONObject(json).length() > 0) {
                return json;
            }

            // Empty text or "{}" reaches this point. The throw null statements end the method for
            // the compiler; if propagate ever returned, they would raise a NullPointerException.
            CoroutineUtils.propagate(new NullPointerException("Error decrypt Remote Config from server"));

        } catch (JSONException je) {
            CoroutineUtils.propagate(je);
            throw null;
        }
        throw null;

    }
}
