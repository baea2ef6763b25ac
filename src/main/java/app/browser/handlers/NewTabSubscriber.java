/*
 * Finishes adding a tab. For each emitted tab it appends the tab to the current session. If an
 * activity is attached, it inflates a web view, sets it up for the tab, loads the saved page
 * state, caches the view by tab id and hands it to the callback. It then refreshes the tabs view
 * when one is set. Errors are only logged.
 */
package app.browser.handlers;

import android.view.LayoutInflater;

import app.ui.tabs.PlainMarker;
import app.ui.tabs.TabListener;
import app.settings.TabsFragment;
import app.util.LoggingSubscriber;
import app.log.Logger2;
import app.log.Logger2.LogVerbosity;
import app.webclient.PageUrlState;

import com.web.browser.ui.activity.HomeActivity;
import com.web.browser.ui.models.TabDataItem;
import com.web.browser.ui.widgets.CustomWebView;

import iron.web.jalepano.browser.R;

import rx.functions.Action1;
import app.util2.AppUtils;

public class NewTabSubscriber extends LoggingSubscriber {
    public final TabManager tabManager;
    public final String url;
    public final PageUrlState pageState;
    public final Action1 callback;

    public NewTabSubscriber(TabManager tabManager, String url, PageUrlState pageUrlState, Action1 callback) {
        this.tabManager = tabManager;
        this.url = url;
        this.pageState = pageUrlState;
        this.callback = callback;
    }

    @Override // rx.Observer
    public void onError(Throwable error) {
        Logger2.exceptionWithVerbosity(error, "Error of add new tab", "TAB", LogVerbosity.DEFAULT);
    }

    @Override // rx.Observer
    public void onNext(Object item) {
        TabDataItem tabDataItem = (TabDataItem) item;
        // The tab is recorded in the session before any view exists, so it is kept even when no
        // activity is attached.
        this.tabManager.tabStore.getSession().tabs.add(tabDataItem);
        StringBuilder sb = new StringBuilder();
        // The formatted id is prepended with no separator, so the message starts with it.
        sb.append(AppUtils.formatTabId(tabDataItem.id));
        sb.append("New tab is added, url: ");
        sb.append(tabDataItem.urlState.url);
        String message = sb.toString();
        Logger2.debugWithVerbosity(message, "TAB", LogVerbosity.DEFAULT);
        TabListener activity = this.tabManager.activity;
        // With no activity attached, no view is created or cached and the callback is not called.
        if (activity != null) {
            // The attached listener must be a HomeActivity, because the cast would throw for any
            // other type.
            CustomWebView customWebView = (CustomWebView) LayoutInflater.from((HomeActivity) activity).inflate(R.layout.webview_custom_view, null);
            customWebView.setActionIfEmpty(this.url);
            TabManager manager = this.tabManager;
            customWebView.setupWebView(manager.tabEventListener, manager.activity, tabDataItem);
            customWebView.loadPageState(this.pageState);
            // The view is cached before the callback runs, so the callback can already find it by
            // tab id.
            this.tabManager.webViewCache.put(tabDataItem.id, customWebView);
            this.callback.call(customWebView);
        }
        PlainMarker tabsView = this.tabManager.tabsView;
        // A non-null tabs view must be a TabsFragment for this cast to succeed.
        if (tabsView != null) {
            ((TabsFragment) tabsView).refreshAdapter();
        }
    }
}
