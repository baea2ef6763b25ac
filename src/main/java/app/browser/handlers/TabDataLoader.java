/*
 * Before passing a tab item on, sets newTabKeepOpened on the current tab session and persists the
 * session, but only the first time.
 */
package app.browser.handlers;

import com.web.browser.ui.models.TabDataItem;

import rx.Observable;
import rx.functions.Func1;

public final class TabDataLoader implements Func1<TabDataItem, Observable<TabDataItem>> {

    public final TabManager presenter;

    public TabDataLoader(final TabManager presenter) {
        this.presenter = presenter;
    }

    @Override
    public Observable<TabDataItem> call(final TabDataItem item) {
        Observable<TabDataItem> result;
        // Only while the flag is false is the session written through updateSession, with the
        // result mapped through TabItemSelector. Later calls emit the item unchanged. getSession()
        // must not return null here.
        if (!presenter.tabStore.getSession().newTabKeepOpened) {
            presenter.tabStore.getSession().newTabKeepOpened = true;
            result = presenter.dataRepository.updateSession(presenter.tabStore.getSession()).map(new TabItemSelector(item));
        } else {
            result = Observable.just(item);
        }
        return result;
    }
}
