package app.browser.handlers;

import com.web.browser.ui.widgets.CustomWebView;

import rx.functions.Action1;

/**
 * Applies the captured reload-from-cache flag to each web view it receives.
 */
public final class WebViewSetter implements Action1 {
  public final boolean enabled;

  public WebViewSetter(boolean enabled) {
    this.enabled = enabled;
  }

  @Override
  public final void call(Object object) {
    boolean enabled = this.enabled;
    CustomWebView webView = (CustomWebView) object;
    webView.setCacheEnabled(enabled);

  }
}
