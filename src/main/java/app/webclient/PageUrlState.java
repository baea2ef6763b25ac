package app.webclient;

import android.text.TextUtils;

import app.browser.handlers.ExternalSchemeHandler;
import app.browser.handlers.SearchProviders;
import app.di.AppComponentImpl;
import app.util.UrlUtils;

import com.web.browser.App;

import javax.inject.Inject;

public class PageUrlState {

    public String rawUrl;

    public String url;

    public String decryptedUrl;

    public boolean encrypted;

    public boolean pending;

    public boolean internalUrl;

    public ExternalSchemeHandler.SchemeType urlType;

    @Inject
    public SearchProviders urlCrypto;
    @Inject
    public ExternalSchemeHandler urlResolver;

    public PageUrlState(String urlString) {
        decryptedUrl = null;
        AppComponentImpl component = (AppComponentImpl) App.instance.component;
        urlCrypto = component.searchProvidersProvider.get();
        urlResolver = component.externalSchemeHandlerProvider.get();
        // rawUrl is always null at this point, so refresh always runs, and a null argument becomes
        // "".
        if ((rawUrl == null) || (!rawUrl.equals(urlString))) {
            rawUrl = urlString != null ? urlString : "";
            refresh();
        }
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(url);
    }

    /**
     * Recomputes every derived field from rawUrl and must be called after rawUrl changes.
     */
    public void refresh() {
        url = UrlUtils.normalizeUrl(rawUrl);

        if (url == null) {
            url = "";
        }

        // Any URL that isHttpUrl rejects counts as encrypted. An empty one skips provider
        // resolution.
        encrypted = !UrlUtils.isHttpUrl(url);

        decryptedUrl = (encrypted && !url.isEmpty()) ? urlCrypto.resolveProvider(url) : url;

        urlType = urlResolver.getSchemeType(url);

        // True for every recognised scheme type except NONE and INTERNAL.
        internalUrl = urlType != ExternalSchemeHandler.SchemeType.NONE
                && urlType != ExternalSchemeHandler.SchemeType.INTERNAL;

    }

}
