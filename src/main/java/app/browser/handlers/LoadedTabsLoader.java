package app.browser.handlers;

import app.model.TabGroup;

import com.web.browser.ui.models.TabDataItem;

import rx.Observable;
import rx.functions.Func1;

/**
 * Emits the tabs of the stored session one by one; none when there is no stored session.
 */
public final class LoadedTabsLoader implements Func1<TabGroup, Observable<TabDataItem>> {
    public final TabSessionManager manager;

    public LoadedTabsLoader(TabSessionManager manager) {
        this.manager = manager;
    }

    @Override
    public Observable<TabDataItem> call(TabGroup group) {
        if (group == null || group.tabs == null) {
            return Observable.empty();
        }
        return Observable.from(group.tabs);
    }
}
