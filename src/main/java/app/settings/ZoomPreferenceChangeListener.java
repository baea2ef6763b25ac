/*
 * Keeps the zoom list preference's summary in step with the chosen value and always accepts the
 * change.
 */
package app.settings;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

import iron.web.jalepano.browser.R;

public final class ZoomPreferenceChangeListener implements Preference.OnPreferenceChangeListener {
    public final SettingsFragment settingsFragment;
    public final ListPreference zoomPreference;

    public ZoomPreferenceChangeListener(SettingsFragment settingsFragment, ListPreference zoomPreference) {
        this.settingsFragment = settingsFragment;
        this.zoomPreference = zoomPreference;
    }

    /**
     * The summary is rebuilt from newValue before the preference stores it, and returning true
     * lets the new value be saved.
     */
    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        SettingsFragment settingsFragment = this.settingsFragment;
        zoomPreference.setSummary(settingsFragment.getResourceString(R.string.size_percent_when_active) + " " + newValue + "%%");
        return true;
    }
}
