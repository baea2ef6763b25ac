/*
 * Click handler for the Cancel button of the set-default-browser dialog. It dismisses the dialog
 * and reports a cancel event with extra JSON data. That data holds the user and automatic attempt
 * counts stored in the dialog's counter preferences and the dialog's source.
 */
package app.ui.dialog;

import android.view.View;

import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;

import org.json.JSONException;
import org.json.JSONObject;

public final class DefaultBrowserCancelListener implements View.OnClickListener {
    /**
     * Used as the event parameter. The "source" value in the JSON data comes from the dialog's own
     * field.
     */
    public final String source;
    public final SetDefaultBrowserDialog dialog;

    public DefaultBrowserCancelListener(final SetDefaultBrowserDialog dialog, final String source) {
        this.dialog = dialog;
        this.source = source;
    }

    @Override
    public final void onClick(final View v) {
        this.dialog.dismiss();
        JSONObject exData = new JSONObject();
        // A missing counter reads as 0. Each put has its own try, so one JSONException loses only
        // that key.
        int userAttempts = this.dialog.userCounter.getInt("key_user_count_default_brw_dialog", 0);
        try {
            exData.put("userAttemptCnt", userAttempts);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int autoAttempts = this.dialog.userCounter.getInt("key_auto_count_default_brw_dialog", 0);
        try {
            exData.put("autoAttemptCnt", autoAttempts);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String dialogSource = this.dialog.source;
        try {
            exData.put("source", dialogSource);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The event is sent after the dialog is dismissed, with this listener's source as the
        // parameter and the three-key JSON attached.
        this.dialog.analytics.trackAction(AnalyticsCategory.DEF_BRW, AnalyticsEvent.DEF_BRW_DIALOG_CANCEL_.setParameter(source).setExData(exData));
    }
}
