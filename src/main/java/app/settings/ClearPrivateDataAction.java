/*
 * Opens the ClearPrivateDataActivity screen when run as an Rx Action0, using the
 * SettingsFragment's host activity both to build the intent and to start it.
 */
package app.settings;

import android.content.Context;
import android.content.Intent;

import com.web.browser.ui.activity.ClearPrivateDataActivity;

import rx.functions.Action0;

public final class ClearPrivateDataAction implements Action0 {
    public final SettingsFragment settings;

    public ClearPrivateDataAction(final SettingsFragment settingsFragment) {
        settings = settingsFragment;
    }

    /** {@inheritDoc} */
    @Override
    public final void call() {
        final Context context = settings.getActivity();
        context.startActivity(new Intent(context, ClearPrivateDataActivity.class));
    }
}
