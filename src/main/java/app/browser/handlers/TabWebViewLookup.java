package app.browser.handlers;

import com.web.browser.ui.models.TabDataItem;
import com.web.browser.ui.widgets.CustomWebView;

/**
 * Looks up the cached web view for a tab by its id.
 */
public final class TabWebViewLookup implements m.r.g_2 {
  public final TabManager manager;

  public TabWebViewLookup(TabManager manager) {
    this.manager = manager;
  }

  @Override
  public final Object call(Object object) {
    TabManager manager = this.manager;

    TabDataItem item = (TabDataItem) object;

    return (CustomWebView) manager.webViewCache.get(item.id);
  }
}
