package app.browser.handlers;

import app.data.FilterList;
import app.log.Logger2;
import app.log.Logger2.LogVerbosity;

import rx.functions.Func1;

/**
 * Turns a failed filter-list download into a null response, so that AdBlockUpdateResponseHandler
 * logs it and the list update ends as FAILED instead of breaking the whole update chain.
 */
public final class AdBlockDownloadErrorAction implements Func1<Throwable, Object> {
    public final FilterList instance;

    public AdBlockDownloadErrorAction(FilterList instance) {
        this.instance = instance;
    }

    @Override
    public Object call(Throwable error) {
        Logger2.warnWithVerbosity(error, "Error download AdBlock instance:" + instance.getId(), "AD_BLOCK", LogVerbosity.DEFAULT);
        return null;
    }
}
