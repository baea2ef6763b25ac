/*
 * Turns a Bookmark into the ordered list of home submenu entries, reading the presenter's tab
 * manager, favorite-site store and search providers. With no current WebView, only the bookmarks,
 * downloads and history entries are built. Otherwise a navigation row comes first, followed by
 * fixed and conditional entries that depend on isCurrentLoaded, platform support and stored state.
 * The list holds BookmarkItem, LabeledItem and SelectableItem objects, each tagged with a
 * MenuAdapter.MenuItemType.
 */
package app.home.submenu;

import android.content.res.Resources;
import android.os.Build;
import android.webkit.WebView;

import androidx.core.content.pm.ShortcutManagerCompat;

import app.browser.handlers.FavSiteStore;
import app.browser.handlers.SearchProviders;
import app.browser.handlers.TabManager;
import app.model.Bookmark;
import app.model.BookmarkItem;
import app.model.LabeledItem;
import app.model.SelectableItem;
import app.ui.adapter.MenuAdapter;

import com.web.browser.App;

import java.util.ArrayList;

import rx.functions.Func1;

public final class MenuItemsFunc<T, R> implements Func1 {
    public final HomeSubMenuPresenter presenter;

    public MenuItemsFunc(HomeSubMenuPresenter homeSubMenuPresenter) {
        this.presenter = homeSubMenuPresenter;
    }

    @Override
    public Object call(Object o) {
        // The input must be a Bookmark or null; it is used only by the navigation row, so a null
        // value reaches BookmarkItem unchanged.
        Bookmark bookmark = (Bookmark) o;
        ArrayList arrayList = new ArrayList();
        if (this.presenter.getTabsManager().currentWebView == null) {
            // Without a current tab only the bookmarks, downloads and history entries are offered
            this.presenter.addBookmarksItem(arrayList);
            this.presenter.addDownloadsItem(arrayList);
            this.presenter.addHistoryItem(arrayList);
        } else {
            HomeSubMenuPresenter homeSubMenuPresenter = this.presenter;
            homeSubMenuPresenter.getClass();
            Resources resources = App.instance.getResources();
            TabManager tabsManager = homeSubMenuPresenter.tabsManager;
            WebView backWebView = tabsManager.currentWebView;
            // Back and forward are each read from the current WebView behind a null check, so both
            // flags are false when no WebView is set at that moment.
            boolean canGoBack = backWebView != null && backWebView.canGoBack();
            WebView forwardWebView = homeSubMenuPresenter.tabsManager.currentWebView;
            boolean canGoForward = forwardWebView != null && forwardWebView.canGoForward();
            // When a tab exists, the navigation row is always the first entry, carrying both
            // history flags and the bookmark.
            arrayList.add(new BookmarkItem(MenuAdapter.MenuItemType.NAVIGATE, canGoBack, canGoForward, bookmark));
            arrayList.add(new LabeledItem(App.instance.getString(iron.web.jalepano.browser.R.string.menu_new_tab), MenuAdapter.MenuItemType.NEW_TAB));
            // The home-screen shortcut entry appears only if the launcher reports pin-shortcut
            // support.
            if (ShortcutManagerCompat.isRequestPinShortcutSupported(App.instance)) {
                arrayList.add(new LabeledItem(App.instance.getString(iron.web.jalepano.browser.R.string.add_to_home_screen), MenuAdapter.MenuItemType.ADD_TO_HOME_PAGE));
            }
            homeSubMenuPresenter.addBookmarksItem(arrayList);
            homeSubMenuPresenter.addDownloadsItem(arrayList);
            homeSubMenuPresenter.addHistoryItem(arrayList);
            HomeSubMenuPresenter homeSubMenuPresenter2 = this.presenter;
            TabManager tabManager = homeSubMenuPresenter2.tabsManager;
            // The favorites entry needs isCurrentLoaded to be false and the page not to be a
            // search results page. With no URL, isFavorite stays false and the add variant is shown.
            if (!tabManager.isCurrentLoaded()) {
                TabManager tabManager2 = homeSubMenuPresenter2.tabsManager;
                if (!tabManager2.currentWebView.isSearchPage()) {
                    boolean isFavorite = false;
                    if (tabManager2.currentWebView.getUrl() != null) {
                        FavSiteStore favSiteStore = homeSubMenuPresenter2.homePageManager;
                        TabManager tabManager3 = homeSubMenuPresenter2.tabsManager;
                        // isFavorite takes the boolean returned by removeSite for the current URL.
                        // True selects the remove label with REMOVE_FROM_QUICK_SITES, and false
                        // selects the add label with ADD_TO_QUICK_SITES.
                        isFavorite = favSiteStore.removeSite(tabManager3.currentWebView.getUrl());
                    }
                    arrayList.add(new LabeledItem(App.instance.getResources().getString(isFavorite ? iron.web.jalepano.browser.R.string.remove_from_fav_sites : iron.web.jalepano.browser.R.string.add_to_favorites), isFavorite ? MenuAdapter.MenuItemType.REMOVE_FROM_QUICK_SITES : MenuAdapter.MenuItemType.ADD_TO_QUICK_SITES));
                }
            }
            HomeSubMenuPresenter homeSubMenuPresenter3 = this.presenter;
            TabManager tabManager4 = homeSubMenuPresenter3.tabsManager;
            // When isCurrentLoaded is true, share appears only if the default search provider's
            // publicFlag is set; when it is false, share is always added.
            if (tabManager4.isCurrentLoaded()) {
                SearchProviders searchProviders = homeSubMenuPresenter3.bookmarkManager;
                if (searchProviders.getDefaultProvider().publicFlag) {
                    arrayList.add(new LabeledItem(resources.getString(iron.web.jalepano.browser.R.string.menu_share_this), MenuAdapter.MenuItemType.SHARE));
                }
            } else {
                arrayList.add(new LabeledItem(resources.getString(iron.web.jalepano.browser.R.string.menu_share_this), MenuAdapter.MenuItemType.SHARE));
            }
            // Print is offered only on API level 19 and above.
            if (Build.VERSION.SDK_INT >= 19) {
                arrayList.add(new LabeledItem(App.instance.getString(iron.web.jalepano.browser.R.string.menu_print_page), MenuAdapter.MenuItemType.PRINT));
            }
            // Find in page is added whenever a tab exists.
            arrayList.add(new LabeledItem(resources.getString(iron.web.jalepano.browser.R.string.menu_find_in_page), MenuAdapter.MenuItemType.FIND_IN_PAGE));
            HomeSubMenuPresenter homeSubMenuPresenter4 = this.presenter;
            TabManager tabManager5 = homeSubMenuPresenter4.tabsManager;
            // The desktop-mode toggle appears only when isCurrentLoaded is false, and its selected
            // state mirrors the current WebView's isDesktopMode.
            if (!tabManager5.isCurrentLoaded()) {
                arrayList.add(new SelectableItem(resources.getString(iron.web.jalepano.browser.R.string.menu_desktop), MenuAdapter.MenuItemType.DESKTOP_MODE, homeSubMenuPresenter4.tabsManager.currentWebView.isDesktopMode()));
            }
        }
        return arrayList;
    }
}
