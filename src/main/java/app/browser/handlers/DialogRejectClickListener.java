/*
 * Button listener that dismisses the dialog and then records an UPDATE / DIALOG_REJECT analytics
 * action.
 */
package app.browser.handlers;

import android.content.DialogInterface;

import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;

public final class DialogRejectClickListener implements DialogInterface.OnClickListener {
    public final EventTracker presenter;

    public DialogRejectClickListener(EventTracker presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        EventTracker presenter = this.presenter;
        // Unlike cancel, dismiss does not fire the OnCancelListener, so the reject is recorded
        // exactly once, by the line below.
        dialogInterface.dismiss();
        presenter.trackAction(AnalyticsCategory.UPDATE, AnalyticsEvent.DIALOG_REJECT);
    }
}
