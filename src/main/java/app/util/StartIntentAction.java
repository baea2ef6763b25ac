/*
 * Deferred action that holds a receiver, context and intent until call runs. It starts an activity
 * for the intent through CommonUtils.startActivitySafely, then reports the same intent to the
 * owner's handleExternalApp.
 */
package app.util;

import android.content.Context;
import android.content.Intent;

import rx.functions.Action0;
import app.common.CommonUtils;

public final class StartIntentAction implements Action0 {

    public final ActionReceiver owner;

    public final Context context;

    public final Intent intent;

    @Override
    public final void call() {
        // The launch is tracked only after this start call returns without throwing.
        CommonUtils.startActivitySafely(context, intent);
        this.owner.handleExternalApp(intent);
    }

    public StartIntentAction(ActionReceiver owner, Context context, Intent intent) {
        this.owner = owner;
        this.context = context;
        this.intent = intent;
    }
}
