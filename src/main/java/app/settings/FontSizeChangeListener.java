/*
 * Keeps the font-size list preference's summary in step with its chosen value. The summary is the
 * localized label, a space, the new value and a literal suffix; for example, 120 gives the label
 * followed by 120%%.
 */
package app.settings;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

import iron.web.jalepano.browser.R;

public final class FontSizeChangeListener implements Preference.OnPreferenceChangeListener {
    public final SettingsFragment settings;
    public final ListPreference fontSizePreference;

    public FontSizeChangeListener(
        final SettingsFragment settingsFragment,
        final ListPreference preference) {
        settings = settingsFragment;
        fontSizePreference = preference;
    }

    /** {@inheritDoc} */
    @Override
    public final boolean onPreferenceChange(final Preference preference, final Object value) {
        fontSizePreference.setSummary(
            settings.getResourceString(R.string.font_size_all_websites) + ' ' + value + "%%");
        // Returning true lets the preference store the new value.
        return true;
    }
}
