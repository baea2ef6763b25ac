/*
 * Adapts a no-argument Action0 to an Action1 callback: the emitted value is ignored, and the
 * wrapped action runs only if it is non-null.
 */
package app.browser.handlers;

import rx.functions.Action0;
import rx.functions.Action1;

public final class ActionCaller implements Action1 {
    public final Action0 action;

    @Override
    public void call(Object value) {
        Action0 action = this.action;
        if (action != null) {
            action.call();
        }
    }

    public ActionCaller(Action0 action) {
        this.action = action;
    }
}
