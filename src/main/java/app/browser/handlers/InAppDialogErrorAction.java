package app.browser.handlers;

import app.log.LogBuffer;
import app.log.Logger2;
import app.log.Logger2.LogVerbosity;
import app.ui.activity.BaseActivity;

public final class InAppDialogErrorAction implements m.r.b {
    public final BaseActivity context;

    public InAppDialogErrorAction(BaseActivity context) {
        this.context = context;
    }

    @Override
    public final void call(Object object) {
        // The exception is only logged as a warning, not rethrown, before g.r.e.a.u is called with
        // the activity.
        Exception exception = (Exception) object;
        LogBuffer sink = Logger2.sink;
        String message = "Fail show In-App dialog, open market for update";
        String tag = "UPDATE";
        LogVerbosity verbosity = LogVerbosity.DEFAULT;
        Logger2.warnLog(exception, message, tag, verbosity);
        g.r.e.a.u(this.context);
    }
}
