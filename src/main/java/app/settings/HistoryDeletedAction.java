/*
 * Rx callback that receives a Boolean result. It turns the history switch on and shows a
 * browsing-history-deleted snackbar on the settings activity.
 */
package app.settings;

import androidx.preference.SwitchPreferenceCompat;
import androidx.preference.TwoStatePreference;

import app.ui.activity.BaseActivity;

import com.web.browser.App;

import iron.web.jalepano.browser.R;

import rx.functions.Action1;

public final class HistoryDeletedAction implements Action1 {
    public final SwitchConfirmDialog settingsFragment;
    public final SwitchPreferenceCompat switchPreference;

    public HistoryDeletedAction(SwitchConfirmDialog settingsFragment, SwitchPreferenceCompat switchPreference) {
        this.settingsFragment = settingsFragment;
        this.switchPreference = switchPreference;
    }

    @Override
    public final void call(Object obj) {
        SwitchConfirmDialog settingsFragment = this.settingsFragment;
        TwoStatePreference switchPreference = this.switchPreference;
        Boolean deleted = (Boolean) obj;
        settingsFragment.getClass();
        // setChecked does not go through OnPreferenceChangeListener, so this update opens no
        // confirmation dialog.
        switchPreference.setChecked(true);
        ((BaseActivity) settingsFragment.settings.getActivity()).showSnackbarMessage(App.instance.getString(R.string.browsing_history_deleted));
    }
}
