/*
 * A stateless filter that passes a CustomWebView only when it is not null, shared through a single
 * instance.
 */
package app.browser.handlers;

import com.web.browser.ui.widgets.CustomWebView;

import rx.functions.Func1;

public final class WebViewNonNullFilter implements Func1<CustomWebView, Boolean> {
    public static final WebViewNonNullFilter INSTANCE = new WebViewNonNullFilter();

    @Override
    public Boolean call(final CustomWebView fileURL) {
        return fileURL != null;
    }
}
