package app.webclient;

import android.text.TextUtils;

import app.browser.handlers.ExternalSchemeHandler;
import app.browser.handlers.SearchProviders;
import app.di.AppComponentImpl;
import app.util.UrlUtils;

import com.web.browser.App;

import javax.inject.Inject;

public class PageUrlState {

    /** The text as given (typed or stored), before normalizing. */
    public String originalInput;

    public String url;

    /** The url to load: the search url for a search, else url. */
    public String resolvedUrl;

    /** True when the input is not an http(s) url and goes to the search engine. */
    public boolean isSearch;

    /** Typed into the address bar: a search from it counts as primary (CustomWebView.primaryUrl). */
    public boolean addressBarInput;

    /** The url has a scheme handled outside the browser (neither NONE nor INTERNAL). */
    public boolean hasExternalScheme;

    public ExternalSchemeHandler.SchemeType urlType;

    @Inject
    public SearchProviders searchEngine;
    @Inject
    public ExternalSchemeHandler urlResolver;

    public PageUrlState(String urlString) {
        resolvedUrl = null;
        AppComponentImpl component = (AppComponentImpl) App.instance.component;
        searchEngine = component.searchProvidersProvider.get();
        urlResolver = component.externalSchemeHandlerProvider.get();
        // originalInput is always null at this point, so resolve always runs, and a null argument
        // becomes "".
        if ((originalInput == null) || (!originalInput.equals(urlString))) {
            originalInput = urlString != null ? urlString : "";
            resolve();
        }
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(url);
    }

    /**
     * Recomputes every derived field from originalInput and must be called after it changes.
     */
    public void resolve() {
        url = UrlUtils.normalizeUrl(originalInput);

        if (url == null) {
            url = "";
        }

        // Any URL that isHttpUrl rejects counts as a search. An empty one skips provider
        // resolution.
        isSearch = !UrlUtils.isHttpUrl(url);

        resolvedUrl = (isSearch && !url.isEmpty()) ? searchEngine.resolveProvider(url) : url;

        urlType = urlResolver.getSchemeType(url);

        // True for every recognised scheme type except NONE and INTERNAL.
        hasExternalScheme = urlType != ExternalSchemeHandler.SchemeType.NONE
                && urlType != ExternalSchemeHandler.SchemeType.INTERNAL;

    }

}
