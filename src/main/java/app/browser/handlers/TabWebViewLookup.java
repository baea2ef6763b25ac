/*
 * Maps a tab item to the CustomWebView cached under the tab's id in the tab manager's
 * webViewCache; the result for a missing id depends on that cache.
 */
package app.browser.handlers;

import com.web.browser.ui.models.TabDataItem;
import com.web.browser.ui.widgets.CustomWebView;

import rx.functions.Func1;

public final class TabWebViewLookup implements Func1 {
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
