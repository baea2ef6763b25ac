package app.settings;

import android.app.Activity;
import android.content.Intent;

import androidx.preference.Preference;

/**
 * Any change, whatever the value, asks the caller to reapply the tab order.
 */
public final class TabsOrderChangeListener implements Preference.OnPreferenceChangeListener {
    public final SettingsFragment settings;

    public TabsOrderChangeListener(final SettingsFragment settingsFragment) {
        settings = settingsFragment;
    }

    /** {@inheritDoc} */
    @Override
    public final boolean onPreferenceChange(final Preference preference, final Object value) {
        // The flag is set only when getActivity() is non-null; the new value is saved either way,
        // since this returns true.
        if (settings.getActivity() != null) {
            settings.getActivity().setResult(
                Activity.RESULT_OK,
                new Intent().putExtra("change_tabs_order", true));
        }
        return true;
    }
}
