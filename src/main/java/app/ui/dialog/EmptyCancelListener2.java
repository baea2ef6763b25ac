/*
 * Cancel listener that does nothing on cancel. It is shared through its INSTANCE.
 */
package app.ui.dialog;

import android.content.DialogInterface;

public final class EmptyCancelListener2 implements DialogInterface.OnCancelListener {
    public static final EmptyCancelListener2 INSTANCE = new EmptyCancelListener2();

    public EmptyCancelListener2() {
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        // Only reads a constant into an unused local, so cancelling has no effect.
        int ignored = BookmarkMenuDialog.UNSET;
    }
}
