/*
 * Resolves template placeholder keys for one search query: the two search-term spellings give the
 * URL-encoded query, and any other key is looked up in the manager's search parameters.
 */
package app.browser.handlers;

import app.util.UrlUtils;

import java.util.Locale;

import rx.functions.Func1;

public final class SearchTermResolver implements Func1<String, String> {
    public final SearchProviderManager manager;
    public final String searchTerm;

    public SearchTermResolver(SearchProviderManager manager, String searchTerm) {
        this.manager = manager;
        this.searchTerm = searchTerm;
    }

    @Override
    public String call(String key) {
        // Search-term placeholders take the query itself; other keys come from the manager's parameters
        switch (key.toLowerCase(Locale.US)) {
            case "search_term":
            case "searchterms":
                return UrlUtils.encode(searchTerm);
            default:
                return manager.searchParams.resolveParam(key.toLowerCase(Locale.US));
        }
    }
}
