package app.ui.activity;

import com.web.browser.ui.activity.HomeActivity;

import app.lanvilin.BrowsingDataSettings;
import app.log.Logger2;
import app.ui.dialog.ExitDialog.ExitListener;
import app.util.DataCleaner;
import iron.web.jalepano.browser.R;

public final class ExitConfirmListener implements ExitListener
{
    public final HomeActivity activity;

    public ExitConfirmListener(final HomeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onExitConfirmed(final boolean isClearData, final boolean isDontAsk)
    {
        Logger2.debugWithVerbosity("Exit from App isClearDate:" + isClearData + ", isDontAsk:" +
                        isDontAsk, "USER_ACTION", Logger2.LogVerbosity.DEFAULT);
        // The session is saved on every exit, whatever the flags, and before any clearing starts.
        activity.tabManager.saveSession();
        if (isClearData)
        {
            final DataCleaner cleaner = new DataCleaner();
            final BrowsingDataSettings settings =
                    new BrowsingDataSettings(true, true, true, true, true, true,
                                             true, true, true, false);
            // The completion callback is NoOpAction.INSTANCE, so nothing here reacts to the
            // cleaner finishing before finish() is called.
            cleaner.clearBrowsingData(activity.bookmarkManager, activity.dialogHandler,
                                      settings, NoOpAction.INSTANCE);
        }
        if (isDontAsk)
        {
            // Written only when isDontAsk is true; a false flag leaves any stored value unchanged.
            activity.preferences.putBoolean(activity.getString(R.string.key_exit_dialog), false);
        }
        activity.finish();
    }
}
