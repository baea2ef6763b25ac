/*
 * Logs the Boolean outcome of clearing file history under the DB tag. True gives a debug line;
 * false logs a newly built IllegalStateException with its message. The class holds no state, so it
 * is used through the shared INSTANCE.
 */
package app.browser.handlers;

import app.log.LogBuffer;
import app.log.Logger2;
import app.log.Logger2.LogVerbosity;

import rx.functions.Action1;

public final class FileHistoryClearAction implements Action1 {
    public static final FileHistoryClearAction INSTANCE = new FileHistoryClearAction();

    @Override
    public final void call(Object object) {
        // A null value throws NullPointerException when it is unboxed.
        if ((Boolean) object) {
            LogBuffer sink = Logger2.sink;
            String message = "File History cleared";
            String tag = "DB";
            LogVerbosity verbosity = LogVerbosity.DEFAULT;
            Logger2.debugWithVerbosity(message, tag, verbosity);
        } else {
            IllegalStateException exception = new IllegalStateException("Error of clearing file history");
            LogBuffer sink = Logger2.sink;
            String message = exception.getMessage();
            String tag = "DB";
            LogVerbosity verbosity = LogVerbosity.DEFAULT;
            Logger2.exceptionWithVerbosity(exception, message, tag, verbosity);
        }
    }
}
