/*
 * Confirms the download dialog: it dismisses the dialog, logs the press, then passes the entered
 * file name to onConfirm, using the default name when the field is empty.
 */
package app.ui.dialog;

import android.text.TextUtils;
import android.view.View;

import app.log.LogBuffer;
import app.log.Logger2;

public final class DownloadConfirmListener implements View.OnClickListener {

    public final AskDownloadDialog dialog;

    public DownloadConfirmListener(AskDownloadDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();

        LogBuffer buffer = Logger2.sink;
        Logger2.infoWithVerbosity("User pressed 'Download' in dialog 'null'", "USER_ACTION", Logger2.LogVerbosity.DEFAULT);

        // Example: an empty field yields defaultFileName, but whitespace is not trimmed, so a
        // single space is passed on as the name.
        dialog.onConfirm.call(TextUtils.isEmpty(dialog.fileNameField.getText().toString()) ?
                dialog.defaultFileName : dialog.fileNameField.getText().toString());
    }
}
