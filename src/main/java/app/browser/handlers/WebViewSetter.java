package app.browser.handlers;

import com.web.browser.ui.widgets.CustomWebView;

/**
 * Applies the captured feature flag to each web view it receives.
 */
public final class WebViewSetter implements m.r.b {
  public final boolean enabled;

  public WebViewSetter(boolean enabled) {
    this.enabled = enabled;
  }

  @Override
  public final void call(Object object) {
    boolean enabled = this.enabled;
    CustomWebView webView = (CustomWebView) object;
    webView.setFeatureEnabled(enabled);

  }
}
