/*
 * Change handler for the language preference that asks the user to restart before a new language
 * is kept. It builds a titled dialog with restart and cancel buttons, both wired to one
 * LanguageRestartDialog that holds the chosen value, and shows it through the host activity.
 */
package app.settings;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

import app.browser.handlers.DialogAcceptListener;
import app.browser.handlers.DialogClickListener3;
import app.ui.activity.BaseActivity;
import app.ui.dialog.TitledAlertBuilder;

import iron.web.jalepano.browser.R;

public final class LanguageChangeListener implements Preference.OnPreferenceChangeListener
{

	public final SettingsFragment settingsFragment;

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue)
	{

		SettingsFragment fragment = this.settingsFragment;
		// The host activity is cast to BaseActivity for showSingleDialog, so hosting this fragment
		// elsewhere throws ClassCastException.
		BaseActivity activity = (BaseActivity) fragment.getActivity();
		FragmentActivity hostActivity = fragment.getActivity();
		LanguageRestartDialog restartAction = new LanguageRestartDialog(fragment, newValue);
		TitledAlertBuilder builder = new TitledAlertBuilder(hostActivity);
		builder.setTitle(R.string.change_language);
		builder.setMessage(R.string.complete_lang_change);
		builder.setPositiveButton(R.string.restart, new DialogClickListener3(restartAction));
		builder.setNegativeButton(R.string.cancel, new DialogAcceptListener(restartAction));
		activity.showSingleDialog(builder.create());
		// Returning false tells the preference not to store newValue now; the value travels only
		// inside restartAction.
		return false;
	}

	public LanguageChangeListener(SettingsFragment fragment)
	{
		this.settingsFragment = fragment;
	}
}
