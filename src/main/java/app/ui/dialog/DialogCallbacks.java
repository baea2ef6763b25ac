/*
 * Base set of dialog lifecycle hooks; the failure and shown hooks do nothing unless overridden.
 */
package app.ui.dialog;

import android.content.DialogInterface;

public class DialogCallbacks {

        public void onFailed(DialogInterface dialog) {
        }

        public void onShown(DialogInterface dialog) {
        }

        public void onDismissed(DialogInterface dialog) {
            throw null;
        }

    }
