/*
 * Turns an emitted list of tab items into an Observable of each item mapped by TabTypeSorter,
 * which holds the UpdateManager. The items are emitted one by one, not as a list.
 */
package app.browser.handlers;

import app.browser.core.handlers.UpdateManager;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public final class FavSiteTaskMapper implements Func1 {
    public final UpdateManager tabHandler;

    @Override
    public Object call(Object tabItems) {
        Observable h = Observable.from((List) tabItems).map(new TabTypeSorter(this.tabHandler));
        this.tabHandler.getClass();
        return h;
    }

    public FavSiteTaskMapper(UpdateManager updateManager) {
        this.tabHandler = updateManager;
    }
}
