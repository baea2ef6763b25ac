/*
 * Key listener for a dialog that swallows the back key when consumeBack is set and passes every
 * other key on.
 */
package app.ui.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class BackKeyListener implements DialogInterface.OnKeyListener {
    public final boolean consumeBack;

    public BackKeyListener(final boolean consumeBack) {
        this.consumeBack = consumeBack;
    }

    @Override
    public final boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
        // Returning true consumes the event, which happens only for KEYCODE_BACK with consumeBack
        // true. It applies to both key-down and key-up events, so the dialog never sees the back
        // press.
        return keyCode == KeyEvent.KEYCODE_BACK && this.consumeBack;
    }
}
