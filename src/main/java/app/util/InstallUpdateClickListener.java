/*
 * Click handler that delegates to its ActionReceiver. It calls the event bus update step first and
 * then sets the navigator's update-ready flag to false.
 */
package app.util;

import android.view.View;

public final class InstallUpdateClickListener implements View.OnClickListener {

    public final ActionReceiver owner;

    @Override
    public final void onClick(View view) {
        // Installs the downloaded update, then clears the update-ready flag.
        this.owner.eventBus.completeUpdate2();
        this.owner.navigator.setUpdateReady(false);
    }

    public InstallUpdateClickListener(ActionReceiver owner) {
        this.owner = owner;
    }
}
