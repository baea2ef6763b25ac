/*
 * Handles the OK button of the set-default-browser dialog. It dismisses the dialog and records an
 * analytics event that carries the url as its parameter. The event's extra data holds the user and
 * automatic attempt counts and the dialog source. Finally it calls promptDefaultBrowser with the
 * dialog's settings and counters.
 */
package app.ui.dialog;

import android.view.View;

import app.browser.handlers.EventTracker;
import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;
import app.util.BrowserUtilsKt;

import com.web.browser.App;

import org.json.JSONException;
import org.json.JSONObject;

public final class DefaultBrowserOkListener implements View.OnClickListener {
    public final SetDefaultBrowserDialog dialog;
    public final String url;

    public DefaultBrowserOkListener(SetDefaultBrowserDialog dialog, String data) {
        this.dialog = dialog;
        this.url = data;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        EventTracker tracker = dialog.analytics;
        AnalyticsCategory category = AnalyticsCategory.DEF_BRW;
        AnalyticsEvent event = AnalyticsEvent.DEF_BRW_DIALOG_OK_.setParameter(this.url);
        JSONObject object = new JSONObject();
        // Both counts default to 0 when their keys were never stored.
        int userCount = dialog.userCounter.getInt("key_user_count_default_brw_dialog", 0);
        // Each put has its own try, so a failing field loses only that field and the event is
        // still tracked with the rest.
        try {
            object.put("userAttemptCnt", userCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int autoCount = dialog.userCounter.getInt("key_auto_count_default_brw_dialog", 0);
        try {
            object.put("autoAttemptCnt", autoCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String source = dialog.source;
        try {
            object.put("source", source);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        tracker.trackAction(category, event.setExData(object));
        BrowserUtilsKt.promptDefaultBrowser(App.instance, dialog.settings, dialog.userCounter);
    }
}
