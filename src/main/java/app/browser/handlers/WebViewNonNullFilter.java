package app.browser.handlers;

import com.web.browser.ui.widgets.CustomWebView;

public final class WebViewNonNullFilter implements m.r.g_2<CustomWebView, Boolean> {
    /**
     * One shared instance with no state. It passes only non-null webviews.
     */
    public static final WebViewNonNullFilter INSTANCE = new WebViewNonNullFilter();

    @Override
    public Boolean call(final CustomWebView fileURL) {
        return fileURL != null;
    }
}
