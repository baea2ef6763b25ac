/*
 * Shared Rx action whose call does nothing; INSTANCE is reused instead of creating new objects.
 */
package app.ui.activity;

import rx.functions.Action0;

public final class NoOpAction implements Action0
{
    public static final NoOpAction INSTANCE = new NoOpAction();

    @Override
    public final void call()
    {

    }
}
