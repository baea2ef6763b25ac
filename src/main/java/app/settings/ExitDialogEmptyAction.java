/*
 * No-op Action0 singleton, handed to DataCleaner.clearBrowsingData when browsing data is cleared
 * after the exit dialog is confirmed.
 */
package app.settings;

import rx.functions.Action0;

public final class ExitDialogEmptyAction implements Action0 {
    public static final ExitDialogEmptyAction INSTANCE = new ExitDialogEmptyAction();

    @Override
    public final void call() {
        int i = TabsFragment.DEFAULT_INDEX;
    }
}
