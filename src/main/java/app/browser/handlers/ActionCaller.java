package app.browser.handlers;

import m.r.a;

public final class ActionCaller implements m.r.b {
    public final a action;

    @Override
    public void call(Object value) {
        a action = this.action;
        // A null action makes this a no-op, and the emitted value is never read.
        if (action != null) {
            action.call();
        }
    }

    public ActionCaller(a action) {
        this.action = action;
    }
}
