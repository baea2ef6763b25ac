package app.settings;

import androidx.preference.Preference;

import app.browser.handlers.LanguageRestartCancelListener;
import app.browser.handlers.LanguageRestartConfirmListener;
import app.ui.activity.BaseActivity;
import app.ui.dialog.TitledAlertBuilder;

import iron.web.jalepano.browser.R;

/**
 * Shows a restart confirmation instead of applying the language directly.
 */
public final class LanguageChangeListener implements Preference.c_2
{

	public final SettingsFragment settingsFragment;

	@Override
	public final boolean a(Preference preference, Object newValue)
	{

		SettingsFragment fragment = this.settingsFragment;
		// The host must be a BaseActivity or this cast fails.
		BaseActivity activity = (BaseActivity) fragment.g();
		g.l.d.d hostActivity = fragment.g();
		LanguageRestartDialog restartAction = new LanguageRestartDialog(fragment, newValue);
		TitledAlertBuilder builder = new TitledAlertBuilder(hostActivity);
		builder.setTitle(R.string.change_language);
		builder.setMessage(R.string.complete_lang_change);
		builder.setPositiveButton(R.string.restart, new LanguageRestartConfirmListener(restartAction));
		builder.setNegativeButton(R.string.cancel, new LanguageRestartCancelListener(restartAction));
		activity.showSingleDialog(builder.build());
		// Returns false, so nothing is accepted here. The new value travels inside restartAction,
		// which both the restart and cancel buttons receive.
		return false;
	}

	public LanguageChangeListener(SettingsFragment fragment)
	{
		this.settingsFragment = fragment;
	}
}
