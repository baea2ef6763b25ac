/*
 * Reacts to the ad-block enable switch. While the blocker is on, the switch's new value is written
 * to it; while it is off, a forced rule update runs instead and the value is not passed on.
 */
package app.settings;

import androidx.preference.Preference;

import app.browser.handlers.AdBlockUpdater2;

public final class AdBlockToggleListener implements Preference.OnPreferenceChangeListener {


    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        AdBlockSettingsFragment adBlockSettingsFragment = this.settingsFragment;
        if (adBlockSettingsFragment.adBlocker.isEnabled()) {
            Boolean enabled = (Boolean) newValue;
            adBlockSettingsFragment.adBlocker.setEnabled(enabled);
        } else {
            ((AdBlockUpdater2) adBlockSettingsFragment.adBlockUpdater).forceUpdateAdBlock();
        }
        // Returning true lets the switch store the new value in both branches.
        return true;
    }

    public AdBlockToggleListener(AdBlockSettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    public final AdBlockSettingsFragment settingsFragment;
}
