package app.ui.activity;

import iron.web.jalepano.browser.R;

import app.browser.util.BrowserUtils;

/**
 * Shared instance that ignores the emitted value.
 */
public final class RestoreAvailableAction implements m.r.b
{
    public static final RestoreAvailableAction INSTANCE = new RestoreAvailableAction();

    @Override
    public void call(final Object o)
    {
        // Shows the restore-available toast.
        BrowserUtils.showToast(R.string.restore_available_from_menu);
    }
}
