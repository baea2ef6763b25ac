/*
 * Applies the theme preference's new value to the whole app. The value is compared with the
 * dark-on and dark-off resource strings to choose night mode yes or no; any other value falls back
 * to following the system. The summary is then set to match.
 */
package app.settings;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import iron.web.jalepano.browser.R;

public final class ThemeChangeListener implements Preference.OnPreferenceChangeListener {
    public final SettingsFragment settings;
    public final ListPreference themePreference;

    public ThemeChangeListener(final SettingsFragment s, final ListPreference p) {
        settings = s;
        themePreference = p;
    }

    /** {@inheritDoc} */
    @Override
    public final boolean onPreferenceChange(final Preference preference, final Object newThemeValue) {
        // The comparison uses toString of the new value. For example, a value equal to
        // app_theme_dark_off_value sets MODE_NIGHT_NO and the dark_off summary.
        if (settings.getString(R.string.app_theme_dark_on_value).equals(newThemeValue.toString())) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            themePreference.setSummary(settings.getString(R.string.dark_on));
        } else if (settings.getString(R.string.app_theme_dark_off_value).equals(newThemeValue.toString())) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            themePreference.setSummary(settings.getString(R.string.dark_off));
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            themePreference.setSummary(settings.getString(R.string.dark_auto));
        }
        return true;
    }
}
