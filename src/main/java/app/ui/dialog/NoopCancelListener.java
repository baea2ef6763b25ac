/*
 * Cancel listener with an empty onCancel, so cancelling has no effect beyond the dialog's own; it
 * is shared through INSTANCE.
 */
package app.ui.dialog;

import android.content.DialogInterface;

public final class NoopCancelListener implements DialogInterface.OnCancelListener
{
    public static final NoopCancelListener INSTANCE = new NoopCancelListener();

    @Override
    public void onCancel(DialogInterface dialog)
    {

    }
}
