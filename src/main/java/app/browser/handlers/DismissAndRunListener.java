/*
 * Dialog callbacks that dismiss the dialog in both outcomes and run the stored Action0 only on
 * failure. The DialogFactory constructor argument is not kept.
 */
package app.browser.handlers;

import android.content.DialogInterface;

import app.ui.dialog.DialogCallbacks;

import rx.functions.Action0;

public class DismissAndRunListener extends DialogCallbacks {
    public final Action0 callback;

    public DismissAndRunListener(DialogFactory registry, Action0 action) {
        this.callback = action;
    }

    @Override
    public void onDismissed(DialogInterface dialog) {
        dialog.dismiss();
    }

    @Override
    public void onFailed(DialogInterface dialog) {
        dialog.dismiss();
        callback.call();
    }
}
