/*
 * Handles a click on the send-report preference. It records a settings analytics event, opens
 * ReportActivity from the fragment's host activity, and returns true so the click counts as
 * handled.
 */
package app.settings;

import android.app.Activity;
import android.content.Intent;

import androidx.preference.Preference;

import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;

import com.web.browser.ui.activity.ReportActivity;

public final class SendReportClickListener implements Preference.OnPreferenceClickListener {
    public final SettingsFragment settings;

    public SendReportClickListener(final SettingsFragment settingsFragment) {
        settings = settingsFragment;
    }

    /** {@inheritDoc} */
    @Override
    public final boolean onPreferenceClick(final Preference preference){
        settings.analyticsTracker.trackAction(AnalyticsCategory.SETTINGS, AnalyticsEvent.SETT_SEND_REPORT);

        // No null check is made on the activity here, so this listener must only run while the
        // fragment is attached.
        final Activity activity = settings.getActivity();
        activity.startActivity(new Intent(activity, ReportActivity.class));

        return true;
    }
}
