/*
 * Dismisses a dialog, then passes the edit field's text to the callback as a String. The dismiss
 * happens before the callback, so the dialog is closed whatever the callback does.
 */
package app.browser.handlers;

import android.content.DialogInterface;

import com.google.android.material.textfield.TextInputEditText;

import rx.functions.Action1;

public final class TextConfirmListener implements DialogInterface.OnClickListener {
    public final Action1 callback;
    public final TextInputEditText editText;

    public TextConfirmListener(Action1 bVar, TextInputEditText textInputEditText) {
        this.callback = bVar;
        this.editText = textInputEditText;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        this.callback.call(this.editText.getText().toString());
    }
}
