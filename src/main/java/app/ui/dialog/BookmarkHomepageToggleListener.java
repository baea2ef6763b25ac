/*
 * Click handler for the bookmark menu row that adds the dialog's URL to the homepage sites or
 * removes it. The choice follows the dialog's isFavorite flag. When the dialog has a listener, it
 * logs the action and calls the add or remove method with the URL. The dialog is dismissed in
 * every case.
 */
package app.ui.dialog;

import android.view.View;

import app.log.LogBuffer;
import app.log.Logger2;
import app.support.Helpers;

public final class BookmarkHomepageToggleListener implements View.OnClickListener {
    public final BookmarkMenuDialog dialog;

    public BookmarkHomepageToggleListener(BookmarkMenuDialog bookmarkMenuDialog) {
        this.dialog = bookmarkMenuDialog;
    }

    @Override
    public final void onClick(View view) {
        StringBuilder sb;
        String str;
        // With no listener nothing is logged or changed, and the click only closes the dialog.
        if (this.dialog.listener != null) {
            // A site already among the fav sites is removed, any other added, as the row's label
            // offers. The logged text follows the same flag.
            if (!this.dialog.isFavorite) {
                sb = Helpers.newBuilder("User pressed ");
                str = "'Add to ";
            } else {
                sb = Helpers.newBuilder("User pressed ");
                str = "'Remove from ";
            }
            // The message joins the prefix, the add or remove wording and the fixed suffix naming
            // the row and the Bookmark Menu dialog.
            String message = Helpers.appendTwoTexts(sb, str, "Homepage Sites' in dialog 'Bookmark Menu'");
            LogBuffer buffer = Logger2.sink;
            Logger2.debugWithVerbosity(message, "USER_ACTION", Logger2.LogVerbosity.DEFAULT);
            if (!this.dialog.isFavorite) {
                this.dialog.listener.onAddToLanviLin(this.dialog.url);
            } else {
                this.dialog.listener.onRemoveFromLanviLin(this.dialog.url);
            }
        }
        // Outside the null check, so the dialog closes whether or not a listener was set.
        this.dialog.dismiss();
    }
}
