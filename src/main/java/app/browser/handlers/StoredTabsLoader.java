package app.browser.handlers;

import app.util.FileUtils;

import com.web.browser.ui.models.TabDataItem;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.functions.Func1;

/**
 * Maps the stored tabs to the names of the WebView state files that belong to them.
 */
public final class StoredTabsLoader implements Func1<Object, Observable<Set<String>>> {
    public final TabSessionManager manager;

    public StoredTabsLoader(TabSessionManager manager) {
        this.manager = manager;
    }

    @Override
    public Observable<Set<String>> call(Object obj) {
        Set<String> keys = new HashSet<>();
        for (Object tab : (List<?>) obj) {
            keys.add(FileUtils.getWebViewKey(((TabDataItem) tab).id));
        }
        return Observable.just(keys);
    }
}
