/*
 * Cancel listener whose onCancel only reads a constant from HistoryMenuSheet and has no other
 * effect; it is shared through INSTANCE.
 */
package app.ui.dialog;

import android.content.DialogInterface;

public final class EmptyCancelListener implements DialogInterface.OnCancelListener
{
    public static final EmptyCancelListener INSTANCE = new EmptyCancelListener();

    @Override
    public void onCancel(DialogInterface dialog)
    {
        int state = HistoryMenuSheet.DEFAULT_FLAGS;
    }
}
