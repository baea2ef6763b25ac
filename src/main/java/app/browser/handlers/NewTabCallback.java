/*
 * Completes opening a new tab once its TabDataItem is emitted. It logs the time taken, adds the
 * item to the tab store and makes it current. When an activity is attached, it inflates and sets
 * up a CustomWebView, caches it by tab id, shows it, and hands it to the callback. Errors are
 * logged with the duration for the tab given at construction.
 */
package app.browser.handlers;

import android.view.LayoutInflater;

import app.log.Logger2;
import app.settings.TabsFragment;
import app.util.LoggingSubscriber;
import app.webclient.PageUrlState;
import app.support.Helpers;

import com.web.browser.ui.activity.HomeActivity;
import com.web.browser.ui.models.TabDataItem;
import com.web.browser.ui.widgets.CustomWebView;

import iron.web.jalepano.browser.R;

import rx.functions.Action1;

public class NewTabCallback extends LoggingSubscriber {
    public final TabManager tabManager;
    public final boolean external;
    public final String actionIfEmpty;
    public final PageUrlState webViewListener;
    /**
     * Receives the new web view; it is called only when an activity is attached.
     */
    public final Action1 callback;
    /**
     * Used only for the tab id in the error log; onNext logs the emitted item instead.
     */
    public final TabDataItem tabItem;

    public NewTabCallback(TabManager tabManager, boolean external, String actionIfEmpty, PageUrlState webViewListener, Action1 callback, TabDataItem item) {
        this.tabManager = tabManager;
        this.external = external;
        this.actionIfEmpty = actionIfEmpty;
        this.webViewListener = webViewListener;
        this.callback = callback;
        this.tabItem = item;
    }

    @Override
    public void onError(Throwable e) {
        StringBuilder builder = new StringBuilder();
        Logger2.exceptionWithVerbosity(e, Helpers.appendDuration(tabItem.id, builder, "Error create new tab"), "TAB", Logger2.LogVerbosity.DEFAULT);
    }

    @Override
    public void onNext(Object o) {
        TabDataItem item = (TabDataItem) o;
        StringBuilder builder = new StringBuilder();
        String duration = Helpers.appendDuration(item.id, builder, "Create new tab");
        Logger2.debugWithVerbosity(duration, "TAB", Logger2.LogVerbosity.DEFAULT);

        // The tab joins the store and becomes current before any view exists, so this happens even
        // without an activity.
        tabManager.tabStore.getData().tabs.add(item);
        tabManager.currentTabId = item.id;

        if (tabManager.activity != null) {
            // Inflated without a parent, then set up with the tab listener and activity before its
            // page state is loaded.
            tabManager.currentWebView = (CustomWebView) LayoutInflater.from((HomeActivity) tabManager.activity).inflate(R.layout.webview_custom_view, null);
            tabManager.currentWebView.setExternal(external);
            tabManager.currentWebView.setActionIfEmpty(actionIfEmpty);
            tabManager.currentWebView.setupWebView(tabManager.tabEventListener, tabManager.activity, item);
            tabManager.currentWebView.loadPageState(webViewListener);

            // Cached under the tab id, the same id just made current.
            tabManager.webViewCache.put(item.id, tabManager.currentWebView);
            if (tabManager.currentWebView == null)
                ((HomeActivity) tabManager.activity).showHomePage();
            else {
                ((HomeActivity) tabManager.activity).updateTabsCount(true);
                ((HomeActivity) tabManager.activity).showTab(tabManager.currentWebView);
                ((HomeActivity) tabManager.activity).tabContainer.requestFocus();
                ((HomeActivity) tabManager.activity).animateSearchBarIn();
            }
            callback.call(tabManager.currentWebView);
        }

        // The tabs list is refreshed whenever its view exists, whether or not a web view was
        // built.
        if (tabManager.tabsView != null) {
            ((TabsFragment) tabManager.tabsView).refreshAdapter();
        }
    }
}
