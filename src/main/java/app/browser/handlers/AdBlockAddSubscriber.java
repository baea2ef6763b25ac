/*
 * Receives a FilterList, marks it active and writes a debug line with its id under the AD_BLOCK
 * tag. Errors go unchanged to the LoggingSubscriber base handling. The UpdateManager constructor
 * argument is not kept.
 */
package app.browser.handlers;

import app.browser.core.handlers.UpdateManager;
import app.data.FilterList;
import app.log.LogBuffer;
import app.log.Logger2;
import app.log.Logger2.LogVerbosity;
import app.util.LoggingSubscriber;

public class AdBlockAddSubscriber extends LoggingSubscriber {
    public AdBlockAddSubscriber(UpdateManager manager) {
    }

    @Override public void onError(Throwable e) {
        super.onError(e);
    }

    @Override public void onNext(Object object) {
        FilterList instance = (FilterList) object;
        instance.setActive(true);

        LogBuffer sink = Logger2.sink;
        String message = "Added AB, instance id:" + instance.getId();
        String tag = "AD_BLOCK";
        LogVerbosity verbosity = LogVerbosity.DEFAULT;
        Logger2.debugWithVerbosity(message, tag, verbosity);
    }
}
