package app.util;

import android.view.View;

public final class ClearDataClickListener implements View.OnClickListener {

    public final ActionReceiver owner;

    @Override
    public final void onClick(View view) {
        // Posts to the event bus before updating the navigator with false.
        this.owner.eventBus.post();
        this.owner.navigator.update(false);
    }

    public ClearDataClickListener(ActionReceiver owner) {
        this.owner = owner;
    }
}
