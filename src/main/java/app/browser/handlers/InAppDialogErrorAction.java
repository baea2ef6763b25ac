/*
 * Handles a failed in-app update dialog: it logs the error as a warning under the UPDATE tag, then
 * opens the store page from the activity captured at construction.
 */
package app.browser.handlers;

import app.common.CommonUtils;
import app.log.LogBuffer;
import app.log.Logger2;
import app.log.Logger2.LogVerbosity;
import app.ui.activity.BaseActivity;

import rx.functions.Action1;

public final class InAppDialogErrorAction implements Action1 {
    public final BaseActivity context;

    public InAppDialogErrorAction(BaseActivity context) {
        this.context = context;
    }

    /**
     * Expects an Exception. Any other value fails the cast, so nothing is logged and the store
     * page does not open.
     */
    @Override
    public final void call(Object object) {
        // The exception is only logged as a warning, not rethrown, before CommonUtils.openStorePage is called with
        // the activity.
        Exception exception = (Exception) object;
        LogBuffer sink = Logger2.sink;
        String message = "Fail show In-App dialog, open market for update";
        String tag = "UPDATE";
        LogVerbosity verbosity = LogVerbosity.DEFAULT;
        Logger2.warnWithVerbosity(exception, message, tag, verbosity);
        CommonUtils.openStorePage(this.context);
    }
}
