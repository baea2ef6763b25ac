/*
 * Rx mapping step that turns a UrlSuggestion into a FavSiteDataItem. The item takes a fresh id
 * from the manager, the suggestion's title, subtitle and URL, and the suggestion's position in the
 * given list.
 */
package app.browser.handlers;

import app.model.UrlSuggestion;

import com.web.browser.ui.models.FavSiteDataItem;

import java.util.List;

import rx.functions.Func1;

public final class FavSiteMapper implements Func1 {
	public final HomePageManager manager;
	public final List items;

	public FavSiteMapper(HomePageManager manager, List items){
		this.manager = manager;
		this.items = items;
	}

	@Override
	public final Object call(Object o) {
		UrlSuggestion suggestion = (UrlSuggestion) o;
		// The position is -1 when the suggestion is not in items; the false and 3 arguments are
		// fixed for every item.
		return new FavSiteDataItem(
			manager.nextFavSiteId(),
			suggestion.title,
			suggestion.subtitle,
			suggestion.url,
			items.indexOf(suggestion),
			false,
			3
		);
	}
}
