/*
 * Maps a Boolean to an Observable. True searches the stored bookmarks for the current tab's URL
 * and passes the result through FirstBookmarkSelector. False yields an Observable that emits a
 * single null. The input must be a non-null Boolean, and with true the current WebView must be
 * set.
 */
package app.home.submenu;

import app.storage.db.AppDataStore;

import rx.Observable;
import rx.functions.Func1;

public final class BookmarkCheckFunc<T, R> implements Func1 {
    public final HomeSubMenuPresenter presenter;

    public BookmarkCheckFunc(HomeSubMenuPresenter homeSubMenuPresenter) {
        this.presenter = homeSubMenuPresenter;
    }

    @Override
    public Object call(Object bool) {
        Observable hVar;
        if ((Boolean) bool) {
            AppDataStore dbStorage = this.presenter.getDbStorage();
            String url = this.presenter.getTabsManager().currentWebView.getTabDataItem().urlState.url;
            hVar = dbStorage.searchBookmarks(url).map(FirstBookmarkSelector.INSTANCE);
        } else {
            hVar = Observable.just(null);
        }
        return hVar;
    }
}
