package app.ui.activity;

import android.view.LayoutInflater;
import android.view.View;

import app.browser.handlers.DialogCancelOnClick;
import app.browser.handlers.TextConfirmListener;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.web.browser.ui.activity.DownloadsActivity;

import iron.web.jalepano.browser.R;

/**
 * Opens a dialog where the user enters a URL to download directly.
 */
public final class AddDirectDownloadClickListener implements View.OnClickListener
{
    public final DownloadsActivity activity;

    @Override
    public final void onClick(View v)
    {
        DownloadsActivity activity = this.activity;
        DownloadDirectAction action = new DownloadDirectAction(activity);
        g.b.k.h_2.a builder = new g.b.k.h_2.a(activity);
        // The layout is inflated with no parent, because the dialog builder takes the view.
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_edit, null);
        builder.g(dialogView);
        // This field is handed to TextConfirmListener along with DownloadDirectAction.
        TextInputEditText text = (TextInputEditText) dialogView.findViewById(R.id.dialog_edit_text);
        ((TextInputLayout) dialogView.findViewById(R.id.dialog_edit_text_layout)).setHint(activity.getString(R.string.url));
        builder.f(R.string.direct_download);
        builder.b(R.string.enter_url_for_direct_download);
        builder.d(R.string.download, new TextConfirmListener(action, text));
        builder.c(android.R.string.cancel, DialogCancelOnClick.INSTANCE);
        // Shown through showSingleDialog rather than shown directly.
        activity.showSingleDialog(builder.a());
    }

    public AddDirectDownloadClickListener(DownloadsActivity activity)
    {
        this.activity = activity;
    }
}
