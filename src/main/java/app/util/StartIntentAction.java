package app.util;

import android.content.Context;
import android.content.Intent;

public final class StartIntentAction implements m.r.a {

    public final ActionReceiver owner;

    public final Context context;

    public final Intent intent;

    @Override
    public final void call() {
        // The owner is notified only after this start call returns without throwing.
        g.r.e.a.v(context, intent);
        this.owner.onActivityStarted(intent);
    }

    public StartIntentAction(ActionReceiver owner, Context context, Intent intent) {
        this.owner = owner;
        this.context = context;
        this.intent = intent;
    }
}
