package app.browser.handlers;

import app.model.TabGroup;
import app.storage.db.TabUrlMapper;

import com.web.browser.ui.models.TabDataItem;

import java.util.HashSet;
import java.util.Set;

import rx.Observable;
import rx.functions.Func1;

/**
 * Maps the tabs of the stored session to the names of the WebView state files that belong to them.
 */
public final class StoredTabsLoader implements Func1<TabGroup, Observable<Set<String>>> {
    public final TabSessionManager manager;

    public StoredTabsLoader(TabSessionManager manager) {
        this.manager = manager;
    }

    @Override
    public Observable<Set<String>> call(TabGroup session) {
        Set<String> keys = new HashSet<>();
        for (TabDataItem tab : session.tabs) {
            keys.add((String) TabUrlMapper.INSTANCE.call(tab));
        }
        return Observable.just(keys);
    }
}
