/*
 * The log message reads User pressed 'text' in dialog 'title'. The listener is called without a
 * null check, and this listener does not dismiss the sheet.
 */
package app.ui.dialog;

import android.view.View;

import app.log.LogBuffer;
import app.log.Logger2;
import app.support.Helpers;

/**
 * Logs the natural button press with its text and the sheet title, then calls onDismissed.
 */
public final class MenuItemBListener implements View.OnClickListener {
    public final UrlActionSheet item;

    public MenuItemBListener(UrlActionSheet actionSheet) {
        this.item = actionSheet;
    }

    @Override
    public void onClick(View v) {
        UrlActionSheet actionSheet = this.item;
        String message = Helpers.appendTwoTexts(
                new StringBuilder().append("User pressed '").append(actionSheet.naturalText).append("' in dialog '"),
                actionSheet.title,
                "'"
        );
        LogBuffer buffer = Logger2.sink;
        Logger2.infoWithVerbosity(message, "USER_ACTION", Logger2.LogVerbosity.DEFAULT);

        // The sheet itself is passed to the listener.
        actionSheet.listener.onDismissed(actionSheet);
    }
}
