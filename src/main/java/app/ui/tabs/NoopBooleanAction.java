/*
 * Shared do-nothing Action1 for Boolean results; use INSTANCE, since the class keeps no state.
 */
package app.ui.tabs;

import rx.functions.Action1;

/**
 * Ignores the result
 */
public final class NoopBooleanAction implements Action1<Boolean> {
    public static final NoopBooleanAction INSTANCE = new NoopBooleanAction();

    @Override
    public final void call(Boolean aBoolean) {

    }
}
