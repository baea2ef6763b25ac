package app.storage.db;

public final class ActionCallable implements m.r.f_2 {
    public final m.r.a action;

    public ActionCallable(m.r.a action) {
        this.action = action;
    }

    /**
     * Returns TRUE once the action completes; an exception from the action propagates to the
     * caller.
     */
    @Override
    public final Object call() {
        action.call();
        return Boolean.TRUE;
    }
}
