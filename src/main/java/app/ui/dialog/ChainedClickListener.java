/*
 * Wraps an optional click listener. Each button press in a titled dialog is logged with the button
 * text and the title or its default. It is then forwarded with the same dialog and which values. A
 * null wrapped listener means only the logging happens.
 */
package app.ui.dialog;

import android.content.DialogInterface;

import app.log.LogBuffer;
import app.log.Logger2;

public final class ChainedClickListener implements DialogInterface.OnClickListener {
    public final DialogInterface.OnClickListener clickListener;
    public final TitledAlertBuilder dialog;
    public final String text;

    public ChainedClickListener(TitledAlertBuilder dialog, String buttonText, DialogInterface.OnClickListener listener) {
        this.dialog = dialog;
        this.text = buttonText;
        this.clickListener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String message = "User pressed '" + this.text + "' in dialog '" + this.dialog.titleOrDefault() + "'";
        LogBuffer buffer = Logger2.sink;
        Logger2.infoWithVerbosity(message, "USER_ACTION", Logger2.LogVerbosity.DEFAULT);
        if (this.clickListener != null) {
            this.clickListener.onClick(dialog, which);
        }
    }
}
