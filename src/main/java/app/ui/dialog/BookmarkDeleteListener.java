/*
 * Click handler for the Delete row of a BookmarkMenuDialog. It reads the dialog's listener and url
 * when clicked, logs a user action, passes the url to onDelete, then dismisses the dialog.
 */
package app.ui.dialog;

import android.view.View;

import app.log.LogBuffer;
import app.log.Logger2;

public final class BookmarkDeleteListener implements View.OnClickListener {
    public final BookmarkMenuDialog dialog;

    public BookmarkDeleteListener(BookmarkMenuDialog bookmarkMenuDialog) {
        this.dialog = bookmarkMenuDialog;
    }

    @Override
    public final void onClick(View view) {
        // With no listener attached, nothing is logged or deleted, but the dialog still closes.
        if (this.dialog.listener != null) {
            LogBuffer buffer = Logger2.sink;
            Logger2.debugWithVerbosity("User pressed 'Delete' in dialog 'Bookmark Menu'", "USER_ACTION", Logger2.LogVerbosity.DEFAULT);
            // The callback runs before dismiss, so the dialog is still showing while onDelete
            // runs.
            this.dialog.listener.onDelete(this.dialog.url);
        }
        this.dialog.dismiss();
    }
}
