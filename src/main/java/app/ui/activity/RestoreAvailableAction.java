package app.ui.activity;

import iron.web.jalepano.browser.R;

import app.browser.util.BrowserUtils;

import rx.functions.Action1;

/**
 * Shared instance that ignores the emitted value.
 */
public final class RestoreAvailableAction implements Action1
{
    public static final RestoreAvailableAction INSTANCE = new RestoreAvailableAction();

    @Override
    public void call(final Object o)
    {
        // Shows the restore-available toast.
        BrowserUtils.showToast(R.string.restore_available_from_menu);
    }
}
