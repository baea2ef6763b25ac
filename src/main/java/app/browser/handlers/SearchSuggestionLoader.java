/*
 * Records browsing history after a page load, unless the no-history preference is set or the view
 * is incognito. With useSearch it saves the view's current search query as a text history item.
 * Otherwise, a url that isHttpScheme accepts, and that skipUrl does not exclude, is saved as a url
 * suggestion under its host. Every other case returns an empty Observable. The input value is
 * ignored.
 */
package app.browser.handlers;

import app.model.HistoryItem;
import app.model.UrlSuggestion;
import app.util.TimeUtils;
import app.util.UrlUtils;

import com.web.browser.App;
import com.web.browser.ui.widgets.CustomWebView;

import rx.Observable;
import rx.functions.Func1;

public final class SearchSuggestionLoader implements Func1 {
    public final TabManager.TabWebClientListener listener;
    public final CustomWebView webView;
    public final boolean useSearch;
    public final boolean skipUrl;
    public final String url;
    public final String title;

    public SearchSuggestionLoader(TabManager.TabWebClientListener tabWebClientListener, CustomWebView customWebView, boolean useSearch, boolean skipUrl, String url, String title) {
        this.listener = tabWebClientListener;
        this.webView = customWebView;
        this.useSearch = useSearch;
        this.skipUrl = skipUrl;
        this.url = url;
        this.title = title;
    }

    @Override // rx.functions.Func1
    public Object call(Object progress) {
        TabManager.TabWebClientListener listener = this.listener;
        CustomWebView webView = this.webView;
        boolean useSearch = this.useSearch;
        boolean skipUrl = this.skipUrl;
        String url = this.url;
        String title = this.title;

        // The preference defaults to false, so history is recorded unless the user has set it.
        if (!listener.outer.cacheStore.getBoolean(App.instance.getString(iron.web.jalepano.browser.R.string.key_no_browsing_history), false) && !webView.incognito) {
            // useSearch takes precedence, and the url and title are then not saved.
            if (useSearch) {
                String currentSearchQuery = webView.getCurrentSearchQuery();
                return listener.outer.settingsStore.eventSource.updateFilter(new HistoryItem(currentSearchQuery, TimeUtils.currentGmtMillis())).doOnNext(new TextHistoryLogger(currentSearchQuery));
            }
            if (!skipUrl && UrlUtils.isHttpScheme(url)) {
                String host = UrlUtils.getHost2(url);
                // A url without a host is stored with "" so that UrlSuggestion never gets a null
                // host.
                String hostOrEmpty = host == null ? "" : host;
                // The insert result is logged with the title and then mapped through
                // AlwaysTrueFilter before reaching downstream.
                return listener.outer.settingsStore.eventSource.insertHistory(new UrlSuggestion(hostOrEmpty, title, url, TimeUtils.currentGmtMillis(), 1)).doOnNext(new UrlHistoryLogAction(title)).map(AlwaysTrueFilter.INSTANCE);
            }
        }
        return Observable.empty();
    }
}
