/*
 * Dialog callbacks that hold an activity, an Intent and a text. Dismissing the dialog copies the
 * text to the clipboard and shows a toast, while the failure callback opens the Intent. The
 * ExternalSchemeHandler argument is not stored.
 */
package app.browser.handlers;

import android.content.DialogInterface;
import android.content.Intent;

import app.browser.util.BrowserUtils;
import app.common.CommonUtils;
import app.ui.activity.BaseActivity;
import app.ui.dialog.DialogCallbacks;

import iron.web.jalepano.browser.R;

public class UpdateDialogListener extends DialogCallbacks {
    public final BaseActivity activity;
    public final Intent intent;
    public final String text;

    public UpdateDialogListener(final ExternalSchemeHandler schemeHandler,
                                final BaseActivity activity,
                                final Intent appIntent,
                                final String text) {
        super();
        this.activity = activity;
        this.intent = appIntent;
        this.text = text;
    }

    @Override public void onDismissed(final DialogInterface dialog) {
        // Closes the dialog itself before the toast and the clipboard copy run.
        dialog.dismiss();
        BrowserUtils.showToast(R.string.copied_to_clipboard);
        CommonUtils.copyToClipboard(text); // copy to clipboard
    }

    /**
     * Closes the dialog, then hands the activity and stored intent to CommonUtils.openIntent with true.
     */
    @Override public void onFailed(final DialogInterface dialog) {
        dialog.dismiss();

        CommonUtils.openIntent(activity, intent, true);
    }
}
