/*
 * When the suggestion-provider preference changes, stores the chosen value as the default
 * provider. It also marks the host activity's result with a clean_suggestion_list flag for whoever
 * started it; returning true lets the preference keep the value.
 */
package app.settings;

import android.app.Activity;
import android.content.Intent;

import androidx.preference.Preference;

public final class SuggestionChangeListener implements Preference.OnPreferenceChangeListener {
    public final SettingsFragment settings;

    public SuggestionChangeListener(final SettingsFragment settingsFragment) {
        settings = settingsFragment;
    }

    /** {@inheritDoc} */
    @Override
    public final boolean onPreferenceChange(final Preference preference, final Object newValue) {
        settings.providerRepository.setDefaultProvider((String) newValue);
        // The "clean_suggestion_list" result flag is set only when getActivity() is non-null.
        if (settings.getActivity() != null) {
            settings.getActivity().setResult(
                Activity.RESULT_OK,
                new Intent().putExtra("clean_suggestion_list", true));
        }
        return true;
    }
}
