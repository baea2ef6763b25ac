/*
 * No-op Action0 singleton, passed as the last argument to DataCleaner.clearBrowsingData when the
 * app exits without a confirmation dialog.
 */
package app.settings;

import rx.functions.Action0;

public final class EmptyAction implements Action0 {
    public static final EmptyAction INSTANCE = new EmptyAction();

    @Override
    public final void call() {
        int i = TabsFragment.DEFAULT_INDEX;
    }
}
