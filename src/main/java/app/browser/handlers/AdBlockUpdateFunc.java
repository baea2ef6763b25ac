package app.browser.handlers;

import app.data.FilterList;
import app.log.Logger2;
import app.util.FileUtils;

import com.web.browser.App;

import rx.Observable;
import rx.functions.Func1;

/**
 * Turns the staleness of a filter list into the should-update flag: a stale list is updated, and
 * so is one whose data folder is missing on disk.
 */
public final class AdBlockUpdateFunc implements Func1<Boolean, Observable<Boolean>> {
    public final FilterList instance;

    public AdBlockUpdateFunc(FilterList instance) {
        this.instance = instance;
    }

    @Override
    public Observable<Boolean> call(Boolean stale) {
        boolean folderMissing = !FileUtils.getAdblockDir(App.instance, instance.getId()).exists();
        if (folderMissing) {
            Logger2.debugWithVerbosity("No local files for instance id:" + instance.getId(), "AD_BLOCK",
                    Logger2.LogVerbosity.DETAILS);
        }
        return Observable.just(stale || folderMissing);
    }
}
