package app.ui.activity;

/**
 * Holds no state, so one shared INSTANCE serves everywhere.
 */
public final class NoOpAction implements m.r.a
{
    public static final NoOpAction INSTANCE = new NoOpAction();

    @Override
    public final void call()
    {

    }
}
