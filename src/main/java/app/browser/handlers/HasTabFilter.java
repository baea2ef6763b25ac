package app.browser.handlers;

import com.web.browser.ui.widgets.CustomWebView;

public final class HasTabFilter implements m.r.g_2<CustomWebView, Boolean> {

    public final TabManager presenter;

    public HasTabFilter(final TabManager presenter) {
        this.presenter = presenter;
    }

    @Override
    public Boolean call(final CustomWebView webView) {
        // The webview is ignored. Passes only when the tab settings are non-null.
        return presenter.tabStore.getSettings() != null;
    }
}
