/*
 * Sends the text typed into the feedback dialog when its send button is pressed. It then closes
 * the dialog.
 */
package app.ui.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import app.log.Logger2;
import app.util2.AppUtils;

import iron.web.jalepano.browser.R;

public final class FeedbackSendListener implements View.OnClickListener {
    public final BaseActivity host;
    public final EditText feedbackInput;
    public final Dialog dialog;

    public FeedbackSendListener(BaseActivity host, EditText feedbackInput, Dialog dialog) {
        this.host = host;
        this.feedbackInput = feedbackInput;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Logger2.debugWithVerbosity("Send feedback dialog", "USER_ACTION", Logger2.LogVerbosity.DEFAULT);
        // The rate_us_item string and the typed text are passed with the host's remote config,
        // settings, tracker and logger; the text is read before the dialog is dismissed.
        AppUtils.runRxPipeline(host.getString(R.string.rate_us_item), feedbackInput.getText().toString(), null,
                host.remoteConfig, host.settingsStore, host.eventTracker, host.logger, false);
        dialog.dismiss();
    }
}
