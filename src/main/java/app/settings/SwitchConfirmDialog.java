/*
 * Dialog callbacks that tie a switch preference to clearing history. onDismissed subscribes to the
 * navigator's clearHistory stream, which logs errors and runs the file-history clear on each
 * emission, and then dismisses. The other two callbacks only set the switch and dismiss.
 */
package app.settings;

import android.content.DialogInterface;

import androidx.preference.SwitchPreferenceCompat;

import app.browser.handlers.FileHistoryClearAction;
import app.browser.handlers.HistoryClearErrorAction;
import app.ui.dialog.DialogCallbacks;

import rx.android.schedulers.AndroidSchedulers;

public class SwitchConfirmDialog extends DialogCallbacks {
    public final SettingsFragment settings;
    public final SwitchPreferenceCompat switchPreference;

    public SwitchConfirmDialog(
        final SettingsFragment settingsFragment,
        final SwitchPreferenceCompat preference) {
        settings = settingsFragment;
        switchPreference = preference;
    }

    /** {@inheritDoc} */
    @Override
    public void onShown(final DialogInterface dialog) {
        // onShown and onFailed pass opposite values to setChecked on the switch before dismissing.
        switchPreference.setChecked(false);
        dialog.dismiss();
    }

    /** {@inheritDoc} */
    @Override
    public void onDismissed(final DialogInterface dialog) {
        // HistoryDeletedAction receives the switch and turns it on once clearHistory has emitted.
        settings.navigator.eventSource.clearHistory()
            .doOnError(HistoryClearErrorAction.INSTANCE)
            .doOnNext(FileHistoryClearAction.INSTANCE)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new HistoryDeletedAction(this, switchPreference));
        // The dialog is dismissed right after subscribing. The clear runs asynchronously, and its
        // result reaches the switch later on the main thread.
        dialog.dismiss();
    }

    /** {@inheritDoc} */
    @Override
    public void onFailed(final DialogInterface dialog) {
        switchPreference.setChecked(true);
        dialog.dismiss();
    }
}
