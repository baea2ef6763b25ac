/*
 * Cancel listener for the web view context menu. Its onCancel only reads a constant and has no
 * other effect, so one shared INSTANCE suffices.
 */
package app.ui.dialog;

import android.content.DialogInterface;

/**
 * Listener for WebViewMenuDialog
 */
public final class ContextMenuCancelListener implements DialogInterface.OnCancelListener {
    public static final ContextMenuCancelListener INSTANCE = new ContextMenuCancelListener();

    @Override
    public void onCancel(DialogInterface dialog) {
        int state = WebViewMenuDialog.UNSET;
    }
}
