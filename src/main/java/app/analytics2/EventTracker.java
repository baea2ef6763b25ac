/*
 * Builds analytics and error events as JSON and hands them to an EventSink. The constructor loads
 * or creates persisted identifiers, starts a background advertising-id fetch, fills commonParams
 * and installs a SendHook that raises retry_cnt on resends. trackEvent and reportError each
 * advance the persisted event counter. Each then calls buildEvent for the base fields and
 * size-limited exdata, and merges commonParams before passing the event to the sink. Persisted
 * state lives in one SharedPreferences file that GaidFetcher also writes.
 */
package app.analytics2;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import app.support.Helpers;
import org.json.JSONException;
import org.json.JSONObject;

public class EventTracker implements AnalyticsClient {

    /**
     * Preference file holding event_counter, install_id and gaid; GaidFetcher writes gaid to this
     * same file.
     */
    final static String sharedPrefName = "event_analytics";

    /**
     * When true, buildEvent adds event_cnt and retry_cnt and the send hook increments retry_cnt;
     * both read it at call time, so a later change affects later events and sends.
     */
    public boolean retryEnabled = false;

    /**
     * Generated once and kept in preferences, so every tracker reading the same preferences
     * reports the same value.
     */
    public String installId;

    /**
     * A new random value per tracker instance, shared by all events that instance builds.
     */
    public String sessionId;

    public EventSink sink;
    public Application application;
    /**
     * Formats client_date as UTC with milliseconds; buildEvent locks on it because
     * SimpleDateFormat is not thread-safe.
     */
    public SimpleDateFormat dateFormat;
    /**
     * Merged into every event after buildEvent, so an entry here overwrites an event field with
     * the same key.
     */
    public Map<String, String> commonParams = new HashMap<>();
    /**
     * Resumed from preferences and advanced by incrementEventCounter before each event is built.
     */
    public int eventCounter;

    public EventTracker(EventSink sink, Application application) {
        new ArrayList<>();
        this.application = application;
        this.sink = sink;

        this.sessionId = UUID.randomUUID().toString();

        dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        // Starts from the stored value, or 0 when nothing has been saved yet.
        eventCounter = application.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE).getInt("event_counter", 0);

        installId = application.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE).getString("install_id", "");
        // An empty stored id means none was saved; the new one is saved with apply(), which writes
        // asynchronously.
        if (TextUtils.isEmpty(installId)) {
            installId = UUID.randomUUID().toString();
            application.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE).edit().putString("install_id", installId).apply();
        }

        // The fetch runs off this thread, and loadGaid then applies any id stored by an earlier
        // run, so until the fetch posts its result, events carry the previous user_id2 or none.
        new Thread(new GaidFetcher(this, application)).start();
        loadGaid();

        commonParams.put("app_name", application.getPackageName());

        // A failure reading the Android ID is only logged; events are then sent without user_id.
        try {
            String userId = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
            commonParams.put("user_id", userId);
        } catch (Exception e) {
            android.util.Log.w("AnalyticsTrackerImpl", "Error get userId2", e);
        }

        sink.setHook(new SendHook() {

            @Override
            public void onBeforeSend() {
            }

            // Returns the payload with retry_cnt incremented when retry is on and the field
            // exists; when retry is off or parsing fails, the input string comes back unchanged.
            // Example: an event built with retry_cnt 0 leaves as 1 on its first pass through here,
            // then 2.
            @Override
            public String transform(String data) {

                // Each resend bumps the retry counter stored in the payload
                if (retryEnabled) {
                    String result = data;
                    try {
                        JSONObject jo = new JSONObject(result);
                        if (jo.has("retry_cnt")) {
                            int rc = jo.optInt("retry_cnt");
                            jo.put("retry_cnt", ++rc);
                        }
                        result = jo.toString();
                        return result;
                    } catch (JSONException e) {
                        android.util.Log.e("AnalyticsTrackerImpl", "Error to update retry and event counters");
                    }
                }

                return data;
            }

            @Override
            public void onAfterSend() {
            }
        });

        System.currentTimeMillis();
    }

    /**
     * Copies every commonParams entry into params and returns that same object, replacing keys
     * already present.
     */
    public final JSONObject addCommonParams(JSONObject params) throws JSONException {
        for (Map.Entry<String, String> entry : commonParams.entrySet()) {
            params.put(entry.getKey(), entry.getValue());
        }
        return params;
    }

    /**
     * Adds the stored advertising id as user_id2; an empty or missing value leaves commonParams as
     * it was.
     */
    public final void loadGaid() {
        String gaId = application.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE).getString("gaid", "");
        if (!TextUtils.isEmpty(gaId)) {
            commonParams.put("user_id2", gaId);
        }
    }

    /**
     * technicalName becomes event_name and eventDesc becomes string_value; app_ver falls back to
     * -1 when the package lookup fails. exData is truncated and stored as a serialized string, not
     * as a nested object.
     */
    public final JSONObject buildEvent(String technicalName, String eventDesc, int level, JSONObject exData) throws JSONException {
        int ver = -1;
        try {
            PackageInfo pInfo = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            ver = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("ERROR", e);
        }

        JSONObject js = new JSONObject();

        js.put("event_name", technicalName);
        js.put("string_value", eventDesc);
        js.put("app_ver", ver);
        js.put("os", "android");
        js.put("os_ver", Build.VERSION.SDK_INT);
        js.put("protocol_ver", 1.7);
        js.put("session_id", sessionId);
        js.put("install_id", installId);
        synchronized (dateFormat) {
            js.put("client_date", dateFormat.format(System.currentTimeMillis()));
        }
        js.put("level", level);


        // event_cnt is the counter at build time; callers increment first, so the first event on a
        // fresh counter carries 1.
        if (retryEnabled) {
            js.put("event_cnt", eventCounter);
            js.put("retry_cnt", 0);

        }

        if (exData != null) {
            JSONObject truncated = truncateJson(exData);
            int s_bkp = exData.toString().getBytes().length;
            int s_trunc = truncated.toString().getBytes().length;
            // ld counts the bytes truncation removed and is 0 when truncateJson returned the input
            // itself. Example: a 9000-byte exData cut to 7990 bytes gets trunc 1010, added after
            // measuring, so the stored string is a few bytes longer than 7990.
            int ld = s_bkp - s_trunc;
            if (ld > 0) {
                try {
                    truncated.putOpt("trunc", (s_bkp - s_trunc));
                } catch (JSONException e) {
                    android.util.Log.e("AnalyticsTrackerImpl", "Error put 'trunc' field", e);
                }
            }
            js.put("exdata", truncated.toString());
        }

        return js;
    }

    /**
     * Wraps to 0 after Integer.MAX_VALUE instead of overflowing to a negative value, and saves
     * each new value asynchronously.
     */
    public final void incrementEventCounter() {
        if (eventCounter < Integer.MAX_VALUE) {
            eventCounter++;
        } else {
            eventCounter = 0;
        }
        application.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE).edit().putInt("event_counter", eventCounter).apply();
    }

    // Shrinks the largest values until the serialized JSON fits into BLOCK_SIZE bytes
    public final JSONObject truncateJson(JSONObject data) {
        // Objects under 8000 bytes are returned as the same instance; larger ones are re-parsed
        // into a copy, so the caller's object is left as it was. Sizes are counted in
        // default-charset bytes of the serialized form.
        int BLOCK_SIZE = 8000;
        if (data.toString().getBytes().length < BLOCK_SIZE) {
            return data;
        }

        JSONObject jo = null;
        try {
            jo = new JSONObject(data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // If re-parsing fails, the original comes back at full size.
        if (jo == null) {
            return data;
        }

        while (jo.toString().getBytes().length > BLOCK_SIZE) {

            // Picks the key whose value has the longest string form; on a tie the first key met
            // wins, since the comparison is strict.
            Iterator<String> it = jo.keys();
            int maxSz = 0;
            String maxKey = null;
            while (it.hasNext()) {
                String tmpKey = it.next();
                int sz = String.valueOf(jo.opt(tmpKey)).getBytes().length;
                if (maxKey == null || maxSz < sz) {
                    maxSz = sz;
                    maxKey = tmpKey;
                }
            }
            if (maxKey == null) {
                break;
            }
            Object val = jo.opt(maxKey);
            if (val instanceof String) {
                String strVal = (String) val;
                // The value is cut by the excess bytes and the length of the "<TRUNC>" mark, so
                // each pass shrinks the object. The loop repeats until the object fits.
                int ld = jo.toString().getBytes().length - BLOCK_SIZE + "<TRUNC>".length();
                // When the value is too short to absorb the excess plus the mark, the key is
                // dropped instead. Example: a 9000-byte object whose largest value is a 5000-byte
                // string gives ld 1007 and cut 3993, so the value becomes 4000 bytes, the object
                // shrinks to 8000 and the loop ends.
                if (ld <= strVal.getBytes().length) {
                    byte[] bytes = strVal.getBytes();
                    int cut = bytes.length - ld;
                    // Steps cut back past UTF-8 continuation bytes (10xxxxxx) so a multi-byte
                    // character is not split; ld is at least 8 here, so cut stays below the array
                    // length.
                    while (cut > 0 && (bytes[cut] & 0xC0) == 0x80) {
                        cut--;
                    }
                    byte[] result = Arrays.copyOfRange(bytes, 0, cut);
                    String newStrVal = Helpers.concatStrings(new String(result), "<TRUNC>");
                    try {
                        jo.put(maxKey, newStrVal);
                    } catch (JSONException e) {
                        jo.remove(maxKey);
                    }
                } else {
                    jo.remove(maxKey);
                }
            } else if (val instanceof JSONObject) {
                // The nested object is truncated in place and the sibling keys at this level are
                // kept. It is removed whole when truncation does not shrink it.
                JSONObject sub = truncateJson((JSONObject) val);
                // The recursion only shrinks objects over 8000 bytes, so a nested object of 8000
                // bytes or less comes back the same size and is removed by this check.
                if (sub.toString().getBytes().length < val.toString().getBytes().length) {
                    try {
                        jo.put(maxKey, sub);
                    } catch (JSONException e) {
                        jo.remove(maxKey);
                    }
                } else {
                    jo.remove(maxKey);
                }
            } else {
                // Any other value type, such as an array or a number, is dropped whole.
                jo.remove(maxKey);
            }
        }

        return jo;
    }

    /**
     * Returns the printed stack trace, or an empty string for null, capped at 8000 characters. An
     * over-long trace keeps its first 7976 characters plus the 24-character suffix, giving exactly
     * 8000.
     */
    public static String stackTraceToString(Throwable e) {
        String retValue = "";
        if (e != null) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            retValue = sw.toString();
        }
        int MAX_LENGTH = 8000;
        String TRUNCATE_SUFFIX = " [stack trace too large]";
        if (retValue.length() > MAX_LENGTH) {
            retValue = retValue.substring(0, MAX_LENGTH - TRUNCATE_SUFFIX.length()) + TRUNCATE_SUFFIX;
        }
        return retValue;
    }

    /**
     * Advances the counter before building, so a JSON failure still uses up a number. imei is sent
     * as string_value, level is fixed at 1, an empty message becomes Fatal Error or Error, and the
     * event goes through sendErrorEvent.
     */
    public final void reportError(String errorType, String errorMessage, String imei, String callStack, boolean fatal) {

        incrementEventCounter();

        JSONObject exData = null;
        try {

            exData = new JSONObject();
            if (TextUtils.isEmpty(errorMessage)) {
                errorMessage = fatal ? "Fatal Error" : "Error";
            }
            exData.put("message", errorMessage);
            exData.put("thread", errorType);
            exData.put("stack", callStack);

            JSONObject js = buildEvent(fatal ? "fatal_error" : "error", imei, 1, exData);

            js = addCommonParams(js);

            sink.sendErrorEvent(js);
        } catch (JSONException e) {
            Log.w("ERROR", e);
        }
    }

    /**
     * flush is passed on as the sink's critical flag; any exception, including one from the sink,
     * is logged and swallowed.
     */
    public void trackEvent(String action, String label, int level, JSONObject params, boolean flush) {

        try {
            incrementEventCounter();
            JSONObject js = buildEvent(action, label, level, params);
            js = addCommonParams(js);
            sink.sendEvent(js, flush);
        } catch (Exception e) {
            android.util.Log.w("AnalyticsTrackerImpl", e);
        }
    }


}
