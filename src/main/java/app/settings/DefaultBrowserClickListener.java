/*
 * Handles a click on the default-browser preference. It records a settings analytics event and
 * hands the host activity, the fragment's app preferences and its preference reader to
 * openDefaultAppsSettings.
 */
package app.settings;

import android.app.Activity;

import androidx.preference.Preference;

import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;
import app.util.BrowserUtilsKt;

public final class DefaultBrowserClickListener implements Preference.OnPreferenceClickListener {
    public final SettingsFragment settings;

    public DefaultBrowserClickListener(final SettingsFragment settingsFragment) {
        settings = settingsFragment;
    }

    /** {@inheritDoc} */
    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        final Activity activity = settings.getActivity();
        // The event is tracked only when getActivity() is non-null, so skipped clicks are not
        // counted.
        if (activity != null) {
            settings.analyticsTracker.trackAction(AnalyticsCategory.SETTINGS,
                AnalyticsEvent.SET_DEFAULT_BROWSER);
            BrowserUtilsKt.openDefaultAppsSettings(
                activity, settings.appPreferences, settings.preferenceReader);
        }
        // Returns true in every case, including a detached fragment, so the click always counts as
        // handled.
        return true;
    }
}
