/*
 * Supplies a shared Action0 that does nothing when called.
 */
package app.ui.activity;

import rx.functions.Action0;

public final class NoOpAction2 implements Action0 {
    public static final NoOpAction2 INSTANCE = new NoOpAction2();

    @Override
    public void call() {
        // No-op
    }
}
