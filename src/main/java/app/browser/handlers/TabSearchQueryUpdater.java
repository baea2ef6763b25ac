/*
 * Rx mapping step that sets a tab's titles from the search state of its cached web view, then
 * saves the tab. It returns the data repository's update result.
 */
package app.browser.handlers;

import com.web.browser.ui.models.TabDataItem;
import com.web.browser.ui.widgets.CustomWebView;

import rx.functions.Func1;

public final class TabSearchQueryUpdater implements Func1 {
	public final TabManager manager;
	public final String currentQuery;
	public final String fallbackQuery;

	public TabSearchQueryUpdater(TabManager tabManager, String currentQuery, String fallbackQuery){
		this.manager = tabManager;
		this.currentQuery = currentQuery;
		this.fallbackQuery = fallbackQuery;
	}

	@Override
	public final Object call(Object o) {
		TabManager tabManager = manager;
		String query = currentQuery;
		String fallbackTitle = fallbackQuery;
		TabDataItem item = (TabDataItem) o;
		CustomWebView webView = (CustomWebView) tabManager.webViewCache.get(item.id);
		String title = item.title;
		// Prefer the query of a search results page shown in the web view
		if (webView != null && webView.isSearchPage()) {
			title = webView.getCurrentSearchQuery();
		} else if (query != null) {
			title = query;
		}
		item.title = title;
		// setTitle follows a different rule: the search page's query, otherwise fallbackQuery,
		// even when that is null.
		item.setTitle((webView != null && webView.isSearchPage()) ? webView.getCurrentSearchQuery() : fallbackTitle);
		return tabManager.dataRepository.updateTab(item);
	}
}
