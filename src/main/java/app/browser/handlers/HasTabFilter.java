package app.browser.handlers;

import com.web.browser.ui.widgets.CustomWebView;

import rx.functions.Func1;

public final class HasTabFilter implements Func1<CustomWebView, Boolean> {

    public final TabManager presenter;

    public HasTabFilter(final TabManager presenter) {
        this.presenter = presenter;
    }

    @Override
    public Boolean call(final CustomWebView webView) {
        // The webview is ignored. Passes only when a tab session is loaded.
        return presenter.tabStore.getSession() != null;
    }
}
