/*
 * Contract for the set of search providers. It covers loading them from remote config, choosing
 * and saving a default, resetting, and turning typed text into search and suggestion URLs.
 */
package app.browser.handlers;

import com.web.browser.network.models.SearchProviderItem;

import java.util.List;

import app.lanvilin.RemoteConfigReader;

public interface SearchProviders {
	public String resolveProvider(String url);

	public String buildSearchUrl(String searchText);

	public List<SearchProviderItem> getProviderItems();

	public int getCount();

	public SearchProviderItem getDefaultProvider();

	public int getSelectedIndex();

	public void setDefaultProvider(String providerId);

	public boolean isEnabled();

	public void loadProviders(RemoteConfigReader reader);

	public void save();

	public void reset();

	public String buildSuggestionUrl(String searchText);

	public int getSearchOk();

	public int getSearchNmOk();
}
