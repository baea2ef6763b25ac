package app.ui.tabs;

/**
 * Accepts and discards the value; one shared instance.
 */
public final class NoOpBooleanAction implements m.r.b {

    public static final NoOpBooleanAction INSTANCE = new NoOpBooleanAction();

    @Override
    public final void call(Object ignore) {
    }
}
