/*
 * Logs a user-action record when the address bar menu is cancelled; it holds no state, so the
 * single shared INSTANCE serves every dialog.
 */
package app.ui.dialog;

import android.content.DialogInterface;

import app.log.LogBuffer;
import app.log.Logger2;

public final class AddressBarCancelListener implements DialogInterface.OnCancelListener
{
    public final static AddressBarCancelListener INSTANCE = new AddressBarCancelListener();

    @Override
    public void onCancel(DialogInterface dialogInterface)
    {
        LogBuffer buffer = Logger2.sink;
        Logger2.infoWithVerbosity(
                "User pressed 'dismiss' in dialog 'Address Bar Menu'",
                "USER_ACTION",
                Logger2.LogVerbosity.DEFAULT
        );
    }
}
