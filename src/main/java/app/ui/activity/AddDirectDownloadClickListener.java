/*
 * Shows a dialog that asks for a URL and starts a direct download from it. On each tap it inflates
 * the edit layout and gives its text field a URL hint. The Download button gets a
 * TextConfirmListener that hands the field's text to a DownloadDirectAction for the same activity,
 * and Cancel uses the shared DialogCancelOnClick handler.
 */
package app.ui.activity;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.browser.handlers.DialogCancelOnClick;
import app.browser.handlers.TextConfirmListener;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.web.browser.ui.activity.DownloadsActivity;

import iron.web.jalepano.browser.R;

public final class AddDirectDownloadClickListener implements View.OnClickListener
{
    public final DownloadsActivity activity;

    @Override
    public final void onClick(View v)
    {
        DownloadsActivity activity = this.activity;
        DownloadDirectAction action = new DownloadDirectAction(activity);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Inflated with a null parent because the builder attaches the view itself through
        // setView.
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_edit, null);
        builder.setView(dialogView);
        TextInputEditText text = (TextInputEditText) dialogView.findViewById(R.id.dialog_edit_text);
        ((TextInputLayout) dialogView.findViewById(R.id.dialog_edit_text_layout)).setHint(activity.getString(R.string.url));
        builder.setTitle(R.string.direct_download);
        builder.setMessage(R.string.enter_url_for_direct_download);
        builder.setPositiveButton(R.string.download, new TextConfirmListener(action, text));
        builder.setNegativeButton(android.R.string.cancel, DialogCancelOnClick.INSTANCE);
        // The dialog is created here but shown through the activity's showSingleDialog, not by the
        // builder.
        activity.showSingleDialog(builder.create());
    }

    public AddDirectDownloadClickListener(DownloadsActivity activity)
    {
        this.activity = activity;
    }
}
