/*
 * Guards turning on the history switch with a confirmation dialog. Turning the switch off is
 * accepted at once. Turning it on opens a three-button alert and refuses the change, so the switch
 * keeps its old value for now. All three button listeners share one SwitchConfirmDialog built from
 * the fragment and the switch.
 */
package app.settings;

import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import app.browser.handlers.DialogAcceptListener;
import app.browser.handlers.DialogCancelListener2;
import app.browser.handlers.DialogClickListener;
import app.browser.handlers.DialogFactory;
import app.ui.activity.BaseActivity;
import app.ui.dialog.ChainedClickListener;
import app.ui.dialog.TitledAlertBuilder;

import iron.web.jalepano.browser.R;

public final class ClearHistoryPreferenceChangeListener implements Preference.OnPreferenceChangeListener {
    public final SwitchPreferenceCompat historyPreference;
    public final SettingsFragment settingsFragment;

    public ClearHistoryPreferenceChangeListener(SettingsFragment settingsFragment, SwitchPreferenceCompat historyPreference) {
        this.settingsFragment = settingsFragment;
        this.historyPreference = historyPreference;
    }

    /**
     * Returns whether the preference library may store newValue; returning false leaves the switch
     * in its previous state.
     */
    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        SettingsFragment settingsFragment = this.settingsFragment;
        SwitchPreferenceCompat historyPreference = this.historyPreference;
        // getClass() throws NullPointerException here if the fragment field is null, before any
        // dialog is built.
        settingsFragment.getClass();
        // A non-Boolean newValue throws ClassCastException, and a null one throws
        // NullPointerException on unboxing.
        boolean z = (Boolean) newValue;
        boolean proceed = true;
        if (z) {
            BaseActivity activity = (BaseActivity) settingsFragment.getActivity();
            DialogFactory dialogFactory = settingsFragment.dialogFactory;
            BaseActivity activity2 = (BaseActivity) settingsFragment.getActivity();
            SwitchConfirmDialog confirmDialog = new SwitchConfirmDialog(settingsFragment, historyPreference);
            dialogFactory.getClass();
            TitledAlertBuilder titledAlertBuilder = new TitledAlertBuilder(activity2);
            titledAlertBuilder.setTitle(R.string.clear_existing_history);
            titledAlertBuilder.setMessage(R.string.if_you_proceed_your_browsing_history_wont_be_stored);
            // Because the dialog is cancelable, the back key can close it without running any of
            // the three button listeners.
            titledAlertBuilder.setCancelable(true);
            titledAlertBuilder.setPositiveButton(R.string.keep_history, new DialogCancelListener2(confirmDialog));
            DialogClickListener clearListener = new DialogClickListener(confirmDialog);
            // The clear label is taken from the builder's own context. The builder and label are
            // wrapped in ChainedClickListener before being set as the neutral button.
            String string = titledAlertBuilder.getContext().getString(R.string.clear);
            ChainedClickListener clearButtonListener = new ChainedClickListener(titledAlertBuilder, string, clearListener);
            titledAlertBuilder.setNeutralButton(string, clearButtonListener);
            titledAlertBuilder.setNegativeButton(android.R.string.cancel, new DialogAcceptListener(confirmDialog));
            activity.showSingleDialog(titledAlertBuilder.create());
            // The switch keeps its old value for now; any later change has to come from the
            // dialog's listeners.
            proceed = false;
        }
        return proceed;
    }
}
