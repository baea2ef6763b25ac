/*
 * Shows an About dialog titled with the app name, with a version message and an OK button that
 * only closes it, then records a settings analytics event. It runs as an Rx Action0 against the
 * SettingsFragment it was built with.
 */
package app.settings;

import android.app.Activity;

import app.ui.dialog.TitledAlertBuilder;
import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;

import iron.web.jalepano.browser.R;

import rx.functions.Action0;

public final class AboutClickAction implements Action0 {
    public final SettingsFragment settings;

    public AboutClickAction(final SettingsFragment settingsFragment) {
        settings = settingsFragment;
    }

    /** {@inheritDoc} */
    @Override
    public final void call() {
        final Activity activity = settings.getActivity();
        final TitledAlertBuilder builder = new TitledAlertBuilder(activity);
        builder.setTitle(R.string.app_name);
        // The version_name resource is used as a format pattern, and the literal version string
        // fills its placeholder.
        final String message = String.format(activity.getString(R.string.version_name), "4.4.0");
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, null);
        builder.create().show();
        settings.analyticsTracker.trackAction(
            AnalyticsCategory.SETTINGS, AnalyticsEvent.ABOUT);
    }
}
