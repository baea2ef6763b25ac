/*
 * Adapts an Action0 into a Func0: call runs the action, then returns Boolean.TRUE as the result.
 */
package app.storage.db;

import rx.functions.Action0;
import rx.functions.Func0;

public final class ActionCallable implements Func0 {
    public final Action0 action;

    public ActionCallable(Action0 action) {
        this.action = action;
    }

    @Override
    public final Object call() {
        action.call();
        return Boolean.TRUE;
    }
}
