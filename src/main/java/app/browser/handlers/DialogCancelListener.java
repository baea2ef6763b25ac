/*
 * Records an UPDATE / DIALOG_REJECT analytics action through the given EventTracker whenever the
 * dialog is cancelled, for example by the back button, a tap outside, or a cancel() call.
 */
package app.browser.handlers;

import android.content.DialogInterface;

import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {

    public final EventTracker presenter;

    public DialogCancelListener(EventTracker presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        presenter.trackAction(AnalyticsCategory.UPDATE, AnalyticsEvent.DIALOG_REJECT);
    }
}
