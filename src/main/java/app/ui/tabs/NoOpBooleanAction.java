/*
 * One shared Rx action that accepts any value and does nothing with it.
 */
package app.ui.tabs;

import rx.functions.Action1;

public final class NoOpBooleanAction implements Action1 {

    public static final NoOpBooleanAction INSTANCE = new NoOpBooleanAction();

    @Override
    public final void call(Object ignore) {
    }
}
