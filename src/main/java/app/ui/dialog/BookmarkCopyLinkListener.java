/*
 * Click handler for the Copy Link row of a BookmarkMenuDialog. It reads the dialog's listener and
 * url when clicked, logs a user action, passes the url to onCopyLink, then dismisses the dialog.
 */
package app.ui.dialog;

import android.view.View;

import app.log.LogBuffer;
import app.log.Logger2;

public final class BookmarkCopyLinkListener implements View.OnClickListener {
    public final BookmarkMenuDialog dialog;

    public BookmarkCopyLinkListener(BookmarkMenuDialog bookmarkMenuDialog) {
        this.dialog = bookmarkMenuDialog;
    }

    @Override
    public final void onClick(View view) {
        // With no listener attached, nothing is logged or copied, but the dialog still closes.
        if (this.dialog.listener != null) {
            LogBuffer buffer = Logger2.sink;
            Logger2.debugWithVerbosity("User pressed 'Copy Link' in dialog 'Bookmark Menu'", "USER_ACTION", Logger2.LogVerbosity.DEFAULT);
            // The url is read at click time, so a change to dialog.url after this handler is built
            // is still used.
            this.dialog.listener.onCopyLink(this.dialog.url);
        }
        this.dialog.dismiss();
    }
}
