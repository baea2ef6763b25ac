package app.home.submenu;

import app.storage.db.AppDataStore;

/**
 * Emits the first bookmark whose URL matches the current tab when the input is true. Otherwise it
 * emits null without querying storage.
 */
public final class BookmarkCheckFunc<T, R> implements m.r.g_2 {
    public final HomeSubMenuPresenter presenter;

    public BookmarkCheckFunc(HomeSubMenuPresenter homeSubMenuPresenter) {
        this.presenter = homeSubMenuPresenter;
    }

    @Override
    public Object call(Object bool) {
        m.h_2 hVar;
        if ((Boolean) bool) {
            AppDataStore dbStorage = this.presenter.getDbStorage();
            // With a true input, the current web view must be non-null here.
            String url = this.presenter.getTabsManager().currentWebView.getTabDataItem().state.url;
            hVar = dbStorage.searchBookmarks(url).h(FirstBookmarkSelector.INSTANCE);
        } else {
            hVar = new m.s.e.i_2<>(null);
        }
        return hVar;
    }
}
